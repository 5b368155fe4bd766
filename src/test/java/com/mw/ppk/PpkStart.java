package com.mw.ppk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: runs the manifest's launcher activity under Robolectric, lets its start-up work
 * (the exchange-rate refresh included) finish, and prints the texts that its screen shows.
 * Not a test: its name keeps it out of surefire's default includes.
 * <p>
 * Steps given with -Dsteps="step;step;..." are then done by hand, one at a time, and the screen
 * is printed again after each:
 * <pre>
 *   longpress:ID     long-presses a number selector (mItemPriceSeekBar, ItemWeightSeekBar)
 *   type:TEXT        types TEXT, key by key, into the open dialog's field
 *   button:LABEL     presses the open dialog's button (Set, Cancel)
 *   click:ID         clicks a view (mLocalCurrency, mForeignCurrency, a Close button)
 *   menu:ID          picks an options menu item (about, settings, help)
 *   pref:KEY=VALUE   picks a value on the settings screen
 *   back             leaves the screen
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class PpkStart {

	private final PausedExecutorService mBackground = new PausedExecutorService();
	private final Deque<ActivityController<? extends Activity>> mScreens = new ArrayDeque<>();

	@Test
	public void start() throws Exception {
		// Background work waits here until settle runs it, so every step sees finished results.
		ShadowPausedAsyncTask.overrideExecutor(mBackground);

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		open(launch);
		settle();
		print();

		String steps = System.getProperty("steps", "");
		// An empty property gives one empty step, which is skipped.
		for (String step : steps.split(";")) {
			if (!step.trim().isEmpty()) {
				System.out.println("\n> " + step.trim());
				perform(step.trim());
				settle();
				print();
			}
		}
	}

	private Activity screen() {
		// The top of the stack is the screen in front.
		return mScreens.peek().get();
	}

	private void open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// Pushed so that screen() now gives the new screen.
		mScreens.push(Robolectric.buildActivity(cls, intent).setup());
	}

	/** Runs the background and main-thread work, and follows started and finished screens. */
	private void settle() throws ClassNotFoundException {
		// Background first, so the main looper can then deliver its results.
		mBackground.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Only one started screen is followed per step; the call takes it off the queue.
		Intent next = shadowOf(screen()).getNextStartedActivity();
		if (next != null) {
			open(next);
		} else if (screen().isFinishing() && mScreens.size() > 1) {
			// Takes the finished screen through the rest of its lifecycle.
			mScreens.pop().pause().stop().destroy();
		}
		// Runs work posted by the lifecycle calls just made.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void perform(String step) {
		// A step without ':' gives the whole step, as with "back".
		String arg = step.substring(step.indexOf(':') + 1);
		// Null when no dialog has been shown; type and button then fail.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (step.startsWith("longpress:")) {
			Gallery gallery = (Gallery) ((LinearLayout) ((ViewGroup) find(arg)).getChildAt(0)).getChildAt(1);
			long now = SystemClock.uptimeMillis();
			gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
					gallery.getWidth() / 2f, gallery.getHeight() / 2f, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		} else if (step.startsWith("type:")) {
			EditText input = (EditText) shadowOf(dialog).getView();
			input.setText("");
			for (char key : arg.toCharArray()) {
				input.getText().append(key);
			}
		} else if (step.startsWith("button:")) {
			// Both buttons are checked by label, so a dialog's Set or Cancel is found whichever
			// slot holds it.
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				Button button = dialog.getButton(which);
				// getButton gives null for a button the dialog lacks.
				if (button != null && button.getText().toString().equals(arg)) {
					button.performClick();
				}
			}
		} else if (step.startsWith("click:")) {
			find(arg).performClick();
		} else if (step.startsWith("menu:")) {
			shadowOf(screen()).clickMenuItem(id(arg));
		} else if (step.startsWith("pref:")) {
			// A limit of 2 keeps any '=' inside the value.
			String[] keyValue = arg.split("=", 2);
			Preference preference = ((PreferenceActivity) screen()).findPreference(keyValue[0]);
			// Any preference that is not a checkbox is cast to a list preference; other kinds
			// throw here.
			if (preference instanceof CheckBoxPreference) {
				((CheckBoxPreference) preference).setChecked(Boolean.parseBoolean(keyValue[1]));
			} else {
				((ListPreference) preference).setValue(keyValue[1]);
			}
		} else if (step.equals("back")) {
			screen().onBackPressed();
		} else {
			System.out.println("unknown step: " + step);
		}
	}

	private int id(String name) {
		// 0 for a name that is no id, and find then gives null.
		return screen().getResources().getIdentifier(name, "id", screen().getPackageName());
	}

	private View find(String name) {
		return screen().findViewById(id(name));
	}

	private void print() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be closed already; then the screen is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			print(dialog.getWindow().getDecorView());
		} else {
			System.out.println("[" + screen().getClass().getSimpleName() + "]");
			print(screen().getWindow().getDecorView());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
			// Reset, so each toast is printed only once.
			ShadowToast.reset();
		}
	}

	private static void print(View view) {
		// A hidden view hides its children too, so none of them is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Views without an id print their text bare.
			String name = view.getId() <= 0 ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
			String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println(name + checked + ((TextView) view).getText());
		} else if (view instanceof ViewGroup && !(view instanceof Gallery)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
