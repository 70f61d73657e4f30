// Stand-in for Unity's activity (not packaged: a game brings the real one).
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerProxyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
