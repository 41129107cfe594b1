/*
 * Shows the SERVICEAREA info page through FAQActivity's web view, with its own layout and ids.
 */
package com.zennolio.myt.activity;

/**
 *服务范围
 *
 */
public class ServiceAreaActivity extends FAQActivity {
	public ServiceAreaActivity() {
		typevalue = "SERVICEAREA";
		layout = R.layout.service_area;
		backView = R.id.fuwufanwei_ib_back;
		webView = R.id.wb_service_area;
	}
}
