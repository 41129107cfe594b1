/*
 * Builds and shows a blocking wait dialog. makeDialog creates an AlertDialog that swallows home
 * and search key events and ignores touches outside it. showDialog shows it and then replaces its
 * content with an inflated layout carrying the given text, and dismissDialog closes it. The same
 * Dialog instance is meant to pass through all three calls in that order.
 */
package com.zennolio.myt.commons;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.myt.activity.R;

/**
 * 系统耗时等待Dialog
 * 
 */
public class LoadingDialog {
	private static LayoutInflater mInflater;

	/**
	 * 自定义Progress Dialog类
	 * 
	 * @param context
	 *            上下文环境
	 * @return dialog
	 */
	public static Dialog makeDialog(Context context) {
		// 屏蔽home和search按键
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (KeyEvent.KEYCODE_HOME == keyCode
						|| KeyEvent.KEYCODE_SEARCH == keyCode) {
					// Returning true consumes the event so the dialog does not act on it; other
					// keys, such as back, return false and get the dialog's default handling.
					return true;
				}
				return false;
			}
		};

		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setOnKeyListener(keyListener);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 显示Progress Dialog
	 * 
	 * @param context
	 *            上下文环境
	 * @param Text
	 *            显示文字
	 */
	public static void showDialog(Context context, Dialog dialog, String Text) {

		// show() comes before setContentView because an AlertDialog installs its own layout when
		// first shown, which would otherwise overwrite the custom content.
		dialog.show();

		LinearLayout loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.loading_process_dialog_color, null);
		TextView loadingText = (TextView) loadingLayout
				.findViewById(R.id.txtLoadingText);
		loadingText.setText(Text);

		dialog.setContentView(loadingLayout);
	}

	/**
	 * 隐藏Progress Dialog
	 * 
	 * @param dialog
	 *            要隐藏的Dialog
	 */
	public static void dismissDialog(Dialog dialog) {
		dialog.dismiss();
	}
}
