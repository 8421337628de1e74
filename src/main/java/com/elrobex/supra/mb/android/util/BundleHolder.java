/*
 * Lazily creates a single MessageResourceBundle on the first getBundle call and returns that same
 * instance on every later call.
 */
package com.elrobex.supra.mb.android.util;

import java.util.ResourceBundle;

public final class BundleHolder {

    // Lazily created shared message bundle
    private static ResourceBundle bundle;

    public static final ResourceBundle getBundle() {
        if (bundle == null) {
            bundle = new MessageResourceBundle();
        }
        return bundle;
    }

}
