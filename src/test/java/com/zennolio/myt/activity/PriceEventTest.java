/*
 * Checks the price list and the event screens as reached from the home screen. Each test starts
 * NewMainActivity, clicks one of its buttons through tap, and starts the screen named by the
 * intent that click produced, so the home buttons and their target screens are tested together.
 * The price screen keeps a RadioGroup of tabs and a ViewPager in step: assertTab checks both at
 * once, and page reads the texts of one pager fragment. On the price screen and on an event's
 * detail, the order button sends a logged-out user to LoginActivity and a logged-in one to
 * AKeyLaundryActivity.
 */
package com.zennolio.myt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zennolio.myt.AppTest;
import com.zennolio.myt.util.FragAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PriceEventTest extends AppTest {

	/**
	 * Tab labels in tab order. An index here is both the radio button's position and the pager
	 * item, which assertTab relies on.
	 */
	private static final String[] TYPES = { "普通衣物", "奢侈品干洗", "皮具皮革", "居家日用", "洗鞋" };

	/** Taps a home button and returns the screen it asked for. */
	private static Intent tap(NewMainActivity home, int button) {
		home.findViewById(button).performClick();
		settle();
		// Callers pass this intent straight to start(...), so whatever the home button put into it
		// reaches the target screen.
		return nextStarted(home);
	}

	private static String page(PriceActivity prices, int item) {
		// Takes the fragment at position item straight from the FragAdapter behind the pager and
		// flattens its view with texts(). The tests compare the result with '|'-separated text, so
		// a change to a row's layout changes these strings.
		return texts(((FragAdapter) ((ViewPager) prices.findViewById(R.id.pager)).getAdapter()).getItem(item).getView());
	}

	private static void assertTab(PriceActivity prices, int item) {
		// Fails unless the checked radio button shows TYPES[item] and the pager sits on item, so a
		// switch that moves only one of the two is caught.
		RadioGroup tabs = (RadioGroup) prices.findViewById(R.id.tab_rg_menu);
		assertEquals(TYPES[item], ((RadioButton) tabs.findViewById(tabs.getCheckedRadioButtonId())).getText().toString());
		assertEquals(item, ((ViewPager) prices.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void pricesShowOneTabPerTypeWithItsPricesAndOrderButton() {
		PriceActivity prices = start(PriceActivity.class, tap(start(NewMainActivity.class), R.id.pricebtn));
		RadioGroup tabs = (RadioGroup) prices.findViewById(R.id.tab_rg_menu);
		// One radio button per type, in TYPES order.
		assertEquals(TYPES.length, tabs.getChildCount());
		for (int i = 0; i < TYPES.length; i++)
			assertEquals(TYPES[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
		assertTab(prices, 0);
		// The first tab is selected on entry, and its page already holds the shirt row; the whole
		// page text is the failure message.
		assertTrue(page(prices, 0), page(prices, 0).contains("衬衫|18元/15点|"));

		// The same order button is clicked twice. Logged out it opens LoginActivity; after
		// login(PHONE, "1") it opens AKeyLaundryActivity.
		prices.findViewById(R.id.yjxdBtn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(prices).getComponent().getClassName());
		login(PHONE, "1");
		prices.findViewById(R.id.yjxdBtn).performClick();
		assertEquals(AKeyLaundryActivity.class.getName(), nextStarted(prices).getComponent().getClassName());
	}

	@Test
	public void pricesAreGroupedByMemberPriceInAscendingOrder() {
		PriceActivity prices = start(PriceActivity.class, tap(start(NewMainActivity.class), R.id.pricebtn));
		// Rows are grouped under their member price, lowest first. 衬衫 and T恤 both cost 15点, so
		// they share the single 15.0/元 header, and T恤's own header text is empty (the '||'); the
		// 20 and 45 groups follow.
		assertEquals("15.0/元|衬衫|18元/15点||T恤|18元/15点|20.0/元|西裤|25元/20点|45.0/元|羽绒服|55元/45点|", page(prices, 0));
		RadioGroup tabs = (RadioGroup) prices.findViewById(R.id.tab_rg_menu);
		// Here a tab click must move the pager; below, setting the pager item must move the
		// checked tab.
		tabs.getChildAt(2).performClick();
		settle();
		assertTab(prices, 2);
		assertEquals("90.0/元|皮包护理|110元/90点|120.0/元|真皮夹克|150元/120点|", page(prices, 2));
		((ViewPager) prices.findViewById(R.id.pager)).setCurrentItem(3);
		settle();
		assertTab(prices, 3);
		// Only the start of the page is fixed: the 12点 row comes before the 25点 one.
		assertTrue(page(prices, 3), page(prices, 3).startsWith("12.0/元|窗帘(每平米)|15元/12点|25.0/元|床单|"));
	}

	@Test
	public void pricesComeBackAfterRecreation() {
		ActivityController<PriceActivity> controller = Robolectric.buildActivity(PriceActivity.class,
				tap(start(NewMainActivity.class), R.id.pricebtn)).setup();
		settle();
		controller.recreate();
		settle();
		// After recreate() the new activity from controller.get() is read, and the text of the
		// whole pager is searched, so the check holds whichever fragment instance now shows the
		// first page.
		String shown = texts(controller.get().findViewById(R.id.pager));
		assertTrue(shown, shown.contains("衬衫|18元/15点|"));
	}

	@Test
	public void leavingBeforePricesArriveIsQuiet() {
		Intent open = tap(start(NewMainActivity.class), R.id.pricebtn);
		// The price answer is held from before the screen is built until after it is destroyed, so
		// it arrives at a dead activity; the test passes only if settling afterwards throws
		// nothing.
		backend.hold();
		ActivityController<PriceActivity> controller = Robolectric.buildActivity(PriceActivity.class, open).setup();
		controller.pause().stop().destroy();
		backend.release();
		settle();
		assertTrue(controller.get().isDestroyed());
	}

	@Test
	public void categoryButtonsOpenTheirTab() {
		NewMainActivity home = start(NewMainActivity.class);
		// Category buttons in tab order. Tab 0 is reached through pricebtn, so button i must open
		// tab i + 1.
		int[] buttons = { R.id.mainscpbtn, R.id.mainpjpgBtn, R.id.mainjujiaBtn, R.id.mainxixiebtn };
		for (int i = 0; i < buttons.length; i++) {
			PriceActivity prices = start(PriceActivity.class, tap(home, buttons[i]));
			assertTab(prices, i + 1);
		}
	}

	@Test
	public void eventsListOpensDetailThatSharesAndOrders() {
		EventActivity events = start(EventActivity.class, tap(start(NewMainActivity.class), R.id.actbtn));
		ListView list = (ListView) events.findViewById(R.id.myListView);
		// Two events are listed, and the text shows one running from 2015-06-01 to 2099-12-31.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(texts(list), texts(list).contains("2015-06-01~|2099-12-31|"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent shown = nextStarted(events);
		// Clicking the first row asks for the detail screen, with the event's image path in the
		// Mycontxt2 extra.
		assertEquals("images/event1.png", shown.getStringExtra("Mycontxt2"));

		EventDetilActivity detail = start(EventDetilActivity.class, shown);
		// The detail's WebView is filled through loadDataWithBaseURL, and the loaded data must
		// contain the event text.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("新用户首单立减"));
		detail.findViewById(R.id.button2).performClick();
		settle();
		assertEquals("分享失败...", toast());
		detail.findViewById(R.id.yjxdBtn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		login(PHONE, "1");
		detail.findViewById(R.id.yjxdBtn).performClick();
		assertEquals(AKeyLaundryActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}
}
