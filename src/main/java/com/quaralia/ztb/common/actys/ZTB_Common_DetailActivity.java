/*
 * Shows one published item. onCreate sets the layout and configures the WebView, then reads
 * useType and infoGuid from the intent and starts the detail task. The result comes back through
 * refresh, which hides the progress indicators. ResultDealer then runs deal, which fills both
 * titles and the WebView through ZTB_Common_Action.
 */
package com.quaralia.ztb.common.actys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.ztb.common.action.ZTB_Common_Action;
import com.google.gson.JsonObject;

/**
 * 信息发布详情
 *
 */
public class ZTB_Common_DetailActivity extends MOABaseActivity implements TaskCallback.RefreshListener {
	@InjectView(R.id.title)
	TextView title;

	@InjectView(R.id.title2)
	TextView title2;

	@InjectView(R.id.wv)
	WebView wv;

	private String useType = "";

	private String infoGuid = "";

	ZTB_Common_Action action;

	/**
	 * Task id passed to the detail task and matched again in refresh.
	 */
	private final int WebInfoGetDetailTask_ID = 0x01;

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both extras are required; if either one is missing, get returns null and toString
		// throws.
		useType = getIntent().getExtras().get("useType").toString();
		infoGuid = getIntent().getExtras().get("infoGuid").toString();
		action.getInfoDetailTask(WebInfoGetDetailTask_ID, infoGuid, useType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.ztb_common_detailactivity);
		getNbBar().setNBTitle("详情");
		// Created before initData, which uses it to start the task.
		action = new ZTB_Common_Action(this);
		setWebViewSetting();
		initData();
	}

	@Override
	public void refresh(final int taskId, final Object obj) {
		hideProgress();
		hideLoading();
		// ResultDealer calls deal, which fills the views from obj for the detail task id and
		// ignores any other id.
		new ResultDealer(this, (JsonObject) obj, new ResultDealer.DealCallback() {

			@Override
			public void deal() {
				switch (taskId) {
				case WebInfoGetDetailTask_ID:
					ZTB_Common_Action.getInfoDetail(obj, title, title2, wv);
					break;
				default:
					break;
				}
			}
		}, null, null, null).handle();

	}

	/**
	 * 设置WebView参数
	 */
	public void setWebViewSetting() {
		WebSettings webViewSettings = wv.getSettings();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		// Low, medium and high densities map to the close, medium and far default zoom; other
		// densities keep the WebView default.
		if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			webViewSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			webViewSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			webViewSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		// A wide viewport with overview mode fits wide content to the screen width, and built-in
		// zoom lets the user pinch to enlarge it.
		webViewSettings.setUseWideViewPort(true);
		webViewSettings.setLoadWithOverviewMode(true);
		webViewSettings.setBuiltInZoomControls(true);
		// Setting a WebViewClient keeps link navigation inside this WebView; both overrides only
		// call the default behaviour.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

	}
}
