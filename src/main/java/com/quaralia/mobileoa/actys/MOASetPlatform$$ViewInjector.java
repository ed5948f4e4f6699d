/*
 * Binds the views and click handlers of MOASetPlatform. inject looks up each required view by ID
 * and casts it into the matching target field. It also wires btTestConnect to connectTest and
 * btSave to save through debouncing listeners, and reset clears the four field references.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOASetPlatform$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOASetPlatform> implements ButterKnife.Injector<T>
{
	@Override
	public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.etPlatformUrl, "field 'etPlatformUrl'");
		target.etPlatformUrl = finder.castView(view, R.id.etPlatformUrl, "field 'etPlatformUrl'");
		view = finder.findRequiredView(source, R.id.rb_wxx, "field 'rbWxx'");
		target.rbWxx = finder.castView(view, R.id.rb_wxx, "field 'rbWxx'");
		view = finder.findRequiredView(source, R.id.rb_hx, "field 'rbHx'");
		target.rbHx = finder.castView(view, R.id.rb_hx, "field 'rbHx'");
		view = finder.findRequiredView(source, R.id.rb_no, "field 'rbNo'");
		target.rbNo = finder.castView(view, R.id.rb_no, "field 'rbNo'");
		// The two button views are not kept in fields, so reset leaves their listeners in place.
		view = finder.findRequiredView(source, R.id.btTestConnect, "method 'connectTest'");
		// The debouncing listener filters out rapid repeat taps before calling the target method.
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick(android.view.View view)
			{
				target.connectTest();
			}
		});
		view = finder.findRequiredView(source, R.id.btSave, "method 'save'");
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
		{
			@Override
			public void doClick(android.view.View view)
			{
				target.save();
			}
		});
	}

	@Override
	public void reset(T target)
	{
		target.etPlatformUrl = null;
		target.rbWxx = null;
		target.rbHx = null;
		target.rbNo = null;
	}
}
