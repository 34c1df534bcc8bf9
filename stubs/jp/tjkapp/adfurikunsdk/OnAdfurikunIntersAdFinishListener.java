// Stand-in for the Adfurikun ad SDK's interstitial callback (jp.tjkapp.adfurikunsdk.OnAdfurikunIntersAdFinishListener),
// with the five callbacks the game implements.
package jp.tjkapp.adfurikunsdk;

public interface OnAdfurikunIntersAdFinishListener {
	void onAdfurikunIntersAdClose(int index);

	void onAdfurikunIntersAdCustomClose(int index);

	void onAdfurikunIntersAdError(int index, int errorCode);

	void onAdfurikunIntersAdMaxEnd(int index);

	void onAdfurikunIntersAdSkip(int index);
}
