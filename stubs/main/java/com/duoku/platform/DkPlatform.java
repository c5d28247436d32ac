// Stand-in for the DuoKu platform SDK (sign-in and payment service, not rebuilt). It opens the SDK's
// screens and answers as a user who is not signed in and has not paid; each call is written to
// android.util.Log under the tag "DuoKu".
package com.duoku.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class DkPlatform {
	static final String NOT_SIGNED_IN = "{\"state_code\":1004}";

	static String answer = NOT_SIGNED_IN;
	static IDKSDKCallBack suspendWindowCallBack;

	public static void init(Activity activity, DkPlatformSettings settings) {
		answer = NOT_SIGNED_IN;
		Log.i("DuoKu", "init " + settings.gameCategory + " " + settings.appid + " " + settings.appkey + " " + settings.orient);
	}

	public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
		Log.i("DuoKu", "setDKSuspendWindowCallBack");
		suspendWindowCallBack = callBack;
	}

	public static void invokeActivity(Activity activity, Intent intent, IDKSDKCallBack callBack) {
		Log.i("DuoKu", "invokeActivity " + intent.getComponent().getClassName());
		activity.startActivity(intent);
		callBack.onResponse(answer);
	}

	public static void destroy(Activity activity) {
		Log.i("DuoKu", "destroy");
		suspendWindowCallBack = null;
	}

	// For a test only: the answer that the next screens give
	public static void answerWith(String json) {
		answer = json;
	}

	// For a test only: the floating window tells the kept callback, as on a logout (2005)
	public static void suspendWindow(String json) {
		suspendWindowCallBack.onResponse(json);
	}
}
