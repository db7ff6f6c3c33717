/*
 * Finishes the activity after five minutes without a call to onActivity. Each call cancels the
 * pending task and schedules a new one on a single daemon thread, and that task posts finish to
 * the UI thread. After shutdown, onActivity schedules nothing.
 */
package com.app.jingyingba.zbar.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 一段时间没有扫码就关闭扫码界面，省电。
 */
public final class InactivityTimer {
	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r);
					// Daemon, so this timer thread never keeps the process alive.
					t.setDaemon(true);
					return t;
				}
			});
	private final Activity activity;
	private ScheduledFuture<?> future;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public synchronized void onActivity() {
		if (future != null) {
			// Cancelling interrupts a task that is already running, but a finish already posted to
			// the UI thread is not withdrawn.
			future.cancel(true);
		}
		// Scheduling on a shut-down executor would throw RejectedExecutionException, hence this
		// check.
		if (!timer.isShutdown()) {
			future = timer.schedule(new Runnable() {
				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.finish();
						}
					});
				}
			}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
		}
	}

	public void shutdown() {
		timer.shutdownNow();
	}
}
