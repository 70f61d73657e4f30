// Stand-in for Unity's class (not packaged: a game brings the real one).
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
