/*
 * Hosts the Unity player in a native activity and passes lifecycle, focus, configuration and
 * multiple-key events to it. It also sets up the DuoKu SDK and local notifications. onCreate
 * starts the player, then the SDK, then a repeating alarm that drives BootReceiver's server
 * polling. The PushNotifycationPer* methods schedule one-shot alarms whose intents carry the text
 * for BootReceiver to show. alamCount is the request code shared by all alarm scheduling, and it
 * is saved in the activity's preferences so a later run does not reuse a code.
 */
package com.GaldaTor.Eden;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.NativeActivity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.GaldaTor.DuoKu.DuoKuManager;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.List;

public class UnityPlayerNativeActivity extends NativeActivity
{
	/**
	 * Created in onCreate, and every lifecycle callback below relies on it being set.
	 */
	protected UnityPlayer mUnityPlayer;
	
	/**
	 * Next PendingIntent request code. It is 0 on each new instance until onCreate raises it from
	 * the saved value, and each scheduled alarm takes the current value and then raises it.
	 */
	private int	alamCount=0;

	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		
		// The window feature has to be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Passing null keeps the NativeActivity from claiming the window surface itself and leaves
		// it to the Unity view.
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGB_565);
		
		mUnityPlayer = new UnityPlayer(this);
		// The full-screen flag is set unless Unity's settings turn hide_status_bar off, and a
		// missing setting counts as true.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);
		
		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();	
		
		DuoKuManager.InitSdk("YOUR_DUOKU_APP_ID", "YOUR_DUOKU_APP_KEY");			
		// This runs before the saved count is loaded, so on a fresh instance the repeating alarm
		// always gets request code 0. The same PendingIntent is matched on each launch and
		// replaces the earlier repeating alarm instead of adding another. alamCount is then 1, and
		// the line below raises it to any larger saved value.
		StartServiceNotifycation();
		// Notifications go on from the request code that the last run reached, so that no waiting one is replaced
		alamCount = Math.max(alamCount, getPreferences(MODE_PRIVATE).getInt("alamCount", 0));

	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);		
	}
	
	@Override protected void onStart ()
	{

		super.onStart();
		
		
	}

	@Override protected void onDestroy ()
	{
		
		// Unity quits before the base teardown, and the SDK is released last.
		mUnityPlayer.quit();		
		super.onDestroy();
		
		DuoKuManager.Destroy();
	}
	
	@Override protected void onStop()
	{
		super.onStop();
		isAppOnForeground();
	}
	
	// Pause Unity
	@Override protected void onPause()
	{
		
		mUnityPlayer.pause();
		super.onPause();
	}
	
	// Resume Unity
	@Override protected void onResume()
	{
	
		mUnityPlayer.resume();
		super.onResume();
		
	}
	// Schedules a repeating alarm that makes BootReceiver poll the push server
	public void StartServiceNotifycation(){
		try{
			Context context = getApplicationContext();
			Intent i = new Intent(this,BootReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(context, alamCount, i, 0);		
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);	
			String packageName = context.getPackageName();
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 
	    				PackageManager.GET_META_DATA); 
			// A first trigger time of 0 is already past, so the alarm fires at once and then
			// repeats every PushTime milliseconds. PushTime comes from the manifest meta-data, and
			// a missing key reads as 0. With no meta-data block at all, the lookup throws, the
			// error is logged and no alarm is set.
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, 0, appInfo.metaData.getInt("PushTime"), sender);	
			// This raise is not saved, because only the one-shot methods write the counter to
			// preferences.
			alamCount++;	
			
		}catch(Exception e){
			Log.e("tag","exception:" + e.getMessage());
			
		}
	}

	/**
	 * Schedules one notification a given number of months from now. Calendar clamps the day to the
	 * target month's length, so a time of 1 on the 31st of a month followed by a 30-day month
	 * lands on that month's 30th at the same clock time.
	 */
	public void PushNotifycationPerMonth(int time,String title, String content){
		try{


			Intent i = new Intent(this,BootReceiver.class);
			i.putExtra("title", title);
			i.putExtra("content", content);
			i.putExtra("icon",getApplicationInfo().icon);
			// The request code keeps this alarm apart from the others. All of them target
			// BootReceiver with the same intent action and data, and extras alone do not make
			// PendingIntents distinct.
			PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), alamCount, i, 0);
			
			Calendar calendar = Calendar.getInstance();		
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.MONTH,time);

							
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			
			alarm.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), sender);	
			alamCount++;
			// commit writes synchronously, so the raised count is stored before the method
			// returns.
			getPreferences(MODE_PRIVATE).edit().putInt("alamCount", alamCount).commit();
			
		}catch(Exception e){
			Log.e("tag",e.getMessage());
		}
	}
	/**
	 * Schedules one notification a given number of days from now. Adding to DAY_OF_YEAR rolls into
	 * the next month or year as needed. A time of 0 or less gives a moment already past, so the
	 * alarm fires at once.
	 */
	public void PushNotifycationPerDay(int time,String title, String content){
		try{

			
			Intent i = new Intent(this,BootReceiver.class);
			i.putExtra("title", title);
			i.putExtra("content", content);
			i.putExtra("icon",getApplicationInfo().icon);
			PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), alamCount, i, 0);
			
			Calendar calendar = Calendar.getInstance();		
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.DAY_OF_YEAR,time);

							
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			
			alarm.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), sender);	
			alamCount++;
			getPreferences(MODE_PRIVATE).edit().putInt("alamCount", alamCount).commit();
			
		}catch(Exception e){
			Log.e("tag",e.getMessage());
		}
	}
	/**
	 * The delay is counted from System.currentTimeMillis at the call, so a time of 60 fires one
	 * minute later. RTC_WAKEUP wakes the device if it is asleep.
	 */
	public void PushNotifycationPerSecond(int time,String title, String content){
		try{

			
			Intent i = new Intent(this,BootReceiver.class);
			i.putExtra("title", title);
			i.putExtra("content", content);
			i.putExtra("icon",getApplicationInfo().icon);			
			PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), alamCount, i, 0);
			
			Calendar calendar = Calendar.getInstance();		
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.SECOND,time);

							
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			
			alarm.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), sender);	
			alamCount++;
			getPreferences(MODE_PRIVATE).edit().putInt("alamCount", alamCount).commit();
			
		}catch(Exception e){
			Log.e("tag",e.getMessage());
		}
	}
	/**
	 * Clears every notification this app has posted, whether from polling or from alarms.
	 * Scheduled alarms are untouched, so their notifications still appear later.
	 */
	public void CancelAllNotifycation(){
		try{

			//消息通知栏
			//定义NotificationManager
			String ns = NOTIFICATION_SERVICE;	
			NotificationManager messageNotificationManager =(NotificationManager)getSystemService(ns);
			messageNotificationManager.cancelAll();

		}catch(Exception e){
			Log.e("tag",e.getMessage());
		}

	}
	/**
	 * Returns true only when a process named exactly as the package reports foreground importance.
	 * A null process list counts as not in the foreground.
	 */
	public boolean isAppOnForeground() {  
        // Returns a list of application processes that are running on the  
        // device  
          
        ActivityManager activityManager = (ActivityManager) getApplicationContext()  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = getApplicationContext().getPackageName();  
          
        List<RunningAppProcessInfo> appProcesses = activityManager  
                .getRunningAppProcesses();  
        if (appProcesses == null)  
            return false;  
          
        for (RunningAppProcessInfo appProcess : appProcesses) {  

            if (appProcess.processName.equals(packageName)  
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  

            }  
        }  
        return false;  
      
    }  

	
	@Override protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	// Configuration changes
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}
	
	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	// Multiple key events are passed to Unity directly.
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);
	}

}
