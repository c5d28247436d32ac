package com.GaldaTor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.GaldaTor.Eden.LaunchTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHanderTest {
	static void crash(String message) throws InterruptedException {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		thread.join();
	}

	@Test
	public void uncaughtExceptionsAreReportedOnceInitDirctGivesTheUrl() throws Exception {
		assertSame(CrashHander.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		GameServer server = new GameServer();
		try {
			crash("before InitDirct");
			CrashHander.InitDirct(LaunchTest.launch().get(), server.url());
			crash("gone wrong");
			assertEquals(Map.of("server", "1", "info", "gone wrong"), server.nextRequest(10000));
		} finally {
			server.stop();
			CrashHander.handerUrl = null;
		}
	}
}
