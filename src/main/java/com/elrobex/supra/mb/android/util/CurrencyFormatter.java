/*
 * Formats decimal amounts for display with DecimalFormat grouping. String inputs are parsed with
 * BigDecimal, so a non-numeric or null string throws.
 */
package com.elrobex.supra.mb.android.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class CurrencyFormatter {

    /**
     * "#,###.##" keeps at most two decimals without forced zeros and rounds half-even. With
     * English-style locale symbols, "1234567.5" gives "Rp 1,234,567.5".
     */
    public static String formatRupiah(String value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        return "Rp "+decimalFormat.format(bigDecimal);
    }

    /**
     * Produces exactly the same output as formatRupiah.
     */
    public static String formatRupiahWithPrefix(String value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        return "Rp " + decimalFormat.format(bigDecimal);
    }

    /**
     * Always two decimals and a leading minus for negatives: 1234.5 gives "1,234.50" and -3 gives
     * "-3.00".
     */
    public static String formatDecimal(BigDecimal value) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00;-#,##0.00");
        return decimalFormat.format(value);
    }

    /**
     * Rounds to a whole number half-even, so 2.5 gives "2" and 3.5 gives "4".
     */
    public static String formatInteger(BigDecimal value) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0;-#,##0");
        return decimalFormat.format(value);
    }

    public static String formatNumber(String value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        return decimalFormat.format(bigDecimal);
    }

}
