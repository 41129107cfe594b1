/*
 * Load-more footer, 40 dp tall, that draws a 270° arc centred in the given box. The start angle
 * comes from the uptime clock, so the arc turns once per second. draw() always returns true, so
 * the list keeps redrawing while the footer is shown.
 */
package com.zennolio.myt.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * 加载更多的底部：居中一个旋转的圆弧。
 */
public class SimpleFooter implements Footable {

	private final int height;
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public SimpleFooter(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		height = (int) (40 * density);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
	}

	@Override
	public boolean draw(Canvas canvas, int x, int y, int w, int h) {
		// The radius is a quarter of the fixed height (10 dp), whatever h is.
		float r = height * 0.25f, cx = x + w / 2f, cy = y + h / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// Uptime mod 1000 times 0.36 maps each second onto 0–360°; for example, 500 ms gives 180°.
		canvas.drawArc(oval, SystemClock.uptimeMillis() % 1000 * 0.36f, 270, false, circlePaint);
		return true;
	}

	@Override
	public int getHeight() {
		return height;
	}
}
