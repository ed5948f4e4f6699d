/*
 * Operation menu popup for a work item. It adds nothing to MenuPopup and passes the activity,
 * anchor view, titles and click listener straight to it.
 */
package com.quaralia.mobileoa.frgs;

import android.app.Activity;
import android.view.View;

import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.MenuPopup;

/**
 * 待办的操作菜单(步骤、附件)
 */
public class MOATodoOperateMenu extends MenuPopup {

    public MOATodoOperateMenu(Activity activity, View anchor, String[] titles, IconClickListener listener) {
        super(activity, anchor, titles, listener);
    }
}
