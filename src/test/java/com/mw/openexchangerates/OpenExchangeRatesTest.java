/*
 * Checks OpenExchangeRates against rates put straight into the default shared preferences instead
 * of fetched ones. storedRates writes a rates JSON of a chosen age and a currency-name JSON, then
 * builds the object with a one-day update interval. One test checks the age against that interval;
 * the other checks which currencies and amounts convert refuses.
 */
package com.mw.openexchangerates;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.mw.ppk.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenExchangeRatesTest {

	/**
	 * Milliseconds, the unit in which the update interval is passed: 86 400 000.
	 */
	private static final long DAY_IN_MS = 24 * 60 * 60 * 1000;

	/** Rates as stored by an earlier update, with the given age in seconds. */
	private static OpenExchangeRates storedRates(long ageInSeconds) {
		Application app = RuntimeEnvironment.getApplication();
		// The stored timestamp is in seconds, so the current time is divided by 1000 before the
		// age is taken off.
		long timestamp = System.currentTimeMillis() / 1000 - ageInSeconds;
		// commit writes synchronously, so both entries are stored before the object is built
		// below.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("Private_CurrencyExchangeRates",
						"{\"timestamp\": " + timestamp + ", \"base\": \"USD\", \"rates\": {\"EUR\": 0.8, \"USD\": 1.0}}")
				.putString("Private_CurrencyNames", "{\"EUR\": \"Euro\", \"GBP\": \"British Pound\", \"USD\": \"US Dollar\"}")
				.commit();
		return new OpenExchangeRates(app, new AppSettings("test"), "app-id", DAY_IN_MS);
	}

	@Test
	public void ratesNeedAnUpdateOnceADayOld() {
		assertFalse(storedRates(60 * 60).needsUpdate());
		// One hour is under the one-day interval; a day plus a minute is over it, and the extra
		// minute keeps the check clear of the boundary.
		assertTrue(storedRates(24 * 60 * 60 + 60).needsUpdate());
	}

	@Test
	public void convertRefusesAnUnknownCurrencyAndANegativeAmount() {
		OpenExchangeRates rates = storedRates(0);
		assertThrows(InvalidCurrencyException.class, () -> rates.convert("EUR", "XXX", 1));
		assertThrows(InvalidCurrencyException.class, () -> rates.convert("XXX", "EUR", 1));
		// A name without a rate.
		assertThrows(InvalidCurrencyException.class, () -> rates.convert("GBP", "EUR", 1));
		// Refused in either position.
		assertThrows(InvalidCurrencyException.class, () -> rates.convert("EUR", "GBP", 1));
		// Both currencies have rates, so only the negative amount can cause this refusal.
		assertThrows(InvalidAmountException.class, () -> rates.convert("USD", "EUR", -1));
	}
}
