package com.mw.ppk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PpkActivityTest {

	/** Holds the start-up exchange-rate refresh, so that no test reaches out to the rates server. */
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void holdBackgroundWork() {
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	private static Gallery gallery(PpkActivity activity, int widgetId) {
		LinearLayout widget = (LinearLayout) activity.findViewById(widgetId);
		return (Gallery) ((LinearLayout) widget.getChildAt(0)).getChildAt(1);
	}

	private static String text(PpkActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void selectedPriceAndWeightGiveThePricePerKilogram() {
		PpkActivity activity = Robolectric.buildActivity(PpkActivity.class).setup().get();
		assertEquals("100 NOK", text(activity, R.id.mPrisPrKg));

		gallery(activity, R.id.mItemPriceSeekBar).setSelection(49); // 0.5 + 49 * 0.5 = 25
		gallery(activity, R.id.ItemWeightSeekBar).setSelection(39); // 5 + 39 * 5 = 200 g
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("25", text(activity, R.id.mPricePerItemLabel));
		assertEquals("200.0", text(activity, R.id.mWeightPerItemLabel));
		assertEquals("125 NOK", text(activity, R.id.mPrisPrKg));
	}
}
