/*
 * Eager singleton whose exit() hands off to AppManager's AppExit with a null argument.
 */
package com.zennolio.myt.util;

import com.zennolio.myt.commons.AppManager;

/**
 * 退出应用程序:结束AppManager记录的所有Activity并结束进程.
 */
public class ExitManager {
	private static final ExitManager instance = new ExitManager();

	private ExitManager() {
	}

	public static ExitManager getInstance() {
		return instance;
	}

	public void exit() {
		AppManager.geAppManager().AppExit(null);
	}
}
