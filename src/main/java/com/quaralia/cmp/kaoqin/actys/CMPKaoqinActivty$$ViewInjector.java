/*
 * Binds the activity's poiList field to the view with id poiList during ButterKnife injection,
 * failing if the id is missing, and nulls it on reset.
 */
package com.quaralia.cmp.kaoqin.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class CMPKaoqinActivty$$ViewInjector<T extends com.quaralia.cmp.kaoqin.actys.CMPKaoqinActivty> implements ButterKnife.Injector<T>
{
	@Override
	public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.poiList, "field 'poiList'");
		target.poiList = finder.castView(view, R.id.poiList, "field 'poiList'");
	}

	@Override
	public void reset(T target)
	{
		target.poiList = null;
	}
}
