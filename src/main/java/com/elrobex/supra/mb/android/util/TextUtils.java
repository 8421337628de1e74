/*
 * Provides string helpers: blank checks, case-insensitive containment, an MD5 hex digest, currency
 * prefixes, and derivePin, which picks characters from the MD5 hex of pinTid.
 */
package com.elrobex.supra.mb.android.util;

import java.util.regex.Pattern;

public final class TextUtils {
    /**
     * Each rule character is a 1-based position into the 32-character hash. A non-digit throws
     * NumberFormatException, and '0' gives index -1 and an out-of-bounds error. Short results are
     * padded to 10 characters from hash positions 1, 2 and onward, so rules "312" take indexes 2,
     * 0 and 1, then indexes 1 to 7.
     */
    public static String derivePin(String pinTid, String pinRules) {
        String hashedTid = hashString(pinTid);
        char[] arrHashedCid = hashedTid.toCharArray();
        char[] arrRules = pinRules.toCharArray();
        StringBuilder result = new StringBuilder();
        int i = 1;
        for (int j = 0; j < arrRules.length; j++) {
            int index = Integer.parseInt("" + arrRules[j]) - 1;
            result.append(arrHashedCid[index]);
        }
        while (result.length() < 10) {
            result.append(arrHashedCid[i++]);
        }
        return result.toString();
    }

    public static boolean isNotBlank(String value) {
        return !(value == null || value.trim().length() <= 0);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() <= 0;
    }

    /**
     * Both inputs are lowercased and substr is quoted, so it matches literally. Because matches
     * needs the whole string and '.' skips line terminators, a match after a newline returns
     * false.
     */
    public static boolean containsIgnoreCase(String string, String substr) {
        return string.toLowerCase().matches("(?i).*" + Pattern.quote(substr.toLowerCase()) + ".*");
    }

    /**
     * getBytes uses the default charset; the 16-byte digest becomes 32 lowercase hex characters.
     */
    public static String hashString(String pinTid) {
        org.bouncycastle.crypto.digests.MD5Digest digest = new org.bouncycastle.crypto.digests.MD5Digest();
        byte[] test = pinTid.getBytes();
        digest.update(test, 0, test.length);
        byte[] test2 = new byte[16];
        digest.doFinal(test2, 0);
        return new String(org.bouncycastle.util.encoders.Hex.encode(test2));
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
    
    /**
     * Maps the numeric codes 360 and 840; any other code is echoed with a trailing space, and null
     * gives "null ".
     */
    public static String currencyPrefix(String currencyCode) {
    	if ("360".equals(currencyCode)) {
    		return "IDR ";
    	} else if ("840".equals(currencyCode)) {
            return "USD ";
        } else {
    		return currencyCode + " ";
    	}
    }
}
