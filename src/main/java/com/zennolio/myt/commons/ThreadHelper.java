/*
 * Runs work on a shared cached thread pool and posts each ThreadHandler result to the Handler
 * given at construction. A static counter tracks running tasks so awaitIdle can wait for all of
 * them.
 */
package com.zennolio.myt.commons;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在后台线程执行耗时处理,处理结果交给Handler所在的线程(一般为主线程).
 */
public class ThreadHelper {
	/**
	 * Shared by every ThreadHelper; idle threads are reused.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	// 正在执行的后台任务数
	private static final AtomicInteger busy = new AtomicInteger();
	private Handler handler;

	public ThreadHelper(Handler handler) {
		this.handler = handler;
	}

	/**
	 * run()在后台执行,返回值交给result();run()抛出的异常同样作为结果交给result().
	 */
	public void dataHander(final ThreadHandler threadHandler) {
		dataHander(new Runnable() {
			@Override
			public void run() {
				Object data;
				try {
					data = threadHandler.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
					data = e;
				}
				final Object result = data;
				handler.post(new Runnable() {
					@Override
					public void run() {
						threadHandler.result(result);
					}
				});
			}
		});
	}

	/**
	 * 在后台执行runnable.
	 */
	public void dataHander(final Runnable runnable) {
		// Counted before submission, so awaitIdle cannot see zero while a task is still queued.
		busy.incrementAndGet();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					busy.decrementAndGet();
				}
			}
		});
	}

	/**
	 * 等待后台任务全部结束(供测试使用),超时返回false.
	 */
	public static boolean awaitIdle(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (busy.get() > 0) {
			// Polls every 5 ms; for example, a timeout of 100 gives up after about 100 ms.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(5);
		}
		return true;
	}
}
