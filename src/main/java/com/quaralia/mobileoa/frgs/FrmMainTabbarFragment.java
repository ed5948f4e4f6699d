/*
 * Holds the main tab bar's tab models in a static array; it starts empty, so readers get zero tabs
 * rather than null.
 */
package com.quaralia.mobileoa.frgs;

import android.app.Fragment;

import com.quaralia.frame.core.controls.tab.TabModel;

/**
 * 主界面页签栏，tabModels为各页签
 */
public class FrmMainTabbarFragment extends Fragment {
    public static TabModel[] tabModels = new TabModel[0];
}
