/*
 * Bridges the shared page loader to AppMoveFragment. Load lifecycle events toggle the fragment's
 * loading indicator and empty view. Each loaded app is routed into the phone or SD card list, and
 * list positions are mapped onto the fragment's groups for section headers and clicks. The
 * callback holds no state of its own and reads and writes the fragment's package-private fields
 * directly, so groups must already hold the phone and SD lists (added by scanApps) before
 * positions are resolved.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.helper.PageListener;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

import java.util.List;

class AppMoveCallback implements PageListener {
	final AppMoveFragment fragment;
	
	AppMoveCallback(AppMoveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadStart() {
		fragment.loadingHelper.hide();

	}

	@Override
	public void onLoadCancelled() {
		fragment.cancelled = true;
	}

	@Override
	public void onDataChanged() {
		fragment.loadingHelper.show();
	}

	@Override
	public void onLoadFailed() {
		fragment.updateEmptyView();
	}

	@Override
	public void onItemUpdated(AppData data) {
		// Routing uses the scanned item's install location; only SD entries get isInstallSd set,
		// and that flag later drives section titles, row icons and header text.
		if (data.item.isInstallSd()) {
			data.isInstallSd = true;
			fragment.sdApps.add(data);
		} else {
			fragment.phoneApps.add(data);
		}
	}

	@Override
	public void onLoadSucceeded() {
		// updateEmptyView returns true when both lists are empty, so sorting is skipped then; it
		// dismisses the fragment's loading dialog in either case.
		if (!fragment.updateEmptyView()) {
			fragment.sorter.sortApps(fragment.phoneApps);
			fragment.sorter.sortApps(fragment.sdApps);
		}
	}

	@Override
	public void loadData(Handler handler) {
		fragment.scanApps(handler);
	}

	@Override
	public String[] getSectionTitles() {
		// One slot per group; the title comes from the first element's isInstallSd flag, so an
		// empty group keeps a null title.
		String title[] = new String[fragment.groups.size()];
		for (int i = 0; i < fragment.groups.size(); ++i) {
			List<AppData> list = fragment.groups.get(i);
			if (list.size() > 0) {
				AppData appData = list.get(0);
				if (appData.isInstallSd) {
					title[i] = StringResources
							.getString("install_sdcard_apps");
				} else {
					title[i] = StringResources
							.getString("install_phone_apps");
				}
			}

		}
		return title;
	}

	@Override
	public int getSection(int position) {
		int result = -1;
		int i = 0;
		int t = 0;
		// Walks the groups with t as the running start offset: for sizes 5 and 3, position 6 fails
		// 0..4, then falls in 5..7 and returns 1; positions at or past 8 give -1.
		for (int c = fragment.groups.size(); i < c; t += fragment.groups.get(i).size(), ++i) {
			if ((position >= t)
					&& (position < t + fragment.groups.get(i).size())) {
				result = i;
				break;
			}
		}
		return result;
	}

	@Override
	public void bindView(View view, AppData data) {
		fragment.bindItem(view, data);
	}

	@Override
	public void onSectionHeaderBound(View headerView, int position) {
		((ViewGroup) headerView).setBackgroundColor(fragment.getResources()
				.getColor(R.color.customed_theme_color_advanced));
		TextView headerTitle = (TextView) headerView
				.findViewById(R.id.header_title);
		headerTitle.setText(getSectionTitles()[getSection(position)]);
		headerTitle
				.setTextColor(fragment.getResources().getColor(R.color.white));
		TextView headerCount = (TextView) headerView
				.findViewById(R.id.header_count);
		headerCount.setText(String.valueOf(fragment.groups
				.get(getSection(position)).size()));
		headerCount.setTextColor(fragment.getResources().getColor(
				R.color.white));

	}

	@Override
	public void onItemClicked(AdapterView<?> parent, View view, int position,
			long id) {
		AppData appData = null;
		int section = getSection(position);
		// Turns the flat position into an index within its group by subtracting the sizes of
		// earlier groups: with sizes 5 and 3, position 6 becomes index 1 of group 1.
		if (section == 0) {
			appData = fragment.groups.get(section).get(position);
		} else if (section == 1) {
			int i0Count = fragment.groups.get(0).size();
			appData = fragment.groups.get(section).get(position - i0Count);
		} else if (section == 2) {
			int i0Count = fragment.groups.get(0).size();
			int i1Count = fragment.groups.get(1).size();

			appData = fragment.groups.get(section).get(
					position - (i0Count + i1Count));
		}
		Intent intent = AppDetailsIntents.buildDetailsIntent(appData.packageName);
		if (intent != null) {
			// Both flags are recorded just before the details screen opens; onVisibleHook clears
			// launchingDetails on the next load.
			fragment.lastInstallSd = appData.isInstallSd;
			fragment.launchingDetails = true;
			fragment.startActivity(intent);
		}
	}

	@Override
	public void onItemStateChanged(View view, int position, boolean isCheck) {
		// When checked, the row shows its own section header with the same title and count as
		// onSectionHeaderBound; otherwise that header is hidden.
		if (isCheck) {
			view.findViewById(R.id.app_move_section).setVisibility(
					View.VISIBLE);
			((TextView) view.findViewById(R.id.header_title))
					.setText(getSectionTitles()[getSection(position)]);
			((TextView) view.findViewById(R.id.header_count))
					.setText(String.valueOf(fragment.groups
							.get(getSection(position)).size()));
		} else {
			view.findViewById(R.id.app_move_section).setVisibility(
					View.GONE);
		}
	}

}
