/*
 * At app startup, makes the shared CrashHander the default handler for uncaught exceptions on
 * every thread.
 */
package com.GaldaTor.application;

import android.app.Application;

/**
 * 在application中全局注册异常处理器，在系统发生奔溃时自动调用
 */
public class CrashApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Returns the single shared handler, creating it on first call.
		CrashHander crashHandler = CrashHander.getInstance();
		crashHandler.Init(getApplicationContext());
	}
}
