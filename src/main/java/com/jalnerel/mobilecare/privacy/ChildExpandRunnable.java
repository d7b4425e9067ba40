/*
 * Collapses the owner list's children one at a time, from startIndex down to 0, reposting itself
 * every 175 ms on taskHandler. Once index drops below 0, it collapses the list itself and stops.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

import com.jalnerel.mobilecare.util.Logger;

class ChildExpandRunnable implements Runnable {
	final ScanListFragment owner;
	final int startIndex;
	int index;

	ChildExpandRunnable(ScanListFragment owner, int startIndex) {
		super();
		this.owner = owner;
		this.startIndex = startIndex;
		this.index = startIndex;
	}

	@Override
	public void run() {
		if (owner.isDestroyed()) {
			return;
		}
		if (index < 0) {
			Logger.logInfo("last task");
			owner.collapseChildren(owner.expandableList);
		} else {
			// The next step is posted before this child is collapsed. A destroyed owner ends the
			// chain at the next run.
			owner.taskHandler.postDelayed(this, 175);
			View child = owner.expandableList.getChildAt(index);
			owner.collapseChildren(child);
			index--;
		}
	}
}
