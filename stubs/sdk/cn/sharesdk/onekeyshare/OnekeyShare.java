// Stand-in for ShareSDK's one-key share panel: no platform can be reached here, so show() only
// says that sharing is not available.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {

	private String title;

	public void disableSSOWhenAuthorize() {
	}

	public void addHiddenPlatform(String name) {
	}

	public void setText(String text) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	/**
	 * Only shows a toast, unlike ShareSDK's OnekeyShare, which opens the share panel.
	 */
	public void show(Context context) {
		Toast.makeText(context, "暂无可用的分享平台，未能分享" + (title == null ? "" : "「" + title + "」"), Toast.LENGTH_SHORT).show();
	}
}
