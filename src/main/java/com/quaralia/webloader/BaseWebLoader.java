/*
 * Hosts an EJSFragment that shows the page named by the pageUrl extra. Boolean extras decide
 * whether the navigation bar and its back button are shown. The model is handed to the fragment
 * before the transaction commits.
 */
package com.quaralia.webloader;

import android.os.Bundle;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;

/**
 * 网页界面：载入附加参数pageUrl指向的页面；WebConfig.NO_NAVIGATION隐藏导航栏，
 * WebConfig.NAVIGATION_NO_BACK_BUTTON隐藏返回按钮
 */
public class BaseWebLoader extends MOABaseActivity {

    public EJSFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_web_loader);
        EJSModel model = new EJSModel();
        // Without a pageUrl extra this sets null, replacing the model's "" default.
        model.pageUrl = getIntent().getStringExtra("pageUrl");
        // Also tells the fragment whether page titles should be copied into the navigation bar.
        model.showNavigation = !getIntent().getBooleanExtra(WebConfig.NO_NAVIGATION, false);
        if (!model.showNavigation) {
            getNbBar().hide();
        }
        if (getIntent().getBooleanExtra(WebConfig.NAVIGATION_NO_BACK_BUTTON, false)) {
            getNbBar().nbBack.setVisibility(View.GONE);
        }
        fragment = new EJSFragment();
        // Set before commit so that onCreateView can read it.
        fragment.model = model;
        getFragmentManager().beginTransaction().add(R.id.frgContent, fragment).commit();
    }
}
