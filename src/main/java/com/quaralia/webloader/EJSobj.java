/*
 * Exposes methods to JavaScript running in a WebView, so a page can close its host activity, open
 * new pages or local activities, show toasts, change the navigation bar and reload itself. Most
 * methods post their work through mHandler, so activity and view calls run on the thread that
 * built the object rather than on the thread that delivers JavaScript calls. intent copies JSON
 * parameters into extras for a new BaseWebLoader screen. intentLocal opens any named activity, but
 * only for pages under the phone service URL.
 */
package com.quaralia.webloader;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.AppConfig;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 针对js方法封装的接口
 *
 */
public class EJSobj {
	private MOABaseActivity activity;
	/**
	 * Bound to the Looper of the thread that runs the constructor, so every posted Runnable runs
	 * on that thread.
	 */
	private Handler mHandler;
	/**
	 * Parameter key read by intent; when its value is true, the current activity is finished after
	 * the new one starts.
	 */
	public static final String FINISH_AFTER_OPEN = "finishAfterOpen";
	private WebView wv;
	/**
	 * Set only by setResumeReload and never cleared in this class.
	 */
	public boolean isResumeRefreshPage = false;
	
	public EJSobj(MOABaseActivity activity, WebView wv) {
		this.activity = activity;
		mHandler = new Handler();
		this.wv = wv;
	}

	/**
	 * javaScript接口：关闭Activity
	 */
	@JavascriptInterface
	public void close() {
		// Finishing is posted, so it happens on the handler's thread after any work already queued
		// there.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	/**
	 * javaScript接口：打开BaseWebLoader页面，json中的键值对作为参数传入
	 * 
	 * @param type 未使用
	 * @param url  未使用
	 * @param param json格式键值对的参数，含finishAfterOpen为true时打开后关闭当前页面
	 */
	@JavascriptInterface
	public void intent(final String type, final String url, final String param) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				// Stays false unless the JSON carries finishAfterOpen with a true value.
				Boolean isFinishAfterOpen = false;
				Intent intent = new Intent(activity,BaseWebLoader.class);
				// A null or empty param starts BaseWebLoader with no extras.
				if (!TextUtils.isEmpty(param)) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(param);
						Iterator<String> keyIter = jsonObj.keys();
						String key;
						Object value;
						while(keyIter.hasNext()){
							key = keyIter.next();
							value=jsonObj.get(key);
							
							// Only boolean, string, Integer and Double values become extras;
							// nested objects, arrays and other number types are skipped without
							// error.
							if(value instanceof Boolean){
								intent.putExtra(key, (Boolean)value);
							}else if(value instanceof String){
								intent.putExtra(key, value.toString());
							}else if(value instanceof Integer){
								intent.putExtra(key, (Integer)value);
							}else if(value instanceof Double){
								intent.putExtra(key, (Double)value);
							}
							
							// This runs for every key but changes the flag only for
							// finishAfterOpen; for example, {"finishAfterOpen":true,"title":"A"}
							// yields true. If that value cannot be read as a boolean, getBoolean
							// throws and the loop stops, but the activity still starts with the
							// extras copied so far.
							isFinishAfterOpen = key.equals(FINISH_AFTER_OPEN)? Boolean.valueOf(jsonObj.getBoolean(FINISH_AFTER_OPEN)):isFinishAfterOpen;
						}
						
						
					} catch (Exception e) {
						// Bad JSON is only logged, and the page still opens.
						e.printStackTrace();
					}
				}
				activity.startActivity(intent);
				if (isFinishAfterOpen) {
					activity.finish();
				}
			}
		});
	}

	/**
	 * javaScript接口：通过传递参数打开本地Activity，仅限AppConfig.getPhoneServiceUrl()下的页面调用
	 * 
	 * @param activityName 打开的Activity名称（含包名）
	 * @param param json格式键值对的参数 如：{"username":"admin","password":"admin"}
	 */
	@JavascriptInterface
	public void intentLocal(final String activityName, final String param) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// String.valueOf turns a null URL into "null", which fails the prefix test. The
				// trailing slash means a URL that only shares the base URL's text, without a
				// following path, does not match. Calls from other pages return without any
				// feedback.
				if (!String.valueOf(wv.getUrl()).startsWith(AppConfig.getPhoneServiceUrl() + "/")) {
					return;
				}
				try {
					// The name must be fully qualified; an unknown class throws
					// ClassNotFoundException, which ends up as a toast showing its message.
					Class<?> targetClass = Class.forName(activityName);
					Intent intent = new Intent(activity, targetClass);
					if (!TextUtils.isEmpty(param)) {
						JSONObject jsonObj = new JSONObject(param);
						Iterator<String> keyIter = jsonObj.keys();
						String key;
						while(keyIter.hasNext()){
							key = keyIter.next();
							// Every value is passed in its string form, so {"count":3} arrives as
							// the extra "3".
							intent.putExtra(key, jsonObj.get(key).toString());
						}
						
					}
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// toast posts again to the handler, so the message shows after this Runnable
					// returns.
					toast(e.getMessage());
				}
			}

		});
	}

	/**
	 * javaScript接口：显示Toast
	 * 
	 * @param toast 需要显示的内容
	 */
	@JavascriptInterface
	public void toast(final String toast) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.show(activity, toast);
			}
		});
	}

	/**
	 * javaScript接口：显示加载动画
	 */
	@JavascriptInterface
	public void showProgress() {
		activity.showProgress();
	}

	/**
	 * javaScript接口：隐藏加载动画
	 */
	@JavascriptInterface
	public void hideProgress() {
		activity.hideProgress();
	}

	/**
	 * javaScript接口：隐藏导航栏返回按钮
	 */
	@JavascriptInterface
	public void hideNavigationBackButton() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.getNbBar().nbBack.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * javaScript接口：设置导航栏Title
	 */
	@JavascriptInterface
	public void setNaigationTitle(final String title) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.getNbBar().setNBTitle(title);
			}
		});
	}
	
	/**
	 * javaScript接口：获取Token
	 * @return token
	 */
	@JavascriptInterface
	public String getToken() {
		// Returns the token synchronously to the page, on the thread that delivered the JavaScript
		// call.
		return RequestHelper.getToken();
	}
	
	/**
	 * javaScript接口：页面回退刷新
	 */
	@JavascriptInterface
	public void setResumeReload() {
		// Only sets the flag; the page is not reloaded here.
		isResumeRefreshPage = true;
	}
	
	/**
	 * javaScript接口：页面刷新
	 */
	@JavascriptInterface
	public void reloadPage() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Reloads whatever URL the WebView currently shows.
				wv.reload();
			}
		});
	}

}
