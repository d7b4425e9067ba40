package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalnerel.mobilecare.R;

import java.util.ArrayList;

/**
 * This draws a stretched background, page titles that slide with the pager's scroll offset, and an
 * indicator bitmap centered at the bottom. It registers itself as the pager's page-change
 * listener.
 */
public class FreeRockViewPageIndicator extends View implements
		ViewPager.OnPageChangeListener {

	private int viewWidth;

	private int viewHeight;

	private Bitmap backgroundBitmap;

	private Bitmap indicatorBitmap;

	private Rect backgroundSrcRect;

	private Rect backgroundDstRect;

	private Rect indicatorRect;

	private ViewPager viewPager;

	private ViewPager.OnPageChangeListener pageChangeListener;

	private Context context;

	private int currentPage = -1;

	private int normalColor;

	private int selectedColor;

	private final Paint textPaint = new Paint();

	private float edgeMargin;

	private int titlePadding;

	private final Rect textBounds = new Rect();

	private float positionOffset;

	private int scrollState;

	/** page change animation threshold, we only check before the half pages */
	private static final float BOLD_THRESHOLD = 0.05f;
	private static final float FADE_THRESHOLD = 0.25f;

	/**
	 * Used to track what the drag pointer is currently doing.
	 */
	private int activePointerId = INVALID_POINTER;

	/**
	 * Indicates no pointer is active.
	 */
	private static final int INVALID_POINTER = -1;

	public FreeRockViewPageIndicator(Context context) {
		super(context);
		this.context = context;
		loadAttributes(null);
	}

	public FreeRockViewPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadAttributes(attrs);
	}

	/**
	 * Only a pager that has an adapter gets bound. The previous pager's listener is cleared first.
	 */
	public void setViewPager(ViewPager view) {
		if (view == null) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			return;
		}
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
			currentPage = item;
			invalidate();
		}
	}

	/**
	 * setViewPager must run first, because setCurrentItem does nothing without a bound pager.
	 */
	public void bindViewPager(ViewPager viewPager, int current) {
		setViewPager(viewPager);
		setCurrentItem(current);
	}

	private void loadAttributes(AttributeSet attr) {
		if (attr != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attr,
					R.styleable.FreeRockViewPageIndicator);
			// Styled attributes 0 and 1 are cast to bitmap drawables: the indicator first, then
			// the background.
			BitmapDrawable indicatorDrawable = (BitmapDrawable) typedArray
					.getDrawable(0);

			indicatorBitmap = indicatorDrawable.getBitmap();

			BitmapDrawable backgroundDrawable = (BitmapDrawable) typedArray
					.getDrawable(1);

			backgroundBitmap = backgroundDrawable.getBitmap();

			typedArray.recycle();
		} else {
			indicatorBitmap = null;
			backgroundBitmap = null;
		}

		// The alpha bytes of these colors are the base alphas used for the title cross-fade in
		// onDraw.
		normalColor = getResources().getColor(android.R.color.darker_gray);
		selectedColor = getResources().getColor(android.R.color.white);
		edgeMargin = 6.0f;
		titlePadding = getResources().getDimensionPixelSize(
				2131165250);
		textPaint.setTextSize(getResources().getDimensionPixelSize(
				2131165251));
		textPaint.setAntiAlias(true);
	}

	/**
	 * This returns an empty string rather than null when there is no pager or adapter or the title
	 * is null.
	 */
	public String getPageTitle(int position) {
		String title = "";

		if (viewPager != null && viewPager.getAdapter() != null) {
			CharSequence cs = viewPager.getAdapter().getPageTitle(position);
			title = cs == null ? "" : cs.toString();
		}

		return title;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode()) {
			return;
		}
		if (viewPager == null)
			return;
		// Nothing is drawn until a pager is bound or while its adapter is empty.
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		canvas.save();
		//绘制背景
		if (backgroundBitmap != null && backgroundSrcRect == null) {
			// Both rectangles are built once and reused. The destination stretches the background
			// over the measured size.
			backgroundSrcRect = new Rect();
			backgroundSrcRect.left = 0;
			backgroundSrcRect.top = 0;
			backgroundSrcRect.right = backgroundBitmap.getWidth();
			backgroundSrcRect.bottom = backgroundBitmap.getHeight();

		}

		if (backgroundDstRect == null) {
			backgroundDstRect = new Rect();
			backgroundDstRect.left = 0;
			backgroundDstRect.top = 0;
			backgroundDstRect.right = viewWidth;
			backgroundDstRect.bottom = viewHeight;

		}
		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, backgroundDstRect, null);
		}
		//绘制指示器
		if (currentPage == -1) {
			// -1 means no page is known yet, so the pager's current item is used on the first
			// draw.
			currentPage = viewPager.getCurrentItem();
		}
		// The local copy moves to the next page once the drag passes halfway, and offset becomes
		// the distance to that page. A positionOffset of 0.8 gives offset 0.2 on the next page.
		// this.currentPage stays the position used for layout.
		int currentPage = this.currentPage;
		float offset;
		//如果移动距离大于一半，绘制下一个item
		if (positionOffset <= 0.5) {
			offset = positionOffset;
		} else {
			offset = 1 - positionOffset;
			currentPage++;
		}
		final int left = getLeft();
		final int width = getWidth();
		final int right = left + width;
		final float leftClip = left + edgeMargin;
		final float rightClip = right - edgeMargin;
		// Text is bold within 0.05 of a settled page and fades within 0.25. gradualAlpha falls
		// from 1 at offset 0 to 0 at 0.25, so an offset of 0.1 gives 0.6.
		final boolean boldText = offset <= BOLD_THRESHOLD;
		final boolean fadeText = offset <= FADE_THRESHOLD;
		final float gradualAlpha = (FADE_THRESHOLD - offset) / FADE_THRESHOLD;
		ArrayList<Rect> titleRects = computeTitleRects(textPaint);
		// Allow pushing the current title off-screen in favor of more pressing
		// titles on either side
		Rect currentBound = titleRects.get(this.currentPage);
		// The current title is pinned to stay edgeMargin inside either edge.
		final float currentWidth = currentBound.right - currentBound.left;
		if (currentBound.left < leftClip) {
			alignToLeftEdge(currentBound, currentWidth, left);
		}

		if (currentBound.right > rightClip) {
			alignToRightEdge(currentBound, currentWidth, right);
		}
		// Left Part
		if (this.currentPage > 0) {
			// deal with the left edge
			for (int i = this.currentPage - 1; i >= 0; --i) {
				// Working outward from the current page, a title past the left clip is pinned to
				// the edge. It is then kept titlePadding left of its right neighbour, which has
				// already been placed.
				Rect bound = titleRects.get(i);
				if (bound.left < leftClip) {
					final int titleWidth = bound.right - bound.left;
					alignToLeftEdge(bound, titleWidth, left);
					// Don't push the previous title too far over to cover
					// half of the view
					final Rect next = titleRects.get(i + 1);
					if (bound.right + titlePadding > next.left) {
						bound.left = next.left - titleWidth - titlePadding;
						bound.right = bound.left + titleWidth;
					}
				}
			}
		}
		// Right part
		if (this.currentPage < count - 1) {
			// deal with the right edge
			for (int i = this.currentPage + 1; i < count; ++i) {
				// This mirrors the left side: a title past the right clip is pinned and kept
				// titlePadding right of its already placed left neighbour.
				Rect bound = titleRects.get(i);
				if (bound.right > rightClip) {
					final int titleWidth = bound.right - bound.left;
					alignToRightEdge(bound, titleWidth, right);
					// Don't push the next title too far over to cover
					// half of the view
					final Rect prev = titleRects.get(i - 1);
					if (bound.left + titlePadding < prev.right) {
						bound.left = prev.right + titlePadding;
						bound.right = bound.left + titleWidth;
					}
				}
			}
		}

		// The unsigned shift takes the top alpha byte of the ARGB color without sign extension.
		final int textAlpha = (normalColor >>> 24);
		// go on drawing text, we start from offset 0
		for (int i = 0; i < count; ++i) {
			Rect bound = titleRects.get(i);
			// A title is drawn only if one of its edges lies strictly inside the view's bounds.
			if ((bound.left > left && bound.left < right)
					|| (bound.right > left && bound.right < right)) {
				// set alpha for text drawing
				// We handle text brightness and boldness by drawing
				final int dc;
				// setColor on each title also resets any alpha left on the paint by the previous
				// title.
				textPaint.setColor(normalColor);
				if (i == currentPage && boldText) {
					textPaint.setFakeBoldText(true);
				} else {
					textPaint.setFakeBoldText(false);
				}
				if (i == currentPage && fadeText) {
					// This cross-fades the current title. With textAlpha 255 and gradualAlpha 0.6,
					// the normal color draws at 102 and the selected color on top at 0.6 of its
					// own alpha.
					dc = (int)(textAlpha * gradualAlpha);
					textPaint.setAlpha(textAlpha - dc);
				}

				final String title = getPageTitle(i);

				canvas.drawText(title, 0,
						title.length(), bound.left,
						bound.bottom, textPaint);

				if (i == currentPage && fadeText) {
					textPaint.setColor(selectedColor);
					textPaint.setAlpha((int)((selectedColor >>> 24) * gradualAlpha));
					canvas.drawText(title, 0,
							title.length(), bound.left,
							bound.bottom, textPaint);
				}
			}
		}

		if (indicatorBitmap == null) {
			canvas.restore();
			return;
		}

		final int height = getHeight();

		if (indicatorRect == null) {
			indicatorRect = new Rect();
		}
		// The indicator is centered horizontally and sits on the bottom edge.
		indicatorRect.left = width / 2 - indicatorBitmap.getWidth() / 2;
		//所有的点像下移一个指示器的高度，让指示器置于底部
		indicatorRect.top = height - indicatorBitmap.getHeight();
		indicatorRect.right = indicatorRect.left + indicatorBitmap.getWidth();
		indicatorRect.bottom = indicatorRect.top + indicatorBitmap.getHeight();

		canvas.drawBitmap(indicatorBitmap, null, indicatorRect, null);
		
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		float finalHeight;
		// Width always comes from the spec. Without an exact height, the height is the text line
		// plus the indicator plus padding on both sides: 30 + 10 + 2×8 = 56.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			finalHeight = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// height of the text plus the indicator and the padding
			textBounds.setEmpty();
			textBounds.bottom = (int) (textPaint.descent() - textPaint.ascent());
			finalHeight = textBounds.bottom - textBounds.top
					+ (indicatorBitmap == null ? 0 : indicatorBitmap.getHeight()) + titlePadding * 2;
		}
		final int measuredHeight = (int) finalHeight;
		// These sizes feed the background destination and the title baselines.
		viewWidth = widthSize;
		viewHeight = measuredHeight;
		setMeasuredDimension(widthSize, measuredHeight);
	}

	private ArrayList<Rect> computeTitleRects(Paint paint) {

		final ArrayList<Rect> titleRects = new ArrayList<Rect>();
		int length = viewPager.getAdapter().getCount();
		final int w = getWidth();
		final int halfWidth = w / 2;

		for (int i = 0; i < length; i++) {
			final Rect bound = new Rect();
			final String title = getPageTitle(i);
			final float width = paint.measureText(title, 0, title.length());
			bound.right = (int) width;
			final int boundWidth = bound.right - bound.left;
			final Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Draw the title centered vertically
			final int baseline = (int) (viewHeight - (viewHeight - fm.bottom + fm.top) / 2 - fm.bottom);

			// Each title is centered, then moved one full view width per page away from the
			// current page, less the drag offset. With width 480, a title 100 wide, the next page
			// and offset 0.25, left = 190 + 0.75×480 = 550.
			bound.left = (int) (halfWidth - boundWidth / 2.0f + (i - currentPage - positionOffset)
					* w);
			bound.right = bound.left + boundWidth;
			bound.top = 0;
			bound.bottom = baseline;
			titleRects.add(bound);
		}
		return titleRects;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
	}

	/**
	 * The page and offset are stored on every call, and the view is redrawn.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// The page is taken over only when the stored scroll state is SCROLL_STATE_IDLE. The forwarded listener
		// always receives the position.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			invalidate();
		}

		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	private void alignToRightEdge(Rect bound, float boundWidth, int width) {
		bound.right = (int) (width - edgeMargin);
		bound.left = (int) (bound.right - boundWidth);
	}

	private void alignToLeftEdge(Rect bound, float boundWidth, int left) {
		bound.left = (int) (left + edgeMargin);
		bound.right = (int) (edgeMargin + boundWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean handled = true;

		// Taps are handled here only when the base View did not consume the event.
		final boolean superConsumed = super.onTouchEvent(ev);
		if (!superConsumed) {
			/*
			 * This handles mapping a tap on one of the visible in-strip views
			 * to a 'jump to that page' interaction as a UI affordance.The
			 * steps for this operation here are fairly simple:
			 * 
			 * 1. If we have a ViewPager, make sure we survive to process this.
			 * Otherwise, we won't have a meaningful result here. 2. On an
			 * ACTION_UP event (tap), check the bounds and determine if the view
			 * is one of the prev/next ones displayed in the strip. If the bounds
			 * match, page the ViewPager to that item. Otherwise, ignore it, as
			 * the touch targets should be strip elements.
			 */

			if (viewPager == null || viewPager.getAdapter().getCount() == 0) {
				// no ViewPager set, we don't own this event
				handled = false;
			} else {
				final int action = ev.getAction() & MotionEvent.ACTION_MASK;

				switch (action) {
					case MotionEvent.ACTION_UP :
					case MotionEvent.ACTION_CANCEL : {
						final int count = viewPager.getAdapter().getCount();
						final int width = getWidth();
						// Integer division happens before conversion to float. A width of 500
						// gives half 250, sixth 83 and a middle band of 167..333. Taps left of the
						// band go back one page and taps right of it go forward one; CANCEL takes
						// the same path without changing page.
						final float halfWidth = width / 2;
						final float sixthWidth = width / 6;
						final float leftThird = halfWidth - sixthWidth;
						final float rightThird = halfWidth + sixthWidth;
						final float eventX = ev.getX();
						if (eventX < leftThird) {
							if (currentPage > 0) {
								if (action != MotionEvent.ACTION_CANCEL) {
									viewPager.setCurrentItem(currentPage - 1);
								}
								break;
							}
						} else if (eventX > rightThird && currentPage + 1 < count) {
							if (action != MotionEvent.ACTION_CANCEL) {
								viewPager.setCurrentItem(currentPage + 1);
							}
							break;
						}

						// no page change, reset the pointer state
						activePointerId = INVALID_POINTER;
						if (viewPager.isFakeDragging()) {
							viewPager.endFakeDrag();
						}
						break;
					}

					case MotionEvent.ACTION_DOWN : {
						activePointerId = ev.getPointerId(0);
						break;
					}

					case 5 : {
						final int index = ev.getActionIndex();
						activePointerId = ev.getPointerId(index);
						break;
					}

					case 6 : {
						final int pointerIndex = ev.getActionIndex();
						final int pointerId = ev.getPointerId(pointerIndex);
						if (pointerId == activePointerId) {
							// This was our active pointer going up.
							final int newPointerIndex = pointerIndex == 0
									? 1
									: 0;
							activePointerId = ev.getPointerId(newPointerIndex);
						}
						break;
					}
				}

			}
		}
		return handled;
	}
}
