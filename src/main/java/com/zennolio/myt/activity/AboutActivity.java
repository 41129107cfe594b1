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
 *关于我们
 *
 */
public class AboutActivity extends Activity implements View.OnClickListener{

	private String url = ConfigManager.getInstance().getConfig().getWeburl()+"/jsp/pageapp/AppInfo.jsp?typevalue=ABOUT";
	Button guanyu_ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		guanyu_ib_back = (Button) findViewById(R.id.guanyu_ib_back);
		guanyu_ib_back.setOnClickListener(this);

		WebView Webview = (WebView) findViewById(R.id.wb_about);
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

		if(v==guanyu_ib_back){
			finish();
		}
	}
}
