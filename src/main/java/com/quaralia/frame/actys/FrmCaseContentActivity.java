/*
 * Hosts a fragment named by class in the launching intent, under the title from the intent's
 * viewtitle extra.
 */
package com.quaralia.frame.actys;

import android.app.Fragment;
import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * 承载片段的界面：附加参数fragment为片段类名，viewtitle为标题
 */
public class FrmCaseContentActivity extends MOABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_case_content);
        getNbBar().setNBTitle(getIntent().getStringExtra("viewtitle"));
        // On recreation the fragment manager restores the fragment itself, so adding it only on
        // first creation avoids a duplicate.
        if (savedInstanceState == null) {
            try {
                // The class needs a public no-argument constructor. A missing extra, an unknown
                // class or a wrong type ends in an IllegalArgumentException wrapping the cause.
                Fragment fragment = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
                getFragmentManager().beginTransaction().add(R.id.frm_case_content, fragment).commit();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
