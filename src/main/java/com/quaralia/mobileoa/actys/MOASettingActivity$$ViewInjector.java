/*
 * Binds MOASettingActivity's list, quit button and progress views to its fields, and routes quit
 * button clicks to target.quitLogin. reset nulls the fields but leaves the click listener on the
 * button.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOASettingActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOASettingActivity> implements ButterKnife.Injector<T>
{
	@Override
	public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.setListView, "field 'setListView'");
		target.setListView = finder.castView(view, R.id.setListView, "field 'setListView'");
		view = finder.findRequiredView(source, R.id.quitButton, "field 'quitButton'");
		target.quitButton = finder.castView(view, R.id.quitButton, "field 'quitButton'");
		view = finder.findRequiredView(source, R.id.circleProgressbar, "field 'circleProgressbar'");
		target.circleProgressbar = finder.castView(view, R.id.circleProgressbar, "field 'circleProgressbar'");
		view = finder.findRequiredView(source, R.id.circleProgressbarLayout, "field 'circleProgressbarLayout'");
		target.circleProgressbarLayout = finder.castView(view, R.id.circleProgressbarLayout, "field 'circleProgressbarLayout'");
		// The quit button is looked up a second time by the same id, this time with a message
		// naming the bound method.
		view = finder.findRequiredView(source, R.id.quitButton, "method 'quitLogin'");
		// DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not call
		// quitLogin twice.
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick(android.view.View view)
			{
				target.quitLogin();
			}
		});
	}

	@Override
	public void reset(T target)
	{
		// Only field references are cleared; the listener set in inject stays attached to the
		// view.
		target.setListView = null;
		target.quitButton = null;
		target.circleProgressbar = null;
		target.circleProgressbarLayout = null;
	}
}
