/*
 * Binds the activity's two image buttons and two form containers from the inflated layout into its
 * fields. It routes taps on the buttons to ZwbjOnclick and OperateOnclick. reset later clears the
 * fields again.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class MOATodoDetailActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOATodoDetailActivity>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is absent, and the description string names the field
		// and handler method for that error.
		view = (View) finder.findRequiredView(source, R.id.btnZwbj, "field 'btnZWBJ' and method 'ZwbjOnclick'");
		target.btnZWBJ = (ImageButton) finder.castView(view, R.id.btnZwbj, "field 'btnZWBJ'");
		// DebouncingOnClickListener filters rapid repeated taps, so a double tap does not run the
		// handler twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.ZwbjOnclick();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.btnOperate, "field 'btnOperate' and method 'OperateOnclick'");
		target.btnOperate = (ImageButton) finder.castView(view, R.id.btnOperate, "field 'btnOperate'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.OperateOnclick();
			}
		});
		target.pdfForm = (LinearLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.pdfForm, "field 'pdfForm'"), R.id.pdfForm, "field 'pdfForm'");
		target.linShouxie = (LinearLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.linShouxie, "field 'linShouxie'"), R.id.linShouxie,
				"field 'linShouxie'");
	}

	@Override
	public void reset(T target) {
		// Clears exactly the four fields that inject assigned.
		target.btnZWBJ = null;
		target.btnOperate = null;
		target.pdfForm = null;
		target.linShouxie = null;
	}
}
