package com.mw.numberselectwidget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would leave more than the given number of digits after the decimal point.
 */
public class DecimalDigitsInputFilter implements InputFilter
{
	private final int mDigits;

	public DecimalDigitsInputFilter(int digits)
	{
		mDigits = digits;
	}

	public CharSequence filter(CharSequence source, int start, int end,
							   Spanned dest, int dstart, int dend)
	{
		// The text as it would read after the edit, so a paste or a mid-text insert is checked
		// like a typed key.
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());

		int point = result.indexOf('.');
		// With 2 digits, "12.345" has 6 - 2 - 1 = 3 digits after the point, so the edit is
		// refused.
		if (point >= 0 && result.length() - point - 1 > mDigits)
		{
			// Keeps the text as it was.
			return dest.subSequence(dstart, dend);
		}
		return null;
	}
}
