package com.GaldaTor.application;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 全局异常处理类，将未捕获异常的信息发送到 handerUrl
 */
public class CrashHander implements Thread.UncaughtExceptionHandler {
	static String handerUrl;
	/**
	 * 应用上下文
	 */
	Context mContext;
	/**
	 * 单例模式
	 */
	static CrashHander INSTANCE;
	/**
	 * 之前的默认处理器（系统的处理器会结束进程）
	 */
	Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHander getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CrashHander();
		}
		return INSTANCE;
	}

	public void Init(Context context) {
		mContext = context;
		// This is installed for all threads; the default handler installed before it is kept and called last.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static void InitDirct(Activity ac, String url) {
		handerUrl = url;
		CrashHander hander = CrashHander.getInstance();
		hander.Init(ac.getApplicationContext());
	}

	/**
	 * 重写uncaughtException方法，把异常信息提交到 handerUrl
	 * 
	 * @param thread
	 * @param ex
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// Reports are sent only after InitDirct sets a non-empty URL. Init alone installs the
		// handler but posts nothing.
		if (ex != null && handerUrl != null && !handerUrl.equals("")) {
			final String msg = ex.getLocalizedMessage();

			// The post runs on its own thread because Android rejects network calls on the main
			// thread, and is awaited a while before the process ends.
			Thread post = new Thread() {
				public void run() {
					try {
						HttpPost httpRequest = new HttpPost(handerUrl);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("server", "1"));
						// Only the localized message is sent, not the stack trace.
						params.add(new BasicNameValuePair("info", msg));
						httpRequest.setEntity(new UrlEncodedFormEntity(params,
								"UTF-8"));
						new DefaultHttpClient().execute(httpRequest);
					} catch (Exception e) {
					}
				}
			};
			post.start();
			try {
				post.join(5000);
			} catch (InterruptedException e) {
			}
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
