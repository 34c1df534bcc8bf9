// Stand-in for Google Mobile Ads' banner size (com.google.android.gms.ads.AdSize): only SMART_BANNER,
// which the stand-in AdView draws as a 320x50 dp box.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Fixed 320x50 here; the real SMART_BANNER is full width, auto height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(320, 50);

	final int widthDp;
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
