/*
 * Toggle preference whose row holds a collapsible content area. The row view is inflated once and
 * cached, the content view set by setExpandedContent or setContentLayout is placed in the
 * container, and the container is shown or hidden according to expanded. Both setters call
 * notifyChanged so the hosting list refreshes.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnerel.mobilecare.R;

public class CustomExpandableTogglePreference extends CustomTogglePreference {
    private View rootView;
    private FrameLayout contentContainer;
    private View expandedContent;
    /**
     * Starts collapsed, so the content stays hidden until setExpanded(true).
     */
    private boolean expanded = false;

    public CustomExpandableTogglePreference(Context context) {
        super(context);
    }

    public CustomExpandableTogglePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomExpandableTogglePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The inflated row is kept in rootView and the same view is returned on every later call.
        if (rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rootView = inflater.inflate(R.layout.preference_toggle_expandable,
                    parent, false);
            contentContainer = rootView.findViewById(R.id.expandable_content);
            // Setting even a null listener makes the container clickable, so taps on the content
            // are taken by it rather than by the row.
            contentContainer.setOnClickListener(null);
        }
        // Content is swapped only when it differs from the container's first child, so an
        // unchanged view is not removed and re-added.
        if (expandedContent != null
                && expandedContent != contentContainer.getChildAt(0)) {
            contentContainer.removeAllViews();
            contentContainer.addView(expandedContent);
        }
        contentContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        return rootView;
    }

    public void setContentLayout(int layoutResId) {
        // Inflated without a parent, so its root layout_ attributes are not applied when it is
        // added to the container.
        View content = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        setExpandedContent(content);
    }

    public void setExpandedContent(View expandedContent) {
        this.expandedContent = expandedContent;
        notifyChanged();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyChanged();
    }
    
}
