/*
 * Shows the user-protocol page from the configured web address in a WebView with JavaScript
 * enabled. Links followed on the page stay inside the same view, and the back button closes the
 * screen.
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
 *用户须知
 *
 */
public class ProtocolActivity extends Activity implements View.OnClickListener{

	/**
	 * Built when the instance is created, so ConfigManager must already hold its config by then.
	 */
	private String url = ConfigManager.getInstance().getConfig().getWeburl()+"/jsp/pageapp/AppInfo.jsp?typevalue=USERPROTOCOL";
	Button ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.protocol);

		ib_back = (Button) findViewById(R.id.xieyi_ib_back);
		ib_back.setOnClickListener(this);

		WebView Webview = (WebView) findViewById(R.id.wb_protocol);
		Webview.getSettings().setJavaScriptEnabled(true);
		Webview.loadUrl(url);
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
