/*
 * Keeps the application context in a static field, set when the Application is created.
 */
package com.elrobex.supra.mb.android.application;

import android.app.Application;
import android.content.Context;

public class APP extends Application{

	private static Context appContext;
	
	public void onCreate() {
		 super.onCreate();
		 appContext = getApplicationContext();
	}

}
