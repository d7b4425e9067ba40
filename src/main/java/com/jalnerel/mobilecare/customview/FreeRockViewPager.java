package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * ViewPager whose page scrolls take scrollDuration milliseconds (through PagerScroller) and whose
 * swiping can be turned off.
 */
public class FreeRockViewPager extends ViewPager {
    /** A page (security/main/BaseSecurityFragment) that can keep the pager on it. */
    public interface PageGuard {
        boolean canSwitchPage(int newPage);
    }

    int scrollDuration = 500;
    private boolean scrollEnabled = true;

    public FreeRockViewPager(Context context) {
        super(context);
        installScroller(context);
    }

    public FreeRockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller(context);
    }

    /**
     * ViewPager keeps its Scroller in a private field, so PagerScroller is put there by
     * reflection; if that fails the pager keeps ViewPager's own durations.
     */
    private void installScroller(Context context) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new PagerScroller(this, context, new DecelerateInterpolator()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollEnable(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setPagerListener(PagerListener listener) {
        addOnPageChangeListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }
}
