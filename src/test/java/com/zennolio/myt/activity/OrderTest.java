/*
 * Exercises the order screens against the seeded orders. OrderListActivity shows the latest
 * order's dates and stage icons, OrderRecordActivity shows two paged history lists, and
 * OrderStateDetailsActivity shows stage lines, a pay link and receipt confirmation. Most tests log
 * in the seed customer, start a screen, click through it and feed activity results back by hand
 * through the Robolectric shadow, as the real screens would return them. Icons and stages are
 * flattened into strings, either resource entry names or one 0/1 digit per view, so a single
 * assertion compares a whole row against LIT or a case table.
 */
package com.zennolio.myt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennolio.myt.AppTest;
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.util.FragAdapter;
import com.zennolio.myt.util.Headable;
import com.zennolio.myt.util.HttpUtil;
import com.zennolio.myt.util.ZrcListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Latest order progress, order history, order details and receipt confirmation. */
public class OrderTest extends AppTest {
	/**
	 * The order of these ids matches the word order in each LIT string. icons() walks them in this
	 * order.
	 */
	private static final int[] ICONS = { R.id.iv_ding, R.id.iv_qu, R.id.iv_right_up, R.id.iv_xi, R.id.iv_right_down,
			R.id.iv_song, R.id.iv_left_down, R.id.iv_left_up };
	/** OrderListActivity's ICONS backgrounds when 0..4 stages after ordering are done. */
	private static final String[] LIT = {
			"ding qu1 top_right1 xi1 bottom_right1 song1 bottom_left1 top_left1",
			"ding qu top_right xi1 bottom_right1 song1 bottom_left1 top_left1",
			"ding qu top_right xi bottom_right song1 bottom_left1 top_left1",
			"ding qu top_right xi bottom_right song bottom_left top_left1",
			"ding qu top_right xi bottom_right song bottom_left top_left" };
	/** OrderStateDetailsActivity's stages and the lines between them, top to bottom. */
	private static final int[] STEPS = { R.id.dindan_songjian_kehu, R.id.dindan_songjian_xiantao1,
			R.id.dindan_songjian_jiedan, R.id.dindan_songjian_xiaotiao2, R.id.dindan_songjian_xiyi,
			R.id.dindan_songjian_xiaotiao3, R.id.dindan_songjian_songdan };

	@Test
	public void latestOrderShowsDatesAndStageIcons() {
		// Customer id 1 is the seed customer whose orders the expected bill numbers and dates
		// below belong to.
		login(PHONE, "1");
		OrderListActivity list = start(OrderListActivity.class);
		assertEquals(View.VISIBLE, list.findViewById(R.id.dindanjindu).getVisibility());
		assertEquals("2015-06-12 09:00-12:00", text(list, R.id.kehu_xiadanshiijian));
		assertEquals("2015-06-15 09:00-12:00", text(list, R.id.songjianshijian));
		// The latest seed order is at level 0, so only the first entry lacks the 1 suffix.
		assertEquals(LIT[0], icons(list));
		list.findViewById(R.id.tv_see_details).performClick();
		Intent details = nextStarted(list);
		assertEquals(OrderStateDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details screen is keyed only by the billNum extra, so that extra is all the link has
		// to pass.
		assertEquals("201506120012", details.getStringExtra("billNum"));
	}

	@Test
	public void customerWithoutOrdersSeesNoProgress() {
		// Customer 3 has no orders, so the progress panel starts hidden.
		login("13900000003", "3");
		OrderListActivity list = start(OrderListActivity.class);
		assertEquals(View.GONE, list.findViewById(R.id.dindanjindu).getVisibility());
		list.findViewById(R.id.tv_see_details).performClick();
		// With nothing shown, the details link must not start any screen.
		assertNull(nextStarted(list));
		// An order picked from the history fills the panel even for this customer. Its delivery
		// date is the pickup date plus three days, so 06-09 gives 06-12.
		pick(list, "{billNum:'201506090009',status:'PICKUP',clothesDateStr:'2015-06-09 09:00-12:00'}");
		assertEquals(View.VISIBLE, list.findViewById(R.id.dindanjindu).getVisibility());
		assertEquals("2015-06-12 09:00-12:00", text(list, R.id.songjianshijian));

		// With the latest-order reply set to YES but carrying null data, a fresh list must still
		// keep the panel hidden.
		answer("searchLastBill", "YES", null);
		assertEquals(View.GONE, start(OrderListActivity.class).findViewById(R.id.dindanjindu).getVisibility());
	}

	@Test
	public void stageIconsFollowBillStatusElseStatus() {
		login(PHONE, "1");
		OrderListActivity list = start(OrderListActivity.class);
		// Row n lists every status that maps to LIT[n], so the five rows cover the five icon
		// levels.
		String[][] levels = { { "PENDING", "ACCEPT", "CHANGE", "REFUSE", "GETTING" }, { "PICKUP", "WAIT" },
				{ "INTO", "OUT", "TOSHOP", "OUTFACTORY" }, { "TOSEND" }, { "COMPLETE", "END" } };
		for (int level = 0; level < levels.length; level++) {
			// other is a status from a different level. It first moves the icons away so that a
			// stale display cannot pass, then it sits beside billStatus to prove that billStatus
			// wins. Level 4 uses PENDING because END belongs to level 4 itself.
			String other = level == 4 ? "PENDING" : "END";
			for (String s : levels[level]) {
				pick(list, "{billNum:'1',status:'" + other + "'}");
				pick(list, "{billNum:'1',status:'" + s + "'}");
				assertEquals("status " + s, LIT[level], icons(list));
				pick(list, "{billNum:'1',status:'" + other + "',billStatus:'" + s + "'}");
				assertEquals("billStatus " + s, LIT[level], icons(list));
			}
		}
	}

	@Test
	public void deliveryIsThreeDaysLaterAcrossMonthAndYearEnds() {
		login(PHONE, "1");
		OrderListActivity list = start(OrderListActivity.class);
		// The cases cross a month end (07-30 plus 3 is 08-02), a year end (12-31 gives 01-03) and
		// leap February (2016-02-27, then 28, 29, giving 03-01). The time part is carried over as
		// it is, even when there is no range.
		String[][] cases = { { "2015-07-30 14:00-17:00", "2015-08-02 14:00-17:00" },
				{ "2015-12-31 09:00-12:00", "2016-01-03 09:00-12:00" }, { "2016-02-27 09:00", "2016-03-01 09:00" } };
		for (String[] c : cases) {
			pick(list, "{billNum:'1',status:'PENDING',clothesDateStr:'" + c[0] + "'}");
			assertEquals(c[0], text(list, R.id.kehu_xiadanshiijian));
			assertEquals(c[1], text(list, R.id.songjianshijian));
		}
	}

	@Test
	public void historyListsOrdersAndPicksOne() {
		login(PHONE, "1");
		OrderListActivity list = start(OrderListActivity.class);
		list.findViewById(R.id.tv_historyOrder).performClick();
		Intent request = nextStarted(list);
		// Started with the intent the list issued, so that its result can later be handed back
		// against that same request.
		OrderRecordActivity history = start(OrderRecordActivity.class, request);
		// Page 0 holds closed orders and page 1 holds unfinished ones, newest first. The expected
		// labels come straight from the seeded statuses.
		assertEquals("[201506030003:已拒绝, 201506020002:已完成, 201506010001:已结单]", rows(page(history, 0)).toString());
		assertEquals("[201506120012:待处理, 201506110011:已接收, 201506100010:已改期, 201506090009:已收衣, "
				+ "201506080008:待送洗, 201506070007:已入厂, 201506060006:已到店, 201506050005:, 201506040004:派送中]",
				rows(page(history, 1)).toString());

		tap(page(history, 0), "201506020002");
		Intent toDetails = nextStarted(history);
		OrderStateDetailsActivity details = start(OrderStateDetailsActivity.class, toDetails);
		assertEquals("201506020002", text(details, R.id.dingdanhao));
		details.findViewById(R.id.queding_Btn).performClick();
		settle();
		// The details result is handed to the history by hand. After it settles, the page must
		// show the order's new label.
		shadowOf(history).receiveResult(toDetails, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		settle();
		// Confirming receipt changes 201506020002, the second row of page 0, from 已完成 to 已结单.
		assertEquals("201506020002:已结单", rows(page(history, 0)).get(1));

		// Tapping an unfinished order does not open details. It closes the history with result 1
		// and returns that order to the list.
		tap(page(history, 1), "201506090009");
		assertTrue(history.isFinishing());
		assertEquals(1, shadowOf(history).getResultCode());
		shadowOf(list).receiveResult(request, 1, shadowOf(history).getResultIntent());
		assertEquals("2015-06-09 09:00-12:00", text(list, R.id.kehu_xiadanshiijian));
		assertEquals("2015-06-12 09:00-12:00", text(list, R.id.songjianshijian));
		// 201506090009 is a PICKUP order, so the list shows level 1 icons and the next dates.
		assertEquals(LIT[1], icons(list));
		list.findViewById(R.id.tv_see_details).performClick();
		assertEquals("201506090009", nextStarted(list).getStringExtra("billNum"));
	}

	@Test
	public void historyPagesAppendAndStopPastTheEnd() throws Exception {
		login(PHONE, "1");
		for (int i = 0; i < 3; i++) {
			// Books three more pickups through dispatchBill before the history is opened.
			book();
		}
		ZrcListView unfinished = page(start(OrderRecordActivity.class), 1);
		List<String> first = rows(unfinished);
		// The first load holds ten rows, ending with 201506060006.
		assertEquals(10, first.size());
		assertEquals("201506060006:已到店", first.get(9));

		// Reaching the end loads the next page. The first ten rows must stay unchanged, with the
		// remaining two appended after them.
		scrollToEnd(unfinished);
		List<String> all = rows(unfinished);
		assertEquals(first, all.subList(0, 10));
		assertEquals("[201506050005:, 201506040004:派送中]", all.subList(10, 12).toString());

		// Shown records every message the list passes to its header. Past the last page, repeated
		// end scrolls, even across a two-second idle, must give exactly one 无数据 message and no new
		// rows.
		Shown header = new Shown();
		unfinished.setHeadable(header);
		scrollToEnd(unfinished);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		scrollToEnd(unfinished);
		assertEquals("answers past the end (load-more loops?)", 1, header.messages.size());
		assertEquals("无数据", header.messages.get(0));
		assertEquals(all, rows(unfinished));

		unfinished.refresh();
		settle();
		assertEquals("page 1 again, then page 2 as the end still shows", all, rows(unfinished));
	}

	@Test
	public void historyRefreshEndsOnEmptyOrNullLists() {
		login(PHONE, "1");
		OrderRecordActivity history = start(OrderRecordActivity.class);
		// An empty array and a null data field must both end a refresh the same way, on both
		// pages: one 无数据 message and no rows.
		for (String data : new String[] { "[]", "null" }) {
			answer("searchBill", "YES", data);
			for (int i = 0; i < 2; i++) {
				ZrcListView list = page(history, i);
				Shown header = new Shown();
				list.setHeadable(header);
				list.refresh();
				settle();
				assertEquals(data + " on page " + i, "[无数据]", header.messages.toString());
				assertTrue(rows(list).isEmpty());
			}
		}
	}

	@Test
	public void recycledHistoryRowShowsAndOpensItsOwnOrder() {
		login(PHONE, "1");
		// The second record has only a status, so its row must show an empty order number and an
		// empty date.
		answer("searchBill", "YES", "[{billNum:'201506120012',status:'PENDING',clothesDateStr:'2015-06-12'},{status:'ACCEPT'}]");
		OrderRecordActivity history = start(OrderRecordActivity.class);
		for (int i = 0; i < 2; i++) {
			ZrcListView list = page(history, i);
			ListAdapter adapter = list.getAdapter();
			int first = list.getHeaderViewsCount();
			// The second row is built by recycling the first row's view, so any text the first
			// order left behind would show up in texts(), where fields are separated by |.
			View row = adapter.getView(first + 1, adapter.getView(first, null, list), list);
			assertEquals("page " + i, "订单号：||已接收|下单时间：||", texts(row));
			// The tag must be the recycled row's own item, not the item the view was first built
			// for.
			assertSame(adapter.getItem(first + 1), row.findViewById(R.id.tv_orderno2).getTag());
		}
	}

	@Test
	public void historyPagesComeBackAfterRecreation() {
		login(PHONE, "1");
		// Built through a controller so that the activity can be recreated below.
		ActivityController<OrderRecordActivity> controller = Robolectric.buildActivity(OrderRecordActivity.class).setup();
		settle();
		controller.recreate();
		settle();
		FragmentManager fragments = controller.get().getSupportFragmentManager();
		for (int i = 0; i < 2; i++) {
			// Pages are found by the tag FragmentPagerAdapter gives its fragments,
			// android:switcher:<pager id>:<position>, because after recreation the fragment
			// manager restores them.
			View page = fragments.findFragmentByTag("android:switcher:" + R.id.neirongzanshi + ":" + i).getView();
			// Three closed and nine unfinished seed orders must be reloaded into the restored
			// pages.
			assertEquals("page " + i, i == 0 ? 3 : 9, rows((ZrcListView) page.findViewById(R.id.Order_myListView)).size());
		}
	}

	@Test
	public void detailsShowStagesPayAndConfirmReceipt() {
		login(PHONE, "1");
		OrderStateDetailsActivity unpaid = details("201506090009");
		// There is one digit per STEPS view. 1110000 means the first stage, its line and the
		// second stage are visible.
		assertEquals("1110000", steps(unpaid));
		assertEquals(View.GONE, unpaid.findViewById(R.id.btnView).getVisibility());
		unpaid.findViewById(R.id.tv_pay).performClick();
		Intent pay = nextStarted(unpaid);
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		// D marks a bill handed over from the details screen. The order travels as a serialized
		// Order_form.
		assertEquals("D", pay.getStringExtra("type"));
		assertEquals("201506090009", ((Order_form) pay.getSerializableExtra("order")).getBillNum());

		OrderStateDetailsActivity done = details("201506020002");
		String shown = texts(done.getWindow().getDecorView());
		// The | after the bill number keeps a longer number that starts with it from matching.
		assertTrue(shown, shown.contains("201506020002|") && shown.contains(PHONE) && shown.contains("业务员：陈师傅"));
		assertEquals("1111111", steps(done));
		assertEquals(View.VISIBLE, done.findViewById(R.id.btnView).getVisibility());
		done.findViewById(R.id.queding_Btn).performClick();
		settle();
		assertEquals("提交成功！", toast());
		assertTrue(done.isFinishing());
		// Confirming closes the screen with result code 0 after the success toast.
		assertEquals(0, shadowOf(done).getResultCode());

		// Reopened after confirming, the order keeps every stage but no longer offers the confirm
		// button.
		OrderStateDetailsActivity ended = details("201506020002");
		assertEquals("1111111", steps(ended));
		assertEquals(View.GONE, ended.findViewById(R.id.btnView).getVisibility());
	}

	@Test
	public void detailStagesFollowBillStatusElseStatus() {
		login(PHONE, "1");
		// Each case gives the bill, the expected stage digits and whether the pay link shows. Only
		// the newest pending order has no pay link.
		String[][] cases = { { "201506120012", "1000000", "no pay" }, { "201506080008", "1110000", "pay" },
				{ "201506070007", "1111100", "pay" }, { "201506050005", "1111100", "pay" },
				{ "201506040004", "1111111", "pay" }, { "201506010001", "1111111", "pay" } };
		for (String[] c : cases) {
			OrderStateDetailsActivity d = details(c[0]);
			assertEquals(c[0], c[1], steps(d));
			assertEquals(c[0], View.GONE, d.findViewById(R.id.btnView).getVisibility());
			assertEquals(c[0], c[2].equals("pay") ? View.VISIBLE : View.GONE, d.findViewById(R.id.tv_pay).getVisibility());
		}
	}

	@Test
	public void failedConfirmationShowsTheReason() {
		login(PHONE, "1");
		// Two screens are open for the same order. The fresh one confirms first, so the stale
		// one's confirmation is refused with the reason shown, and the stale screen stays open.
		OrderStateDetailsActivity stale = details("201506020002");
		OrderStateDetailsActivity fresh = details("201506020002");
		fresh.findViewById(R.id.queding_Btn).performClick();
		settle();
		stale.findViewById(R.id.queding_Btn).performClick();
		settle();
		assertEquals("提交失败！失败原因：订单已确认收货", toast());
		assertFalse(stale.isFinishing());
	}

	private OrderStateDetailsActivity details(String billNum) {
		return start(OrderStateDetailsActivity.class,
				new Intent(app, OrderStateDetailsActivity.class).putExtra("billNum", billNum));
	}

	/** Picks an order in the history screen the list opens, as OrderRecordActivity.tz() returns it. */
	private static void pick(OrderListActivity list, String json) {
		// Clicking the history link first makes the list issue a request, so that nextStarted has
		// an intent to answer with result 1 and the order extra.
		list.findViewById(R.id.tv_historyOrder).performClick();
		Order_form order = new Gson().fromJson(json, Order_form.class);
		shadowOf(list).receiveResult(nextStarted(list), 1, new Intent().putExtra("order", order));
	}

	/** Books one more pickup for the seed customer, as AKeyLaundryActivity does. */
	private static void book() throws Exception {
		// The array holds flat key, value pairs that the loop reads two at a time, so its length
		// must stay even.
		String[] f = { "clothesDateStr", "2015-06-20 09:00-12:00", "clothesAddr", "成都市锦江区春熙路", "addrDetailed", "1号",
				"customerName", "张三", "phone", PHONE, "latitude", "104.068629", "altitude", "30.672244", "areaId", "1" };
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < f.length; i += 2) {
			params.add(new BasicNameValuePair(f[i], f[i + 1]));
		}
		// Success is judged only by "YES" appearing in the reply text.
		assertTrue(new HttpUtil().excute(params, "dispatchBill").toString().contains("\"YES\""));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String icons(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (int id : ICONS) {
			// The shadow gives the resource id each background was created from. Its entry name is
			// the word compared against LIT.
			int res = shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
			// A space goes only between names, never before the first one.
			sb.append(sb.length() == 0 ? "" : " ").append(a.getResources().getResourceEntryName(res));
		}
		return sb.toString();
	}

	private static String steps(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (int id : STEPS) {
			sb.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
		}
		return sb.toString();
	}

	/** History page 0 (Completed) or 1 (Not_finished). */
	private static ZrcListView page(OrderRecordActivity history, int index) {
		ViewPager pager = (ViewPager) history.findViewById(R.id.neirongzanshi);
		return (ZrcListView) ((FragAdapter) pager.getAdapter()).getItem(index).getView()
				.findViewById(R.id.Order_myListView);
	}

	/** "billNum:label" of every row the page's adapter holds. */
	private static List<String> rows(ZrcListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Header and footer views are wrapped around the data rows in the adapter, so both ends
		// are skipped.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_orderno2)).getText() + ":"
					+ ((TextView) row.findViewById(R.id.tv_status)).getText());
		}
		return rows;
	}

	private static void tap(ZrcListView list, String billNum) {
		// Only children currently laid out are searched, so a row scrolled out of view fails as
		// not shown.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(billNum + "|")) {
				list.performItemClick(row, list.getPositionForView(row), 0);
				settle();
				return;
			}
		}
		throw new AssertionError(billNum + " not shown");
	}

	private static void scrollToEnd(ZrcListView list) {
		// Settles after the selection so that any load started by reaching the end finishes before
		// rows are read.
		list.setSelection(list.getCount() - 2);
		settle();
	}

	/** A list header that keeps the messages the list is told to show. */
	private static class Shown implements Headable {
		final List<String> messages = new ArrayList<String>();
		int state;

		public int getState() {
			return state;
		}

		public void stateChange(int state, String msg) {
			this.state = state;
			// Null messages are skipped, so the list holds only texts the header was asked to
			// show.
			if (msg != null) {
				messages.add(msg);
			}
		}

		public void toastResultInOtherWay(Context context, int count) {
		}

		public boolean draw(Canvas canvas, int x, int y, int w, int h) {
			return false;
		}

		public int getHeight() {
			return 50;
		}
	}
}
