/*
 * Checks the options menu and the About and Help screens under Robolectric. Each menu item must
 * start its matching activity, and each of those screens must show its text and finish when its
 * button is clicked.
 */
package com.mw.ppk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mw.about.AboutActivity;
import com.mw.about.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void eachMenuItemStartsItsScreen() {
		// This executor is never run, so the main screen's start-up background work stays queued
		// for the whole test.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		PpkActivity main = Robolectric.buildActivity(PpkActivity.class).setup().get();

		int[] items = { R.id.about, R.id.settings, R.id.help };
		// Paired by index with items.
		Class<?>[] screens = { AboutActivity.class, SettingsActivity.class, HelpActivity.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(main).clickMenuItem(items[i]));
			// getNextStartedActivity takes the recorded intent off the queue, so each pass sees
			// only the activity started by its own click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static void showsTextAndCloses(Class<? extends Activity> screen, int textId, String text, int buttonId) {
		Activity activity = Robolectric.buildActivity(screen, new Intent()).setup().get();
		// startsWith, so the test fixes only the opening words of the text.
		assertTrue(((TextView) activity.findViewById(textId)).getText().toString().startsWith(text));

		activity.findViewById(buttonId).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutAndHelpShowTheirTextAndCloseByTheirButton() {
		showsTextAndCloses(AboutActivity.class, R.id.mAboutActivityAboutText,
				"Price per kilo turns", R.id.mAboutActivityExitButton);
		showsTextAndCloses(HelpActivity.class, R.id.mHelpActivityHelpText,
				"Pick the price", R.id.mHelpActivityExitButton);
	}
}
