/*
 * Stand-in for the old AdMob SDK's ad view, which is an outside ad service and not rebuilt here:
 * a plain grey box with the word "Ad", shown once an ad is loaded and taken away by destroy.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		setVisibility(GONE);
	}

	/**
	 * The request is ignored; the AdMob SDK sends it to fetch an ad.
	 */
	public void loadAd(AdRequest request) {
		setVisibility(VISIBLE);
	}

	public void destroy() {
		setVisibility(GONE);
	}
}
