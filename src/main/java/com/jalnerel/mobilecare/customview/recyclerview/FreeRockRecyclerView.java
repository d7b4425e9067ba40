package com.jalnerel.mobilecare.customview.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnerel.mobilecare.framework.customview.recyclerview.BaseItemAdapter;

/**
 * RecyclerView that owns a vertical LinearLayoutManager, forwards item clicks from a
 * BaseRecyclerAdapter to its OnItemClickListener, and can slide a returning view out and back in
 * with the scroll.
 */
public class FreeRockRecyclerView extends RecyclerView {

    /**
     * The item click listener under the name nested in this class.
     */
    public interface OnItemClickListener
            extends com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener {
    }

    int scrollOffset = 0;
    int pendingOffset = 0;

    int returningViewHeight;
    View returningView;
    int gravity = Gravity.BOTTOM;
    int scrollState = STATE_IDLE;

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_DONE = 2;
    private ItemClickCallback clickForwarder;

    com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener scrollCallback;


    public FreeRockRecyclerView(Context context) {
        this(context, null);
    }

    public FreeRockRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FreeRockRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // In the layout preview, no layout manager, animator or click forwarder is created, so
        // clickForwarder stays null there.
        if (isInEditMode()) {
            return;
        }
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(getContext()));
        setItemAnimator(new DefaultItemAnimator());
        clickForwarder = new ItemClickForwarder(this);
    }

    public void setScrollCallback(com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public final com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener getScrollCallback() {
        return scrollCallback;
    }

    public void setOnItemClickListener(com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener listener) {
        setScrollCallback(listener);
    }

    public final com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener getOnItemClickListener() {
        return scrollCallback;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Only a BaseRecyclerAdapter or BaseItemAdapter is given the click forwarder; with any
        // other adapter the OnItemClickListener never fires.
        if (adapter instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter) adapter).setInternalListener(clickForwarder);
        } else if (adapter instanceof BaseItemAdapter) {
            ((BaseItemAdapter<?, ?>) adapter).setItemClickListener(clickForwarder::onItemClick);
        }
    }

    /**
     * Returns null unless the current adapter is a BaseRecyclerAdapter.
     */
    public Object getItem(int position) {
        Object object = null;
        Adapter adapter = getAdapter();
        if (adapter instanceof BaseRecyclerAdapter) {
            object = ((BaseRecyclerAdapter) adapter).getItem(position);
        }
        return object;
    }

    public void setReturningView(View returningView) {
        this.returningView = returningView;
        try{
            // The view must already carry FrameLayout.LayoutParams; any other params type is
            // rethrown as a RuntimeException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)returningView.getLayoutParams();
            gravity = layoutParams.gravity;
            // FrameLayout uses -1 for unset gravity, which is treated here as TOP.
            if(gravity==-1){
                gravity = Gravity.TOP;
            }
        }catch(ClassCastException e){
            throw new RuntimeException("The return view need to be put in a FrameLayout");
        }
        // The view is measured before it is attached, so its height is known at once.
        measureReturningView(returningView);
        returningViewHeight = returningView.getMeasuredHeight();
        // This replaces any scroll listener set earlier through setOnScrollListener.
        setOnScrollListener(new ReturningViewScrollListener(this));
    }

    private void measureReturningView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if(layoutParams == null)
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A parent spec of 0 is UNSPECIFIED, so only a fixed layout width is measured exactly.
        int widthSpec = getChildMeasureSpec(0, 0, layoutParams.width);
        // A positive height is forced exactly, e.g. 48 gives EXACTLY 48; otherwise the view
        // reports its natural height.
        int heightSpec = layoutParams.height > 0? MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        view.measure(widthSpec, heightSpec);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            super.setOverScrollMode(overScrollMode);
        }
    }

    @Override
    public void draw(Canvas c) {
        // Any Throwable during drawing is logged and swallowed, so a frame may be left partly
        // drawn.
        try {
            super.draw(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
