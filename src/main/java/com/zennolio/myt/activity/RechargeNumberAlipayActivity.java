/*
 * Alipay annual-card top-up: reuses the recharge flow with its own layout and a count bonus read
 * from giveNumber.
 */
package com.zennolio.myt.activity;

/**
 * 支付宝年卡充值: 充值金额rechargePrice, 赠送次数giveNumber.
 */
public class RechargeNumberAlipayActivity extends RechargeAlipayActivity {
	public RechargeNumberAlipayActivity() {
		layout = R.layout.recharge_number_external;
		giveView = R.id.order_cs_number;
		giveKey = "giveNumber";
		giveUnit = "次";
		subject = "年卡充值";
	}
}
