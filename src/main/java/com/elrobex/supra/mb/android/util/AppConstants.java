/*
 * Holds shared static values: fixed constants, including a creation time taken once when the class
 * initializes and DEFAULT_DISTANCE, which is the same 1000.0 as scale. It also holds mutable long
 * timestamps and a 180000 ms timeout that any code may overwrite.
 */
package com.elrobex.supra.mb.android.util;

import java.util.Calendar;
import java.util.Date;

public final class AppConstants {

    public static final Long retryLimit = 10L;

    public static final String defaultLabel = null;

    public static final String defaultValue = null;

    public static final Date createdAt = Calendar.getInstance().getTime();
    public static final Double scale = 1000.0;
    public static final Double DEFAULT_DISTANCE = scale;
    public static long lastUpdateTime = 0;
    public static long lastSyncTime = 0;
    public static long timeoutMillis = 180000;
    public static long lastCheckTime = 0;
}
