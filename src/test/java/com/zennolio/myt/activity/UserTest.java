/*
 * Walks the user centre and the screens it opens: customer details and logout on UserInfoActivity,
 * the address row, the four web pages, events, prices, coupons, orders and the micro shop. Each
 * step clicks a view with tap, which returns the intent the screen asked for, and starts the
 * target screen with that intent. Web screens are checked through Robolectric's WebView shadow:
 * the last URL loaded, the registered JavaScript bridge and the WebViewClient's link handling.
 */
package com.zennolio.myt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolio.myt.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class UserTest extends AppTest {

	private static Intent tap(Activity screen, int view) {
		screen.findViewById(view).performClick();
		settle();
		return nextStarted(screen);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String url(Activity screen, int webView) {
		// The last URL the WebView was asked to load, as recorded by its shadow.
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void userInfoShowsCustomerAndLogoutExits() {
		login(PHONE, "1");
		UserActivity centre = start(UserActivity.class);
		UserInfoActivity info = start(UserInfoActivity.class, tap(centre, R.id.userInfo));
		assertEquals(PHONE, text(info, R.id.Dianhua));
		assertEquals("张三", text(info, R.id.xingming));
		assertEquals("200.00", text(info, R.id.balance));
		assertEquals("2", text(info, R.id.preferential));
		// The year-card count is shown with its unit; the other fields show the logged-in
		// customer's values as text.
		assertEquals("10次", text(info, R.id.tv_hasPaymentNumber));
		assertEquals("成都市锦江区春熙路", text(info, R.id.Dizhi));

		// Logout sets the phone to an empty string and isLogin to false. The defaults in the reads
		// below (null and true) prove that both keys were actually written.
		info.findViewById(R.id.ib_verify).performClick();
		SharedPreferences sp = app.getSharedPreferences("loginInfo", 0);
		assertEquals("", sp.getString("loginPhoneNum", null));
		assertFalse(sp.getBoolean("isLogin", true));
		// Logout closes both the user centre and the info screen and kills the app's own process.
		assertTrue(centre.isFinishing());
		assertTrue(info.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void addressRowOpensAddressesOrSaysThereAreNone() {
		login(PHONE, "1");
		UserInfoActivity info = start(UserInfoActivity.class);
		assertEquals(UserInfoAddressActivity.class.getName(), tap(info, R.id.Dizhi).getComponent().getClassName());
		// Opening the addresses also closes the info screen.
		assertTrue(info.isFinishing());

		// Customer 3 has no default address and a zero balance. Tapping the row then starts
		// nothing and only shows a toast.
		login("13900000003", "3");
		info = start(UserInfoActivity.class);
		assertEquals("无默认地址", text(info, R.id.Dizhi));
		assertEquals("0.00", text(info, R.id.balance));
		assertNull(tap(info, R.id.Dizhi));
		assertEquals("无常用地址及历史地址", toast());
	}

	@Test
	public void userCentreRowsOpenTheirScreensAndPagesFromConfig() {
		login(PHONE, "1");
		UserActivity centre = start(UserActivity.class);
		// All four info pages share this base URL and differ only in typevalue.
		String pages = "http://127.0.0.1:18080/jsp/pageapp/AppInfo.jsp?typevalue=";
		assertEquals(pages + "FAQ", url(start(FAQActivity.class, tap(centre, R.id.FAQ)), R.id.wb_faq));
		assertEquals(pages + "ABOUT", url(start(AboutActivity.class, tap(centre, R.id.about)), R.id.wb_about));
		assertEquals(pages + "SERVICEAREA", url(start(ServiceAreaActivity.class, tap(centre, R.id.services)), R.id.wb_service_area));
		assertEquals(pages + "USERPROTOCOL", url(start(ProtocolActivity.class, tap(centre, R.id.userAgreement)), R.id.wb_protocol));

		EventActivity events = start(EventActivity.class, tap(centre, R.id.event));
		assertEquals(2, ((ListView) events.findViewById(R.id.myListView)).getAdapter().getCount());
		PriceActivity prices = start(PriceActivity.class, tap(centre, R.id.priceList));
		assertEquals(5, ((RadioGroup) prices.findViewById(R.id.tab_rg_menu)).getChildCount());
		assertEquals(PreferentialCouponRecordActivity.class.getName(), tap(centre, R.id.Preferential).getComponent().getClassName());
		assertEquals(OrderRecordActivity.class.getName(), tap(centre, R.id.order_dindan).getComponent().getClassName());
	}

	@Test
	public void microShopLoadsCustomerShopAndAnswersItsBridge() throws Exception {
		login(PHONE, "1");
		MicroShopActivity shop = start(MicroShopActivity.class, tap(start(NewMainActivity.class), R.id.wsbtn));
		// The shop URL carries os=android and the logged-in customer's id.
		assertEquals("http://127.0.0.1:18080/mytwx/jsp/weiShop.jsp?os=android&customerId=1", url(shop, R.id.wb_micro));
		// The JavaScript bridge is the object registered under the name android. Its methods are
		// called directly here, as the page would call them.
		MicroShopActivity.closeAndroid bridge = (MicroShopActivity.closeAndroid) shadowOf((WebView) shop.findViewById(R.id.wb_micro))
				.getJavascriptInterface("android");
		// These three share types end in the failure toast after settle(). The type is the
		// assertion message, so a failure names it.
		for (String type : new String[] { "qq", "kj", "xl" }) {
			ShadowToast.reset();
			bridge.shareUrl("{type:'" + type + "',title:'美一天微店',url:'http://127.0.0.1:18080/mytwx/jsp/weiShop.jsp?customerId=1',img:'x.png'}");
			settle();
			assertEquals(type, "分享失败...", toast());
		}
		// wx has no share platform, so its message, naming the title, appears at once without
		// settle().
		bridge.shareUrl("{type:'wx',title:'美一天微店',url:'u',img:'x.png'}");
		assertEquals("暂无可用的分享平台，未能分享「美一天微店」", toast());
		assertFalse(shop.isFinishing());
		// reback is the bridge's way to close the shop.
		bridge.reback();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void microShopKeepsServiceLinksInsideAndGoesBackInItsHistory() {
		login(PHONE, "1");
		MicroShopActivity shop = start(MicroShopActivity.class);
		WebView web = (WebView) shop.findViewById(R.id.wb_micro);
		String inside = "http://127.0.0.1:18080/mytwx/jsp/weiShop.jsp?page=2";
		// A link on the same host and port is loaded in the WebView itself and starts nothing.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, inside));
		assertEquals(inside, shadowOf(web).getLastLoadedUrl());
		assertNull(nextStarted(shop));
		// Another port, another host or a tel: link each goes out as an ACTION_VIEW intent
		// carrying the URL, and the WebView stays on the last inside page.
		// shouldOverrideUrlLoading returns true in both cases.
		for (String outside : new String[] { "http://127.0.0.1:9999/x", "https://example.com/x", "tel:4000000000" }) {
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
			Intent view = nextStarted(shop);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(outside, view.getDataString());
			assertEquals(inside, shadowOf(web).getLastLoadedUrl());
		}
		// With history to go back to, the back key is consumed, steps back once and leaves the
		// shop open.
		shadowOf(web).setCanGoBack(true);
		assertTrue(shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(shop.isFinishing());
	}
}
