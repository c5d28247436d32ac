// Stand-in for the Unity engine's player, which is not rebuilt here: it keeps the activity that made it
// and writes what the engine is told to android.util.Log under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class UnityPlayer {
	public static Activity currentActivity;

	private final Bundle mSettings = new Bundle();
	private final View mView;

	public UnityPlayer(Activity activity) {
		currentActivity = activity;
		mView = new View(activity);
	}

	static void told(String what) {
		Log.i("Unity", what);
	}

	// The player's settings; empty here, so that the callers' defaults hold
	public Bundle getSettings() {
		return mSettings;
	}

	public void init(int glesMode, boolean trueColor8888) {
		told("init " + glesMode + " " + trueColor8888);
	}

	public View getView() {
		return mView;
	}

	public void quit() {
		told("quit");
	}

	public void pause() {
		told("pause");
	}

	public void resume() {
		told("resume");
	}

	public void configurationChanged(Configuration newConfig) {
		told("configurationChanged " + newConfig.orientation);
	}

	public void windowFocusChanged(boolean hasFocus) {
		told("windowFocusChanged " + hasFocus);
	}

	// The engine takes every multiple-key event
	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
		told("onKeyMultiple " + keyCode + " " + count);
		return true;
	}

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		told("UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
	}
}
