/*
 * Creates a WebView with JavaScript enabled, exposes an EJSobj to page scripts under the name
 * "EJSobj", and loads model.pageUrl. When model.showNavigation is set, page titles go to the
 * hosting activity's navigation bar. onResume reloads the page when the ejsObj flag asks for it.
 * The host must be a MOABaseActivity, and model must be set before the view is created.
 */
package com.quaralia.webloader.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.webloader.EJSobj;
import com.quaralia.webloader.model.EJSModel;

/**
 * 网页片段：WebView载入model.pageUrl，页面脚本经EJSobj调用界面
 */
public class EJSFragment extends Fragment {

    public EJSModel model;
    public WebView webView;
    public EJSobj ejsObj;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any other host activity makes this cast throw ClassCastException.
        final MOABaseActivity activity = (MOABaseActivity) getActivity();
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (model.showNavigation) {
                    activity.getNbBar().setNBTitle(title);
                }
            }
        });
        ejsObj = new EJSobj(activity, webView);
        // Page scripts reach the object as window.EJSobj; on newer Android versions only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(ejsObj, "EJSobj");
        webView.loadUrl(model.pageUrl);
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ejsObj is created in onCreateView, which runs before onResume, so it is set by this
        // point.
        if (ejsObj.isResumeRefreshPage) {
            webView.reload();
        }
    }
}
