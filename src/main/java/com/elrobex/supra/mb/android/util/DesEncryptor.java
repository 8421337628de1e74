/*
 * Encrypts a string with DES under a fixed hex-encoded key and returns the ciphertext as lowercase
 * hex. On any exception it prints the stack trace and returns the empty string.
 */
package com.elrobex.supra.mb.android.util;

import android.annotation.SuppressLint;

import org.apache.commons.codec.binary.Hex;

public final class DesEncryptor {
    @SuppressLint("TrulyRandom")
    public static String encryptDes(String data){
        String encryptedData = "";
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES");
            // getBytes uses the platform default charset, so the ciphertext depends on it.
            byte[] stringBytes = data.getBytes();
            byte[] raw = Hex.decodeHex("5A1C3E7B9D2F4860".toCharArray());

            javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(raw, "DES");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypted = cipher.doFinal(stringBytes);
            encryptedData = new String(Hex.encodeHex(encrypted));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

}
