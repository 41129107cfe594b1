/*
 * Covers PaymentActivity for the home screen's newest unpaid bill (N) and for a bill passed from
 * order details (D). It tests each way to pay: cash, year card, balance through Vip_PayActivity,
 * Alipay, WeChat and a coupon covering the whole bill. Prompts are read from the newest shown
 * dialog that has a txtContent view and are answered by clicking its buttons. Child screens are
 * started from the intent the payment screen issued, and their results are fed back by hand. The
 * Alipay and WeChat answers are switched per test and reset to unpaid after each one.
 */
package com.zennolio.myt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennolio.myt.AppTest;
import com.zennolio.myt.activity.wxapi.WXPayEntryActivity;
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.entity.PreferentialCouponRecord;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends AppTest {

	@After
	public void unpaidAgain() {
		// Both answers are reset after every test, so that a test switching to paid cannot leak
		// into the next one.
		PayTask.answerPaidForTest(false);
		WXAPIFactory.answerPaidForTest(false);
	}

	/** The newest unpaid bill of the logged-in customer, as the home screen opens it. */
	private PaymentActivity payment(String phone, String customerId) {
		login(phone, customerId);
		return start(PaymentActivity.class, new Intent(app, PaymentActivity.class).putExtra("type", "N"));
	}

	/** A bill handed over from the order details ("D"), given as the backend's JSON. */
	private PaymentActivity bill(String json) {
		login(PHONE, "1");
		Order_form order = new Gson().fromJson(json, Order_form.class);
		return start(PaymentActivity.class, new Intent(app, PaymentActivity.class).putExtra("type", "D").putExtra("order", order));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The latest DialogUtil shown (the loading dialogs have no txtContent). */
	static Dialog ask() {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog back. It returns null when no prompt was shown, which a
		// test asserts after a coupon that leaves money to pay.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).findViewById(R.id.txtContent) != null) {
				return all.get(i);
			}
		}
		return null;
	}

	static String said() {
		// Throws if no prompt is shown, so it is called only right after an action that opens one.
		return ((TextView) ask().findViewById(R.id.txtContent)).getText().toString();
	}

	static void press(int button) {
		ask().findViewById(button).performClick();
		settle();
	}

	/** Opens the coupon picker and returns its result: row `row` picked, or the given record. */
	private void coupon(PaymentActivity p, int row, String record) {
		p.findViewById(R.id.llyout_yhj).performClick();
		Intent pick = nextStarted(p);
		Intent result;
		// Without a record, the real picker is used: a row is clicked, the choice is confirmed and
		// result code 2 is expected. With a record, the pfs extra is built directly and the picker
		// is skipped.
		if (record == null) {
			SelectYHQActivity s = start(SelectYHQActivity.class, pick);
			ListView list = (ListView) s.findViewById(R.id.list_view);
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			s.findViewById(R.id.jiege_ib_ok).performClick();
			assertEquals(2, shadowOf(s).getResultCode());
			result = shadowOf(s).getResultIntent();
		} else {
			result = new Intent().putExtra("pfs", new Gson().fromJson(record, PreferentialCouponRecord.class));
		}
		shadowOf(p).receiveResult(pick, 2, result);
	}

	private static void assertPaid(PaymentActivity p, String way) {
		assertEquals(way, text(p, R.id.qinxi_zhifufanfsi));
		// Once paid, all five pay buttons must be hidden.
		for (int id : new int[] { R.id.alipayBtn, R.id.payment_vip, R.id.payment_weixin, R.id.payment_moeny, R.id.payment_number }) {
			assertFalse(shown(p, id));
		}
	}

	@Test
	public void cashWithACouponPaysTheReducedBill() {
		PaymentActivity p = payment(PHONE, "1");
		assertEquals("201506090009", text(p, R.id.qinxi_dingdanhao));
		assertEquals(PHONE, text(p, R.id.qinxi_dianhuahao));
		assertEquals("2件", text(p, R.id.qinxi_qingxijianshu));
		// 58 appears both as the bill and as the amount due.
		assertEquals("58", text(p, R.id.qinxi_jiezhang));
		assertEquals("58", text(p, R.id.qinxi_zongji));
		assertEquals("未支付", text(p, R.id.qinxi_zhifufanfsi));
		p.findViewById(R.id.ib_washing_down).performClick();
		ListView items = (ListView) p.findViewById(R.id.lv_washing_listView);
		assertTrue(items.isShown());
		assertEquals(2, items.getAdapter().getCount());
		// Customer 1 starts with two coupons.
		assertEquals("2", text(p, R.id.txt_yhj_num));

		p.findViewById(R.id.llyout_yhj).performClick();
		SelectYHQActivity picker = start(SelectYHQActivity.class, nextStarted(p));
		// Confirming without a selection shows a toast and keeps the picker open.
		picker.findViewById(R.id.jiege_ib_ok).performClick();
		assertEquals("请选择优惠劵", toast());
		assertFalse(picker.isFinishing());

		coupon(p, 0, null);
		assertEquals("满减券", text(p, R.id.tv_yhjname));
		// 58 minus the 10 coupon gives 48.0. The reduced total is shown in decimal form, while the
		// untouched bill shows plain 58.
		assertEquals("48.0", text(p, R.id.qinxi_zongji));
		p.findViewById(R.id.payment_moeny).performClick();
		// The cash prompt lists the bill, the coupon deduction and the cash due, one per line.
		assertEquals("本次订单金额：58元\n优惠券抵扣金额：10元\n本次应收现金：48元", said());
		press(R.id.btnTwo);
		assertEquals("现金支付成功！", said());
		assertPaid(p, "现金支付");
		assertFalse(shown(p, R.id.selectllyout));

		// After paying, the next unpaid bill is 201506080008, and the used coupon is gone, so the
		// count drops from 2 to 1.
		PaymentActivity next = payment(PHONE, "1");
		assertEquals("201506080008", text(next, R.id.qinxi_dingdanhao));
		assertEquals("1", text(next, R.id.txt_yhj_num));
	}

	@Test
	public void yearCardPaysTheBill() {
		PaymentActivity p = payment(PHONE, "1");
		p.findViewById(R.id.payment_number).performClick();
		// This bill costs three year-card uses.
		assertEquals("本次需要消费年卡次数3次，确认支付吗？", said());
		press(R.id.btnTwo);
		assertEquals("年卡支付成功！", said());
		assertPaid(p, "年卡支付");
	}

	@Test
	public void balancePaysThroughTheVipScreenAndShortBalanceIsRefused() {
		PaymentActivity p = payment(PHONE, "1");
		coupon(p, 0, null);
		p.findViewById(R.id.payment_vip).performClick();
		Intent open = nextStarted(p);
		Vip_PayActivity vip = start(Vip_PayActivity.class, open);
		assertEquals("张三", text(vip, R.id.vip_Customer_name));
		assertEquals(PHONE, text(vip, R.id.vip_pay_Cellphone));
		// The balance is 200.00, and 48.0 is due after the coupon.
		assertEquals("200.00", text(vip, R.id.vip_pay));
		assertEquals("48.0", text(vip, R.id.vip_Consumption_amount));
		vip.findViewById(R.id.vip_verify).performClick();
		press(R.id.btnTwo);
		assertEquals("付款成功！", said());
		press(R.id.btnExit);
		assertTrue(vip.isFinishing());
		assertEquals(1, shadowOf(vip).getResultCode());
		// Result 1 with no data is enough for the payment screen to show balance paid.
		shadowOf(p).receiveResult(open, 1, null);
		settle();
		assertPaid(p, "余额支付");
		p = payment(PHONE, "1");
		p.findViewById(R.id.payment_vip).performClick();
		// 200.00 minus 48 leaves 152.00 on the next visit.
		assertEquals("152.00", text(start(Vip_PayActivity.class, nextStarted(p)), R.id.vip_pay));

		// Customer 2 owes 40 but holds only 5.00, so the refusal must name both amounts and keep
		// the screen open.
		PaymentActivity li = payment("13800000002", "2");
		assertEquals("40", text(li, R.id.qinxi_zongji));
		li.findViewById(R.id.payment_vip).performClick();
		vip = start(Vip_PayActivity.class, nextStarted(li));
		assertEquals("5.00", text(vip, R.id.vip_pay));
		vip.findViewById(R.id.vip_verify).performClick();
		assertEquals("本次支付金额为：40元", said());
		press(R.id.btnTwo);
		assertEquals("余额不足：当前余额5.00元，需支付40.00元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(vip.isFinishing());
	}

	@Test
	public void alipayAndWeChatAnswerUnpaid() {
		PaymentActivity p = payment(PHONE, "1");
		p.findViewById(R.id.alipayBtn).performClick();
		Intent open = nextStarted(p);
		AlipayActivity ali = start(AlipayActivity.class, open);
		assertEquals("201506090009", text(ali, R.id.order_No));
		assertEquals("58元", text(ali, R.id.order_price));
		ali.findViewById(R.id.pay).performClick();
		settle();
		assertEquals("支付未完成！", toast());
		assertTrue(ali.isFinishing());
		// With the unpaid answer the screen closes, but never with result 1.
		assertNotEquals(1, shadowOf(ali).getResultCode());

		// The same intent is replayed after switching the answer to paid.
		PayTask.answerPaidForTest(true);
		ali = start(AlipayActivity.class, open);
		ali.findViewById(R.id.pay).performClick();
		settle();
		assertEquals("支付成功！", toast());
		assertEquals(1, shadowOf(ali).getResultCode());

		p.findViewById(R.id.payment_weixin).performClick();
		WeiXinPayActivity wx = start(WeiXinPayActivity.class, nextStarted(p));
		assertEquals("201506090009", text(wx, R.id.order_No));
		assertEquals("58元", text(wx, R.id.zh_price));
		wx.findViewById(R.id.appay_btn).performClick();
		settle();
		// The WeChat answer arrives through WXPayEntryActivity. Dismissing its cancel prompt
		// closes both screens.
		Intent answer = nextStarted(wx);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXPayEntryActivity entry = start(WXPayEntryActivity.class, answer);
		assertEquals("支付取消", said());
		press(R.id.btnExit);
		assertTrue(entry.isFinishing());
		assertTrue(wx.isFinishing());
	}

	@Test
	public void totalAddsPricesAndSurchargesAndCouponsSubtract() {
		// The total is 30 + 5 + 12.50 + 0.50 = 48.00. The row priced null still counts as an item,
		// giving 3件 despite totalNumber 2, but it adds nothing to the total.
		PaymentActivity p = bill("{billNum:'201506050005',totalNumber:'2',billClothesDetails:[{price:'30',sjMoney:'5'},{price:'null'},{price:'12.50',sjMoney:'0.50'}]}");
		assertEquals("3件", text(p, R.id.qinxi_qingxijianshu));
		assertEquals("48.00", text(p, R.id.qinxi_zongji));
		assertTrue(shown(p, R.id.payment_moeny));
		// 48 minus 20 gives 28.0. No prompt appears, because the coupon does not cover the bill.
		coupon(p, 0, "{id:'1',couponName:'满减券',couponMoney:'20'}");
		assertEquals("20", text(p, R.id.tv_yhjprice));
		assertEquals("28.0", text(p, R.id.qinxi_zongji));
		assertNull(ask());

		// A bill with paytypes set opens already paid. An empty realPrice leaves every pay button
		// available.
		PaymentActivity paid = bill("{billNum:'201506040004',paytypes:'余额支付',realPrice:'20.00',billClothesDetails:[{price:'20'}]}");
		assertPaid(paid, "余额支付");
		assertFalse(shown(paid, R.id.selectllyout));
		PaymentActivity unsettled = bill("{billNum:'201506050005',realPrice:'',billClothesDetails:[{price:'20'}]}");
		for (int id : new int[] { R.id.alipayBtn, R.id.payment_vip, R.id.payment_weixin, R.id.payment_moeny, R.id.payment_number }) {
			assertTrue(shown(unsettled, id));
		}

		// Customer 3 has no coupons, so only the text shows, and clicking the hidden picker row
		// starts nothing.
		PaymentActivity none = payment("13900000003", "3");
		assertTrue(shown(none, R.id.txt_yhj));
		assertFalse(shown(none, R.id.llyout_yhj));
		none.findViewById(R.id.llyout_yhj).performClick();
		assertNull(nextStarted(none));
	}

	@Test
	public void couponCoveringTheBillPaysByCouponOnly() {
		PaymentActivity p = payment(PHONE, "1");
		// The second coupon is 100, which exceeds 58, so the total drops to 0.0 and a prompt
		// appears at once. btnOne declines it.
		coupon(p, 1, null);
		assertEquals("0.0", text(p, R.id.qinxi_zongji));
		assertEquals("本次订单金额：58元\n优惠券抵扣金额：100元", said());
		press(R.id.btnOne);
		p.findViewById(R.id.payment_moeny).performClick();
		assertEquals("本次订单金额：58元\n优惠券抵扣金额：100元\n本次应收现金：0元", said());
		press(R.id.btnOne);

		// Alipay and WeChat both refuse a zero amount. Alipay stays open and WeChat sends no
		// request.
		p.findViewById(R.id.alipayBtn).performClick();
		AlipayActivity ali = start(AlipayActivity.class, nextStarted(p));
		ali.findViewById(R.id.pay).performClick();
		assertEquals("支付金额必须大于0！", toast());
		assertFalse(ali.isFinishing());
		// Cleared so that the WeChat check cannot read the Alipay toast.
		ShadowToast.reset();
		p.findViewById(R.id.payment_weixin).performClick();
		WeiXinPayActivity wx = start(WeiXinPayActivity.class, nextStarted(p));
		wx.findViewById(R.id.appay_btn).performClick();
		settle();
		assertEquals("支付金额必须大于0！", toast());
		assertNull(nextStarted(wx));

		// Picking the coupon again reopens the prompt, and btnTwo accepts it.
		coupon(p, 1, null);
		press(R.id.btnTwo);
		assertEquals("优惠券全额支付成功！", toast());
		assertPaid(p, "优惠券支付");
	}

	@Test
	public void clearingTheCouponRestoresTheTotalAndSendsNoVoucher() {
		PaymentActivity p = payment(PHONE, "1");
		coupon(p, 0, null);
		assertEquals("48.0", text(p, R.id.qinxi_zongji));
		// A long click on the chosen coupon asks whether to clear it. Accepting restores 58, drops
		// the coupon line from the cash prompt and leaves the coupon count at 2.
		p.findViewById(R.id.selectllyout).performLongClick();
		assertEquals("是否取消优惠劵？", said());
		press(R.id.btnTwo);
		assertEquals("58", text(p, R.id.qinxi_zongji));
		assertFalse(shown(p, R.id.selectllyout));
		p.findViewById(R.id.payment_moeny).performClick();
		assertEquals("本次支付金额为：58元", said());
		press(R.id.btnTwo);
		assertEquals("现金支付成功！", said());
		assertEquals("2", text(payment(PHONE, "1"), R.id.txt_yhj_num));
	}

	@Test
	public void yearCardRefusals() {
		// totalNumber -1 refuses the year card. 120 + 10 gives 130.
		PaymentActivity p = bill("{billNum:'201506050005',totalNumber:'-1',billClothesDetails:[{price:'120',sjMoney:'10'}]}");
		assertEquals("130", text(p, R.id.qinxi_zongji));
		p.findViewById(R.id.payment_number).performClick();
		assertEquals("该订单不能使用年卡支付！", toast());

		p = payment(PHONE, "1");
		coupon(p, 0, null);
		p.findViewById(R.id.payment_number).performClick();
		// A chosen coupon also blocks the year card.
		assertEquals("年卡支付不能同优惠券支付同时使用！", toast());

		p = payment("13800000002", "2");
		p.findViewById(R.id.payment_number).performClick();
		// Customer 2's year-card payment fails after confirmation, and the bill stays unpaid.
		press(R.id.btnTwo);
		assertEquals("年卡支付失败！", said());
		assertEquals("未支付", text(p, R.id.qinxi_zhifufanfsi));
	}
}
