// Stand-in for com.yan:pullrefreshlayout (PullRefreshLayout), which no registry here serves: a small
// pull-to-refresh container written from the app's calls. It holds one content view (a list); pulling
// down from the top of it by the trigger distance shows the header and calls onRefresh, pulling up at
// its end calls onLoading.
package com.yan.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class PullRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    private OnRefreshListener onRefreshListener;
    private View headerView;
    private int refreshTriggerDistance = 200;
    private boolean refreshing;
    private float downY;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRefreshTriggerDistance(int distance) {
        refreshTriggerDistance = distance;
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        float dy = ev.getY() - downY;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ((dy > 0 && !content().canScrollVertically(-1)) || (dy < 0 && !content().canScrollVertically(1)));
    }

    /**
     * The content never moves with the finger and nothing is drawn during the pull: the header
     * only becomes visible after a release at least refreshTriggerDistance below the press,
     * whereas the library drags its header and content along as the finger moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy >= refreshTriggerDistance && !refreshing) {
                refreshing = true;
                if (headerView != null) {
                    headerView.setVisibility(VISIBLE);
                }
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            } else if (dy <= -refreshTriggerDistance && onRefreshListener != null) {
                onRefreshListener.onLoading();
            }
        }
        return true;
    }
}
