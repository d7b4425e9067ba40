package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line one page wide that slides along with a ViewPager. With fades on, the line fades out
 * once the pager rests and shows again when it moves.
 */
public class FreeRockTopLinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final int FADE_DELAY = 300;
    private static final int FADE_STEPS = 10;
    private static final int FADE_FRAME = 30;

    public interface OnPageSelectedListener {
        void setOnSelectedListener(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnPageSelectedListener pageSelectedListener;
    private int currentPage;
    private float positionOffset;
    private boolean fades = true;
    private int fadeStep;

    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!fades) {
                return;
            }
            fadeStep++;
            paint.setAlpha(Math.max(0, 255 - 255 * fadeStep / FADE_STEPS));
            invalidate();
            if (fadeStep < FADE_STEPS) {
                postDelayed(this, FADE_FRAME);
            }
        }
    };

    public FreeRockTopLinePageIndicator(Context context) {
        this(context, null);
    }

    public FreeRockTopLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
    }

    public void setSelectedColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        removeCallbacks(fadeRunnable);
        if (fades) {
            fadeStep = 0;
            postDelayed(fadeRunnable, FADE_DELAY);
        } else {
            paint.setAlpha(255);
        }
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        positionOffset = 0f;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        currentPage = position;
        positionOffset = offset;
        if (fades) {
            removeCallbacks(fadeRunnable);
            fadeStep = 0;
            paint.setAlpha(255);
        }
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        positionOffset = 0f;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        if (pageSelectedListener != null) {
            pageSelectedListener.setOnSelectedListener(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (fades && state == ViewPager.SCROLL_STATE_IDLE) {
            fadeStep = 0;
            postDelayed(fadeRunnable, FADE_DELAY);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
