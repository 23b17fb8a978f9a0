/*
 * Keeps one shared interstitial ad in a static field for the whole process. loadAd replaces it and
 * starts a request, isAdLoaded reports whether it is ready, and showAd displays it once.
 */
package calvilor.pencilsketchguru;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdManager {
	private static InterstitialAd interstitialAd;

	public static void loadAd(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getResources().getString(
				R.string.interestial_id));
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		interstitialAd.loadAd(adRequest);
	}

	public static boolean isAdLoaded() {
		return interstitialAd != null && interstitialAd.isLoaded();
	}

	public static void showAd() {
		if (interstitialAd != null) {
			interstitialAd.show();
			// Dropping the shown ad makes isAdLoaded false until loadAd is called again, so each
			// loaded ad is shown at most once.
			interstitialAd = null;
		}
	}
}
