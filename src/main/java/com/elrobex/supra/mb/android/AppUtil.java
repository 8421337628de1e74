package com.elrobex.supra.mb.android;

public final class AppUtil {
}
