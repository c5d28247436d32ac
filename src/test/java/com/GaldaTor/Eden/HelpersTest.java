/*
 * Checks helper code the game calls into: the quit dialog's button reaching the engine, the Wi-Fi
 * MAC read, BIManager's JSON lists of tasks, services and processes, and the foreground check.
 * Each test starts the launcher through LaunchTest.launch and then sets Robolectric's shadow
 * services. It then reads the results back; for AlertBox it reads them from the "Unity" log that
 * LaunchTest.told collects.
 */
package com.GaldaTor.Eden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.GaldaTor.BI.BIManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/**
	 * Shows the fixed quit dialog with the given function names and target object, checks its
	 * title, message and button labels, then clicks one button; idling the main looper lets work
	 * the click posts run before the caller reads the log.
	 */
	static void answer(int button, String functionOk, String functionCancel, String messageObject) {
		AlertBox.Show("Quit?", "Leave the game", "Yes", "No", functionOk, functionCancel, messageObject);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit?", shadowOf(dialog).getTitle());
		assertEquals("Leave the game", shadowOf(dialog).getMessage());
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a process entry with pid 1 and no package list; only its name and importance matter
	 * to the checks below.
	 */
	static RunningAppProcessInfo process(String name, int importance) {
		RunningAppProcessInfo process = new RunningAppProcessInfo(name, 1, null);
		process.importance = importance;
		return process;
	}

	@Test
	public void alertBoxSendsTheChosenButtonsFunction() throws Exception {
		LaunchTest.launch();
		// Clearing drops the launch's "init" lines, so only the answers' messages are compared.
		ShadowLog.clear();
		answer(AlertDialog.BUTTON_POSITIVE, "OnQuit", "OnStay", "Main Camera");
		answer(AlertDialog.BUTTON_NEGATIVE, "OnQuit", "OnStay", "Main Camera");
		// Only the first two answers send: an empty target object, or an empty function name for
		// the clicked button, sends nothing, so the log holds just OnQuit then OnStay.
		answer(AlertDialog.BUTTON_POSITIVE, "OnQuit", "OnStay", "");
		answer(AlertDialog.BUTTON_NEGATIVE, "OnQuit", "", "Main Camera");
		assertEquals(List.of("UnitySendMessage Main Camera.OnQuit()", "UnitySendMessage Main Camera.OnStay()"), LaunchTest.told("Unity"));
	}

	@Test
	public void getMacReadsWifi() throws Exception {
		Context activity = LaunchTest.launch().get();
		LaunchTest.setMac(activity, "0a:1b:2c:3d:4e:5f");
		assertEquals("0a:1b:2c:3d:4e:5f", PlatFormUtility.GetMac());
	}

	@Test
	public void biManagerListsWhatRuns() throws Exception {
		Context activity = LaunchTest.launch().get();
		ShadowActivityManager running = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
		RunningTaskInfo task = new RunningTaskInfo();
		task.baseActivity = new ComponentName(activity, UnityPlayerNativeActivity.class);
		running.setTasks(List.of(task));
		RunningServiceInfo service = new RunningServiceInfo();
		service.service = new ComponentName("com.other", "com.other.Sync");
		running.setServices(List.of(service));
		running.setProcesses(List.of(process("com.GaldaTor.Eden", 0), process("com.other", 0)));

		assertEquals("[\"com.GaldaTor.Eden.UnityPlayerNativeActivity\"]", BIManager.getTasks());
		// The service comes back as ComponentName's text with its slash escaped as \/, and the
		// processes keep the order they were set in.
		assertEquals("[\"ComponentInfo{com.other\\/com.other.Sync}\"]", BIManager.getService());
		assertEquals("[\"com.GaldaTor.Eden\",\"com.other\"]", BIManager.getProcess());
	}

	@Test
	public void appIsOnForegroundOnlyWhenItsOwnProcessIs() throws Exception {
		UnityPlayerNativeActivity activity = LaunchTest.launch().get();
		ShadowActivityManager running = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
		running.setProcesses(List.of(process("com.other", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
				process("com.GaldaTor.Eden", RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
		assertTrue(activity.isAppOnForeground());
		// Another foreground process does not count: with the app's own entry cached, the check is
		// false.
		running.setProcesses(List.of(process("com.other", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
				process("com.GaldaTor.Eden", RunningAppProcessInfo.IMPORTANCE_CACHED)));
		assertFalse(activity.isAppOnForeground());
	}
}
