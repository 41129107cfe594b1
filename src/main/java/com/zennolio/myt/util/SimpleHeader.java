/*
 * Pull-to-refresh header that the list draws straight onto a canvas: a ring plus one line of
 * status text, centred together horizontally and anchored to the bottom of the box. The list sets
 * its state through stateChange and calls draw each frame. draw returns true only while loading,
 * so the list keeps redrawing to spin the arc. A msg passed with a state replaces the default
 * success or fail text, and toastResultInOtherWay shows that same msg.
 */
package com.zennolio.myt.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * 下拉刷新的头部：左边一个圆环（下拉时随距离画满，加载时旋转），右边一行状态文字。
 */
public class SimpleHeader implements Headable {

    private final int height;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Starts at STATE_REST, for which draw paints nothing and returns false.
     */
    private int state = STATE_REST;
    private String msg;

    public SimpleHeader(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        height = (int) (50 * density);
        textPaint.setTextSize(15 * density);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void stateChange(int state, String msg) {
        this.state = state;
        // msg is replaced on every state change, so a later change with null clears it.
        this.msg = msg;
    }

    @Override
    public void toastResultInOtherWay(Context context, int count) {
        // count is unused; a toast appears only when the last state change carried a non-null msg.
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean draw(Canvas canvas, int x, int y, int w, int h) {
        String text;
        float start = -90, sweep = 360;
        switch (state) {
        case STATE_PULL:
            text = "下拉刷新";
            // The ring fills with the pull; for example, h of 25 dp on a 50 dp header gives a 180°
            // arc. It is capped at a full circle once h reaches the height.
            sweep = 360f * Math.min(1f, h / (float) height);
            break;
        case STATE_RELEASE:
            text = "松开刷新";
            break;
        case STATE_LOADING:
            text = "正在加载...";
            // Uptime mod 1000 times 0.36 degrees turns the arc once per second.
            start = SystemClock.uptimeMillis() % 1000 * 0.36f;
            sweep = 270;
            break;
        case STATE_SUCCESS:
            text = msg != null ? msg : "加载成功";
            break;
        case STATE_FAIL:
            text = msg != null ? msg : "加载失败";
            break;
        default:
            // Any other state, REST included, draws nothing and tells the caller no redraw is
            // needed.
            return false;
        }
        // 内容贴着下边缘，下拉时从上往下露出
        float r = height * 0.2f, cy = y + h - height / 2f;
        // The group is the ring (2r wide), a gap of r and the text, so its width is text + 3r. cx
        // is the ring's centre, r in from the group's left edge.
        float cx = x + (w - textPaint.measureText(text) - r * 3) / 2 + r;
        canvas.save();
        // Content is laid out for full height at the bottom edge, so clipping stops it from
        // painting outside the box while the header is only partly open.
        canvas.clipRect(x, y, x + w, y + h);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, start, sweep, false, circlePaint);
        // The text starts r to the right of the ring's edge. Subtracting half of ascent + descent
        // centres the glyphs vertically on cy.
        canvas.drawText(text, cx + r * 2, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.restore();
        return state == STATE_LOADING;
    }
}
