/*
 * Drives PpkActivity and SettingsActivity under Robolectric to check currency handling: the
 * local-currency list, conversion in both directions, and rates fetched from a loopback HTTP
 * server. Background AsyncTask work is queued on a paused executor set before each test, and runs
 * only when finishBackgroundWork calls runAll and then drains the main looper. serveRates points
 * the JVM's HTTP proxy at the server; stopServer clears the proxy and stops the server after each
 * test, so no later test reaches it.
 */
package com.mw.ppk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

	private final PausedExecutorService background = new PausedExecutorService();
	private HttpServer server;
	/**
	 * A field rather than a local so that a test can change the server's answer between two
	 * refreshes, as refreshUsesFetchedRatesAndRefusesBadOnes does.
	 */
	private String latestJson;

	@Before
	public void holdBackgroundWork() {
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// Null when the test never called serveRates.
		if (server != null) {
			server.stop(0);
		}
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static PpkActivity startConverting() {
		// commit is synchronous, so the flag is stored before the activity is built.
		preferences().edit().putBoolean("ForeignCurrency_Convert", true).commit();
		return Robolectric.buildActivity(PpkActivity.class).setup().get();
	}

	private static String text(PpkActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsListTheStoredCurrenciesAndAChangeReachesTheMainScreen() {
		PpkActivity main = Robolectric.buildActivity(PpkActivity.class).setup().get();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		ListPreference local = (ListPreference) settings.findPreference("LocalCurrency_Name");
		// The entry values are expected in alphabetical order, which puts USD at index 6 for the
		// entry checked next.
		assertArrayEquals(new CharSequence[] { "DKK", "EUR", "GBP", "JPY", "NOK", "SEK", "USD" },
				local.getEntryValues());
		assertEquals("USD (United States Dollar)", local.getEntries()[6]);
		// NOK is the value when none has been stored.
		assertEquals("NOK", local.getValue());

		local.setValue("USD");
		// Runs the main-thread work queued by the change, so the toast and the labels are in place
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Settings changed", ShadowToast.getTextOfLatestToast());
		assertEquals("USD", text(main, R.id.mPricePerItemLabel2));
		assertEquals("100 USD", text(main, R.id.mPrisPrKg));
	}

	@Test
	public void conversionWithLocalAndWithForeignInput() {
		PpkActivity main = startConverting();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mInOtherCurrency).getVisibility());
		// 100 NOK at 5.57 NOK and 0.758 EUR to the dollar.
		assertEquals("100 NOK", text(main, R.id.mPrisPrKg));
		// 100 NOK is 100 / 5.57 = 17.95 dollars, and 17.95 * 0.758 = 13.61 EUR.
		assertEquals("13.61 EUR", text(main, R.id.mInOtherCurrency));

		// After this click the price is entered in EUR, as the label checked below shows.
		main.findViewById(R.id.mForeignCurrency).performClick();
		main.update(UpdateItem.Item.WEIGHT, 30); // 333.33 per kg, rounded to 333 EUR
		assertEquals("EUR", text(main, R.id.mPricePerItemLabel2));
		assertEquals("333 EUR", text(main, R.id.mPrisPrKg));
		// The rounded 333 is what gets converted: 333 / 0.758 * 5.57 = 2446.98, whereas 333.33
		// would give about 2449.4.
		assertEquals("2446.98 NOK", text(main, R.id.mInOtherCurrency));

		preferences().edit().putString("ForeignCurrency_Name", "XXX").commit();
		shadowOf(Looper.getMainLooper()).idle();
		// An unknown foreign currency leaves 0 in the converted field.
		assertEquals("0 NOK", text(main, R.id.mInOtherCurrency));
	}

	/** Serves latestJson and two currency names on loopback, where the proxy setting sends the app's requests. */
	private void serveRates(String latest) throws Exception {
		latestJson = latest;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Any path other than latest.json gets the currency names, so the names request needs
			// no context of its own.
			byte[] body = (path.equals("/api/latest.json") ? latestJson
					: "{\"EUR\": \"Euro\", \"NOK\": \"Norwegian Krone\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The app's plain HTTP requests go through this proxy, that is, this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private void finishBackgroundWork() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void refreshUsesFetchedRatesAndRefusesBadOnes() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// The app refuses a NOK rate of 0.0 and keeps its stored rates, so the screen still shows
		// 13.61 EUR.
		serveRates("{\"timestamp\": " + now + ", \"base\": \"USD\", \"rates\": {\"EUR\": 0.8, \"NOK\": 0.0}}");
		PpkActivity main = startConverting();
		finishBackgroundWork();
		assertEquals("13.61 EUR", text(main, R.id.mInOtherCurrency));

		latestJson = "{\"timestamp\": " + now + ", \"base\": \"USD\", \"rates\": {\"EUR\": 0.8, \"NOK\": 10.0}}";
		// A new activity starts a new refresh, which now gets NOK at 10: 100 / 10 * 0.8 = 8 EUR.
		main = Robolectric.buildActivity(PpkActivity.class).setup().get();
		finishBackgroundWork();
		assertEquals("8 EUR", text(main, R.id.mInOtherCurrency));
	}

	@Test
	public void rotationDuringARefreshClosesItsProgressDialog() throws Exception {
		serveRates("{\"timestamp\": " + System.currentTimeMillis() / 1000
				+ ", \"base\": \"USD\", \"rates\": {\"EUR\": 0.8, \"NOK\": 10.0}}");
		preferences().edit().putBoolean("ForeignCurrency_Convert", true).commit();
		ActivityController<PpkActivity> screen = Robolectric.buildActivity(PpkActivity.class).setup();
		// The dialog is already showing after setup, while the refresh still waits on the paused
		// executor.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		screen.recreate();
		// Recreating the activity mid-refresh must close the old activity's dialog. The refresh
		// then finishes, and its result shows on the new activity.
		assertFalse(progress.isShowing());
		finishBackgroundWork();
		assertEquals("8 EUR", text(screen.get(), R.id.mInOtherCurrency));
	}
}
