/*
 * Binds the detail activity's title, second title and WebView fields to views by resource id, and
 * clears them again on reset.
 */
package com.quaralia.ztb.common.actys;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class ZTB_Common_DetailActivity$$ViewInjector<T extends ZTB_Common_DetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, if the layout lacks the id, so all three fields
    // are non-null after inject returns.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.title2, "field 'title2'");
    target.title2 = finder.castView(view, R.id.title2, "field 'title2'");
    view = finder.findRequiredView(source, R.id.wv, "field 'wv'");
    target.wv = finder.castView(view, R.id.wv, "field 'wv'");
  }

  /**
   * Sets the same three fields back to null.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.title2 = null;
    target.wv = null;
  }
}
