/*
 * A LinearLayout that inflates frm_list_foot into itself, for use as a list footer.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quaralia.frame.R;

/**
 * 列表底部"加载更多"视图
 */
public class ListFootLoadView extends LinearLayout {

    public ListFootLoadView(Context context) {
        super(context);
        // Passing this as root attaches the inflated views as its children.
        LayoutInflater.from(context).inflate(R.layout.frm_list_foot, this);
    }
}
