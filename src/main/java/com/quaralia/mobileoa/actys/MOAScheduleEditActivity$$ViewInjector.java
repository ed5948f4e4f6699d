/*
 * Binds the schedule editing screen's views to fields of MOAScheduleEditActivity. inject looks up
 * each view by resource id in source through the finder and casts it to the field's type. reset
 * sets the same fields back to null. The string passed with each lookup names the field and
 * appears in the error the finder raises when a view is missing or has the wrong type.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * T is bounded to MOAScheduleEditActivity, which lets the code assign its non-private view fields
 * directly.
 */
public class MOAScheduleEditActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAScheduleEditActivity> implements ButterKnife.Injector<T>
{
	@Override
	public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source)
	{
		// A single local is reused for every lookup; each lookup overwrites it before the matching
		// cast.
		View view;
		// findRequiredView throws instead of returning null when the id is absent from source, so
		// after inject every field listed here is non-null.
		view = finder.findRequiredView(source, R.id.etSubject, "field 'etSubject'");
		// castView converts to the declared field type; a mismatch between the layout and the
		// field is reported with the field name.
		target.etSubject = finder.castView(view, R.id.etSubject, "field 'etSubject'");
		view = finder.findRequiredView(source, R.id.etLocation, "field 'etLocation'");
		target.etLocation = finder.castView(view, R.id.etLocation, "field 'etLocation'");
		view = finder.findRequiredView(source, R.id.tvStartTime, "field 'tvStartTime'");
		target.tvStartTime = finder.castView(view, R.id.tvStartTime, "field 'tvStartTime'");
		view = finder.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime'");
		target.tvEndTime = finder.castView(view, R.id.tvEndTime, "field 'tvEndTime'");
		// The three importance levels are separate views bound one by one, each with its own
		// field.
		view = finder.findRequiredView(source, R.id.tvImportance_low, "field 'tvImportance_low'");
		target.tvImportance_low = finder.castView(view, R.id.tvImportance_low, "field 'tvImportance_low'");
		view = finder.findRequiredView(source, R.id.tvImportance_middle, "field 'tvImportance_middle'");
		target.tvImportance_middle = finder.castView(view, R.id.tvImportance_middle, "field 'tvImportance_middle'");
		view = finder.findRequiredView(source, R.id.tvImportance_high, "field 'tvImportance_high'");
		target.tvImportance_high = finder.castView(view, R.id.tvImportance_high, "field 'tvImportance_high'");
		view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
		target.etContent = finder.castView(view, R.id.etContent, "field 'etContent'");
		// The notice toggle and the notice time, text, line and mobile views below are bound
		// unconditionally, so the layout must contain all of them even when notice is off.
		view = finder.findRequiredView(source, R.id.tbNotice, "field 'tbNotice'");
		target.tbNotice = finder.castView(view, R.id.tbNotice, "field 'tbNotice'");
		view = finder.findRequiredView(source, R.id.tvNoticeTime, "field 'tvNoticeTime'");
		target.tvNoticeTime = finder.castView(view, R.id.tvNoticeTime, "field 'tvNoticeTime'");
		view = finder.findRequiredView(source, R.id.ivLine1, "field 'ivLine1'");
		target.ivLine1 = finder.castView(view, R.id.ivLine1, "field 'ivLine1'");
		view = finder.findRequiredView(source, R.id.tvNoticeText, "field 'tvNoticeText'");
		target.tvNoticeText = finder.castView(view, R.id.tvNoticeText, "field 'tvNoticeText'");
		view = finder.findRequiredView(source, R.id.tvNoticeMobileText, "field 'tvNoticeMobileText'");
		target.tvNoticeMobileText = finder.castView(view, R.id.tvNoticeMobileText, "field 'tvNoticeMobileText'");
		view = finder.findRequiredView(source, R.id.ivLine2, "field 'ivLine2'");
		target.ivLine2 = finder.castView(view, R.id.ivLine2, "field 'ivLine2'");
		view = finder.findRequiredView(source, R.id.etNoticeMobile, "field 'etNoticeMobile'");
		target.etNoticeMobile = finder.castView(view, R.id.etNoticeMobile, "field 'etNoticeMobile'");
	}

	/**
	 * Nulls exactly the fields inject sets. Any binding added to inject needs a matching line
	 * here, and touching a field after reset throws NullPointerException.
	 */
	@Override
	public void reset(T target)
	{
		target.etSubject = null;
		target.etLocation = null;
		target.tvStartTime = null;
		target.tvEndTime = null;
		target.tvImportance_low = null;
		target.tvImportance_middle = null;
		target.tvImportance_high = null;
		target.etContent = null;
		target.tbNotice = null;
		target.tvNoticeTime = null;
		target.ivLine1 = null;
		target.tvNoticeText = null;
		target.tvNoticeMobileText = null;
		target.ivLine2 = null;
		target.etNoticeMobile = null;
	}
}
