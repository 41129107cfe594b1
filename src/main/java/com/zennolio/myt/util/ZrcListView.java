/*
 * ListView with pull-to-refresh and load-more. The constructor adds a zero-height Slot as header
 * row and as footer row. Touch moves at the top grow the header by half the finger distance and
 * move the Headable through PULL, RELEASE and LOADING. The scroll listener starts loading more
 * when the last data row or footer comes into view. Callers end a cycle with setRefreshSuccess,
 * setLoadMoreSuccess or stopLoadMore. The Headable and Footable only hold state and draw; each
 * Slot calls draw and keeps redrawing while it returns true. Item-click positions are shifted by
 * the header count so they match the adapter.
 */
package com.zennolio.myt.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 下拉刷新、滑到底部加载更多的ListView。顶部（Headable）和底部（Footable）各占一行，
 * 高度随下拉距离或加载状态变化；点击位置不含顶部那一行，与适配器的位置一致。
 */
public class ZrcListView extends ListView {

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public interface OnStartListener {
        void onStart();
    }

    private Headable headable;
    private Footable footable;
    private OnStartListener onRefreshStart, onLoadMoreStart;
    /**
     * These are the first and last rows of the list, so adapter rows sit at positions 1 to
     * total-2.
     */
    private final Slot head, foot;
    private int topAnim, bottomAnim;
    /**
     * First and last positions seen at the previous scroll callback, so that only rows not visible
     * before get animated.
     */
    private int lastFirst, lastLast;
    /**
     * lastY is the last touch y; pull is the header height built up during the current drag.
     */
    private float lastY, pull;
    /**
     * loadMoreEnabled is turned off by stopLoadMore, or by setRefreshSuccess during a load-more,
     * and only refresh() turns it back on.
     */
    private boolean dragging, loadingMore, loadMoreEnabled = true;

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        head = new Slot(context, true);
        foot = new Slot(context, false);
        // Added as non-selectable, so these rows are not reported as item clicks.
        addHeaderView(head, null, false);
        addFooterView(foot, null, false);
        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The last visible position is first + visible - 1; with nothing visible this is
                // first - 1, which leaves an empty row range.
                onRowsShown(first, first + visible - 1, total);
            }
        });
    }

    public void setFirstTopOffset(int offset) {
        // Top padding also feeds the at-top test in onTouchEvent, which compares the first child's
        // top with getPaddingTop().
        setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
    }

    public void setHeadable(Headable headable) {
        this.headable = headable;
    }

    public void setFootable(Footable footable) {
        this.footable = footable;
    }

    public void setItemAnimForTopIn(int animRes) {
        topAnim = animRes;
    }

    public void setItemAnimForBottomIn(int animRes) {
        bottomAnim = animRes;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        onRefreshStart = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        onLoadMoreStart = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count turns list position 1 into adapter position 0.
                listener.onItemClick(ZrcListView.this, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    // 代码触发刷新：顶部显示加载中，并通知刷新监听
    public void refresh() {
        // Ignored without a Headable or while already loading, so repeated calls start only one
        // refresh.
        if (headable == null || headable.getState() == Headable.STATE_LOADING) {
            return;
        }
        headable.stateChange(Headable.STATE_LOADING, null);
        // A refresh re-enables load-more, undoing stopLoadMore.
        loadMoreEnabled = true;
        head.setHeight(headable.getHeight());
        if (onRefreshStart != null) {
            onRefreshStart.onStart();
        }
    }

    // 结束刷新（或加载更多），顶部显示msg片刻后收起；以此结束的加载更多在下次刷新前不再触发
    public void setRefreshSuccess(String msg) {
        // The flag stays true only if no load-more was running. This must run before
        // setLoadMoreSuccess, which clears loadingMore.
        loadMoreEnabled &= !loadingMore;
        setLoadMoreSuccess();
        if (headable == null) {
            return;
        }
        headable.stateChange(Headable.STATE_SUCCESS, msg);
        head.setHeight(headable.getHeight());
        // The state check stops this delayed reset from collapsing a new refresh started within
        // the 800 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (headable.getState() == Headable.STATE_SUCCESS) {
                    headable.stateChange(Headable.STATE_REST, null);
                    head.setHeight(0);
                }
            }
        }, 800);
    }

    // 本次加载更多结束，之后还可以继续加载
    public void setLoadMoreSuccess() {
        loadingMore = false;
        // Zero height hides the footer row, and Slot.onDraw stops drawing the footer once
        // loadingMore is false.
        foot.setHeight(0);
    }

    // 没有更多了：下次刷新之前不再加载更多
    public void stopLoadMore() {
        setLoadMoreSuccess();
        loadMoreEnabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no Headable the state counts as LOADING, so pullable is false and touches go to the
        // ListView.
        int state = headable == null ? Headable.STATE_LOADING : headable.getState();
        boolean pullable = state == Headable.STATE_REST || state == Headable.STATE_PULL
                || state == Headable.STATE_RELEASE;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Halving the movement makes the header grow at half the finger speed; for example,
            // 100 px of movement adds 50 px of pull.
            float dy = (ev.getY() - lastY) / 2;
            lastY = ev.getY();
            // "At top" means position 0 (the header Slot) is shown and its top is not above the
            // padding, so the list cannot scroll further up.
            boolean atTop = getFirstVisiblePosition() == 0 && getChildCount() > 0
                    && getChildAt(0).getTop() >= getPaddingTop();
            // Once dragging, moves in both directions come here, so pushing back up shrinks the
            // header instead of scrolling the list.
            if (pullable && (dragging || atTop && dy > 0)) {
                if (!dragging) {
                    // 开始下拉：取消列表自身的按下和滚动
                    dragging = true;
                    pull = 0;
                    // ACTION_CANCEL makes ListView drop its pressed row and scroll tracking so it
                    // does not also act on this gesture. The parent is then told not to intercept
                    // the rest of it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Clamped at 0 so pushing up past the start cannot go negative. Once pull reaches
                // the header height, the state becomes RELEASE.
                pull = Math.max(0, pull + dy);
                headable.stateChange(pull >= headable.getHeight() ? Headable.STATE_RELEASE
                        : Headable.STATE_PULL, null);
                head.setHeight((int) pull);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                // state was read before this event. Only an UP while in RELEASE starts a refresh;
                // a CANCEL in RELEASE just collapses.
                if (state == Headable.STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refresh();
                } else if (pullable) {
                    headable.stateChange(Headable.STATE_REST, null);
                    head.setHeight(0);
                }
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    // 新出现的行播放进入动画；最后一行出现时开始加载更多
    private void onRowsShown(int first, int last, int total) {
        // Positions 0 and total-1 are the Slots, so they are never animated; for example, total 12
        // gives data rows 1 to 10.
        int dataFirst = Math.max(first, 1), dataLast = Math.min(last, total - 2);
        // Rows after the previous last visible data row came in from below.
        animIn(Math.max(dataFirst, lastLast + 1), dataLast, first, bottomAnim);
        // Rows before the previous first visible position came in from above.
        animIn(dataFirst, Math.min(dataLast, lastFirst - 1), first, topAnim);
        lastFirst = first;
        // Stores the clamped data row, not the raw last position, so the footer is not counted
        // next time.
        lastLast = dataLast;
        // total > 2 means at least one adapter row. last >= total-2 fires when the last data row
        // or the footer shows; with total 12 that is at last 10. loadingMore blocks repeats until
        // setLoadMoreSuccess, and nothing starts while a refresh is loading.
        if (loadMoreEnabled && !loadingMore && onLoadMoreStart != null && total > 2 && last >= total - 2
                && (headable == null || headable.getState() != Headable.STATE_LOADING)) {
            loadingMore = true;
            // Posted so the footer resize and the listener call happen after the current scroll
            // callback returns.
            post(new Runnable() {
                @Override
                public void run() {
                    if (footable != null) {
                        foot.setHeight(footable.getHeight());
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // 底部长高后再往上滚，让它露出来
                                smoothScrollBy(footable.getHeight(), 200);
                            }
                        });
                    }
                    // The listener runs even without a Footable; the footer then stays at zero
                    // height.
                    onLoadMoreStart.onStart();
                }
            });
        }
    }

    private void animIn(int from, int to, int first, int animRes) {
        // animRes 0 means no animation was set, so the loop does nothing; a range with from > to
        // also does nothing.
        for (int p = from; animRes != 0 && p <= to; p++) {
            // The child index is the position minus the first visible position; it is null when
            // that row is not laid out.
            View child = getChildAt(p - first);
            if (child != null) {
                child.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
            }
        }
    }

    // 顶部或底部那一行：高度可变，内容由Headable/Footable绘制
    private class Slot extends View {
        private final boolean top;

        Slot(Context context, boolean top) {
            super(context);
            this.top = top;
            // Starts at height 0, so both rows stay invisible until setHeight is called.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }

        void setHeight(int height) {
            // Changes the existing params in place and requests layout, so the list re-measures
            // the row.
            getLayoutParams().height = height;
            requestLayout();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The footer draws only while loadingMore. A true result from draw schedules the next
            // frame, which keeps the spinner turning until draw returns false.
            boolean again = top ? headable != null && headable.draw(canvas, 0, 0, getWidth(), getHeight())
                    : loadingMore && footable != null && footable.draw(canvas, 0, 0, getWidth(), getHeight());
            if (again) {
                postInvalidateOnAnimation();
            }
        }
    }
}
