/*
 * Builds a dropdown PopupWindow of buttons once, in the constructor. showOrDismiss toggles it
 * below the anchor view, and a tap reports the button's index.
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 锚定在按钮下方的菜单：每项一个按钮，点中时关闭菜单并回调其序号
 */
public class MenuPopup {

    public PopupWindow popup;
    View anchor;

    public MenuPopup(Activity activity, View anchor, String[] titles, final IconClickListener listener) {
        this.anchor = anchor;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Created focusable, so it takes input focus while shown.
        popup = new PopupWindow(panel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A null titles array gives an empty popup instead of failing.
        for (int i = 0; titles != null && i < titles.length; i++) {
            final int index = i;
            Button button = new Button(activity);
            button.setText(titles[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed before the callback, so the listener runs with the menu already gone.
                    popup.dismiss();
                    listener.iconClick(index);
                }
            });
            panel.addView(button);
        }
    }

    /**
     * Toggles the popup: a second call while it is showing closes it.
     */
    public void showOrDismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            popup.showAsDropDown(anchor);
        }
    }
}
