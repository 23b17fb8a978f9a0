package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request (com.google.android.gms.ads.AdRequest): it carries nothing,
 * since the ad stand-ins load no ads.
 */
public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
