/*
 * Bridges the shared page loader to UninstallFragment, which keeps every app in one group, so
 * groups index 0 is apps. Load events enable the tip view and reset the cancelled flag; loaded
 * apps are appended to apps and sorted on success. A click either toggles selection for batch
 * uninstall or opens the system app details screen. Row binding fills in the icon, name, version
 * and size here, then leaves the selection or arrow icon to the fragment.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.helper.PageListener;
import com.jalnerel.mobilecare.model.AppData;

import java.util.List;

class UninstallCallback implements PageListener{
	final UninstallFragment fragment;
	
	UninstallCallback(UninstallFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onLoadStart() {
		fragment.loadingHelper.hide();
		fragment.tipView.setEnabled(true);
		
	}

	@Override
	public void onLoadCancelled() {
		fragment.tipView.setEnabled(true);
		fragment.cancelled = true;
		
	}

	@Override
	public void onDataChanged() {
		fragment.loadingHelper.show();		
	}

	@Override
	public void onLoadFailed() {
		fragment.cancelled = false;
		
	}

	@Override
	public void onItemUpdated(AppData data) {
		fragment.apps.add(data);		
	}

	@Override
	public void onLoadSucceeded() {
		fragment.cancelled = false;
		fragment.tipView.setEnabled(true);
		fragment.tipView.setFocusable(true);
		fragment.sorter.sortApps(fragment.apps);
		
	}

	@Override
	public void loadData(Handler handler) {
		fragment.scanApps(handler);		
	}

	@Override
	public String[] getSectionTitles() {
		String[] title = new String[fragment.groups.size()];
		for (int i = 0; i < fragment.groups.size(); ++i) {
			List<AppData> list = fragment.groups.get(i);
			if (list.size() > 0) {
				AppData appData = list.get(0);
				if (appData.item.getLaunchCount() < 7l && !appData.usageTag) {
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
		// Same offset walk as in AppMoveCallback; with the single group, any position below
		// apps.size() maps to 0 and anything else to -1.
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
		bindItem(view, data);		
	}

	@Override
	public void onSectionHeaderBound(View headerView, int position) {
		
	}

	@Override
	public void onItemClicked(AdapterView<?> parent, View view, int position,
			long id) {
		handleItemClick(parent, view, position, id);
	}
	
	private void handleItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes group 0 directly because the scan puts all apps in a single group.
		AppData appData = fragment.groups.get(0).get(position);
		// In selection mode a tap only flips the selection mark, redraws the row and recomputes
		// the uninstall button total.
		if (fragment.selectionMode) {
			appData.isSelected = !appData.isSelected;
			fragment.bindItem(view, appData);
			fragment.updateUninstallButton();
		} else {
               // The package: URI names the app for the system application details settings
               // screen; an exception while starting it is printed and otherwise ignored.
               Uri packageURI = Uri.parse("package:" + appData.packageName);
               Intent detailsIntent = null;
               
               try {
               detailsIntent = new Intent(
          	     "android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
               fragment.startActivity(detailsIntent);
               }catch(Exception ex)
               {
            	   ex.printStackTrace();
               }

		}
	}

	public void bindItem(View view, AppData data) {
		ImageView appIcon = view.findViewById(R.id.app_icon);
		TextView appName = view.findViewById(R.id.app_name);
		TextView appSize = view.findViewById(R.id.app_size);
		TextView appVersion = view.findViewById(R.id.app_version);
		if (data.icon != null) {
			appIcon.setImageDrawable(data.icon);
		} else {
			appIcon.setImageResource(R.drawable.ic_default_application);
		}

		appName.setText(data.appName);
		// installedDate holds the version name that buildAppData reads through PackageUtils, shown
		// after the version label.
		appVersion.setText(StringResources.getString("app_version_code") + ":"
				+ data.installedDate);
		appSize.setText(data.appSize);

		// Runs last so the fragment sets the option icon and the selection bar for the current
		// mode.
		fragment.bindItem(view, data);
	}

	@Override
	public void onItemStateChanged(View view, int position, boolean isCheck) {
		
	}

}
