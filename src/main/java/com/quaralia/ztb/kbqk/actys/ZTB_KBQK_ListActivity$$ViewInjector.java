/*
 * Binds the list screen's swipe-refresh layout and list view through ButterKnife. inject fails if
 * either view is missing, and reset clears both fields.
 */
package com.quaralia.ztb.kbqk.actys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class ZTB_KBQK_ListActivity$$ViewInjector<T extends ZTB_KBQK_ListActivity>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The field names differ from the ids: mSwipeLayout comes from swipeRefreshLayout, and
        // listView comes from lv.
        target.mSwipeLayout = finder.castView(finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'"), R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
        target.listView = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'listView'"), R.id.lv, "field 'listView'");
    }

    @Override public void reset(T target) {
        target.mSwipeLayout = null;
        target.listView = null;
    }
}
