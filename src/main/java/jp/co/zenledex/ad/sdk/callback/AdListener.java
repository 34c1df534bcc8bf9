package jp.co.zenledex.ad.sdk.callback;

import jp.co.zenledex.ad.sdk.widget.AdView;

/**
 * Banner events of an {@link AdView}.
 * Written from its callers (widget/AdView, widget/AdBanner); the maker's interface is missing
 * from the tree.
 */
public interface AdListener {
	public void onClick();

	/**
	 * The view that loaded the ad is passed in, so one listener can serve several banners.
	 */
	public void onReceiveAd(AdView view);

	public void onFailedToReceiveAd(AdView view, int code);

	public void onLeaveApplication(AdView view);
}
