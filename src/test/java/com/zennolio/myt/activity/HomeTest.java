/*
 * Covers the two home screens: the newer one with its banner, badges, price entries, call prompt,
 * city choice, location fixes, double-back exit and update offer, and the older one with push
 * registration and its entry buttons. Location fixes are set through LocationClient.setStandInFix,
 * and the city code lives in App.CityCode, which ConfigManager reads when loading a city's backend
 * URLs. Both outlive a single test, so restoreCity puts the default fix, city code and config back
 * after every test.
 */
package com.zennolio.myt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tencent.android.tpush.XGPushConfig;
import com.zennolio.myt.AppTest;
import com.zennolio.myt.backend.BackendServer;
import com.zennolio.myt.commons.UpdateManager;
import com.zennolio.myt.config.CityConfigHandler;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.util.BadgeViewbak;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	@After
	public void restoreCity() {
		// The code is reset before loader runs because loader picks URLs by App.CityCode; loading
		// first would keep another city's URLs.
		App.CityCode = "028";
		LocationClient.setStandInFix(30.672244, 104.068629, "成都市", "028");
		ConfigManager.getInstance().loader(app.getAssets());
	}

	private static String city(Activity home) {
		return ((TextView) home.findViewById(R.id.cityName)).getText().toString();
	}

	/**
	 * The badge sits beside the button inside its parent frame, so a visible BadgeViewbak there
	 * means a count is displayed.
	 */
	private static boolean badgeShown(Activity a, int button) {
		ViewGroup frame = (ViewGroup) a.findViewById(button).getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			View v = frame.getChildAt(i);
			if (v instanceof BadgeViewbak && v.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/** A later fix from the location stand-in, delivered to the home screen's listener. */
	private static void fix(NewMainActivity home, String city, String code) {
		// Sets a new fix, then registers the screen's own listener on a new client so the fix
		// arrives as a later location update.
		LocationClient.setStandInFix(29.56, 106.55, city, code);
		LocationClient client = new LocationClient(home);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(home.myListener);
		client.start();
		ShadowLooper.idleMainLooper();
	}

	private static String opened(Activity a, int button) {
		a.findViewById(button).performClick();
		settle();
		// Short class names are relative to the package, hence the leading dot in the expected
		// values.
		return nextStarted(a).getComponent().getShortClassName();
	}

	private static boolean back(Activity home) {
		// Returns what onKeyDown reports; a lone first press reports false.
		return home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void homeRunsItsJobs() {
		login(PHONE, "1");
		NewMainActivity home = start(NewMainActivity.class);
		// A logged-in start shows the banner title, two page dots, both badges and the located
		// city, and no shown dialog contains the update-offer title.
		assertEquals("新用户首单立减", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.lldian)).getChildCount());
		assertTrue(badgeShown(home, R.id.orderBtn));
		assertTrue(badgeShown(home, R.id.paymentBtn));
		assertEquals("我 的", ((TextView) home.findViewById(R.id.wdtxt)).getText().toString());
		assertEquals("成都市", city(home));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertNull(d.findViewById(R.id.txtTsTitle));
		}

		// Each entry opens the price screen and says which one through the pricebtn extra; the two
		// arrays are matched by index.
		int[] buttons = { R.id.pricebtn, R.id.mainscpbtn, R.id.mainpjpgBtn, R.id.mainjujiaBtn, R.id.mainxixiebtn };
		String[] finds = { "pricebtn", "Luxury_goods", "Leather_and_fur", "Home", "Wash_shoes" };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			settle();
			Intent price = nextStarted(home);
			assertEquals(PriceActivity.class.getName(), price.getComponent().getClassName());
			assertEquals(finds[i], price.getStringExtra("pricebtn"));
		}

		// The call button asks first; btnTwo confirms and starts a direct call intent.
		home.findViewById(R.id.main_phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnTwo).performClick();
		Intent call = nextStarted(home);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		home.findViewById(R.id.cityName).performClick();
		Intent choose = nextStarted(home);
		assertEquals(DateSelectionActivity.class.getName(), choose.getComponent().getClassName());
		// The URL is spoiled first so the check proves that a city result with code 5 reloads the
		// config, not that it was already right.
		ConfigManager.getInstance().getConfig().setHttpUrl("stale");
		shadowOf(home).receiveResult(choose, 5, new Intent().putExtra("CityName", "重庆"));
		assertEquals("重庆", city(home));
		assertEquals("http://127.0.0.1:18080/app/{method}.do", ConfigManager.getInstance().getConfig().getHttpUrl());

		// The first back only warns; a second one within two seconds finishes the screen and kills
		// the process.
		back(home);
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void loginStateAndCountsChooseEntries() {
		NewMainActivity home = start(NewMainActivity.class);
		assertEquals("登 录", ((TextView) home.findViewById(R.id.wdtxt)).getText().toString());
		assertFalse(badgeShown(home, R.id.orderBtn));
		home.findViewById(R.id.wdbtn).performClick();
		Intent toLogin = nextStarted(home);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		login(PHONE, "1");
		// Returning from login with code 1 refreshes the label and badges without restarting the
		// screen.
		shadowOf(home).receiveResult(toLogin, 1, null);
		settle();
		assertEquals("我 的", ((TextView) home.findViewById(R.id.wdtxt)).getText().toString());
		assertTrue(badgeShown(home, R.id.orderBtn) && badgeShown(home, R.id.paymentBtn));
		assertEquals(".OrderListActivity", opened(home, R.id.orderBtn));
		assertEquals(".PaymentActivity", opened(home, R.id.paymentBtn));
		assertEquals(".EventActivity", opened(home, R.id.actbtn));
		assertEquals(".UserActivity", opened(home, R.id.wdbtn));

		// A user with no orders sees no badges; payment then only toasts, and the order button
		// opens the record screen instead of the list.
		login("13900000003", "3");
		NewMainActivity none = start(NewMainActivity.class);
		assertFalse(badgeShown(none, R.id.orderBtn) || badgeShown(none, R.id.paymentBtn));
		none.findViewById(R.id.paymentBtn).performClick();
		assertEquals("没有未付款订单", toast());
		assertEquals(".OrderRecordActivity", opened(none, R.id.orderBtn));
	}

	@Test
	public void paymentBeforeTheUnpaidCountArrivesOpensThePaymentScreen() {
		login(PHONE, "1");
		// With the count call failing no unpaid count is known, and the payment button opens the
		// payment screen rather than toasting.
		answer("searchBillCount", "ERROR", null);
		NewMainActivity home = start(NewMainActivity.class);
		assertFalse(badgeShown(home, R.id.paymentBtn));
		assertEquals(".PaymentActivity", opened(home, R.id.paymentBtn));
	}

	@Test
	public void aClosedHomeTakesNoMoreLocationFixes() {
		// After destroy, a new fix plus three seconds of looper time must not reach the closed
		// screen, so the city code stays at its default.
		ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
		settle();
		assertEquals("028", App.CityCode);
		controller.pause().stop().destroy();
		LocationClient.setStandInFix(29.56, 106.55, "重庆市", "023");
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("028", App.CityCode);
	}

	@Test
	public void backOutsideTwoSecondsOnlyToasts() throws Exception {
		NewMainActivity home = start(NewMainActivity.class);
		assertFalse(back(home));
		assertEquals("在按一次返回键退出", toast());
		// Sleeping past two seconds makes the next back a new first press, so it warns again and
		// the screen stays open.
		Thread.sleep(2100);
		ShadowToast.reset();
		back(home);
		assertEquals("在按一次返回键退出", toast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void locationFixAndCityChoice() {
		// A fix whose city is the string null leaves the placeholder label and the default code; a
		// later valid fix replaces both.
		LocationClient.setStandInFix(29.56, 106.55, "null", "023");
		NewMainActivity home = start(NewMainActivity.class);
		assertEquals("选择城市", city(home));
		assertEquals("028", App.CityCode);
		fix(home, "重庆市", "023");
		assertEquals("重庆市", city(home));
		assertEquals("023", App.CityCode);

		home.findViewById(R.id.cityName).performClick();
		Intent choose = nextStarted(home);
		DateSelectionActivity choice = start(DateSelectionActivity.class, choose);
		TextView row = null;
		String names = "";
		View list = choice.findViewById(R.id.myListView);
		// Rows are built straight from the adapter, and the one reading the first city is kept so
		// it can be clicked.
		DateSelectionActivity.CityAdapter adapter = (DateSelectionActivity.CityAdapter) ((android.widget.ListView) list).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tv = (TextView) adapter.getView(i, null, (ViewGroup) list).findViewById(R.id.tvName);
			names += tv.getText() + "|";
			if (tv.getText().toString().equals("成都")) {
				row = tv;
			}
		}
		assertEquals(2, adapter.getCount());
		assertTrue(names, names.contains("成都|") && names.contains("重庆|"));
		// Choosing returns code 5 without touching App.CityCode; once the result is delivered the
		// manual choice wins, and a later fix changes neither label nor code.
		row.performClick();
		assertTrue(choice.isFinishing());
		assertEquals(5, shadowOf(choice).getResultCode());
		assertEquals("028", App.CityCode);
		shadowOf(home).receiveResult(choose, 5, shadowOf(choice).getResultIntent());
		assertEquals("成都", city(home));
		fix(home, "重庆市", "023");
		assertEquals("成都", city(home));
		assertEquals("028", App.CityCode);
	}

	@Test
	public void configFollowsTheChosenCity() throws Exception {
		ConfigManager cm = ConfigManager.getInstance();
		// loader picks the backend URLs for App.CityCode; an unknown code still loads, with null
		// in place of the host, and an empty AssetManager makes loading fail.
		App.CityCode = "023";
		assertTrue(cm.loader(app.getAssets()));
		assertEquals("http://127.0.0.1:18080/app/{method}.do", cm.getConfig().getHttpUrl());
		assertEquals("http://127.0.0.1:18080/app/un/{method}.do", cm.getConfig().getUnhttpurl());
		assertEquals("http://127.0.0.1:18080/pay/weixin", cm.getConfig().getWeixinhost());
		assertEquals("http://127.0.0.1:18080", cm.getConfig().getWeburl());
		App.CityCode = "999";
		assertTrue(cm.loader(app.getAssets()));
		assertEquals("null/app/{method}.do", cm.getConfig().getHttpUrl());
		assertFalse(cm.loader(android.content.res.AssetManager.class.newInstance()));

		// Parses the city list directly to confirm it defines exactly the two codes offered in the
		// city choice.
		CityConfigHandler cities = new CityConfigHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(app.getAssets().open("CityList.xml"), cities);
		assertEquals("[023, 028]", new TreeSet<String>(cities.getCityCofigMap().keySet()).toString());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// Publishing a higher version code on the test server makes the home screen offer an
		// update whose title names the new version.
		BackendServer.start(BackendServer.PORT).publishVersion("main", 2, "2.0");
		start(NewMainActivity.class);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) offer.findViewById(R.id.txtTsTitle)).getText().toString().contains("2.0"));
		offer.findViewById(R.id.ljupdatebtn).performClick();
		settle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the app's own provider; registering it under the intent's
		// authority lets the test read the downloaded file and compare its length with what the
		// server serves.
		Robolectric.setupContentProvider(UpdateManager.ApkProvider.class, install.getData().getAuthority());
		InputStream apk = app.getContentResolver().openInputStream(install.getData());
		HttpURLConnection served = (HttpURLConnection) new URL("http://127.0.0.1:18080/apk/main.apk").openConnection();
		assertEquals(served.getContentLength(), apk.readAllBytes().length);
	}

	@Test
	public void oldHomeRegistersPushAndOpensEntries() {
		MainActivity out = start(MainActivity.class);
		assertEquals(View.VISIBLE, out.findViewById(R.id.tv_login).getVisibility());
		out.findViewById(R.id.tv_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());

		login(PHONE, "1");
		MainActivity main = start(MainActivity.class);
		// Push registration shows the token in a toast and logs it under TPush; the badge counts 9
		// and 4 match the backend answers seen in the HTTP test.
		String token = XGPushConfig.getToken(app);
		assertTrue(ShadowToast.showedToast(token));
		boolean registered = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TPush")) {
			registered |= item.msg.equals("+++ register push sucess. token:" + token);
		}
		assertTrue(registered);
		assertEquals("9", main.bv.getText().toString());
		assertEquals("4", main.unpay_bv.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());

		int[] entries = { R.id.tv_price, R.id.tv_activity, R.id.ib_order, R.id.ib_payment, R.id.ib_user_info, R.id.ib_keyLaundry };
		Class<?>[] opens = { PriceActivity.class, EventActivity.class, OrderListActivity.class, PaymentActivity.class,
				UserActivity.class, AKeyLaundryActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			settle();
			Intent intent = nextStarted(main);
			assertEquals(opens[i].getName(), intent.getComponent().getClassName());
			if (i < 2) {
				// the price and event screens open with what these entries hand them
				start(opens[i].asSubclass(Activity.class), intent);
			}
		}
	}
}
