// Stand-in for XG push's "opened from a notification" result: the notification's title and content.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	/** Intent extras a notification puts on the activity it opens. */
	public static final String EXTRA_TITLE = "xg_clicked_title", EXTRA_CONTENT = "xg_clicked_content";

	private final String title, content;

	XGPushClickedResult(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return title + ": " + content;
	}
}
