package jp.co.zenledex.ad.sdk.callback;

/**
 * Receives the SDK's return codes (0 = OK, 4355 = finished with an error, ...).
 * Written from its callers; the maker's interface is missing from the tree.
 */
public interface CallBack {
	/**
	 * Toilets passes null for its lifecycle calls, so no code comes back for those.
	 */
	public void onReturn(int code);
}
