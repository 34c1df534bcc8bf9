// Stand-in for the Adfurikun ad SDK's banner view (jp.tjkapp.adfurikunsdk.AdfurikunLayout): a plain
// box marked "AD" where the ad would be; no network. Only the members the game calls.
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdfurikunLayout extends TextView {
	public AdfurikunLayout(Activity activity) {
		super(activity);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF3070C0);
	}

	public void setAdfurikunAppKey(String key) {
	}

	public void startRotateAd() {
	}

	public void onResume() {
	}
}
