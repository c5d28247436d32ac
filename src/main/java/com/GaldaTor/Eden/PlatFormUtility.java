/*
 * Returns the MAC address that Wi-Fi reports for the device, found through Unity's current
 * activity, the same value BootReceiver sends to the push server.
 */
package com.GaldaTor.Eden;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.unity3d.player.UnityPlayer;

public class PlatFormUtility {
	public static String GetMac(){
		WifiManager wifi = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
}
