/*
 * Specialises the pull-to-refresh base for a ListView: the base calls createView to build its
 * refreshable child, and this class supplies an InternalListView with a transparent cache colour
 * hint and the android.R.id.list id. All three constructors keep list scrolling enabled during a
 * refresh, and context-menu info is taken from the inner list.
 */
package com.belrebex.txl.notice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    // ===========================================================
    // Constructors
    // ===========================================================

    public PullToRefreshListView(final Context context) {
        super(context);

        // False keeps the list scrollable while a refresh runs; each constructor repeats the call
        // because each uses a different base constructor.
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshListView(final Context context, final int mode) {
        super(context, mode);

        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The cast holds because createListView always builds an InternalListView.
        return ((InternalListView) getRefreshableView()).getContextMenuInfo();
    }

    @Override
    protected View createView(Context context, AttributeSet attrs) {
        // Delegates to the final createListView, which fixes the list's type and settings.
        return createListView(context, attrs);
    }

    protected final ListView createListView(Context context, AttributeSet attrs) {

        // The inner list is given this wrapper, so it can reach the pull-to-refresh view.
        ListView lv = new InternalListView(this, context, attrs);
        
        // 设置ListView的style,去除白块
        lv.setCacheColorHint(Color.TRANSPARENT);
        // The standard android.R.id.list id lets the inner list be found by that well-known id.
        lv.setId(android.R.id.list);
        return lv;
    }

}
