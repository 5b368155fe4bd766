package com.mw.ppk;

import com.mw.openexchangerates.OpenExchangeSettings;

/**
 * AppSettings instance for this application.
 */
public final class AppSettings implements OpenExchangeSettings {

	/**
	 * Immutable after construction; the log level is fixed at DEBUG and both storage names are
	 * constants, so only the log tag varies between instances.
	 */
	private final String mLogTag;
	private final LOGLEVEL mLoglevel;
	private final String mCurrencyExchangeRates;
	private final String mCurrencyNames;

	public AppSettings(String logtag) {
		this.mLogTag = logtag;
		this.mLoglevel = LOGLEVEL.DEBUG;
		// Storage names for cached rates and currency names; changing them orphans data cached
		// under the old names.
		mCurrencyExchangeRates = "Private_CurrencyExchangeRates";
		mCurrencyNames = "Private_CurrencyNames";
	}


	@Override
	public final String getLogtag() {
		return mLogTag;
	}


	@Override
	public LOGLEVEL getLogLevel() {
		return mLoglevel;
	}

	/**
	 * @return the storage name for the currency exchange rates.
	 */
	@Override
	public final String getCurrencyExchangeRates() {
		return mCurrencyExchangeRates;
	}

	/**
	 * @return the storage name for the currency names.
	 */
	@Override
	public final String getCurrencyNames() {
		return mCurrencyNames;
	}

}
