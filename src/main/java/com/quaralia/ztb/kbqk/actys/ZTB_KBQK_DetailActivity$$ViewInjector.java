/*
 * Binds the detail screen's five TextView fields through ButterKnife. inject looks up each
 * required id in source and casts the view to the field's type, and it fails if any view is
 * missing. reset sets the same five fields back to null so the views are no longer referenced.
 */
package com.quaralia.ztb.kbqk.actys;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class ZTB_KBQK_DetailActivity$$ViewInjector<T extends ZTB_KBQK_DetailActivity>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.bdname = finder.castView(finder.findRequiredView(source, R.id.bdname, "field 'bdname'"), R.id.bdname, "field 'bdname'");
        target.bdno = finder.castView(finder.findRequiredView(source, R.id.bdno, "field 'bdno'"), R.id.bdno, "field 'bdno'");
        target.dwname = finder.castView(finder.findRequiredView(source, R.id.dwname, "field 'dwname'"), R.id.dwname, "field 'dwname'");
        target.tbje = finder.castView(finder.findRequiredView(source, R.id.tbje, "field 'tbje'"), R.id.tbje, "field 'tbje'");
        target.bzj = finder.castView(finder.findRequiredView(source, R.id.bzj, "field 'bzj'"), R.id.bzj, "field 'bzj'");
    }

    /**
     * Clears exactly the fields that inject assigned.
     */
    @Override public void reset(T target) {
        target.bdname = null;
        target.bdno = null;
        target.dwname = null;
        target.tbje = null;
        target.bzj = null;
    }
}
