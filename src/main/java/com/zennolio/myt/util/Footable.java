/*
 * Contract for a footer drawn into a given rectangle, reporting its height.
 */
package com.zennolio.myt.util;

import android.graphics.Canvas;

public interface Footable {
	//绘制
	public boolean draw(Canvas canvas, int x, int y, int w, int h);

	public int getHeight();
}
