/*
 * Each time the list stops scrolling, releases thumbnails that lie far off-screen and then has the
 * adapter rebind every row.
 */
package com.jalnerel.mobilecare.privacy;

import android.support.v7.widget.RecyclerView;

class PrivacyScrollListener extends RecyclerView.OnScrollListener {
	final PrivacyListFragment fragment;
	PrivacyScrollListener(PrivacyListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		// State 0 is RecyclerView.SCROLL_STATE_IDLE. The fragment subclass supplies both
		// positions.
		if (newState == 0) {
			int firstVisible = fragment.getFirstVisiblePosition();
			int lastCompletelyVisible = fragment.getLastVisiblePosition();

			fragment.releaseOffscreenThumbnails(firstVisible, lastCompletelyVisible);
			if (fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}
}
