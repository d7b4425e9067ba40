package com.jalnerel.mobilecare.customview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Adapter of an AnimatedExpandableListView or a FreeRockPinnedHeaderExpandableListView.
 * Subclasses give the real children; while a group expands or collapses, its children from the
 * first animated one on are drawn by one ItemStackView whose height is animated.
 */
public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {
    private static final int TYPE_REAL = 0;
    private static final int TYPE_ANIMATING = 1;

    private final SparseArray<GroupState> groupStates = new SparseArray<GroupState>();
    private final SparseArray<Integer> firstAnimatedChild = new SparseArray<Integer>();
    private ExpandableListView listView;

    public abstract int getRealChildrenCount(int groupPosition);

    public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent);

    void attachListView(ExpandableListView listView) {
        this.listView = listView;
    }

    private GroupState getGroupState(int groupPosition) {
        GroupState state = groupStates.get(groupPosition);
        if (state == null) {
            state = new GroupState();
            state.position = groupPosition;
            groupStates.put(groupPosition, state);
        }
        return state;
    }

    /**
     * The group opens at once, without animation.
     */
    void notifyGroupExpand(int groupPosition) {
        GroupState state = getGroupState(groupPosition);
        state.animating = false;
        state.expanded = true;
    }

    void prepareGroupExpand(int groupPosition, int firstChild) {
        GroupState state = getGroupState(groupPosition);
        state.animating = true;
        state.expanded = true;
        firstAnimatedChild.put(groupPosition, firstChild);
    }

    void prepareGroupCollapse(int groupPosition, int firstChild) {
        GroupState state = getGroupState(groupPosition);
        state.animating = true;
        state.expanded = false;
        firstAnimatedChild.put(groupPosition, firstChild);
    }

    void onCollapseFinished(int groupPosition) {
        getGroupState(groupPosition).animating = false;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return getGroupState(groupPosition).animating
                && childPosition >= firstAnimatedChild.get(groupPosition, 0) ? TYPE_ANIMATING : TYPE_REAL;
    }

    /**
     * While animating, the children before the first animated one stay real and one stack view
     * stands for the rest.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        GroupState state = getGroupState(groupPosition);
        if (state.animating) {
            return Math.min(firstAnimatedChild.get(groupPosition, 0), getRealChildrenCount(groupPosition)) + 1;
        }
        return getRealChildrenCount(groupPosition);
    }

    @Override
    public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        final GroupState state = getGroupState(groupPosition);
        if (!state.animating || childPosition < firstAnimatedChild.get(groupPosition, 0)) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
        final ItemStackView stack = convertView instanceof ItemStackView ? (ItemStackView) convertView
                : new ItemStackView(parent.getContext());
        stack.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        stack.clearItems();
        if (parent instanceof ExpandableListView) {
            ExpandableListView list = (ExpandableListView) parent;
            stack.setDivider(list.getDivider(), parent.getWidth(), list.getDividerHeight());
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        int count = getRealChildrenCount(groupPosition);
        for (int i = childPosition; i < count; i++) {
            View child = getRealChildView(groupPosition, i, i == count - 1, null, parent);
            child.measure(widthSpec, heightSpec);
            totalHeight += child.getMeasuredHeight();
            stack.addItem(child);
        }
        int duration = listView instanceof AnimatedExpandableListView
                ? ((AnimatedExpandableListView) listView).getAnimationDuration() : 300;
        Animation animation;
        if (state.expanded) {
            animation = new HeightAnimation2(stack, 0, totalHeight, state);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    state.animating = false;
                    notifyDataSetChanged();
                    stack.setTag(Integer.valueOf(0));
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        } else {
            int from = state.height < 0 ? totalHeight : state.height;
            animation = new HeightAnimation2(stack, from, 0, state);
            animation.setAnimationListener(new CollapseAnimationListener(this, groupPosition,
                    (ExpandableListView) parent, state, stack));
        }
        animation.setDuration(duration);
        stack.startAnimation(animation);
        return stack;
    }
}
