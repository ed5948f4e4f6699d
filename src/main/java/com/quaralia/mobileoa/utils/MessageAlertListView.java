/*
 * A ListView whose rows can be swiped sideways and dismissed. On a press it records the row under
 * the finger and starts a VelocityTracker. A mostly horizontal move past the touch slop turns on
 * swiping: the list gets a cancel event, the row follows the finger, and an optional refresh view
 * is disabled. On release the row is dismissed if it moved more than a third of its width or was
 * flung fast enough; otherwise it springs back. A dismissed row slides off and fades, then its
 * height shrinks to zero. The DismissCallback then receives its position, and the row's alpha,
 * offset and height are reset for reuse.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class MessageAlertListView extends ListView
{
	
	// Cached ViewConfiguration and system-wide constant values
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	
	/**
	 * Row under the pressed finger, set in handleDown and read by handleMove and handleUp.
	 */
	private int downViewWidth;
	private int downPosition;
	private View downView;
	
	private VelocityTracker velocityTracker;
	
	private float downX;
	private float downY;
	private boolean swiping;
	
	/**
	 * Duration used both for the slide-off or spring-back and for the height collapse.
	 */
	protected long animationTime = 200; // default
	private DismissCallback dismissCallback;
	
	/**
	 * Disabled while a swipe is in progress and re-enabled on ACTION_UP.
	 */
	private View swipeRefreshLayout;
	
	
	public MessageAlertListView(Context context)
	{
		this(context, null);
		
	}
	
	
	public MessageAlertListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		
	}
	
	public MessageAlertListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		// Eight times the system minimum, so only a fast horizontal flick dismisses a row that
		// moved a third of its width or less.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}
	
	private void handleDown(MotionEvent event)
	{
		downX = event.getX();
		downY = event.getY();
		
		// If no row is under the finger, downView and the tracker are left unchanged, and
		// handleMove checks for a null tracker or row.
		downPosition = pointToPosition((int) downX, (int) downY);
		
		if (downPosition != AdapterView.INVALID_POSITION)
		{
			// Converts the adapter position to a child index: position 12 with first visible
			// position 10 is child 2.
			downView = getChildAt(downPosition - getFirstVisiblePosition());
			if (downView != null)
			{
				downViewWidth = downView.getWidth();
			}
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
			
		}
		
	}
	
	/**
	 * Collapses the row's height from its current value to 0. When that ends it calls the callback
	 * with the position, then restores alpha, translation and the original height so a recycled
	 * row is drawn normally.
	 */
	private void animateDismiss(final View view, final int position)
	{
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		final int originalHeight = view.getHeight();
		
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(animationTime);
		animator.start();
		animator.addListener(new AnimatorListenerAdapter()
		{
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (dismissCallback != null)
				{
					dismissCallback.onDismiss(position);
				}
				ViewHelper.setAlpha(view, 1f);
				ViewHelper.setTranslationX(view, 0);
				
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = originalHeight;
				view.setLayoutParams(lp);
			}
		});
		
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				lp.height = (Integer) animation.getAnimatedValue();
				view.setLayoutParams(lp);
				
			}
		});
	}
	
	/**
	 * 处理移动事件，处于Swipe模式时跟随手指平移当前Item
	 */
	private boolean handleMove(MotionEvent event)
	{
		// No tracked row, so the move is left to normal ListView scrolling.
		if (velocityTracker == null || downView == null)
		{
			return super.onTouchEvent(event);
		}
		velocityTracker.addMovement(event);
		// 手指移动的距离
		float dx = event.getX() - downX;
		float dy = event.getY() - downY;
		
		// Swiping starts only when the finger has moved more than touchSlop sideways but less than
		// touchSlop vertically: with a slop of 16, dx 20 and dy 5 starts a swipe, while dx 20 and
		// dy 18 does not.
		if (Math.abs(dx) > touchSlop && Math.abs(dy) < touchSlop)
		{
			if (swipeRefreshLayout != null)
			{
				swipeRefreshLayout.setEnabled(false);
			}
			swiping = true;
			
			MotionEvent cancelEvent = MotionEvent.obtain(event);
			// Sending a cancel to the list drops its pressed and scroll state, so it does not
			// scroll or click while the row is dragged.
			cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex()
					<< MotionEvent.ACTION_POINTER_INDEX_SHIFT));
			
			onTouchEvent(cancelEvent);
		}
		
		if (swiping)
		{
			// 设置平移距离
			ViewHelper.setTranslationX(downView, dx);
			// setElevation needs API 21; it lifts the row's card while it is dragged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				downView.findViewById(R.id.moa_message_alert_adapter_cardview).setElevation(10f);
			}
			return true;
		}
		
		return super.onTouchEvent(event);
		
	}
	
	private void handleUp(MotionEvent event)
	{
		// A release within 20 pixels vertically of the press, with no swipe and a row under the
		// finger, counts as a tap on the pressed row.
		if (Math.abs(downY - event.getY()) < 20)
		{
			if (!swiping && pointToPosition((int) event.getX(), (int) event.getY()) >= 0)
			{
				performItemClick(downView, downPosition, 0);
				// ListView gets a cancel instead of this release, so it does not click the row again.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		if (velocityTracker == null || downView == null)
		{
			return;
		}
		
		// A plain tap or scroll only frees the tracker; there is no animation.
		if (!swiping)
		{
			velocityTracker.recycle();
			velocityTracker = null;
			return;
		}
		
		float dx = event.getX() - downX;
		// Velocity in pixels per second.
		velocityTracker.computeCurrentVelocity(1000);
		float absVelocityX = Math.abs(velocityTracker.getXVelocity());
		float absVelocityY = Math.abs(velocityTracker.getYVelocity());
		
		boolean dismiss = false;
		boolean dismissRight = false;
		
		// Distance rule first: with a 900-pixel row, downViewWidth / 3 is 300, so 301 pixels
		// dismisses. Otherwise a fling dismisses if its horizontal speed is between the min and
		// max fling speeds and faster than its vertical speed.
		if (Math.abs(dx) > downViewWidth / 3)
		{
			dismiss = true;
			dismissRight = dx > 0;
		}
		else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
				&& absVelocityY < absVelocityX)
		{
			dismissRight = velocityTracker.getXVelocity() > 0;
			dismiss = true;
		}
		
		// The callbacks run when the animation ends, after a new press may have changed downView and
		// downPosition, so they keep this row.
		final View swipedView = downView;
		final int swipedPosition = downPosition;
		if (dismiss)
		{
			// Slides the row a full width off in the swipe direction while fading it, then starts
			// the height collapse.
			ViewPropertyAnimator.animate(downView)
					.translationX(dismissRight ? downViewWidth : -downViewWidth).alpha(0)
					.setDuration(animationTime).setListener(new AnimatorListenerAdapter()
			{
				
				@Override
				public void onAnimationEnd(Animator animation)
				{
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						swipedView.findViewById(R.id.moa_message_alert_adapter_cardview)
								.setElevation(0);
					}
					animateDismiss(swipedView, swipedPosition);
					
				}
			});
		}
		else
		{
			// Not dismissed: the row slides back to 0 and becomes fully opaque again.
			ViewPropertyAnimator.animate(downView).translationX(0).alpha(1).setDuration(animationTime)
					.setListener(new AnimatorListenerAdapter()
			{
				
				@Override
				public void onAnimationEnd(Animator animation)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						swipedView.findViewById(R.id.moa_message_alert_adapter_cardview)
								.setElevation(0);
					}
				}
			});
		}
		
		if (velocityTracker != null)
		{
			velocityTracker.recycle();
			velocityTracker = null;
		}
		
		// Cleared last so the next gesture starts outside swipe mode.
		swiping = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			handleDown(event);
			break;
		
		case MotionEvent.ACTION_UP:
			// Re-enabled before handleUp so the refresh view works again whether or not the swipe
			// ends in a dismiss.
			if (swipeRefreshLayout != null)
			{
				swipeRefreshLayout.setEnabled(true);
			}
			handleUp(event);
			break;
		
		case MotionEvent.ACTION_MOVE:
			// Returns handleMove's result directly; handleMove calls super itself when it does not
			// swipe, so super is not called twice.
			return handleMove(event);
		
		}
		
		return super.onTouchEvent(event);
	}
	
	public void setOnDismissCallback(DismissCallback callback)
	{
		this.dismissCallback = callback;
	}
	
	public void setSwipeRefreshLayout(View swipeRefreshLayout)
	{
		this.swipeRefreshLayout = swipeRefreshLayout;
	}
	
	public interface DismissCallback
	{
		/**
		 * 当Item被删除时
		 * @param position 发生swipe的ListViewItem's index
		 */
		
		void onDismiss(int position);
	}
	
	public void setmAnimationTime(long animationTime)
	{
		this.animationTime = animationTime;
	}
	
	
}
