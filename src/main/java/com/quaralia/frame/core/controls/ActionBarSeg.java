/*
 * Builds a horizontal radio group of text segments for the action bar. getView returns the group
 * for placement, and each user selection change is reported as the segment's index.
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 导航栏分段按钮：每个标题一个按钮，选中时把序号交给SegActionListener
 */
public class ActionBarSeg {

    RadioGroup group;

    public ActionBarSeg(Activity activity, final SegActionListener listener, String[] titles, int background, int selected) {
        group = new RadioGroup(activity);
        group.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < titles.length; i++) {
            RadioButton button = new RadioButton(activity);
            // Each button needs a unique id because RadioGroup tracks the checked button by id and
            // reports changes by id.
            button.setId(View.generateViewId());
            button.setText(titles[i]);
            // Removes the radio circle so only the background shows the state.
            button.setButtonDrawable(null);
            button.setBackgroundResource(background);
            button.setPadding(24, 8, 24, 8);
            group.addView(button);
        }
        // selected must be 0 to titles.length-1, because getChildAt returns null outside that
        // range. The check runs before the listener is set, so the initial selection is not
        // reported.
        group.check(group.getChildAt(selected).getId());
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Turns the checked id back into a position; for example, the third button gives
                // 2.
                listener.segAction(radioGroup.indexOfChild(radioGroup.findViewById(checkedId)));
            }
        });
    }

    public View getView() {
        return group;
    }
}
