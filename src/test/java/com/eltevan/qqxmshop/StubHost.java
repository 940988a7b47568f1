/*
 * Keeps one StubServer per JVM, started by whichever test asks first. Tests get a polling wait
 * that runs queued main-looper messages between checks.
 */
package com.eltevan.qqxmshop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** 测试共用: 本机的替身服务器 (应用的地址设置指向它), 以及等待后台线程的结果 */
public final class StubHost {
	private static StubServer server;

	public static synchronized StubServer server() {
		if (server == null) {
			server = StubServer.start();
			for (String key : new String[] { "qqxmshop.host", "qqxmshop.pos", "qqxmshop.upload", "qqxmshop.wx" })
				System.setProperty(key, server.baseUrl());
		}
		return server;
	}

	/** 主线程消息 (时钟随之前进) 与后台线程交替运行, 直到条件成立 (最多 10 秒) */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The condition is tested before the deadline, so it gets a last look after the final
			// idle; anything it throws ends the wait and reaches the test.
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached");
			Thread.sleep(50);
		}
	}
}
