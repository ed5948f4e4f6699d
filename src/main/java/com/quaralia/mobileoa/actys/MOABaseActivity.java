/*
 * Base activity that wraps each screen in a common frame: a navigation bar above a content area
 * that also holds loading, progress and status overlays. Subclasses call setLayout after
 * super.onCreate to place their own layout beneath the overlays and inject its views with
 * ButterKnife, then drive the bar through getNbBar and the overlays through the show and hide
 * methods. Taps on the bar's back and right text go to onNBBack and onNBRight, which subclasses
 * may override.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.frame.R;

import butterknife.ButterKnife;

/**
 * 界面基类：导航栏、内容区、加载/进度/状态页
 */
public class MOABaseActivity extends Activity {

    /**
     * 导航栏：标题、返回、右侧文字与自定义视图
     */
    public class NbBar {
        public View nbBack;
        public TextView nbTitle;
        public TextView nbRightText;
        View bar;
        ViewGroup custom;

        public void setNBTitle(String title) {
            nbTitle.setText(title);
        }

        public void hide() {
            bar.setVisibility(View.GONE);
        }

        public void addNBCustomView(View view) {
            // The title is hidden so the custom view takes its place in the bar.
            nbTitle.setVisibility(View.GONE);
            custom.addView(view);
        }
    }

    NbBar nbBar;
    View rootView;
    ViewGroup content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView is used so the frame layout becomes the content; screen layouts are
        // later added into frm_content by setLayout.
        super.setContentView(R.layout.frm_base_activity);
        // The root is the bar's parent, the view that showStatus searches for the status views.
        rootView = (View) findViewById(R.id.frm_nb).getParent();
        content = (ViewGroup) findViewById(R.id.frm_content);
        nbBar = new NbBar();
        nbBar.bar = findViewById(R.id.frm_nb);
        nbBar.nbBack = findViewById(R.id.frm_nb_back);
        nbBar.nbTitle = (TextView) findViewById(R.id.frm_nb_title);
        nbBar.nbRightText = (TextView) findViewById(R.id.frm_nb_right);
        nbBar.custom = (ViewGroup) findViewById(R.id.frm_nb_custom);
        nbBar.nbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNBBack();
            }
        });
        nbBar.nbRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNBRight();
            }
        });
    }

    /**
     * 在导航栏下方载入布局并注入视图
     */
    public void setLayout(int layoutRes) {
        getLayoutInflater().inflate(layoutRes, content);
        // 载入的布局放在最底层，加载/进度/状态视图盖在其上
        View view = content.getChildAt(content.getChildCount() - 1);
        content.removeView(view);
        content.addView(view, 0);
        // Injection runs after inflation so ButterKnife can find the screen's own views.
        ButterKnife.inject(this);
    }

    public NbBar getNbBar() {
        return nbBar;
    }

    public void onNBBack() {
        // By default the back button closes the screen.
        finish();
    }

    public void onNBRight() {
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Unlike showProgress and hideProgress, which post to the UI thread, the loading methods
     * change visibility directly and must be called on the main thread.
     */
    public void showLoading() {
        findViewById(R.id.frm_loading).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        findViewById(R.id.frm_loading).setVisibility(View.GONE);
    }

    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.frm_progress).setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.frm_progress).setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示状态页(如加载失败)
     */
    public void showStatus(String status, String message) {
        showStatus(rootView, status, message);
    }

    /**
     * 在含frm_content布局的视图中显示状态页
     */
    public static void showStatus(View root, String status, String message) {
        ((TextView) root.findViewById(R.id.frm_status_title)).setText(status);
        ((TextView) root.findViewById(R.id.frm_status_message)).setText(message);
        root.findViewById(R.id.frm_status).setVisibility(View.VISIBLE);
    }
}
