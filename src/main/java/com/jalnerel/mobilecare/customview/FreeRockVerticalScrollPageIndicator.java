/*
 * Wraps a non-interactive list view in a frame and fills it through an internal adapter that, like
 * the page listener and the list, is built with a reference to this view. The constructor creates
 * those three helpers, strips the list down, adds it at wrap-content size and attaches the
 * internal adapter. setAdapter stores the caller's adapter and refreshes the list.
 * getPageChangeListener exposes the listener made in the constructor.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.support.v4.view.es;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class FreeRockVerticalScrollPageIndicator extends FrameLayout {

	/** Indicator adapter. */
	private BaseAdapter indicatorAdapter;
	BaseAdapter adapter;
	private final FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	int scrollOffset = 0;
	int scrollRange = 100;
	/** Page change listener. */
	es pageChangeListener;

	boolean visible = true;

	private IndicatorListView indicatorListView;

	public FreeRockVerticalScrollPageIndicator(Context context) {
		this(context, null);
	}

	public FreeRockVerticalScrollPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FreeRockVerticalScrollPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The adapter, listener and list each take this view, so they are created after super()
		// and before the list is added as a child.
		indicatorAdapter = new IndicatorAdapter(this);
		pageChangeListener = new IndicatorPageListener(this);
		indicatorListView = new IndicatorListView(this, context);
		// The list is disabled and given no dividers, fading edges or scrollbars, so only the row
		// views are drawn.
		indicatorListView.setEnabled(false);
		indicatorListView.setDividerHeight(0);
		indicatorListView.setFadingEdgeLength(0);
		indicatorListView.setScrollbarFadingEnabled(false);
		indicatorListView.setVerticalScrollBarEnabled(false);
		indicatorListView.setHorizontalScrollBarEnabled(false);

		addView(indicatorListView, listParams);
		indicatorListView.setAdapter(indicatorAdapter);
	}

	public IndicatorListView getListView() {
		return indicatorListView;
	}

	public void setAdapter(BaseAdapter adapter) {
		// The adapter is only stored here. Notifying indicatorAdapter makes the list view, which
		// observes it since the constructor, rebuild its rows.
		this.adapter = adapter;
		indicatorAdapter.notifyDataSetChanged();
	}

	public es getPageChangeListener() {
		return pageChangeListener;
	}
}
