// Stand-in for the RoundedImageView library's view (served only as an AAR): a plain ImageView,
// without the rounded corners.
package com.makeramen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
