/*
 * Shows short or long text toasts on a custom layout with a chosen background drawable, and falls
 * back to the system toast when the custom view can't be built. Each public static method picks a
 * drawable and a duration, then passes them to the four-argument showWithBackground, which drops
 * null text and constructs a ToastUtil. The constructor itself inflates the layout, fills the
 * message view and shows the toast, so creating the object is what displays it.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.frame.core.res.ResUtil;

/**
 * Toast显示类
 */
public class ToastUtil {
	// 上下文
	public Context context;

	/**
	 * 构造方法
	 * @param context
	 *            上下文
	 * @param sContent
	 *            显示内容
	 * @param iShowTime
	 *            显示时间
	 * @param id
	 *            背景图片ID
	 */
	private ToastUtil(Context context, CharSequence sContent, int iShowTime,
			int id) {
		// A null context returns without showing anything. Null text is rejected here as well,
		// though showWithBackground already filters it out before construction.
		if (sContent == null || context == null) {
			return;
		} else {
			// Any failure while resolving the layout or view ids, inflating the layout or setting
			// the background lands in the catch, which still shows the same text and duration with
			// the plain platform toast.
			try {
				this.context = context;
				// 创建Toast对象
				Toast toast = new Toast(context);
				// 设置xml布局文件
				View view = LayoutInflater.from(context).inflate(
						ResUtil.getLayoutId("frm_toast"), null);
				// 获取Toast背景控件
				TextView tv2 = (TextView) view.findViewById(ResUtil
						.getViewId("messageItem"));
				// 设置Toast背景图片ID
				tv2.setBackgroundResource(id);
				// 显示Toast内容
				tv2.setText(sContent);
				// 设置Toast显示时间
				toast.setDuration(iShowTime);
				// 加载布局信息
				toast.setView(view);
				// 显示Toast
				toast.show();
			} catch (Exception e) {
				// 布局加载失败时使用系统默认Toast
				Toast.makeText(context, sContent, iShowTime).show();
			}
		}
	}

	/**
	 * 短时间显示提示信息
	 */
	public static void show(Context context, CharSequence sContent) {
		// 背景图片id
		int id = ResUtil.getDrawableId("toastbg");
		showWithBackground(context, sContent, Toast.LENGTH_SHORT, id);
	}

	/**
	 * Delegates to show, so it uses the default background and the short duration.
	 */
	public static void showToast(Context context, String sContent) {
		show(context, sContent);
	}

	/**
	 * 默认背景短时间显示
	 */
	public static void showWithBackground(Context context, String sContent) {
		show(context, sContent);
	}

	/**
	 * 指定背景图片以及显示时间
	 */
	public static void showWithBackground(Context context,
			CharSequence sContent, int iShowTime, int id) {
		if (sContent == null) {
			return;
		} else {
			new ToastUtil(context, sContent, iShowTime, id);
		}
	}

	/**
	 * 长时间显示提示信息
	 */
	public static void showLong(Context context, CharSequence sContent) {
		// 背景图片id
		int id = ResUtil.getDrawableId("toastbg");
		showWithBackground(context, sContent, Toast.LENGTH_LONG, id);
	}

	/**
	 * 短时间显示警告提示信息
	 */
	public static void showWarning(Context context, CharSequence sContent) {
		// 警告背景图片id
		int id = ResUtil.getDrawableId("toastworningbg");
		showWithBackground(context, sContent, Toast.LENGTH_SHORT, id);
	}
}
