/*
 * Turns alarm broadcasts into status-bar notifications. When the broadcast carries a title and
 * content, as the activity's one-shot scheduling methods set, onReceive posts them at once.
 * Otherwise, as with the repeating alarm, it starts a background thread that asks the push server
 * named in the manifest meta-data for a message and posts that. Notification ids come from a
 * counter kept in SharedPreferences, so each post gets a new id and earlier notifications stay
 * visible.
 */
package com.GaldaTor.Eden;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BootReceiver extends BroadcastReceiver {

	/**
	 * Holds the context from the latest onReceive so the polling thread can use it, and each
	 * broadcast overwrites it.
	 */
	Context m_Context;
	
	 void PushNotifycation(String title, String content, int icon, Context context){
		    // The id counter lives in its own preferences file and starts at 0. The first post
		    // uses id 0 and stores 1, so after three posts the stored value is 3 and the fourth
		    // notification uses id 3.
		    SharedPreferences sp = context.getSharedPreferences("localmessageNotificationIDId" ,Context.MODE_PRIVATE);
			int localmessageNotificationIDId = sp.getInt("NotificationIDId", 0);
        	//消息通知栏
    		//定义NotificationManager
    		String ns = Context.NOTIFICATION_SERVICE;
            //创建一个通知
            Notification nf = new Notification(icon,title,System.currentTimeMillis());
             
            //点击通知后打开的Intent
            Intent messageIntent = new Intent(context,UnityPlayerNativeActivity.class);
			
            //与Intent联系起来，第二个参数为请求码
            PendingIntent messagePendingIntent = PendingIntent.getActivity(context, 0, messageIntent, 0);
             
            //设置事件信息：上下文、标题、内容、点击后打开的intent
            nf.setLatestEventInfo(context, title, content, messagePendingIntent);
             
            //通知默认值：声音
            nf.defaults = Notification.DEFAULT_SOUND;
             
            //把通知发送给NotificationManager Service
            NotificationManager messageNotificationManager =(NotificationManager)context.getSystemService(ns);

            messageNotificationManager.notify(localmessageNotificationIDId, nf);
            
            // The counter is raised and committed only after notify, so an exception above leaves
            // it unchanged.
            localmessageNotificationIDId ++;
    		SharedPreferences.Editor editor = sp.edit();
			editor.putInt("NotificationIDId", localmessageNotificationIDId);
			editor.commit();
	 }

		 /**
		  * Returns the server's reply body with all lines joined without separators. Any failure,
		  * such as a missing meta-data block, no network or a connect timeout, is logged and gives
		  * null.
		  */
		 public String  getServerMessage(Context context) {
			 
			 try{
				String packageName = context.getPackageName();
				PackageManager pmg = context.getPackageManager();
				ApplicationInfo appInfo = pmg.getApplicationInfo(packageName,PackageManager.GET_META_DATA);
				String szUrl =appInfo.metaData.getString("PushUrl");
				String TypeName =appInfo.metaData.getString("typeName");
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				String  Mac= info.getMacAddress();
				
				// The query sends type=1, the typeName meta-data value and the Wi-Fi MAC address.
				URL url  = new URL(szUrl+"?type=1&type_name="+TypeName+"&mac="+Mac);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// The 20000 ms limit applies to connecting only.
				conn.setConnectTimeout(20000);
				conn.connect();
				final InputStream is = conn.getInputStream();
				InputStreamReader lr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(lr);
				StringBuilder sb2=new StringBuilder();
				for (String inputLine; (inputLine = br.readLine()) != null;) {
					sb2.append(inputLine);
				}
				br.close();
				conn.disconnect();
				return sb2.toString();
			 }catch(Exception e){
				 Log.e("tag","=============***+++++++++++++exception:" + e.getMessage());
				 return null;
			 }
		 }

	 
	 
	 /**
	  * This runs on a worker thread. A null or empty reply posts nothing. The reply must be a JSON
	  * object with title and msg fields, such as {"title":"Hi","msg":"Back soon"}, or the parse
	  * error is logged and the message is dropped.
	  */
	 void PollNotifycation(Context context){
		 
		 try{
			 //读取服务器
			String packageName = context.getPackageName();
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 
	    				PackageManager.GET_META_DATA); 
			// Polled messages use the app's own icon, whereas alarm-carried messages bring their
			// icon in the intent.
			int icon = appInfo.icon;
			String serMsg = getServerMessage(context);
			if (serMsg != null && !serMsg.equals("")){
				Log.i("tag"," 从服务器获得信息:"+serMsg);
				JSONObject js = new JSONObject(serMsg);
				String title = js.getString("title");
				String content = js.getString("msg");
				PushNotifycation(title,content,icon,context);
			}
		}catch(Exception e){
			 Log.e("tag","=============***+++++++++++++exception:" + e.getMessage());
		}
	}
	
	// Shows the notification carried by the alarm, or polls the server when none was given
	@Override
	public void onReceive(Context context, Intent intent) {

		m_Context = context;
		try {
			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
			int icon = intent.getIntExtra("icon", 0);
			// Both extras must be present and non-empty. The repeating alarm from
			// StartServiceNotifycation carries no extras, so it always takes the polling branch.
			if (title != null && content != null && !title.equals("") && !content.equals("")) {
				
				PushNotifycation(title, content, icon, context);
	            
			} else {

				// Polling does network I/O, which Android forbids on the main thread where
				// onReceive runs, so it moves to a new thread.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						
						PollNotifycation(m_Context);
					}
				});
				t.start();
			}
		} catch (Exception ex) {
			Log.e("tag","=============***+++++++++++++exception:" + ex.getMessage());
		}

	}

}
