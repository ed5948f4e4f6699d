/*
 * Holds the fragment shown for one tab; the field starts null.
 */
package com.quaralia.frame.core.controls.tab;

import android.app.Fragment;

/**
 * 主界面页签
 */
public class TabModel {
    public Fragment fragment;
}
