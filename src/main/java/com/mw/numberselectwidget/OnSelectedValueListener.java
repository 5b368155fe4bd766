/*
 * Callback receiving each new value selected in the number widget.
 */
package com.mw.numberselectwidget;

public interface OnSelectedValueListener
{
	public void onSelectedValueChanged(float value);
}
