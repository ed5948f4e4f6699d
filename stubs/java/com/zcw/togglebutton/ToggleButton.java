// Stand-in for the zcw ToggleButton widget (served only as an AAR): an on/off switch drawn as a
// coloured bar (green on, grey off); a tap flips it and tells the OnToggleChanged listener.
package com.zcw.togglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    boolean toggleOn;
    OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                show();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /** Shows the switch on without telling the listener. */
    public void setToggleOn() {
        toggleOn = true;
        show();
    }

    void show() {
        setBackgroundColor(toggleOn ? 0xFF4CD964 : 0xFFBDBDBD);
    }
}
