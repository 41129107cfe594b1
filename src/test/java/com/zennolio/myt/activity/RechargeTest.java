/*
 * Runs the two recharge screens, balance tiers in RechargeActivity and year-card tiers in
 * RechargeNumberActivity, from choosing a tier through their Alipay and WeChat pay screens. It
 * also covers an empty answer, no tier chosen and a missing customer. Tiers are read back by
 * building a row from the grid's adapter; the chosen tier shows the pic2 background and the rest
 * keep pic1. The WeChat result follows the static WXAPIFactory.answerPaidForTest switch, which
 * stays false unless a test sets it before paying. The text, said and press helpers are shared
 * with PaymentTest.
 */
package com.zennolio.myt.activity;

import static com.zennolio.myt.activity.PaymentTest.press;
import static com.zennolio.myt.activity.PaymentTest.said;
import static com.zennolio.myt.activity.PaymentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennolio.myt.AppTest;
import com.zennolio.myt.activity.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppTest {

	@After
	public void unpaidAgain() {
		// The switch is static, and yearCardRechargeListsTiersAndPaysUnpaid sets it to true. It is
		// put back after every test, or a later WeChat payment would read as paid.
		WXAPIFactory.answerPaidForTest(false);
	}

	private <T extends Activity> T open(Class<T> type) {
		login(PHONE, "1");
		// Logs in first, then opens the screen with isVip "2", a different value from the "1" that
		// Vip_PayActivity passes in balanceRechargeListsTiersAndPaysUnpaid.
		return start(type, new Intent(app, type).putExtra("isVip", "2"));
	}

	/** Tier `i` of the grid as the adapter draws it now. */
	private static View tier(Activity a, int i, int id) {
		GridView grid = (GridView) a.findViewById(R.id.gv_recharge);
		// getView with a null convertView builds a new row from the adapter's current state.
		// Calling tier again after a click therefore shows the new selection, even though the
		// click landed on a detached row.
		return grid.getAdapter().getView(i, null, grid).findViewById(id);
	}

	private static int look(View v) {
		// The drawable resource the background was made from; the tests use it to tell pic1 from
		// pic2.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Pays on a pay screen through the Alipay stand-in, which answers unpaid. */
	private static void alipayUnpaid(Activity pay) {
		pay.findViewById(R.id.pay).performClick();
		settle();
		// An unpaid answer must show this toast, close the pay screen and leave its result code at
		// something other than 1.
		assertEquals("支付未完成！", toast());
		assertTrue(pay.isFinishing());
		assertNotEquals(1, shadowOf(pay).getResultCode());
	}

	/** Pays on a WeChat pay screen; the stand-in's answer is shown by WXPayEntryActivity. */
	private WXPayEntryActivity weixin(Activity pay, String shows) {
		pay.findViewById(R.id.appay_btn).performClick();
		settle();
		// The pay screen itself starts WXPayEntryActivity, which shows the result. press acts on
		// that entry screen, and its exit button must close it.
		WXPayEntryActivity entry = start(WXPayEntryActivity.class, nextStarted(pay));
		assertEquals(shows, said());
		press(R.id.btnExit);
		assertTrue(entry.isFinishing());
		return entry;
	}

	@Test
	public void balanceRechargeListsTiersAndPaysUnpaid() {
		login(PHONE, "1");
		Vip_PayActivity vip = start(Vip_PayActivity.class, new Intent(app, Vip_PayActivity.class).putExtra("orderMoeny", "58"));
		vip.findViewById(R.id.Rechargeable).performClick();
		Intent from = nextStarted(vip);
		// Vip_PayActivity opens the balance recharge with isVip "1".
		assertEquals("1", from.getStringExtra("isVip"));
		RechargeActivity r = start(RechargeActivity.class, from);
		assertEquals("张三", text(r, R.id.tv_userName));
		assertEquals(PHONE, text(r, R.id.tv_userPhone));
		// Name, phone and balance are those of the customer logged in above.
		assertEquals("200.00", text(r, R.id.tv_userBalance));
		assertEquals(3, ((GridView) r.findViewById(R.id.gv_recharge)).getAdapter().getCount());
		assertEquals("充200送30", ((TextView) tier(r, 1, R.id.ib_recharge_menu)).getText().toString());
		assertEquals(R.drawable.pic1, look(tier(r, 1, R.id.ib_recharge_menu)));
		// Choosing tier 1 turns its background to pic2 and leaves tier 0 on pic1, so only one tier
		// is marked.
		tier(r, 1, R.id.ib_recharge_menu).performClick();
		assertEquals(R.drawable.pic2, look(tier(r, 1, R.id.ib_recharge_menu)));
		assertEquals(R.drawable.pic1, look(tier(r, 0, R.id.ib_recharge_menu)));

		r.findViewById(R.id.ib_alipay).performClick();
		Intent pay = nextStarted(r);
		// The pay intent carries the chosen tier's price and gift as text, together with the
		// logged-in user's phone and id.
		assertEquals("200", pay.getStringExtra("rechargePrice"));
		assertEquals("30", pay.getStringExtra("givePrice"));
		assertEquals(PHONE, pay.getStringExtra("userPhone"));
		assertEquals("1", pay.getStringExtra("userId"));
		RechargeAlipayActivity ali = start(RechargeAlipayActivity.class, pay);
		assertEquals("200元", text(ali, R.id.balance_price));
		assertEquals("30元", text(ali, R.id.order_zs_number));
		alipayUnpaid(ali);

		r.findViewById(R.id.ib_weixin).performClick();
		RechargeWeiXinActivity wx = start(RechargeWeiXinActivity.class, nextStarted(r));
		assertEquals("200元", text(wx, R.id.balance_price));
		assertEquals("30元", text(wx, R.id.order_zs_number));
		// With the switch off, the WeChat result is the cancel message, and the recharge WeChat
		// screen closes as well.
		weixin(wx, "支付取消");
		assertTrue(wx.isFinishing());
		r.findViewById(R.id.recharge_ib_back).performClick();
		assertTrue(r.isFinishing());
	}

	@Test
	public void yearCardRechargeListsTiersAndPaysUnpaid() {
		RechargeNumberActivity r = open(RechargeNumberActivity.class);
		assertEquals("10", text(r, R.id.tv_syNumber));
		// The year-card screen shows the remaining count and hides the balance row.
		assertEquals(View.GONE, r.findViewById(R.id.llyoutBalance).getVisibility());
		assertEquals(2, ((GridView) r.findViewById(R.id.gv_recharge)).getAdapter().getCount());
		assertEquals("年卡", ((TextView) tier(r, 1, R.id.tv_recharge_number_name)).getText().toString());
		assertEquals("365元送50次", ((TextView) tier(r, 1, R.id.tv_recharge_number_content)).getText().toString());
		// Year-card rows are chosen by clicking the whole llyoutView row rather than a text.
		tier(r, 1, R.id.llyoutView).performClick();
		assertEquals(R.drawable.pic2, look(tier(r, 1, R.id.llyoutView)));
		assertEquals(R.drawable.pic1, look(tier(r, 0, R.id.llyoutView)));

		r.findViewById(R.id.ib_alipay).performClick();
		Intent pay = nextStarted(r);
		assertEquals("365", pay.getStringExtra("rechargePrice"));
		// Year-card tiers pass giveNumber, a count, where balance tiers pass givePrice.
		assertEquals("50", pay.getStringExtra("giveNumber"));
		RechargeNumberAlipayActivity ali = start(RechargeNumberAlipayActivity.class, pay);
		assertEquals("365元", text(ali, R.id.balance_price));
		assertEquals("50次", text(ali, R.id.order_cs_number));
		alipayUnpaid(ali);

		r.findViewById(R.id.ib_weixin).performClick();
		RechargeWeiXinNumberActivity wx = start(RechargeWeiXinNumberActivity.class, nextStarted(r));
		assertEquals("365元", text(wx, R.id.balance_price));
		assertEquals("50次", text(wx, R.id.order_cs_number));
		// Turned on just before paying so the WeChat result reads as paid; unpaidAgain turns it
		// off after the test.
		WXAPIFactory.answerPaidForTest(true);
		weixin(wx, "支付成功");
		assertTrue(wx.isFinishing());
	}

	@Test
	public void fractionalTierPricesArePassedWhole() {
		// Each tier method is answered with a single tier whose prices have decimals.
		answer("queryCardRechargeTacticss", "YES", "[{id:1,name:'充100.5送10.5',rechargePrice:100.50,givePrice:10.50,freeze:0}]");
		answer("findAllYearCardRechargeTactics", "YES", "[{id:1,name:'季卡',rechargePrice:99.5,numbers:'12',isCheck:'0'}]");
		RechargeActivity balance = open(RechargeActivity.class);
		tier(balance, 0, R.id.ib_recharge_menu).performClick();
		balance.findViewById(R.id.ib_weixin).performClick();
		Intent pay = nextStarted(balance);
		// The prices arrive exactly as answered. 100.50 keeps its trailing zero and 99.5 keeps its
		// one decimal, so nothing on the way rounds or reformats them.
		assertEquals("100.50", pay.getStringExtra("rechargePrice"));
		assertEquals("10.50", pay.getStringExtra("givePrice"));
		RechargeNumberActivity card = open(RechargeNumberActivity.class);
		tier(card, 0, R.id.llyoutView).performClick();
		card.findViewById(R.id.ib_alipay).performClick();
		assertEquals("99.5", nextStarted(card).getStringExtra("rechargePrice"));
	}

	@Test
	public void emptyTierAnswerIsReportedAsAFailure() {
		backend.answer("queryCardRechargeTacticss", "");
		backend.answer("findAllYearCardRechargeTactics", "");
		for (Class<? extends Activity> type : new Class[] { RechargeActivity.class, RechargeNumberActivity.class }) {
			// Cleared on each pass so toast() reads this screen's toast and not the previous
			// screen's.
			ShadowToast.reset();
			open(type);
			// An empty answer to the tier query shows this network error on both screens.
			assertEquals("网络连接错误!未能生成订单!", toast());
		}
	}

	@Test
	public void vipScreenOpensRechargeWithoutCustomerInfo() {
		login(PHONE, "1");
		// Customer info fails, yet the recharge button still works and passes user id "1", the id
		// given to login above.
		answer("getCustomerInfo", "ERROR", null);
		Vip_PayActivity vip = start(Vip_PayActivity.class, new Intent(app, Vip_PayActivity.class).putExtra("orderMoeny", "58"));
		assertEquals("通信错误！请检查网络...", toast());
		vip.findViewById(R.id.Rechargeable).performClick();
		assertEquals("1", nextStarted(vip).getStringExtra("userId"));
	}

	@Test
	public void aTierMustBeChosenFirst() {
		for (Activity r : new Activity[] { open(RechargeActivity.class), open(RechargeNumberActivity.class) }) {
			for (int button : new int[] { R.id.ib_alipay, R.id.ib_weixin }) {
				ShadowToast.reset();
				r.findViewById(button).performClick();
				// With no tier chosen, each pay button on each screen only shows this toast and
				// starts nothing.
				assertEquals("充值金额不能小于0", toast());
				assertNull(nextStarted(r));
			}
		}
	}
}
