package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's AdView: no ad service is reached; loadAd shows a plain placeholder
 * banner with the word "Ad".
 */
public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Ignores the request and contacts no ad server, unlike the real SDK.
	 */
	public void loadAd(AdRequest request){
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFE0E0E0);
		setTextColor(0xFF000000);
		setText("Ad");
	}
}
