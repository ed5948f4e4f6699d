/*
 * Draws a vertical index bar of 27 labels, A to Z and "#", each in an equal slice of the height. A
 * touch maps its position to a label, highlights it, shows it in an optional TextView and tells a
 * listener. onLayout records the height in viewHeight, which both drawing and touch mapping rely
 * on. Lifting the finger clears the selection and hides the TextView.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.ui.DensityUtil;

public class SideBar extends View {

	public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener changedListener;

	private int selectedIndex = -1;

	private Paint paint = new Paint();

	private TextView textView;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelected = selectedIndex;
		final OnTouchingLetterChangedListener listener = changedListener;
		// Scales the touch height to a slice index and truncates toward zero. For example,
		// viewHeight 540 and y 100 give 100/540*27 = 5, which is "F". A point above or below the
		// bar gives an index out of range, and the check below skips it.
		final int k = (int) (y / viewHeight * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			selectedIndex = -1;
			invalidate();
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundResource(R.drawable.moa_sidebar_background);
			// Acts only when the finger enters a new slice, so moving within one letter does not
			// repeat the callback.
			if (oldSelected != k) {
				if (k >= 0 && k < LETTERS.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(LETTERS[k]);
					}
					if (textView != null) {
						textView.setText(LETTERS[k]);
						textView.setVisibility(View.VISIBLE);
					}

					selectedIndex = k;
					invalidate();
				}
			}
			break;
		}
		// Always consumes the event, so the following move and up events keep coming to this view.
		return true;
	}

	/**
	 * Holds the largest height seen in layout; it stays zero until the first layout pass.
	 */
	int viewHeight;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int height = viewHeight;
		int width = getWidth();
		// Uses integer division, for example 540/27 = 20 px per letter; any leftover pixels stay
		// empty at the bottom.
		int singleHeight = height / LETTERS.length;

		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.rgb(60, 178, 236));

			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			paint.setTextSize(DensityUtil.toPixels(getContext(), 16.0F));

			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			// 计算出文字的x坐标
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// Places the baseline at the bottom of slice i, so with 20 px slices "A" sits at y=20
			// and "B" at y=40.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Clears the highlight colour and bold, so the next letter starts from the style set
			// again at the top of the loop.
			paint.reset();
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The stored height only grows, so a later smaller layout keeps the earlier, larger
		// mapping.
		if (viewHeight < getHeight()) {
			viewHeight = getHeight();
		}
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.changedListener = onTouchingLetterChangedListener;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

}
