/*
 * Wraps the DuoKu platform SDK for the Unity game: InitSdk configures it, Login opens the login
 * screen, DKPay opens the pay center and Destroy releases it. Results go back to Unity through
 * UnitySendMessage to the object named "Main Camera", whose OnDuoKuUID, OnDuoKuUserName,
 * OnDuoKuSessionId and OnDuoKuLoginOut handlers receive them. The activity calls InitSdk from
 * onCreate before anything else here and Destroy from onDestroy.
 */
package com.GaldaTor.DuoKu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class DuoKuManager {

	public static void InitSdk(String appId, String appKey)
	{		
		Log.d("tag", "DuoKuManager");
		// The settings mark the game as an online game shown in landscape, and appId and appKey
		// pass through unchanged.
		DkPlatformSettings info = new DkPlatformSettings();
		info.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		info.setAppid(appId);
		info.setAppkey(appKey);
		info.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
		DkPlatform.init(UnityPlayer.currentActivity, info);
		DkPlatform.setDKSuspendWindowCallBack(new IDKSDKCallBack() {
			@Override
			public void onResponse(String paramString) {
				// Starting at 0 means that a reply which fails to parse or lacks state_code
				// matches no code and sends nothing.
				int _stateCode = 0;
				try {
					JSONObject jsonObj = new JSONObject(paramString);
					_stateCode = jsonObj.getInt("state_code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 2005: user logged out from the floating window
				if (_stateCode == 2005) {
					UnityPlayer.UnitySendMessage("Main Camera", "OnDuoKuLoginOut", "");
				}
			}
		});
	}
	
	/**
	 * The intent opens the SDK's container activity with function code 1001 in its extras, and
	 * Login hands it to the SDK.
	 */
	public static Intent getLoginIntent() {
		Bundle bundle = new Bundle();
		bundle.putInt("function_code", 1001);
		Intent intent = new Intent(UnityPlayer.currentActivity, DKContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	public static void AccountManager()
	{
		
	}
	
	public static void Login()
	{
		Log.d("tag", "Login");
		DkPlatform.invokeActivity(UnityPlayer.currentActivity, getLoginIntent(), new IDKSDKCallBack() {
			@Override
			public void onResponse(String paramString) {
				// Fields are read in this order, so a reply whose state_code parses but whose
				// user_name is missing keeps that state while the three strings stay null. A state
				// of 0 from a failed parse takes neither branch.
				int _loginState = 0;
				String _userName = null;
				String _userId = null;
				String _userSessionId = null;
				
				try {
					JSONObject jsonObj = new JSONObject(paramString);
					_loginState = jsonObj.getInt("state_code");
					_userName = jsonObj.getString("user_name");
					_userId = jsonObj.getString("user_id");
					_userSessionId = jsonObj.getString("user_sessionid");
				} catch (Exception e) {
					Log.d("tag", "LoginException");
					e.printStackTrace();
				}
				
				// 1021: login succeeded, 1004: login failed
				if (1021 == _loginState) {
					// Each value goes as its own message, and Unity receives them in this order.
					UnityPlayer.UnitySendMessage("Main Camera", "OnDuoKuUID", _userId);
					UnityPlayer.UnitySendMessage("Main Camera", "OnDuoKuUserName", _userName);
					UnityPlayer.UnitySendMessage("Main Camera", "OnDuoKuSessionId", _userSessionId);
				} else if (1004 == _loginState){
					UnityPlayer.UnitySendMessage("Main Camera", "OnDuoKuLoginOut", "");
				}
			}
		});
	}
	
	public static void Destroy()
	{
		// The activity calls this in onDestroy after the Unity player has quit.
		DkPlatform.destroy(UnityPlayer.currentActivity);
	}
	
	/**
	 * Every value enters the bundle as a string, so an amount of 100 and a ratio of 10 travel as
	 * "100" and "10". The bundle carries function code 2001 to the pay center activity.
	 */
	public static void DKPay(int ratio, String gameCoinName, String order, String des, int amount)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("function_code", 2001);
		bundle.putString("cp_amount", String.valueOf(amount));
		bundle.putString("cp_exchange_ratio", String.valueOf(ratio));
		bundle.putString("cp_order_id", order);			
		bundle.putString("cp_pay_desc", des);
		bundle.putString("cp_gamebi_name", gameCoinName);
		
		Intent intent = new Intent(UnityPlayer.currentActivity, DKPaycenterActivity.class);
		intent.putExtras(bundle);
		
		DkPlatform.invokeActivity(UnityPlayer.currentActivity, intent, new IDKSDKCallBack() {
			@Override
			public void onResponse(String paramString) {
			}
		});
	}
	
}
