/*
 * Collects the names of the device's running tasks, services and app processes and returns each
 * list as a JSON array string. Each of the three static methods gets the ActivityManager through
 * the activity Unity currently shows, walks one list from it and serializes the names with
 * JSONArray. They share no state and can be called in any order.
 */
package com.GaldaTor.BI;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BIManager {
	public static String getTasks() {
		ActivityManager mActivityManager = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);  
		ArrayList<String> aryListTaskName=new ArrayList<String>();
		// The request caps the list at 30 entries, and each entry adds the class name of the
		// activity at the root of its task, giving a result such as ["com.example.MainActivity"].
		List<RunningTaskInfo> mRunningTasks = mActivityManager.getRunningTasks(30); 
		for (RunningTaskInfo amTask: mRunningTasks) { 
			aryListTaskName.add(amTask.baseActivity.getClassName());
		}
		JSONArray js=new JSONArray(aryListTaskName);
		return js.toString();
	}
	public static String getService(){
		ActivityManager mActivityManager = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);  
		ArrayList<String> aryListServiceName=new ArrayList<String>();
		List<RunningServiceInfo> services = mActivityManager.getRunningServices(30); 
		for (RunningServiceInfo service: services) { 
			// service is a ComponentName, so each element is its toString form rather than a bare
			// class name.
			aryListServiceName.add(service.service.toString());
		}
		JSONArray js=new JSONArray(aryListServiceName);
		return js.toString();
	}
	public static String getProcess(){
		ActivityManager mActivityManager = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);  
		ArrayList<String> aryListProcessInfo=new ArrayList<String>();
		// Unlike the other two methods, this call passes no cap and takes every process the system
		// reports.
		List<RunningAppProcessInfo> apps = mActivityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo app: apps) { 
			aryListProcessInfo.add(app.processName);
		}
		JSONArray js=new JSONArray(aryListProcessInfo);
		return js.toString();
	}
}
