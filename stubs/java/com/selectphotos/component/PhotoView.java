// Stand-in for the photo picker library's zoomable picture view: a plain ImageView that fits
// the picture into the page.
package com.selectphotos.component;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
