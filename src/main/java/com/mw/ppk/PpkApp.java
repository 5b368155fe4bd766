/*
 * Application object holding one AppSettings built with log tag PPK, which PpkActivity hands to
 * OpenExchangeRates.
 */
package com.mw.ppk;

import android.app.Application;

public class PpkApp extends Application {
	public static String LOGTAG = "PPK";
	private AppSettings mAppSettings = new AppSettings(LOGTAG);

	final AppSettings getSettings() {
		return mAppSettings;
	}

}
