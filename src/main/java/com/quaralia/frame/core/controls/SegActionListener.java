/*
 * Receives the zero-based index of the newly selected ActionBarSeg segment.
 */
package com.quaralia.frame.core.controls;

/**
 * 导航栏分段按钮的切换监听
 */
public interface SegActionListener {
    void segAction(int selectRadioButtonIndex);
}
