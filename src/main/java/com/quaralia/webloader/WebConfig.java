/*
 * Holds the string keys under which a web page screen's options are passed: pull-to-refresh, load
 * progress, no navigation bar, no back button, and right-hand button text or image.
 */
package com.quaralia.webloader;

public class WebConfig {

	/**
	 * 下拉刷新（参数类型：Boolean）
	 */
	public static final String IS_SWIPE_REFRESH = "swipeRefreshEnable" ;
	
	/**
	 * 页面加载进度条
	 */
	public static final String SHOW_LOAD_PROGRESS = "showLoadProgress";
	
	/**
	 * 无导航栏
	 */
	public static final String NO_NAVIGATION = "noNavigation";
	
	/**
	 * 导航栏左边按钮显示不显示"返回"按钮，默认是显示返回按钮的
	 */
	public static final String NAVIGATION_NO_BACK_BUTTON = "navigationNoBackButton";

	/**
	 * 导航栏右边按钮的文字
	 */
	public static final String NBRIGHT_TEXT="nbRightText";

	/**
	 * 导航栏右边图片按钮
	 */
	public static final String NBRIGHT_IMAGE = "nbRightImage";
	
}
