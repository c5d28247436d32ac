// Stand-in for the DuoKu platform SDK (sign-in and payment service, not rebuilt): the SDK's answer callback.
package com.duoku.platform;

public interface IDKSDKCallBack {
	void onResponse(String paramString);
}
