/*
 * Builds a bottom-anchored dialog that lists text options with a cancel button after them. Callers
 * set the title, items, listener and cancel flags through setters, then call show(). show() reads
 * that state to build a fresh Dialog on every call. Clicking any button dismisses the dialog, and
 * only option buttons report their index.
 */
package com.quaralia.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的选项菜单：各选项加一个取消按钮，点选项时回调其序号
 */
public class ActionSheet {

    /**
     * Receives the zero-based index of the chosen option; the cancel button never reaches it.
     */
    public interface ItemClickListener {
        void onItemClick(int itemPosition);
    }

    /**
     * Adds no methods, so it is accepted anywhere an ItemClickListener is.
     */
    public interface OnItemClickListener extends ItemClickListener {
    }

    Context context;
    /**
     * Default cancel label, replaced by any of the three cancel-title setters.
     */
    String cancelTitle = "取消";
    /**
     * Option titles in display order; an item's index here is the position passed to the listener.
     */
    List<String> items = new ArrayList<String>();
    ItemClickListener listener;
    boolean cancelable = true;
    boolean cancelableOnTouchOutside = true;

    public ActionSheet(Context context) {
        this.context = context;
    }

    public void setCancelButtonTitle(String title) {
        cancelTitle = title;
    }

    public void setCancelTitle(String title) {
        setCancelButtonTitle(title);
    }

    public void setCancelText(String title) {
        setCancelButtonTitle(title);
    }

    /**
     * Appends, so repeated calls accumulate and duplicate titles are kept.
     */
    public void addItems(String... titles) {
        items.addAll(Arrays.asList(titles));
    }

    /**
     * Clears first, so this replaces the current options rather than extending them.
     */
    public void setItems(String[] titles) {
        items.clear();
        addItems(titles);
    }

    public void setOtherButtonTitles(String... titles) {
        setItems(titles);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        setItemClickListener(listener);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
    }

    /**
     * Builds a new dialog from the current fields, so setter calls made after it only take effect
     * on the next call.
     */
    public void show() {
        final Dialog dialog = new Dialog(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Runs one past the last item, and index items.size() becomes the cancel button. With
        // items A and B the buttons are A (0), B (1) and cancel (2).
        for (int i = 0; i <= items.size(); i++) {
            final int position = i;
            Button button = new Button(context);
            button.setText(i < items.size() ? items.get(i) : cancelTitle);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so the sheet is already closed when the
                    // listener runs.
                    dialog.dismiss();
                    // The cancel button's position equals items.size(), so it only closes the
                    // dialog. The size is read at click time, and a null listener is skipped.
                    if (position < items.size() && listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            panel.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(panel);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        // Pins the dialog window to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public void showMenu() {
        show();
    }
}
