/*
 * A small rounded red text badge that sits over the top-right corner of a target view. The
 * constructor only styles it and leaves it GONE. The first show() adds it to the target's
 * FrameLayout parent. If the parent is some other layout, show() first wraps the target in a new
 * FrameLayout that takes the target's old index and layout params. After that, show() and hide()
 * only toggle visibility.
 */
package com.zennolio.myt.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标View右上角的角标.第一次show()时加入目标所在的FrameLayout,
 * 目标的父布局不是FrameLayout时,用一个FrameLayout替换目标的位置包住目标.
 */
public class BadgeViewbak extends TextView {
	private View target;
	/**
	 * Set once attach() has run, so the view tree is changed at most once per badge.
	 */
	private boolean attached = false;

	public BadgeViewbak(Context context, View target) {
		super(context);
		this.target = target;
		int pad = dip(5);
		setPadding(pad, 0, pad, 0);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		setTextColor(Color.WHITE);
		setBadgeBackgroundColor(Color.RED);
		if (Build.VERSION.SDK_INT >= 21) {
			// 保证角标显示在带阴影的按钮之上
			setElevation(dip(8));
		}
		setVisibility(View.GONE);
	}

	public void setBadgeBackgroundColor(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(dip(8));
		drawable.setColor(color);
		setBackgroundDrawable(drawable);
	}

	public void show() {
		if (!attached) {
			attach();
		}
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void attach() {
		// The target must already sit in a ViewGroup when show() is first called.
		ViewGroup parent = (ViewGroup) target.getParent();
		if (!(parent instanceof FrameLayout)) {
			FrameLayout frame = new FrameLayout(getContext());
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// A view can have only one parent, so the target is removed before the frame is added.
			// The frame reuses the old index and params, so it takes the target's exact place
			// among its siblings.
			parent.removeView(target);
			parent.addView(frame, index, lp);
			frame.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			parent = frame;
		}
		parent.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		attached = true;
	}

	private int dip(int value) {
		// Rounds to the nearest pixel; for example, 5 dp at density 1.5 gives (int)(7.5 + 0.5) =
		// 8.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
