/*
 * Test helpers shared by the screen tests. backend serves DATA. waitUntil and settle advance the
 * paused main looper's clock in small steps while sleeping in real time, so work on real
 * background threads and delayed main-thread posts both complete. hold keeps later background
 * tasks waiting to slow the app's replies.
 */
package cn.ixritia.mmi.mbox_zhongguosw;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import android.os.AsyncTask;
import android.os.Looper;

import server.BackendServer;

/** Test helper: the backend stand-in, and the main looper run until the app's background work is done. */
public class TestApp {
	/**
	 * The path is relative, so it resolves against the working directory of the test run.
	 */
	public static final File DATA = new File("stubs/server/data.json");

	/** Starts the backend stand-in on the port of cfg.properties, once per test run. */
	public static BackendServer backend() {
		return BackendServer.start(DATA);
	}

	/**
	 * Lets 100 ms of the app's clock pass on the main looper every 20 ms of real time, so that
	 * AsyncTasks (on real threads) and delayed posts both finish, until the condition holds.
	 */
	public static void waitUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// idleFor moves the looper's clock forward by 100 ms and runs every task due in that
			// span.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			// The condition is checked before the deadline, so a condition that holds on the last
			// pass still counts.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The real sleep gives background threads time to finish and post their results.
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for the given real time, as waitUntil does. */
	public static void settle(long ms) throws Exception {
		final long end = System.currentTimeMillis() + ms;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		}, ms + 1000);
	}

	/** A slow network: the app's background tasks queued after this one wait until the latch is released. */
	public static CountDownLatch hold() {
		final CountDownLatch latch = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so every task queued after this one waits until
		// the latch is released. An interrupt also ends the wait.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					latch.await();
				} catch (InterruptedException e) {
				}
			}
		});
		return latch;
	}
}
