/*
 * Drives PpkActivity under Robolectric through its two number selectors, both by selecting gallery
 * positions directly and by long-pressing to open an entry dialog. A number typed there is
 * filtered as it is typed, clamped into range and then applied. gallery finds each selector's
 * Gallery as child 1 of its first child LinearLayout. longPress, type and press act on the dialog
 * as a user would, and each test reads the resulting price per kilogram from the screen, starting
 * from 100 NOK.
 */
package com.mw.ppk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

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
		// Reading the screen before any change confirms the starting price per kilogram.
		assertEquals("100 NOK", text(activity, R.id.mPrisPrKg));

		gallery(activity, R.id.mItemPriceSeekBar).setSelection(49); // 0.5 + 49 * 0.5 = 25
		gallery(activity, R.id.ItemWeightSeekBar).setSelection(39); // 5 + 39 * 5 = 200 g
		// Runs the selection handlers queued on the main thread, so the labels are updated before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("25", text(activity, R.id.mPricePerItemLabel));
		assertEquals("200.0", text(activity, R.id.mWeightPerItemLabel));
		// 25 for 200 g is 25 / 0.2 = 125 per kilogram.
		assertEquals("125 NOK", text(activity, R.id.mPrisPrKg));
	}

	/** Long-presses the widget's gallery as a finger would, and returns the entry field of the dialog it opens. */
	private static EditText longPress(PpkActivity activity, int widgetId) {
		Gallery gallery = gallery(activity, widgetId);
		long now = SystemClock.uptimeMillis();
		// A down event with no up counts as a held finger; idling the looper for two seconds lets
		// the long-press timeout pass, so the dialog opens.
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				gallery.getWidth() / 2f, gallery.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The dialog's custom view is the entry field itself.
		return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	/** Types into the field key by key, so that the field's filters see each key. */
	private static void type(EditText input, String keys) {
		// Clearing first replaces the prefilled value instead of appending to it.
		input.setText("");
		for (char key : keys.toCharArray()) {
			input.getText().append(key);
		}
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Lets the click's handling finish on the main thread before the test checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void typedEntryIsClampedIntoTheRangeAndReachesThePricePerKilogram() {
		PpkActivity activity = Robolectric.buildActivity(PpkActivity.class).setup().get();

		EditText input = longPress(activity, R.id.mItemPriceSeekBar);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enter a number (between 0.5 and  500.0)", shadowOf(dialog).getMessage().toString());
		assertEquals("10.0", input.getText().toString());

		// 600 is above the 500 maximum and is clamped to 500 rather than refused. With the weight
		// unchanged, the price per kilogram scales with the price: 10 gave 100, so 500 gives 5000.
		type(input, "600");
		press(AlertDialog.BUTTON_POSITIVE);

		assertEquals("500", text(activity, R.id.mPricePerItemLabel));
		assertEquals("5000 NOK", text(activity, R.id.mPrisPrKg));
	}

	@Test
	public void textThatIsNoNumberAndCancelChangeNothing() {
		PpkActivity activity = Robolectric.buildActivity(PpkActivity.class).setup().get();

		// A lone point is no number, so Set leaves the value as it was, and Cancel drops the typed
		// 20. The price therefore stays at 10 and 100 NOK.
		type(longPress(activity, R.id.mItemPriceSeekBar), ".");
		press(AlertDialog.BUTTON_POSITIVE);
		type(longPress(activity, R.id.mItemPriceSeekBar), "20");
		press(AlertDialog.BUTTON_NEGATIVE);

		assertEquals("10", text(activity, R.id.mPricePerItemLabel));
		assertEquals("100 NOK", text(activity, R.id.mPrisPrKg));
	}

	@Test
	public void entryTakesAtMostTwoDecimals() {
		PpkActivity activity = Robolectric.buildActivity(PpkActivity.class).setup().get();
		EditText input = longPress(activity, R.id.ItemWeightSeekBar);

		type(input, "12.34");
		assertEquals("12.34", input.getText().toString());
		// A third decimal is refused, and the text stays as it was.
		input.getText().append('5');
		assertEquals("12.34", input.getText().toString());
	}
}
