package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin ad SDK (com.applovin.sdk.AppLovinSdk), which is not rebuilt here:
 * initializing it does nothing and uses no network.
 */
public final class AppLovinSdk {

	public static void initializeSdk(Context context) {
	}
}
