/*
 * Binds the activity's list and swipe-refresh fields to views in its layout when ButterKnife
 * injects, and nulls both on reset so the activity drops its view references.
 */
package com.quaralia.cmp.crm.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class CMP_ContactChoose_Activity$$ViewInjector<T extends com.quaralia.cmp.crm.actys.CMP_ContactChoose_Activity> implements ButterKnife.Injector<T>
{
	@Override
	public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		// Both lookups are required, so a missing id makes injection fail with the quoted field
		// name.
		view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
		target.lv = finder.castView(view, R.id.lv, "field 'lv'");
		view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
		// castView casts to the field's declared type, so the view with this id must be of that
		// type.
		target.mSwipeLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
	}

	@Override
	public void reset(T target)
	{
		target.lv = null;
		target.mSwipeLayout = null;
	}
}
