// Stand-in for the RealViewSwitcher page widget (not served by the registries here): its children
// are pages shown one at a time, changed by switchPage, switchLeftPage, switchRightPage or a
// horizontal swipe.
package jp.tomorrowkey.android.realviewswitcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class RealViewSwitcher extends FrameLayout {

    public interface OnViewSwitchListener {
        void onSwitched(int page, int pageCount);

        void onRequestSwitch(int page, int pageCount);
    }

    private OnViewSwitchListener mListener;
    private int mCurrentPage = 0;
    private float mDownX;
    private final int mSwipeDistance;

    public RealViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    public void setOnViewSwitchListener(OnViewSwitchListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        reload();
    }

    /** Shows the current page alone and lays the pages out again. */
    public void reload() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == mCurrentPage ? VISIBLE : GONE);
        }
        requestLayout();
    }

    public void switchPage(int page) {
        if (page < 0 || page >= getChildCount()) {
            return;
        }
        if (mListener != null) {
            mListener.onRequestSwitch(page, getChildCount());
        }
        mCurrentPage = page;
        reload();
        if (mListener != null) {
            mListener.onSwitched(page, getChildCount());
        }
    }

    public void switchLeftPage() {
        switchPage(mCurrentPage - 1);
    }

    public void switchRightPage() {
        switchPage(mCurrentPage + 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mSwipeDistance;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            if (dx < -mSwipeDistance) {
                switchRightPage();
            } else if (dx > mSwipeDistance) {
                switchLeftPage();
            }
        }
        return true;
    }
}
