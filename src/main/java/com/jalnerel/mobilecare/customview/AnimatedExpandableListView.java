/*
 * Expandable list that lets a BaseExpandableAdapter animate group expansion and collapse.
 * setAdapter links the adapter back to this list. Each expand or collapse call then decides
 * whether to animate. It either has the adapter prepare the change (prepareGroupExpand or
 * prepareGroupCollapse) before expanding or refreshing, or falls back to a plain expand or
 * collapse when the group header sits at or below the list's bottom edge.
 */
package com.jalnerel.mobilecare.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {
    private BaseExpandableAdapter animatedAdapter;
    private static final int ANIMATION_DURATION = 300; // 动画时间为300

    private static final String TAG = BaseExpandableAdapter.class.getSimpleName();

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only BaseExpandableAdapter instances are accepted. attachListView gives the adapter a
     * reference back to this list.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);

        if (!(adapter instanceof BaseExpandableAdapter)) { //不是 自定义的 adapter，报错！
            throw new ClassCastException(adapter.toString() + " must implement BaseExpandableAdapter");
        }

        animatedAdapter = (BaseExpandableAdapter) adapter;
        animatedAdapter.attachListView(this);
    }

    @SuppressLint("NewApi")
    public boolean expandGroupAnimated(int groupPos) {
        // For the last group (e.g. group 4 of 5) on API 14 and up, the platform's animated
        // expandGroup(int, boolean) is used instead of the adapter path. @SuppressLint covers that
        // API-14 call.
        boolean mustAnimate = groupPos == animatedAdapter.getGroupCount() - 1;

        if (mustAnimate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return expandGroup(groupPos, true);
        }
        //1.获取展开项目在listview中的位置
        int groupFlatPos = this.getFlatListPosition(getPackedPositionForGroup(groupPos));
        if(groupFlatPos != -1)
        {
            //2.根据listview的偏移值，计算出在屏幕上展示的位置
            int viewPos = groupFlatPos - getFirstVisiblePosition();
            // A header whose bottom reaches the list's bottom leaves no room for its children on
            // screen, so the adapter is only notified and the group expands without a prepared
            // animation.
            if(viewPos >= 0 && viewPos < this.getChildCount() && getChildAt(viewPos).getBottom() >= getBottom()){
                //3.group位于列表底部，通知adapter后直接展开
                animatedAdapter.notifyGroupExpand(groupPos);
                return expandGroup(groupPos);
            }
        }

        // Reached when the header is off screen or has no flat position (-1). The expansion
        // animation then starts at child 0.
        animatedAdapter.prepareGroupExpand(groupPos, 0);
        return expandGroup(groupPos);
    }

    public boolean collapseGroupAnimated(int groupPos) {
        int groupFlatPos = this.getFlatListPosition(getPackedPositionForGroup(groupPos));

        if (groupFlatPos != -1) {
            int viewPos = groupFlatPos - getFirstVisiblePosition();

            // A header that is off screen or touching the bottom edge collapses at once, without
            // animation.
            if (viewPos < 0 || viewPos >= getChildCount()) {
                return this.collapseGroup(groupPos);
            }
            if (getChildAt(viewPos).getBottom() >= getBottom()) {
                return this.collapseGroup(groupPos);
            }
        }

        // If the first visible row is a child of this group, the collapse animation starts from
        // that child index, so rows already scrolled above the top are skipped. Otherwise it
        // starts at child 0.
        long cur = getExpandableListPosition(getFirstVisiblePosition());
        int child = getPackedPositionChild(cur);
        int group = getPackedPositionGroup(cur);

        if(child == -1 || group != groupPos) {
            child = 0;
        }
        animatedAdapter.prepareGroupCollapse(groupPos, child);
        animatedAdapter.notifyDataSetChanged();
        // No collapse happens here; the adapter is prepared and the data set refreshed. The return
        // value is therefore the group's current expanded state.
        return this.isGroupExpanded(groupPos);
    }

    final int getAnimationDuration() {
        return ANIMATION_DURATION;
    }


}
