package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for AppLovin's interstitial (com.applovin.adview.AppLovinInterstitialAd), which is
 * not rebuilt here: no ad is ever ready to display.
 */
public final class AppLovinInterstitialAd {

	public static boolean isAdReadyToDisplay(Context context) {
		return false;
	}

	public static void show(Activity activity) {
	}
}
