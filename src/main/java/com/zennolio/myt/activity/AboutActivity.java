/*
 * Shows the ABOUT info page through FAQActivity's web view, with its own layout.
 */
package com.zennolio.myt.activity;

/**
 *关于我们
 *
 */
public class AboutActivity extends FAQActivity {
	public AboutActivity() {
		typevalue = "ABOUT";
		layout = R.layout.about;
		backView = R.id.guanyu_ib_back;
		webView = R.id.wb_about;
	}
}
