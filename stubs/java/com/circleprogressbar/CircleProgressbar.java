// Stand-in for the CircleProgressbar widget (served only as an AAR): a ring whose finished part
// covers percent of the circle, drawn in the finished colour over the normal colour.
package com.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressbar extends View {

    int normalColor = 0xFFCCCCCC;
    int finishedColor = 0xFF2196F3;
    int percent;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void setNormalBorderColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setFinishedBorderColor(int color) {
        finishedColor = color;
        invalidate();
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF ring = new RectF(8, 8, getWidth() - 8, getHeight() - 8);
        paint.setColor(normalColor);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(finishedColor);
        canvas.drawArc(ring, -90, 360 * percent / 100f, false, paint);
    }
}
