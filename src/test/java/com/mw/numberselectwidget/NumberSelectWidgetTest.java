/*
 * Builds a number selector from an attribute set that gives only a name and a range start of 2. It
 * then checks that the gallery's item count and first selection come from the defaults for
 * everything else.
 */
package com.mw.numberselectwidget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberSelectWidgetTest {

	@Test
	public void attributesLeftOutOfTheLayoutTakeTheDefaults() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.name, "price")
				.addAttribute(R.attr.rangeStart, "2")
				.build();

		// As a layout inflates it.
		NumberSelectWidget widget = new NumberSelectWidget(activity, attrs);
		// The gallery is looked up only after this call, so the widget's children must exist once
		// it returns.
		widget.onFinishInflate();

		// The Gallery is child 1 of the LinearLayout that is the widget's first child.
		Gallery gallery = (Gallery) ((LinearLayout) widget.getChildAt(0)).getChildAt(1);
		assertEquals(197, gallery.getCount()); // (100 - 2) / 0.5 + 1
		// Counting in steps of 0.5 from the start of 2, (49.5 - 2) / 0.5 = 95.
		assertEquals(95, gallery.getSelectedItemPosition()); // initial value 49.5
	}
}
