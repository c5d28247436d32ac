// Stand-in for the DuoKu platform SDK (sign-in and payment service, not rebuilt): the settings init takes.
package com.duoku.platform;

public class DkPlatformSettings {
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	public enum GameCategory {
		ONLINE_Game
	}

	GameCategory gameCategory;
	String appid;
	String appkey;
	int orient;

	public void setGameCategory(GameCategory category) {
		gameCategory = category;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setOrient(int orient) {
		this.orient = orient;
	}
}
