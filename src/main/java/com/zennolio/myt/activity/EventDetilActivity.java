/*
 * Shows an HTML body passed in the starting Intent in a WebView and offers four share buttons plus
 * an order button. init wires the back button to one listener and the other five buttons to a
 * second listener, which dispatches by view identity to the showShare methods or to the login or
 * order screens. Every share payload is built from the configured web host followed directly by
 * the image path taken from the Intent. The direct-share methods report their outcome through the
 * shared platform listener's toasts.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.CatData;
import com.zennolio.myt.entity.ResultBody;

import java.util.HashMap;
import java.util.List;

public class EventDetilActivity extends Activity {
	ResultBody ResultBody;
	private ImageButton button1, button2, button3, button4;
	private Button yjxdBtn;
	private List<CatData> eventMsg;

	private Button ib_back;
	String image;
	/**
	 * Resolved once when the activity instance is constructed; every share method appends the
	 * image path directly onto this value with no separator.
	 */
	private String url = ConfigManager.getInstance().getConfig().getWebHost();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除头
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_detil);
		// ShareSDK is initialised before init() wires the buttons whose handlers call
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		ShareSDK.initSDK(EventDetilActivity.this);
		init();
	}

	private void init() {
		ib_back = (Button) findViewById(R.id.xq_ib_back);
		ib_back.setOnClickListener(onClickListener);

		button1 = (ImageButton) findViewById(R.id.button1);
		button1.setOnClickListener(onClickListener1);
		button2 = (ImageButton) findViewById(R.id.button2);
		button2.setOnClickListener(onClickListener1);
		button3 = (ImageButton) findViewById(R.id.button3);
		button3.setOnClickListener(onClickListener1);
		button4 = (ImageButton) findViewById(R.id.button4);
		button4.setOnClickListener(onClickListener1);

		// 获取intent内容
		Intent intent = getIntent();
		// Kept in a field because the share methods read it later; if the extra is absent it stays
		// null and each concatenation yields the host followed by the text null.
		image = intent.getStringExtra("Mycontxt2");
		String content = intent.getStringExtra("Mycontxt");
		System.out.println("------------>>" + image);

		System.out.println("------------>>" + content);

		WebView web = (WebView) findViewById(R.id.webview);

		// With a null base URL, relative links and images inside content have no host to resolve
		// against.
		web.loadDataWithBaseURL(null, content, "text/html", "utf-8",null);

		yjxdBtn = (Button) findViewById(R.id.yjxdBtn);
		yjxdBtn.setOnClickListener(onClickListener1);
	}

	// event
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back button is registered with this listener, so any other view falls
			// through with no action.
			if (v == ib_back) {
				EventDetilActivity.this.finish();
			}
		}
	};

	OnClickListener onClickListener1 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// These are reference comparisons against the fields init assigned, so a view that
			// isn't one of those stored buttons matches none of the checks.
			if (v == button1) {
				showShare1();
			}
			if (v == button2) {
				showShare2();
			}
			if (v == button3) {
				showShare3();
			}
			if (v == button4) {
				showShare4();
			}
			
			if (v == yjxdBtn) {
				// Login state is judged only by a non-empty loginPhoneNum in the loginInfo
				// preferences, the key LoginActivity writes on success; a missing key defaults to
				// the empty string and routes to the login screen.
				SharedPreferences spf = getSharedPreferences("loginInfo", MODE_PRIVATE);
				String loginPhoneNum = spf.getString("loginPhoneNum", "");
				if (loginPhoneNum.equals("")) {
					// 没登录
					// 登录界面
					Intent intent = new Intent(EventDetilActivity.this,
							LoginActivity.class);
					EventDetilActivity.this.startActivity(intent);
				} else {
					// 登陆了
					// 一键下单
					Intent intent = new Intent(EventDetilActivity.this,
							AKeyLaundryActivity.class);
					EventDetilActivity.this.startActivity(intent);
				}
			}
		}
	};

	// Share
	PlatformActionListener platform = new PlatformActionListener() {
		// Registered by showShare2, showShare3 and showShare4; showShare1 sets no callback, so the
		// panel share shows none of these toasts.
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Toast.makeText(EventDetilActivity.this, "分享失败...", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			Toast.makeText(EventDetilActivity.this, "分享成功...", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Toast.makeText(EventDetilActivity.this, "分享已取消...",
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Hides Sina Weibo, QQ and QZone from the one-key panel, since buttons 2 to 4 reach those
	 * platforms directly; text, image and link all use the same host-plus-image string.
	 */
	private void showShare1() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 隐藏平台
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(QZone.NAME);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(url + image);
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("美一天");

		oks.setImageUrl(url + image);
		
		// url:仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url + image);
		oks.show(EventDetilActivity.this);
	}

	private void showShare2() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// Weibo receives text only: the title immediately followed by host and image path, with no
		// separator.
		sp.setText("美一天"+url+image);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(platform); // 设置分享事件回调
		// 执行图文分享
		weibo.share(sp);
	}

	private void showShare3() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("1元洗衣");
		// The QZone title links to the host alone, while the image uses host plus image path.
		sp.setTitleUrl(url);
		sp.setText("美一天");
		sp.setImageUrl(url+image);
		sp.setSiteUrl("http://www.shop.example");

		// siteUrl是分享此内容的网站地址，仅在QQ空间使用

		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(platform); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}

	private void showShare4() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("1元洗衣");
		// Unlike showShare3, the QQ title links to host plus image path, and no site URL is set.
		sp.setTitleUrl(url+image);
		sp.setText("美一天");
		sp.setImageUrl(url + image);

		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(platform); // 设置分享事件回调
		// 执行图文分享
		qq.share(sp);
	}

}
