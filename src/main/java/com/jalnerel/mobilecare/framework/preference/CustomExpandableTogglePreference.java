/*
 * Toggle preference whose row can reveal an extra panel below it. The row layout is inflated once
 * and cached, a caller-supplied view is placed in its frame panel, and the panel's visibility
 * follows the expanded flag. setExpandedView, setExpandedLayout and setExpanded only store state
 * and call notifyChanged, so the list rebuilds the row and onCreateView applies what was stored.
 */
package com.jalnerel.mobilecare.framework.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnerel.mobilecare.R;

public class CustomExpandableTogglePreference extends CustomTogglePreference {

    private View rootView;
    private FrameLayout expandableLayout;
    private View expandedView;
    private boolean expanded = false;

    public CustomExpandableTogglePreference(Context context) {
        super(context);
    }

    public CustomExpandableTogglePreference(Context context, AttributeSet attrs,
                                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomExpandableTogglePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // Inflated only on the first call; later calls return the same root view, so the row is
        // reused rather than recreated.
        if(rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.preference_expandable_togglebutton_layout, parent, false);
            expandableLayout = (FrameLayout) rootView.findViewById(R.id.expandable_layout);
            expandableLayout.setOnClickListener(null);
        }
        // The stored view is swapped in only when it differs from the panel's current first child,
        // so repeated rebuilds don't remove and re-add the same view.
        if(expandedView != null && expandedView != expandableLayout.getChildAt(0)) {
            expandableLayout.removeAllViews();
            expandableLayout.addView(expandedView);
        }
        expandableLayout.setVisibility(expanded?View.VISIBLE:View.GONE);
        return rootView;
    }

    public void setExpandedLayout(int layoutId) {
        // Inflated with no parent, so layout params declared on the XML root are not applied.
        setExpandedView(LayoutInflater.from(getContext()).inflate(layoutId, null));
    }

    public void setExpandedView(View view) {
        expandedView = view;
        notifyChanged();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyChanged();
    }
}
