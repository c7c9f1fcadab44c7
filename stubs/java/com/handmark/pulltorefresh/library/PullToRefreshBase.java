// Stand-in for the handmark Android-PullToRefresh library (served by no registry): a vertical
// layout of a header label, the refreshable view and a footer label. Dragging down while the view
// is at its start (or up while at its end) shows the pull label, past the threshold the release
// label; letting go there shows the refreshing label and calls the listener until
// onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean start() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean end() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A header or footer line. */
    static class Label extends TextView implements ILoadingLayout {
        /**
         * The labels start empty, so a header or footer shows no text until a setter is called;
         * the library fills them with its own pull, release and refreshing strings.
         */
        CharSequence pull = "", refreshing = "", release = "";

        Label(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setPadding(0, 24, 0, 24);
            setVisibility(GONE);
        }

        public void setPullLabel(CharSequence label) {
            pull = label;
        }

        public void setRefreshingLabel(CharSequence label) {
            refreshing = label;
        }

        public void setReleaseLabel(CharSequence label) {
            release = label;
        }

        void show(CharSequence text) {
            setText(text);
            setVisibility(VISIBLE);
        }
    }

    protected final T refreshableView;
    private final Label header, footer;
    private final int touchSlop, threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private float downY;
    private int pulling; // 1 from the start, -1 from the end, 0 none
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new Label(context);
        footer = new Label(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Release is reached after a fixed drag of 48 dp, where only a label is shown; the library
        // measures the pull against the header's own size and moves the header with the finger.
        threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.setPullLabel(label);
                if (includeEnd) footer.setPullLabel(label);
            }

            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.setRefreshingLabel(label);
                if (includeEnd) footer.setRefreshingLabel(label);
            }

            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.setReleaseLabel(label);
                if (includeEnd) footer.setReleaseLabel(label);
            }
        };
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0 && !refreshing) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && mode.start() && isReadyForPullStart()) {
                pulling = 1;
            } else if (dy < -touchSlop && mode.end() && isReadyForPullEnd()) {
                pulling = -1;
            }
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return mode != Mode.DISABLED && !refreshing;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) onInterceptTouchEvent(ev);
                if (pulling != 0) {
                    Label l = pulling > 0 ? header : footer;
                    l.show(Math.abs(dy) >= threshold ? l.release : l.pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = pulling;
                pulling = 0;
                if (from != 0 && Math.abs(dy) >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    Label l = from > 0 ? header : footer;
                    l.show(l.refreshing);
                    // When both kinds of listener are set, listener2 wins here; in the library,
                    // each setOnRefreshListener overload clears the other kind of listener, so the
                    // one set last is called, and OnRefreshListener is checked first.
                    if (listener2 != null && from > 0) listener2.onPullDownToRefresh(this);
                    else if (listener2 != null) listener2.onPullUpToRefresh(this);
                    else if (listener != null) listener.onRefresh(this);
                } else if (!refreshing) {
                    onRefreshComplete();
                }
                return true;
        }
        return false;
    }
}
