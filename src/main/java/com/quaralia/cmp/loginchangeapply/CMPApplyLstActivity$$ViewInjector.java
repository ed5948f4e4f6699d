/*
 * Binds CMPApplyLstActivity's lvApply field to the view with id lvApply, failing at inject time if
 * that view is absent, and sets the field back to null on reset.
 */
package com.quaralia.cmp.loginchangeapply;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class CMPApplyLstActivity$$ViewInjector<T extends CMPApplyLstActivity> implements ButterKnife.Injector<T>
{

	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source)
	{

		target.lvApply = (ListView) finder.castView(finder.findRequiredView(source, R.id.lvApply, "field 'lvApply'"), R.id.lvApply, "field 'lvApply'");

	}

	@Override
	public void reset(T target)
	{
		target.lvApply = null;
	}
}
