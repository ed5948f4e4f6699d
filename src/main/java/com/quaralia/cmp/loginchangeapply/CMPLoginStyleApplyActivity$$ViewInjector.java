/*
 * Binds the four view fields of CMPLoginStyleApplyActivity and sends clicks on the start date, end
 * date and confirm views to its onClick. Each lookup is required, so a missing id fails during
 * inject. DebouncingOnClickListener collapses rapid repeat taps into one call. The reason field is
 * bound with no listener, and reset nulls all four fields while leaving the listeners attached.
 */
package com.quaralia.cmp.loginchangeapply;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class CMPLoginStyleApplyActivity$$ViewInjector<T extends CMPLoginStyleApplyActivity> implements ButterKnife.Injector<T>
{

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source)
	{

		View view;
		// The view id is tvAppleySDate while the field is tvAppleyStartDate; onClick switches on
		// this id.
		view = (View) finder.findRequiredView(source, R.id.tvAppleySDate, "field 'tvAppleyStartDate' and method 'onClick'");
		target.tvAppleyStartDate = (TextView) finder.castView(view, R.id.tvAppleySDate, "field 'tvAppleyStartDate'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.tvAppleyEndDate, "field 'tvAppleyEndDate' and method 'onClick'");
		target.tvAppleyEndDate = (TextView) finder.castView(view, R.id.tvAppleyEndDate, "field 'tvAppleyEndDate'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClick(v);
			}
		});
		// Bound only as a field, with no click handler, since the reason is just read when
		// confirming.
		target.etApplyReason = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etApplyReason, "field 'etApplyReason'"), R.id.etApplyReason, "field 'etApplyReason'");
		view = (View) finder.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClick'");
		target.btnConfirm = (Button) finder.castView(view, R.id.btnConfirm, "field 'btnConfirm'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClick(v);
			}
		});
	}

	@Override
	public void reset(T target)
	{
		target.tvAppleyStartDate = null;
		target.tvAppleyEndDate = null;
		target.etApplyReason = null;
		target.btnConfirm = null;
	}
}
