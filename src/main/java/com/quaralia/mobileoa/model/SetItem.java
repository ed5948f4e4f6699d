/*
 * Settings row with a title, tip text and a click action. ClickListener has a single method, so
 * each row can supply its action as a small anonymous class. All fields are public and can be
 * changed after construction.
 */
package com.quaralia.mobileoa.model;

/**
 * 设置项：标题、提示文字与点击动作
 */
public class SetItem {

    public interface ClickListener {
        void click();
    }

    public String title;
    public String tips;
    public ClickListener listener;

    public SetItem(String title, String tips, ClickListener listener) {
        this.title = title;
        this.tips = tips;
        this.listener = listener;
    }
}
