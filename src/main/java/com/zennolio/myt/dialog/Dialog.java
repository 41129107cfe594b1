/*
 * Static helpers for user messages: show opens a titled alert with one dismiss button and returns
 * it, and showShort shows a short toast.
 */
package com.zennolio.myt.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 对话框工具类
 *
 */
public final class Dialog {

	/**
	 * 对话框标题
	 */
	private static final String DIALOG_TITLE = "系统提示";

	/**
	 * Private so the class is used only through its static methods.
	 */
	private Dialog() {

	}

	/**
	 * 默认对话框
	 *
	 * @param msg
	 *            提示信息
	 */
	public static AlertDialog show(Context context, String msg) {
		return new AlertDialog.Builder(context).setTitle(DIALOG_TITLE)
				.setMessage(msg).setNegativeButton("确定", null).show();
	}

	/**
	 * Toast方式显示
	 *
	 * @param context
	 *            上下文环境
	 * @param msg
	 *            显示信息
	 */
	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
