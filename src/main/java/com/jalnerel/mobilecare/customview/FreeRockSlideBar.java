/*
 * Lays out a horizontal strip of icon-and-text items, each (screen width − 2×21 dp) / 3 wide so
 * that three fit across. addItem inflates items into a parent the caller supplies, and onClick
 * shows and fades the clicked item's label. onClick hides the other labels, moves the selected
 * state to the clicked item, and notifies selectionListener. Any scroll change or ACTION_MOVE
 * hides every label. A scroll change also forwards the offsets to scrollListener and clears idle.
 * Each item also gets the shared SlideTouchListener, which lives in this package and can read
 * idle.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class FreeRockSlideBar extends HorizontalScrollView implements View.OnClickListener {
    private static final int VISIBLE_ITEM_COUNT = 3;
    /**
     * Items in the order added. Only these are searched for labels.
     */
    private List<View> itemViews = new ArrayList<>();

    private Context context;
    private int padding;
    private int itemWidth;
    private LayoutInflater inflater;
    private SlideSelectionListener selectionListener;
    private Paint paint;
    private View clickedView;
    private View selectedView;
    private SlideScrollListener scrollListener;

    OnTouchListener touchListener = new SlideTouchListener(this);
    /**
     * Cleared on every scroll change, and no method here sets it back to true.
     */
    boolean idle = true;

    public FreeRockSlideBar(Context context) {
        super(context);
        init(context);
    }

    public FreeRockSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeRockSlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setScrollListener(SlideScrollListener listener) {
        scrollListener = listener;
    }

    private void init(Context context) {
        this.context = context;
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        clickedView = null;
        selectedView = null;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        paint = new Paint();
        paint.setAntiAlias(true);
        padding = DisplayUtil.dpToPx(21);
        // Example: screen width 1080 px and dpToPx(21) = 63 give (1080 − 126) / 3 = 318 px.
        // Integer division drops any remainder.
        itemWidth = (DisplayUtil.getScreenSize().x - padding * 2) / VISIBLE_ITEM_COUNT;
    }

    public void setSelectionListener(SlideSelectionListener listener) {
        selectionListener = listener;
    }

    public void clearSelection() {
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
    }

    public void addItem(ViewGroup parent, int stringRes, int pictureRes) {
        // Inflating against this with attachToRoot false gives the item layout params, which the
        // width line below needs.
        View childView = inflater.inflate(R.layout.view_slide_item, this, false);
        TextView textView = (TextView) childView.findViewById(R.id.slide_item_text);
        textView.setText(getResources().getString(stringRes));
        ImageView imageView = (ImageView) childView.findViewById(R.id.slide_item_icon);
        imageView.setImageResource(pictureRes);
        childView.setOnClickListener(this);
        childView.setOnTouchListener(touchListener);
        childView.getLayoutParams().width = itemWidth;
        // The string resource id is the tag, so listeners can tell items apart.
        childView.setTag(stringRes);
        parent.addView(childView);
        itemViews.add(childView);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
        idle = false;
        for (View item : itemViews) {
            View label = item.findViewById(R.id.slide_item_label);
            if (label != null) {
                label.clearAnimation();
                label.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Labels are hidden during a drag, but the event still reaches the normal scroll handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                for (View item : itemViews) {
                    View label = item.findViewById(R.id.slide_item_label);
                    if (label != null) {
                        label.clearAnimation();
                        label.setVisibility(INVISIBLE);
                    }
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemViews.size();
        if (count > 0) {
        }
    }

    @Override
    public void onClick(View v) {
        View labelView = v.findViewById(R.id.slide_item_label);
        if (labelView != null) {
            labelView.setVisibility(VISIBLE);
            animateLabel(v);
        }
        for (View item : itemViews) {
            View label = item.findViewById(R.id.slide_item_label);
            if (label != null && label != labelView) {
                label.clearAnimation();
                label.setVisibility(INVISIBLE);
            }
        }
        clickedView = v;
        clickedView.setSelected(true);
        // Clicking the item that is already selected keeps it selected. The listener is still
        // called on every click, repeats included.
        if (selectedView != null && selectedView != clickedView) {
            selectedView.setSelected(false);
        } else if (selectedView == clickedView) {
            // 说明已经选了
        }
        // selectionListener must be set before any item is clicked.
        selectionListener.onSelected(v);
        selectedView = v;
    }

    public int getMaxLength() {
        int length = 0;
        // Needs a content child at index 0 that has been measured.
        length = this.getChildAt(0).getMeasuredWidth();
        return length;
    }

    private void animateLabel(View v) {
        View labelView = v.findViewById(R.id.slide_item_label);
        // Runs only while the label is visible, which onClick sets just before calling this.
        if (labelView != null && labelView.getVisibility() == VISIBLE) {
            Animation aniAlpha = AnimationUtils.loadAnimation(context, R.anim.fade_in_out);
            aniAlpha.setAnimationListener(new SlideAnimationListener(this, labelView));
            labelView.startAnimation(aniAlpha);
        }
    }
}
