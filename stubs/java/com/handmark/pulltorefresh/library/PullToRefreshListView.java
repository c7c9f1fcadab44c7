// Stand-in for the handmark Android-PullToRefresh library (served by no registry): a
// PullToRefreshBase around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    /**
     * The listener goes straight onto the ListView in this stub, whereas the library keeps that
     * slot for the pull view itself and forwards scroll events on.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        refreshableView.setOnScrollListener(l);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView l = refreshableView;
        return l.getCount() == 0 || l.getFirstVisiblePosition() == 0
                && (l.getChildCount() == 0 || l.getChildAt(0).getTop() >= l.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView l = refreshableView;
        View last = l.getChildAt(l.getChildCount() - 1);
        return l.getCount() == 0 || l.getLastVisiblePosition() >= l.getCount() - 1
                && (last == null || last.getBottom() <= l.getHeight() - l.getPaddingBottom());
    }
}
