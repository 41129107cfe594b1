/*
 * Base for Robolectric tests that run real activities against a local BackendServer. Before each
 * test it starts the server, resets it to seed data and loads the app config from assets. Tests
 * then log in by writing the loginInfo preferences and start an activity. They call settle() so
 * that background work and its main-thread callbacks finish before checking toasts, started
 * intents or on-screen texts.
 */
package com.zennolio.myt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennolio.myt.backend.BackendServer;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the backend replacement, from its seed data each time. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Seed customer 张三: orders in every state, coupons, balance 200.00, year card 10. */
	protected static final String PHONE = "13800000001";

	protected Application app;
	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start(BackendServer.PORT);
		// Resetting means every test starts from seed data, whatever earlier tests changed.
		backend.reset();
		app = RuntimeEnvironment.getApplication();
		// Loaded here so it is in place before any test starts an activity.
		ConfigManager.getInstance().loader(app.getAssets());
	}

	/** Lets every background request finish and its result() run on the main thread. */
	protected static void settle() {
		try {
			// Repeated because a result() run on the main looper may start more background work,
			// which needs another wait and another idle pass.
			for (int i = 0; i < 10; i++) {
				ThreadHelper.awaitIdle(20000);
				ShadowLooper.idleMainLooper();
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Has the backend answer this method with {code, msg, data} instead, for the rest of the test. */
	protected void answer(String method, String code, String data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		// msg is always this fixed text; tests choose only code and data.
		reply.addProperty("msg", "系统繁忙");
		reply.addProperty("data", data);
		backend.answer(method, reply.toString());
	}

	protected void login(String phone, String customerId) {
		// commit() writes at once, so an activity started right after sees these values.
		app.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
				.putString("loginPhoneNum", phone).putBoolean("isLogin", true)
				.putString("cusrId", customerId).putString("userName", "张三").commit();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume before settle() lets its
		// first requests finish.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	protected static Intent nextStarted(Activity activity) {
		// Takes the next started intent from the shadow, so each call returns a later one, or null
		// when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every text the view shows, for checks on what a screen says. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		// Only visible TextViews add text, Buttons included since they extend TextView. Each text
		// ends with '|'. Children of a ViewGroup are still walked even when the group itself is
		// not visible.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
