/*
 * Shows a web shop page for the saved customer in a WebView, keeps links to the service host
 * inside it and hands other links to the system. The page reaches the app through a JavaScript
 * bridge named "android": reback closes the activity, and shareUrl takes a JSON string with type,
 * title, url and img and routes it to one of four share methods. The QQ, QZone and Weibo routes
 * report their outcome through the shared platform listener; the WeChat route opens the share
 * dialog.
 */
package com.zennolio.myt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroShopActivity extends Activity {

	Button ib_back;
	private List<NameValuePair> params;
	WebView webview;
	/**
	 * The saved customer id is appended in onCreate; when App.service is empty the URL is cleared
	 * instead.
	 */
	private String url = App.service+"/mytwx/jsp/weiShop.jsp?os=android&customerId=";
	String cusrId="";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.micro_shop);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		ShareSDK.initSDK(this);
		SharedPreferences userInfo=getSharedPreferences("loginInfo", MODE_PRIVATE);
		cusrId=userInfo.getString("cusrId", "");
		if (App.service.equals("")) {
			url="";
		}else{
			url+=cusrId;
		}
		webview = (WebView) findViewById(R.id.wb_micro);
		//启用支持javascript
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		//设置编码
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		//加载页面
		webview.loadUrl(url);
		final closeAndroid ajsi =new closeAndroid();
		// Registered under the name returned by getInterface, so page scripts call it as
		// "android".
		webview.addJavascriptInterface(ajsi,ajsi.getInterface());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isServicePage(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Uri.getPort gives -1 when no port is written, so ports must match exactly. Example: a
	 * service address with port 8080 and a target on the same host with no port compare 8080 with
	 * -1 and return false.
	 */
	private boolean isServicePage(String target) {
		if (target == null) {
			return false;
		}
		Uri base = Uri.parse(App.service);
		Uri page = Uri.parse(target);
		String scheme = page.getScheme();
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(page.getHost())
				&& base.getPort() == page.getPort()
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the web history first; only with no history left does the activity handle it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();	
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * WebView calls these bridge methods on its own background thread, not on the main thread.
     */
    public class closeAndroid {
           @JavascriptInterface
           public void reback() {
                MicroShopActivity.this.finish();
           }
           @JavascriptInterface
           public void shareUrl(String params) {
        	   String type = null;
        	   String title = null;
        	   String link  = null;
        	   String img 	= null;
        	   try {
        		JSONObject mobj = new JSONObject(params);
        		type = mobj.getString("type");
        		title = mobj.getString("title");
        		// The customer id is appended as "&pyramid=", so the page's url is expected to
        		// carry a query string already.
        		link = mobj.getString("url")+"&pyramid="+cusrId;
        		img = mobj.getString("img");
				} catch (JSONException e) {
					e.printStackTrace();
					// Without all four fields there is nothing whole to share.
					return;
				}
        	   // Types other than wx, kj, qq and xl are ignored.
        	   if("wx".equals(type)){
        		   showShare1(type,title,link,img);  
        	   }else if("kj".equals(type)){
        		   showSharKj(type, title, link, img);
        	   }else if("qq".equals(type)){
        		   showSharQQ(type, title, link, img);
        	   }else if("xl".equals(type)){
        		   showSharXl(type, title, link, img);
        	   }
        	   
          }

          @JavascriptInterface
          public String getInterface() {
                return "android";
          }

          
    }
    /**
     * Opens the share dialog with Weibo, QQ and QZone hidden, so only the remaining platforms are
     * offered; no result listener is set.
     */
    public void showShare1(String type,String title,String link,String img) {
    	OnekeyShare oks = new OnekeyShare();
    	oks.disableSSOWhenAuthorize(); 
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(QZone.NAME);
		oks.setText(link);
		oks.setTitle(title);
		oks.setImageUrl(img);
		oks.setUrl(link);
		oks.show(MicroShopActivity.this);
    }
    /**
     * Shared by the QQ, QZone and Weibo routes to toast failure, success or cancel.
     */
    PlatformActionListener platform = new PlatformActionListener() {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Toast.makeText(MicroShopActivity.this, "分享失败...", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			Toast.makeText(MicroShopActivity.this, "分享成功...", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Toast.makeText(MicroShopActivity.this, "分享已取消...", Toast.LENGTH_LONG).show();
		}
	};
    public void showSharQQ(String type,String title,String link,String img) {

    	// All three direct shares build the same ShareParams type; the Platform fetched by name
    	// decides where it goes.
    	SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(link); // 标题的超链接
		sp.setText(link);
		sp.setImageUrl(img);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(platform);
		qq.share(sp);
    }
	public void showSharKj(String type,String title,String link,String img) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(link); // 标题的超链接
		sp.setText(link);
		sp.setImageUrl(img);
		sp.setSiteUrl("http://www.laundry.example");
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(platform);
		qzone.share(sp);
	}
	public void showSharXl(String type,String title,String link,String img) {
		// Weibo gets only text, the title and link joined with no separator, and no image.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(title+link);
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(platform);
			weibo.share(sp);
	}
}
