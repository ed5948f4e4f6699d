/*
 * Base fragment that wraps subclass content in a shared frame holding progress and status views.
 * onCreateView inflates the frame and finds its content container. Subclasses then call setLayout
 * to insert their own view and use the progress and status helpers, all of which act on root.
 */
package com.quaralia.frame.actys;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.frame.R;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * 片段基类：内容区与进度、网络状态视图
 */
public class SMPBaseFragment extends Fragment {

    /**
     * Null until onCreateView runs, so every method below needs the view created first.
     */
    View root;
    ViewGroup content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frm_content, container, false);
        content = (ViewGroup) root.findViewById(R.id.frm_content);
        return root;
    }

    public void setLayout(int layoutRes) {
        // Inflated with content as parent for its layout params but not attached; the View
        // overload attaches it.
        setLayout(LayoutInflater.from(getActivity()).inflate(layoutRes, content, false));
    }

    /**
     * 内容放在最底层，进度与状态视图盖在其上
     */
    public void setLayout(View view) {
        content.addView(view, 0);
    }

    /**
     * Searches the whole frame, so it also finds frm_progress and the other frame views, not just
     * the content.
     */
    public View findViewById(int id) {
        return root.findViewById(id);
    }

    public void showProgress() {
        root.findViewById(R.id.frm_progress).setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        root.findViewById(R.id.frm_progress).setVisibility(View.GONE);
    }

    public void showNetStatus() {
        // Shows the network error status inside this fragment's root rather than in the activity
        // window.
        MOABaseActivity.showStatus(root, StatusText.getNetErrorStatus(), StatusText.getNetErrorMessage());
    }
}
