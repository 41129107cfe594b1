/*
 * Tracks opened activities in one static list so AppExit can finish them all and then end the
 * process. addActivity also prunes entries that are already finishing.
 */
package com.zennolio.myt.commons;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序Activity管理类:记录打开的Activity,用于退出应用程序.
 */
public class AppManager {
	private static final List<Activity> activities = new ArrayList<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager geAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈,同时移除已结束的Activity.
	 */
	public static synchronized void addActivity(Activity activity) {
		// Walks backwards so that removing an entry does not shift the indexes still to be
		// checked.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		// Duplicate registrations are ignored.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 结束所有记录的Activity并结束进程.
	 */
	public synchronized void AppExit(Context context) {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
		// Ends the current process, so code after AppExit is not expected to run.
		Process.killProcess(Process.myPid());
	}
}
