/*
 * Static helpers that build and immediately show common dialogs: date and time pickers, an HTML
 * message, confirm/cancel dialogs, a custom-view dialog, item and multi-choice lists, plus an
 * EditText emptiness check. Each method creates a fresh dialog from the given context and shows
 * it; none keeps state, and button callbacks go straight to the caller's listeners. Date pickers
 * start on the current date unless a Calendar is passed, and the chained date-then-time picker
 * writes the chosen date into the caller's Calendar.
 */
package com.quaralia.frame.core.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.frame.core.date.DateUtil;

import java.util.Calendar;

public class DialogUtil {
	/**
	 * 弹出日期选择框
	 * 
	 * @param context
	 * @param listener
	 * @param title
	 *
	 */

	public static void showDatePicker(Context context, OnDateSetListener listener, String title) {
		Calendar c = Calendar.getInstance();
		// Uses the moment of the call as the picker's initial date.
		showDatePickerAt(context, listener, title, c);
	}

	public static void showDatePickerAt(Context context, OnDateSetListener listener, String title, Calendar c) {
		DatePickerDialog dialog = new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		// A null title is treated like an empty one, and an empty title leaves the dialog's
		// default title in place.
		if (title == null) {
			title = "";
		}
		if (!title.equals("")) {
			dialog.setTitle(title);
		}
		dialog.show();
	}

	/**
	 * 弹出日期选择框，选中的日期写入传入的TextView
	 * 
	 * @param context
	 * @param view
	 */
	public static void showDatePickerIntoView(Context context, final View view) {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(context, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view2, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear counts from zero, as Calendar.set does, so it passes through
				// unchanged. Picking 1 January 2015 gives year 2015, monthOfYear 0 and day 1,
				// which formats with month 01.
				Calendar c = Calendar.getInstance();
				c.set(year, monthOfYear, dayOfMonth);
				// 格式如 2015-01-01
				String d = DateUtil.format(c.getTime(), "yyyy-MM-dd");
				// The cast assumes the view is a TextView or a subclass such as EditText; any
				// other view throws ClassCastException once a date is set.
				TextView tv = (TextView) view;
				tv.setText(d);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle("选择日期");
		dialog.show();
	}

	/**
	 * 弹出时间选择框
	 * 
	 * @param context
	 * @param title
	 * @param listener
	 * @param c
	 */

	public static void showTimePicker(Context context, String title, OnTimeSetListener listener, Calendar c) {
		// The final true selects 24-hour mode; the picker starts at the hour and minute held in c.
		TimePickerDialog dialog = new TimePickerDialog(context, listener, c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), true);
		dialog.setTitle(title);
		dialog.show();
	}

	/**
	 * 显示HTML对话框
	 * 
	 * @param context
	 * @param title
	 * @param html
	 */

	public static void showHtmlDialog(Context context, String title, String html) {
		// Because the close button has a null listener, clicking it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setPositiveButton("关闭", null)
				.setMessage(Html.fromHtml(html)).create().show();
	}

	/**
	 * 显示确定取消对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param cancelable
	 * @param positiveListener
	 * @param negativeListener
	 */

	public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(cancelable);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		// Both buttons are always added; a null listener still shows its button, which then only
		// dismisses the dialog.
		builder.setPositiveButton("确定", positiveListener);
		builder.setNegativeButton("取消", negativeListener);
		builder.create().show();
	}
	
	
	/**
	 * 显示自定义按钮文字的确定取消对话框，监听为空时不显示对应按钮
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param cancelable
	 * @param btnmsg1
	 * @param btnmsg2
	 * @param positiveListener
	 * @param negativeListener
	 */

	public static void showCustomConfirmDialog(Context context, String title, String message, boolean cancelable,String btnmsg1,String btnmsg2,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(cancelable);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		// Each button appears only when its listener is non-null. Passing two null listeners gives
		// a dialog with no buttons, which can then be closed only by a back press when cancelable
		// is true.
		if (positiveListener != null){
			builder.setPositiveButton(btnmsg1, positiveListener);
		}
		if (negativeListener != null){
			builder.setNegativeButton(btnmsg2, negativeListener);
		}
		builder.create().show();
	}

	/**
	 * 以确定取消方式弹出对话框
	 * 
	 * @param context
	 * @param title
	 * @param cancelable
	 * @param view
	 * @param positiveListener
	 * @param negativeListener
	 */

	public static void showViewDialog(Context context, String title, boolean cancelable, View view,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(cancelable);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setView(view);
		builder.setPositiveButton("确定", positiveListener);
		builder.setNegativeButton("取消", negativeListener);
		builder.create().show();
	}

	/**
	 * 显示对话框带列表模式
	 * 
	 * @param context
	 * @param title
	 * @param cancelable
	 * @param texts
	 * @param clickListener
	 */

	public static void showListDialog(Context context, String title, boolean cancelable, String[] texts,
			OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// Tapping an item calls clickListener with that item's index and closes the dialog.
		builder.setItems(texts, clickListener);
		builder.setCancelable(cancelable);
		builder.create().show();
	}

	/**
	 * 显示多项选择对话框
	 * 
	 * @param context
	 * @param title
	 * @param cancelable
	 * @param texts
	 * @param checks
	 * @param listener
	 * @param positiveListener
	 * @param negativeListener
	 */

	public static void showMultiChoiceDialog(Context context, String title, boolean cancelable, String[] texts,
			boolean[] checks, final OnMultiChoiceClickListener listener, OnClickListener positiveListener,
			OnClickListener negativeListener) {
		// Null or mismatched arrays show nothing, because each text needs a matching initial
		// checked state.
		if (texts == null || checks == null || texts.length != checks.length) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setCancelable(cancelable);
		builder.setMultiChoiceItems(texts, checks, listener);
		builder.setPositiveButton("确定", positiveListener);
		builder.setNegativeButton("取消", negativeListener);
		builder.create().show();

	}

	/**
	 * 显示先选日期后选时间的对话框
	 * 
	 * @param context
	 * @param c
	 * @param timelistener
	 * @param dateTitle
	 * @param timeTitle
	 */

	public static void showDateThenTimePicker(final Context context, final Calendar c,
			final OnTimeSetListener timelistener, String dateTitle, final String timeTitle) {
		// 保证时间选择框只弹出一次
		final boolean[] picked = new boolean[1];
		DatePickerDialog dialog = new DatePickerDialog(context, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The chosen date is written into the caller's Calendar and its time of day is
				// kept, so c is state shared with the caller that can be read after the pickers
				// close.
				c.set(year, monthOfYear, dayOfMonth);
				// The flag lets only the first onDateSet call open the time picker; any later
				// calls still update the date in c.
				if (!picked[0]) {
					picked[0] = true;
					// The time picker starts from the hour and minute already in c and uses
					// 24-hour mode.
					TimePickerDialog dialog = new TimePickerDialog(context, timelistener, c.get(Calendar.HOUR_OF_DAY),
							c.get(Calendar.MINUTE), true);
					dialog.setTitle(timeTitle);
					dialog.show();
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		dialog.setTitle(dateTitle);
		dialog.show();
	}

	/**
	 * 验证控件内容不能为空,为空时设置提示信息
	 * 
	 * @param edittext
	 * @param errorText
	 * @return 内容为空时返回true
	 */
	public static boolean validateNotEmpty(EditText edittext, String errorText) {
		// TextUtils.isEmpty is true only for null or zero-length text, so text made only of spaces
		// counts as filled. The method returns true when the field is empty, meaning the check has
		// failed.
		if (TextUtils.isEmpty(edittext.getText())) {
			edittext.setError(errorText);
			edittext.requestFocus();
			edittext.setText("");
			return true;
		}
		return false;
	}
}
