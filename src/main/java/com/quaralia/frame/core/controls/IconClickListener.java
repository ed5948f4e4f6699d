/*
 * Callback used by MenuPopup to report a tapped entry's zero-based position.
 */
package com.quaralia.frame.core.controls;

/**
 * 菜单项点击：index为点中项的序号
 */
public interface IconClickListener {
    void iconClick(int index);
}
