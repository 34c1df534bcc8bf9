// Stand-in for Google Mobile Ads' ad request (com.google.android.gms.ads.AdRequest and its Builder):
// an empty request, built only to be passed to AdView.loadAd.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
