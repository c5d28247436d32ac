/*
 * Starts the app as Android would and checks what the launcher activity hands to the Unity engine
 * and the DuoKu SDK, which in this build log each call under the tags "Unity" and "DuoKu". The
 * other test classes share launch, told and setMac. Because the log keeps earlier lines within a
 * test, tests clear it after launching when only later calls matter.
 */
package com.GaldaTor.Eden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.GaldaTor.DuoKu.DuoKuManager;
import com.duoku.platform.DkPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	// Starts the launcher activity that the manifest names, as Android does
	@SuppressWarnings("unchecked")
	public static ActivityController<UnityPlayerNativeActivity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent names the class only as a string; casting through Object types the
		// result as UnityPlayerNativeActivity, so a different launcher would only fail where a
		// caller uses get().
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(main.getComponent().getClassName());
		return (ActivityController<UnityPlayerNativeActivity>) (Object) Robolectric.buildActivity(launcher, main).setup();
	}

	// What the engine or the SDK stand-in was told, in order
	static List<String> told(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	// The Wi-Fi connection's MAC address, as the device would report it
	static void setMac(Context context, String mac) {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(mac);
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	@Test
	public void launcherStartsEngineDuoKuAndPushPolling() throws Exception {
		UnityPlayerNativeActivity activity = launch().get();

		// The engine starts with GLES mode 1 and trueColor8888 false, since the player's settings
		// Bundle is empty.
		assertTrue(told("Unity").contains("init 1 false"));
		assertSame(activity.mUnityPlayer.getView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The trailing 0 is the orientation, equal to
		// DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE.
		assertTrue(told("DuoKu").contains("init ONLINE_Game YOUR_DUOKU_APP_ID YOUR_DUOKU_APP_KEY 0"));
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		// Launch schedules exactly one repeating alarm, every 3,600,000 ms (one hour), aimed at
		// BootReceiver; NotificationTest fires it to poll for server pushes.
		assertEquals(3600000, alarms.get(0).getIntervalMs());
		assertEquals(BootReceiver.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void lifecycleReachesEngine() throws Exception {
		ActivityController<UnityPlayerNativeActivity> controller = launch();
		ShadowLog.clear();
		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		// Flipping the orientation makes the logged value show the new configuration rather than
		// the starting one.
		turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
		controller.pause().resume().windowFocusChanged(true).configurationChange(turned);
		// The repeat count 3 reaches the engine as its count; dispatch returns true because the
		// engine's onKeyMultiple takes the event.
		assertTrue(controller.get().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3)));
		controller.pause().stop().destroy();

		// Stopping logs nothing; destroy quits the engine and destroys DuoKu.
		assertEquals(List.of("pause", "resume", "windowFocusChanged true", "configurationChanged " + turned.orientation,
				"onKeyMultiple " + KeyEvent.KEYCODE_A + " 3", "pause", "quit"), told("Unity"));
		assertEquals(List.of("destroy"), told("DuoKu"));
	}

	@Test
	public void duoKuLoginAnswersReachTheGame() throws Exception {
		Activity activity = launch().get();
		ShadowLog.clear();
		// Trace: state 1021 with user fields gives UID, user name and session id messages; 1004
		// gives a logout; text that is not JSON gives nothing; the floating window's 2005 gives a
		// second logout.
		DkPlatform.answerWith("{\"state_code\":1021,\"user_name\":\"ann\",\"user_id\":\"42\",\"user_sessionid\":\"s7\"}");
		DuoKuManager.Login();
		assertEquals("com.duoku.platform.ui.DKContainerActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		DkPlatform.answerWith("{\"state_code\":1004}");
		DuoKuManager.Login();
		DkPlatform.answerWith("not json");
		DuoKuManager.Login();
		DkPlatform.suspendWindow("{\"state_code\":2005}");

		assertEquals(List.of("UnitySendMessage Main Camera.OnDuoKuUID(42)", "UnitySendMessage Main Camera.OnDuoKuUserName(ann)",
				"UnitySendMessage Main Camera.OnDuoKuSessionId(s7)", "UnitySendMessage Main Camera.OnDuoKuLoginOut()",
				"UnitySendMessage Main Camera.OnDuoKuLoginOut()"), told("Unity"));
	}

	@Test
	public void duoKuPayOpensPayCenter() throws Exception {
		Activity activity = launch().get();
		// Arguments run ratio 10, currency name, order id, description, then amount 6; the pay
		// screen gets each as a string extra with function code 2001.
		DuoKuManager.DKPay(10, "gold", "order-1", "100 gold", 6);

		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.duoku.platform.ui.DKPaycenterActivity", pay.getComponent().getClassName());
		assertEquals(2001, pay.getIntExtra("function_code", 0));
		assertEquals(List.of("6", "10", "order-1", "100 gold", "gold"), List.of(pay.getStringExtra("cp_amount"),
				pay.getStringExtra("cp_exchange_ratio"), pay.getStringExtra("cp_order_id"), pay.getStringExtra("cp_pay_desc"),
				pay.getStringExtra("cp_gamebi_name")));
	}
}
