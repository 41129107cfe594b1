/*
 * Contract for a header that draws into a rectangle, reports its height, and holds a state from
 * codes 0 to 5 set through stateChange.
 */
package com.zennolio.myt.util;

import android.content.Context;
import android.graphics.Canvas;

public interface Headable {
    int STATE_REST = 0;
    int STATE_LOADING = 1;
    int STATE_SUCCESS = 2;
    int STATE_FAIL = 3;
    int STATE_PULL = 4;
    int STATE_RELEASE = 5;

    public int getState();

    public void toastResultInOtherWay(Context context, int count);

    public boolean draw(Canvas canvas, int x, int y, int w, int h);

    public int getHeight();

    public void stateChange(int state, String msg);

}
