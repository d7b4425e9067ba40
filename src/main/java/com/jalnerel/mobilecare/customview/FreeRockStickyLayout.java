package com.jalnerel.mobilecare.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.util.Logger;

/**
 * Main layout of the "FreeRock"
 */
public class FreeRockStickyLayout extends LinearLayout {
	
	private static final boolean LOG_ENABLED = true;

	public static final int STATE_EXPANDED = 1;
	public static final int STATE_COLLAPSED = 2;

	private int headerState = STATE_EXPANDED;
	private StickyTouchInterceptor touchInterceptor;
	private int lastY = 0;
	private int downX = 0;
	private int downY = 0;
	private int touchSlop;
	private boolean sticky = true;

	/**
	 * DEFAULT: moves that are inside the header area are not intercepted.
	 */
	private boolean passThroughHeader = true;

	/**
	 * move content by its top margin when <code>scrollContent</code> is true, otherwise resize the header.
	 */
	private boolean scrollContent = false;

	private int originalHeaderHeight;
	private boolean headerMeasured = false;
	private int headerHeight;

	private View header;
	private View content;

	public FreeRockStickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FreeRockStickyLayout(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FreeRockStickyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Views are looked up on the first window focus, which comes after a layout pass, so the
	 * header already has a measured height to record as its original height.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			if(header == null || content == null) {
				initHeaderViews();
			}
		}
	}

	/**
	 * get header & content views.
	 * find views by the id names "sticky_header" & "sticky_content".
	 */
	private void initHeaderViews() {
		int headerResId = getResources().getIdentifier("sticky_header", "id", getContext().getPackageName());
		int contentResId = getResources().getIdentifier("sticky_content", "id", getContext().getPackageName());

		// getIdentifier returns 0 when no id has that name; the views then stay null and the
		// lookup runs again on the next focus gain or setHeaderHeight call.
		if(headerResId == 0 || contentResId == 0) {
			Logger.error("sticky_header\" or \"sticky_content\" exists?");
			return ;
		}

		header = findViewById(headerResId);
		content = findViewById(contentResId);

		originalHeaderHeight = header.getMeasuredHeight();
		headerHeight = originalHeaderHeight;

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// A header measured at 0 leaves headerMeasured false, so setHeaderHeight repeats the
		// lookup until a real height is seen.
		if(headerHeight > 0) {
			headerMeasured = true;
		}
		Logger.debug("mTouchSlop = " + touchSlop + "mHeaderHeight = " + headerHeight);
	}

	/**
	 * set the interceptor consulted before expanding the header.
	 * @param touchInterceptor
	 */
	public void setTouchInterceptor(StickyTouchInterceptor touchInterceptor) {
		this.touchInterceptor = touchInterceptor;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				lastY = y;
				downX = x;
				downY = y;
				intercepted = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				final int dx = x - downX;
				final int dy = y - downY;
				// The order of checks matters. Moves inside the current header height go to the
				// children when passThroughHeader is set, and moves that are mostly horizontal are
				// never taken. An upward drag of at least touchSlop collapses an expanded header,
				// and a downward drag of at least touchSlop expands it only if the interceptor
				// agrees.
				if (passThroughHeader && y <= getHeaderHeight()) {
					// inside the header area, leave the event to the children
					intercepted = false;
				} else if (Math.abs(dy) <= Math.abs(dx)) {
					intercepted = false;
				} else if(headerState == STATE_EXPANDED && dy <= -touchSlop) {
					/*header expanded & scrolling up, intercept to collapse the header*/
					intercepted = true;
				} else if(touchInterceptor != null && touchInterceptor.canExpandHeader(event) && dy >= touchSlop) {
					/*scrolling down & allowed by the interceptor, intercept to expand the header*/
					intercepted = true;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				intercepted = false;
				downX = downY = 0;
				break;
			}
		}
		Logger.debug("intercepted=" + intercepted);
		// When not sticky nothing is intercepted, though the down coordinates are still recorded.
		return sticky ? intercepted : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(sticky) {
			final int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// if the current header height > origin height * 0.5, stay origin, otherwise collapse
				int statHeight;
				// On release the header snaps to one end. With an original height of 200, a header
				// at 100 collapses to 0 and one at 101 returns to 200.
				if (headerHeight <= originalHeaderHeight * 0.5) {
					statHeight = 0;
					headerState = STATE_COLLAPSED;
				} else {
					statHeight = originalHeaderHeight;
					headerState = STATE_EXPANDED;
				}
				smoothSetHeaderHeight(headerHeight, statHeight, 500);

				break;
			case MotionEvent.ACTION_MOVE:
				// lastY is updated after every event, so deltaY is only the movement since the
				// previous event and the header follows the finger.
				final int deltaY = y - lastY;
				Logger.debug("mHeaderHeight=" +headerHeight + "  deltaY=" + deltaY + "  mlastY=" + lastY);
				headerHeight += deltaY;
				setHeaderHeight(headerHeight);
				break;
			}

			lastY = y;
		}

		// Always consuming keeps the later move and up events coming here once the gesture is
		// intercepted.
		return true;
	}

	/**
	 * smoothly change header's height to targetHeight
	 * @param fromHeight
	 * @param targetHeight
	 */
	public void smoothSetHeaderHeight(final int fromHeight, final int targetHeight, final long duration) {
		smoothSetHeaderHeight(fromHeight, targetHeight, duration, false);
	}

	/**
	 * smoothly change header's height to targetHeight
	 * @param fromHeight
	 * @param targetHeight
	 * @param newThread
	 */
	public void smoothSetHeaderHeight(final int fromHeight, final int targetHeight, final long duration, boolean newThread) {
		// About 30 frames per second plus one. 500 ms gives 16 frames, and going from 120 to 0
		// moves -7.5 per frame.
		int frameCount = (int) (duration / 1000f * 30) + 1;
		float partation = (targetHeight - fromHeight) / (float) frameCount;
		new BounceRunnable(this, "Thread#smoothSetHeaderHeight", frameCount,targetHeight,fromHeight ,partation,newThread).start();
	}

	public void setOriginalHeaderHeight(int height) {
		this.originalHeaderHeight = height;
	}

	/**
	 * With change set, the height first becomes the new maximum, so a positive value is applied
	 * unclamped.
	 */
	public void setHeaderHeight(int height, boolean change) {
		if(change) {
			setOriginalHeaderHeight(height);
		}
		setHeaderHeight(height);
	}

	/**
	 * set header view height @height
	 * @param height
	 */
	public void setHeaderHeight(int height) {
		// The views may not be looked up yet if a height is set before the window gains focus.
		if(!headerMeasured) {
			initHeaderViews();
		}
		Logger.debug("setHeaderHeight height=" + height);
		// The height is clamped to 0..originalHeaderHeight. Only 0 counts as collapsed.
		if (height <= 0) {
			height = 0;
		} else {
			if(height > originalHeaderHeight) {
				height = originalHeaderHeight;
			}
		}

		headerState = height == 0 ? STATE_COLLAPSED : STATE_EXPANDED;

		if(scrollContent) {
			/*scrollContent*/
			if(content != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();//LayoutParams previously set.
				if(params != null) {
					// Content is pulled up by the hidden part of the header. With an original
					// height of 200 and a height of 50, the top margin is -150.
					params.topMargin = -(originalHeaderHeight - height);
					content.requestLayout();
					headerHeight = height;
				}
			}
		} else if(header != null && header.getLayoutParams() != null) {
			header.getLayoutParams().height = height;
			header.requestLayout();
			headerHeight = height;
		} else {
			Logger.error("null LayoutParams when setHeaderHeight");
		}
	}

	/**
	 * move content or resize header
	 * @param value   default false
	 */
	public void setScrollContent(boolean value) {
		scrollContent = value;
	}

	public int getHeaderHeight() {
		return headerHeight;
	}

	/**
	 * set sticky or not
	 * @param sticky
	 */
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	/**
	 * set passThrough headersTouchEvent or not.
	 * default true.
	 * @param passThrough
	 */
	public void setPassThroughHeader(boolean passThrough) {
		this.passThroughHeader = passThrough;
	}
}
