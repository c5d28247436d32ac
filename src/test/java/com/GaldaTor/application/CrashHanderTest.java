/*
 * Checks that the crash handler set at app start reports an uncaught exception only after
 * InitDirct gives it a URL, then passes it to the handler that was default when Init ran.
 */
package com.GaldaTor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.GaldaTor.Eden.LaunchTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHanderTest {
	static void crash(String message) throws InterruptedException {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		// Joining waits for the uncaught-exception handling, which runs on the dying thread.
		thread.join();
	}

	@Test
	public void uncaughtExceptionsAreReportedOnceInitDirctGivesTheUrlThenPassedOn() throws Exception {
		assertSame(CrashHander.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		GameServer server = new GameServer();
		try {
			crash("before InitDirct");
			// As on a device: the system's handler, which ends the process, comes before the application's
			List<String> passedOn = new ArrayList<>();
			Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex.getMessage()));
			CrashHander.getInstance().Init(RuntimeEnvironment.getApplication());
			CrashHander.InitDirct(LaunchTest.launch().get(), server.url());
			crash("gone wrong");
			// Waiting zero ms means the report was posted before the crashing thread ended; had
			// the earlier crash been sent, it would come first.
			assertEquals(Map.of("server", "1", "info", "gone wrong"), server.nextRequest(0));
			assertEquals(List.of("gone wrong"), passedOn);
		} finally {
			server.stop();
			// handerUrl is static, so it is cleared for later tests.
			CrashHander.handerUrl = null;
		}
	}
}
