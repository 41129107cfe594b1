/*
 * Exercises the app's small helpers under Robolectric: the two- and one-button prompt dialog, the
 * loading dialog, the system-message dialog and toast, the HTTP helper against the configured
 * backend, the SDK check, and two list adapters whose rows are flattened to text. Each test builds
 * its own Activity through activity() or uses the shared app context, so tests share no screen
 * state. Only the HTTP test changes the singleton Config, and it restores both URLs in a finally
 * block so later tests still reach the backend.
 */
package com.zennolio.myt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennolio.myt.Fragment.Not_finishedViewAdapter;
import com.zennolio.myt.activity.R;
import com.zennolio.myt.commons.LoadingDialog;
import com.zennolio.myt.config.Config;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.BillClothesDetails;
import com.zennolio.myt.entity.MyListViewAdapter;
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.util.APIUtil;
import com.zennolio.myt.util.DialogUtil;
import com.zennolio.myt.util.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class LibraryTest extends AppTest {

	/**
	 * Builds a new Activity taken through its start-up lifecycle, so dialogs and adapters that
	 * need a window-bearing context can attach to it.
	 */
	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Single phoneNo parameter used for every HttpUtil call here; the bill counts checked in the
	 * HTTP test (9 and 4) are the ones the backend gives for this number.
	 */
	private static List<NameValuePair> phone() {
		return Arrays.<NameValuePair>asList(new BasicNameValuePair("phoneNo", PHONE));
	}

	@Test
	public void dialogUtilPicksLayoutAndCallsBack() {
		// Each callback appends its tag, so the final string proves both which buttons fired and
		// in which order across the two dialogs.
		StringBuilder calls = new StringBuilder();
		DialogUtil.ClickListenerInterface l = new DialogUtil.ClickListenerInterface() {
			public void doYes() { calls.append("yes,"); }
			public void doNo() { calls.append("no,"); }
			public void doExit() { calls.append("exit,"); }
		};
		Activity a = activity();
		// The six-argument form ending in B builds the two-button layout; texts joins every
		// TextView with a bar, giving title, message and both button labels, and no exit button
		// exists.
		DialogUtil two = new DialogUtil(a, "拨号提示", "是否拨打", "取消", "确定", "B");
		two.setClickListener(l);
		two.show();
		assertEquals("拨号提示|是否拨打|取消|确定|", texts(two.getWindow().getDecorView()));
		two.findViewById(R.id.btnOne).performClick();
		two.findViewById(R.id.btnTwo).performClick();
		assertNull(two.findViewById(R.id.btnExit));

		// The five-argument form ending in A gives the single-button layout: ll1 is hidden and
		// only btnExit is inflated, carrying the lone label.
		DialogUtil one = new DialogUtil(a, "支付结果", "", "确定", "A");
		one.setClickListener(l);
		one.show();
		assertEquals(View.GONE, one.findViewById(R.id.ll1).getVisibility());
		assertNull(one.findViewById(R.id.btnOne));
		assertEquals("确定", ((TextView) one.findViewById(R.id.btnExit)).getText().toString());
		one.findViewById(R.id.btnExit).performClick();
		// btnOne fired doYes and btnTwo fired doNo on the first dialog; btnExit fired doExit on
		// the second.
		assertEquals("yes,no,exit,", calls.toString());
	}

	@Test
	public void loadingDialogShowsTextKeepsHomeAndSearchButNotBack() {
		Activity a = activity();
		Dialog d = LoadingDialog.makeDialog(a);
		LoadingDialog.showDialog(a, d, "数据加载中...");
		assertTrue(texts(d.getWindow().getDecorView()).contains("数据加载中..."));
		// The key listener is read from the dialog's private field because Dialog has no public
		// getter for it; calling it directly tests the return values without going through key
		// dispatch.
		DialogInterface.OnKeyListener keys = ReflectionHelpers.getField(d, "mOnKeyListener");
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Returning true consumes HOME and SEARCH while loading is shown; BACK returns false, so
		// the dialog's normal back handling still runs.
		assertTrue(keys.onKey(d, KeyEvent.KEYCODE_HOME, down));
		assertTrue(keys.onKey(d, KeyEvent.KEYCODE_SEARCH, down));
		assertFalse(keys.onKey(d, KeyEvent.KEYCODE_BACK, down));
		LoadingDialog.dismissDialog(d);
		assertFalse(d.isShowing());
	}

	@Test
	public void dialogShowsMessageAndToast() {
		Activity a = activity();
		AlertDialog d = com.zennolio.myt.dialog.Dialog.show(a, "地址已保存");
		// The message dialog uses a fixed title with the caller's text as message; its negative
		// button closes it once the main looper has run.
		assertEquals("系统提示", shadowOf(d).getTitle().toString());
		assertEquals("地址已保存", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
		com.zennolio.myt.dialog.Dialog.showShort(a, "网络异常");
		assertEquals("网络异常", toast());
	}

	@Test
	public void httpUtilPostsToConfiguredUrlAndReportsFailures() throws Exception {
		HttpUtil http = new HttpUtil();
		// excute returns an Object holding the response body as a String; its data field is itself
		// a JSON string, so it is parsed a second time to reach the counts.
		JSONObject reply = new JSONObject((String) http.excute(phone(), "searchBillCount"));
		assertEquals("YES", reply.getString("code"));
		JSONObject counts = new JSONObject(reply.getString("data"));
		assertEquals(9, counts.getInt("count"));
		assertEquals(4, counts.getInt("payCount"));
		// unExcute posts to the second configured URL, the one read by getUnhttpurl.
		assertEquals("验证码已发送", new JSONObject((String) http.unExcute(phone(), "sendCode")).getString("msg"));

		// For an unknown method the two calls fail differently: excute throws a RuntimeException
		// carrying a message, while unExcute returns an error string instead of throwing.
		try {
			http.excute(phone(), "noSuchMethod");
			fail();
		} catch (RuntimeException e) {
			assertEquals("通信出错", e.getMessage());
		}
		assertEquals("通信错误", http.unExcute(phone(), "noSuchMethod"));

		// Config is a process-wide singleton, so both URLs are saved and put back in finally;
		// without that every later test would see empty URLs.
		Config c = ConfigManager.getInstance().getConfig();
		String url = c.getHttpUrl(), unUrl = c.getUnhttpurl();
		try {
			// With both URLs empty, each call returns the same configuration prompt as its result
			// rather than a reply body.
			c.setHttpUrl("");
			c.setUnhttpurl("");
			assertEquals("请配置后台通信地址", http.excute(phone(), "searchBillCount"));
			assertEquals("请配置后台通信地址", http.unExcute(phone(), "sendCode"));
		} finally {
			c.setHttpUrl(url);
			c.setUnhttpurl(unUrl);
		}
	}

	@Test
	public void apiUtilComparesWithRunningSdk() {
		// isSupport accepts the running level and rejects one above it, so the comparison is
		// against the device's SDK_INT.
		assertTrue(APIUtil.isSupport(Build.VERSION.SDK_INT));
		assertFalse(APIUtil.isSupport(Build.VERSION.SDK_INT + 1));
	}

	/**
	 * Builds a row item with a fixed name and a price of 15; only the count, paid amount and type
	 * vary between cases.
	 */
	private static BillClothesDetails item(String number, String sjMoney, String jsType) {
		BillClothesDetails b = new BillClothesDetails();
		b.setClothesName("衬衫");
		b.setPrice("15");
		b.setPriceNumber(number);
		b.setSjMoney(sjMoney);
		b.setJsType(jsType);
		return b;
	}

	@Test
	public void paymentItemRowsShowCountsMoneyAndType() {
		// The four items cover a normal row, all-null fields, the literal string null as count,
		// and an empty count.
		MyListViewAdapter adapter = new MyListViewAdapter(app, Arrays.asList(item("3", "12.00", "加急"),
				item(null, null, null), item("null", "15.00", "普通"), item("", "15.00", "普通")));
		FrameLayout parent = new FrameLayout(app);
		assertEquals(4, adapter.getCount());
		// A count of 3 is shown after the price with a count suffix; a null count, the string null
		// and an empty count all fall back to the same dash form.
		assertEquals("衬衫|15元/3次|12.00|加急|", texts(adapter.getView(0, null, parent)));
		// A null paid amount shows 0.00 and a null type shows a fixed label, so the row never
		// shows blanks.
		assertEquals("衬衫|15元/--|0.00|无|", texts(adapter.getView(1, null, parent)));
		assertEquals("衬衫|15元/--|15.00|普通|", texts(adapter.getView(2, null, parent)));
		assertEquals("衬衫|15元/--|15.00|普通|", texts(adapter.getView(3, null, parent)));
	}

	@Test
	public void unfinishedRowsLabelStatus() {
		// Orders come from Gson so only the fields a row reads are set; the third has no number,
		// date or billStatus.
		Gson gson = new Gson();
		List<Order_form> orders = Arrays.asList(
				gson.fromJson("{billNum:'201506120009',status:'ACCEPT',billStatus:'PICKUP',clothesDateStr:'2015-06-12'}", Order_form.class),
				gson.fromJson("{billNum:'201506120012',status:'PENDING',clothesDateStr:'2015-06-13'}", Order_form.class),
				gson.fromJson("{status:'ACCEPT'}", Order_form.class));
		Not_finishedViewAdapter adapter = new Not_finishedViewAdapter(activity(), orders);
		View row = adapter.getView(0, null, new FrameLayout(app));
		// With billStatus set, the label follows it: the third order has the same status ACCEPT
		// but no billStatus and gets a different label.
		assertEquals("订单号：|201506120009|已取件|下单时间：|2015-06-12|", texts(row));
		// Passing the first row back as convertView with a null parent checks that the adapter
		// reuses the view and rewrites every field.
		assertEquals("订单号：|201506120012|待处理|下单时间：|2015-06-13|", texts(adapter.getView(1, row, null)));
		// Reusing the row for an order without number or date must leave those fields empty rather
		// than keep the previous order's values.
		assertEquals("recycled row, order without number and date", "订单号：||已接收|下单时间：||", texts(adapter.getView(2, row, null)));
		// The adapter tags tv_orderno2 with the bound order, and after reuse the tag is the latest
		// one.
		assertSame(orders.get(2), row.findViewById(R.id.tv_orderno2).getTag());
	}
}
