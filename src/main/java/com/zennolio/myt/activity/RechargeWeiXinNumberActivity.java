/*
 * WeChat annual-card top-up: reuses the recharge page with a count bonus and a separate payment
 * host, and closes itself once WeChat is launched.
 */
package com.zennolio.myt.activity;

import com.zennolio.myt.config.ConfigManager;

/**
 * 微信年卡充值: 充值金额rechargePrice, 赠送次数giveNumber.
 * 调起微信后关闭本页面, 支付结果由WXPayEntryActivity显示.
 */
public class RechargeWeiXinNumberActivity extends RechargeWeiXinActivity {
	public RechargeWeiXinNumberActivity() {
		layout = R.layout.weixin_recharge_number;
		giveView = R.id.order_cs_number;
		giveKey = "giveNumber";
		giveUnit = "次";
	}

	@Override
	protected String payHost() {
		return ConfigManager.getInstance().getConfig().getRechargeweixinnumberhost();
	}

	@Override
	protected void sent() {
		finish();
	}
}
