/*
 * Shows a server-hosted info page in a WebView, chosen by typevalue appended to the AppInfo.jsp
 * URL. Subclasses change typevalue and the layout, back-button and web-view ids in their
 * constructors, which run before onCreate reads those fields.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zennolio.myt.config.ConfigManager;

/**
 *常见问题; 关于我们(AboutActivity)和服务范围(ServiceAreaActivity)换成各自的页面
 *
 */
public class FAQActivity extends Activity implements View.OnClickListener{

	protected String typevalue = "FAQ";
	protected int layout = R.layout.faq, backView = R.id.guanyu_ib_back, webView = R.id.wb_faq;
	/**
	 * Built when the activity is constructed, so ConfigManager's config must already be loaded by
	 * then. For example, FAQ opens <weburl>/jsp/pageapp/AppInfo.jsp?typevalue=FAQ.
	 */
	private String url = ConfigManager.getInstance().getConfig().getWeburl()+"/jsp/pageapp/AppInfo.jsp?typevalue=";
	Button ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);

		ib_back = (Button) findViewById(backView);
		ib_back.setOnClickListener(this);

		WebView Webview = (WebView) findViewById(webView);
		Webview.getSettings().setJavaScriptEnabled(true);
		Webview.loadUrl(url + typevalue);
		Webview.setWebViewClient(new HelloWebViewClient());
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {

		if(v==ib_back){
			finish();
		}
	}
}
