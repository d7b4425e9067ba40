/*
 * Builds a list of the battery consumers reported by BatteryStatsHelper and lets the user open the
 * app details screen of the rows that qualify. startLoading runs UsageAdapter.resolveNames on a
 * worker thread, which labels non-app drains, sorts the rows and fills checkedStates, one flag per
 * row, that decides whether a row's toggle is enabled. The fragment's Handler then attaches the
 * adapter on the handler's thread. Tapping an enabled row records selectedPosition, and onStart
 * re-checks that one row on return. Package-removal events drop matching rows, and onResume and
 * setUserVisibleHint either reload the list or ask for usage-access permission.
 */
package com.jalnerel.mobilecare.slidemenu.batterysaver.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.event.EventManager;
import com.jalnerel.mobilecare.event.PackageRemovalListener;
import com.jalnerel.mobilecare.framework.helper.StringResources;
import com.jalnerel.mobilecare.framework.helper.ViewStateHelper;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.lollipop.MarqueeTextView;
import com.jalnerel.mobilecare.customview.lollipop.RippleImageView;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.framework.util.BatteryStatsHelper;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.IntentUtil;
import com.jalnerel.mobilecare.slidemenu.batterysaver.comparator.BatterySipperComparator;
import com.jalnerel.mobilecare.slidemenu.batterysaver.model.BatterySipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatteryUsageFragment extends BaseFragment implements AdapterView.OnItemClickListener, PackageRemovalListener {
	/**
	 * Bit 21 (2097152) is tested against BatterySipper.flags and ApplicationInfo.flags; when the
	 * bit is clear the row's checkedStates entry is true and its toggle is enabled.
	 */
	public static final int SYSTEM_APP_FLAG = 1<<21;

	private ListView listView;
	private UsageAdapter usageAdapter;
	private ViewStateHelper stateHelper;
	private TextView emptyView;
	private LayoutInflater inflater;
	/**
	 * Set once onResume sees more than two running processes and never reset here; while true,
	 * setUserVisibleHint neither shows the access dialog nor reloads.
	 */
	private boolean manyProcessesRunning;
	private ConfirmDialog dialog;
	private final String restartAction = "android.intent.action.QUERY_PACKAGE_RESTART";
	/**
	 * Cleared by each startLoading and set by the handler's MSG_DATA_LOADED branch; onStart and
	 * onResume act only after a load has finished.
	 */
	private boolean dataLoaded = false;
	/**
	 * Tells RestartReceiver whether replies belong to the whole-list query (true) or to the
	 * single-row refresh of selectedPosition (false).
	 */
	private boolean batchQueryMode = false;
	/**
	 * Set when a package removal shifts row indices, so onStart skips refreshing selectedPosition,
	 * which may now name a different row; openAppDetails clears it.
	 */
	private boolean listChanged = false;
	/**
	 * Index of the row whose details screen was last opened, or -1 when the last tap opened
	 * nothing; it is 0 before any tap.
	 */
	private int selectedPosition;
	private final int MSG_DATA_LOADED = 0;
	private final int MSG_NOTIFY_CHANGED = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so the adapter's getView can inflate rows later.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.power_consumption_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		emptyView = (TextView) view.findViewById(R.id.power_consumption_text);
		emptyView.setText(getLocalizedString("battery_power_consumption_not_useful"));
		if (stateHelper == null) {
			stateHelper = new ViewStateHelper(view);
		}
		// The loading state stays until the handler's MSG_DATA_LOADED branch hides it.
		stateHelper.showLoading();
		startLoading();
		return view;
	}

	/**
	 * Reuses an existing adapter, so its lists are rebuilt in place by resolveNames rather than
	 * replaced with a new adapter.
	 */
	private void startLoading() {
		if (usageAdapter == null) {
			usageAdapter = new UsageAdapter();
		}
		dataLoaded = false;
		new Thread() {

			@Override
			public void run() {
				usageAdapter.resolveNames();
				handler.sendEmptyMessage(MSG_DATA_LOADED);
			}
		}.start();
		EventManager.getInstance().register(EventManager.PACKAGE_REMOVED, this);
	}

	/**
	 * Empties both adapter lists and stops listening for package removals once the view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stateHelper.hideLoading();
		if (usageAdapter != null) {
			usageAdapter.clear();
		}
		EventManager.getInstance().unregister(EventManager.PACKAGE_REMOVED, this);
		super.onDestroy();
	}

	/**
	 * On return from the details screen, re-reads the state of the tapped row; skipped before the
	 * first load and after a removal has shifted indices.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (usageAdapter != null && dataLoaded && !listChanged) {
			usageAdapter.refreshItemState();
		}
	}

	/**
	 * sippers and checkedStates are parallel lists in which index i of each describes the same
	 * row, so every insert or remove has to touch both at the same index.
	 */
	class UsageAdapter extends BaseAdapter {
		private final String EXTRA_PACKAGES = "android.intent.extra.PACKAGES";
		private final String EXTRA_UID = "android.intent.extra.UID";
		private final String PACKAGE_SCHEME = "package";
		private final String EXTRA_POSITION = "position";

		private RestartReceiver restartReceiver;
		private List<BatterySipper> sippers;
		private List<Boolean> checkedStates;
		private BatteryStatsHelper batteryStats = new BatteryStatsHelper();
		private int pendingCount = 0;
		/**
		 * Walks the list backwards so that remove(i) shifts only entries already visited; with
		 * five rows, removing index 3 leaves indices 0 to 2 in place for the rest of the loop.
		 * Rows that already have an app name are kept unchanged.
		 */
		public void resolveNames() {
			batteryStats.refresh(0.1);
			restartReceiver = new RestartReceiver();
			sippers = batteryStats.getUsageList();
			checkedStates = new ArrayList<Boolean>();
			if (sippers == null || sippers.size() == 0) return;
			for (int i = sippers.size()-1; i >= 0; i--) {
				// Stops when the activity is finishing, and guards against the list shrinking
				// meanwhile, since clear and onPackageRemoved change it from the handler's thread.
				if (isFinishing() || sippers.size() <= i) return;
				BatterySipper sipper = sippers.get(i);
				String name = sipper.appName;

				if (name == null) {
					Drawable icon = sipper.appIcon;
					switch (sipper.getDrainType()) {
					case CELL:
						name = getLocalizedString("power_cell");
						icon = getResources().getDrawable(R.mipmap.ic_settings_cell_standby);
						sipper.isSystemTag = true;
						break;

					case IDLE:
						name = getLocalizedString("power_idle");
						icon = getResources().getDrawable(R.mipmap.ic_settings_phone_idle);
						sipper.isSystemTag = true;
						break;

					case BLUETOOTH:
						name = getLocalizedString("power_bluetooth");
						icon = getResources().getDrawable(R.mipmap.ic_settings_bluetooth);
						sipper.isSystemTag = true;
						break;

					case WIFI:
						name = getLocalizedString("power_wifi");
						icon = getResources().getDrawable(R.mipmap.ic_settings_wifi);
						sipper.isSystemTag = true;
						break;

					case SCREEN:
						name = getLocalizedString("power_screen");
						icon = getResources().getDrawable(R.mipmap.ic_settings_display);
						sipper.isSystemTag = true;
						break;

					case PHONE:
						name = getLocalizedString("power_phone");
						icon = getResources().getDrawable(R.mipmap.ic_settings_voice_calls);
						sipper.isSystemTag = true;
						break;

					case KERNEL:
						name = getLocalizedString("process_kernel_label");
						icon = getResources().getDrawable(R.mipmap.ic_power_system);
						sipper.isSystemTag = true;
						break;

					case MEDIASERVER:
						name = getLocalizedString("process_mediaserver_label");
						icon = getResources().getDrawable(R.mipmap.ic_power_system);
						sipper.isSystemTag = true;
						break;
					default:
						break;
					}

					// A null name here means the drain type had no case, so the row is dropped;
					// labelled rows fall back to the default activity icon when they have none.
					if (name != null) {
						sipper.appName = name;
						if (icon == null) {
							icon = getActivity().getPackageManager().getDefaultActivityIcon();
						}
						sipper.appIcon = icon;
					} else {
						sippers.remove(i);
					}
				}
			}
			// Sorting before the queries makes the positions sent in the broadcasts match the
			// final order; the handler sorts again, but Collections.sort is stable, so an already
			// sorted list keeps its order.
			sortSippers();
			// With no rows, no query runs and checkedStates stays empty; the worker thread's own
			// MSG_DATA_LOADED still ends the loading state.
			if (sippers.size() > 0)
			queryRestrictionStates();
		}

		public List<BatterySipper> getSippers() {
			return sippers;
		}
		public List<Boolean> getCheckedStates() {
			return checkedStates;
		}

		public void clear() {
			if (sippers != null) sippers.clear();
			if (checkedStates != null) checkedStates.clear();
		}

		/**
		 * Appends exactly one flag per row in list order, so it expects checkedStates to start
		 * empty. On API 14 and above the flag comes from the flags bit at once; below that, each
		 * eligible package is asked over a broadcast.
		 */
		private void queryRestrictionStates() {

			int count = sippers.size();
			if (hasRestrictionApi()) {
				for (int i = 0; i < count; i ++) {
					int flags = sippers.get(i).flags;
					if ((flags & SYSTEM_APP_FLAG) == 0) {
						checkedStates.add(true);
					} else {
						checkedStates.add(false);
					}
				}
				handler.sendEmptyMessage(MSG_DATA_LOADED);
			} else {
				boolean asyncModel = false;
				pendingCount= 0;
				batchQueryMode = true; 
				for (int i = 0; i < count; i ++) {
					BatterySipper sipper = sippers.get(i);
					String packageName = sipper.defaultPackageName;
					int uid = sipper.getAppUid();
					// Rows that cannot be queried are counted as answered and set to false at
					// once; the others start as true until their reply arrives. With 5 rows of
					// which 2 are system tags, pendingCount is 2 after the loop and the 3 replies
					// bring it to 5.
					if (sipper.isSystemTag || packageName == null || uid == -1) { 
						pendingCount++;
						checkedStates.add(false);
					} else {
						checkedStates.add(true);
						sendRestartQuery(packageName, uid, i);
						asyncModel = true;
					}
				}

				// When no query was sent, every row was counted locally, so loading is signalled
				// here; otherwise the last reply in RestartReceiver signals it.
				if (!asyncModel && count == pendingCount) {
					handler.sendEmptyMessage(MSG_DATA_LOADED);
				}
			}
		}

		// Asks the system whether the package can be restarted; the answer arrives as the result code in restartReceiver
		private void sendRestartQuery(String packageName, int uid, int position) {
			// An empty or null name sends nothing, so no reply will count toward pendingCount for
			// that row.
			if ("".equals(packageName) || packageName == null) return;
			Intent restartIntent = new Intent(restartAction, Uri.fromParts(PACKAGE_SCHEME, packageName, null));
			restartIntent.putExtra(EXTRA_PACKAGES, new String[]{packageName});
			restartIntent.putExtra(EXTRA_UID, uid);
			restartIntent.putExtra(EXTRA_POSITION, position);
			// Ordered broadcast with initial result code 0 and restartReceiver as the final
			// receiver, which reads whatever code the broadcast ends with.
			getActivity().sendOrderedBroadcast(restartIntent, null, restartReceiver, null, 0, null, null);
		}

		/**
		 * Re-evaluates only the row at selectedPosition.
		 */
		private void refreshItemState() {
			if (selectedPosition == -1 || sippers == null || sippers.size() == 0) return;
			BatterySipper sipper = sippers.get(selectedPosition);
			if (hasRestrictionApi()) {
				PackageManager pm = getActivity().getPackageManager();
				try {
					ApplicationInfo result = pm.getApplicationInfo(sipper.defaultPackageName, 0);
					if ((result.flags & SYSTEM_APP_FLAG) == 0) {
						checkedStates.set(selectedPosition, true);
					} else {
						checkedStates.set(selectedPosition, false);
					}
				} catch (PackageManager.NameNotFoundException e) {
					// A package that can no longer be found keeps its old flag, but the list is
					// still redrawn below.
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					return;
				}
				// 1 is MSG_NOTIFY_CHANGED, which redraws the list.
				handler.sendEmptyMessage(1);
			} else {
				batchQueryMode = false;
				// Position 0 is sent because in single-row mode the receiver updates
				// selectedPosition and ignores the position extra.
				sendRestartQuery(sipper.defaultPackageName, sipper.getAppUid(), 0);
			}
		}

		private boolean hasRestrictionApi() {
			return Build.VERSION.SDK_INT >= 14;
		}

		@Override
		public int getCount() {
			return sippers != null ? sippers.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return sippers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in their tag instead of looking up the
			// child views again.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.power_consumption_item, parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.image_item);
				holder.nameView = (MarqueeTextView) convertView.findViewById(R.id.textview_name);
				holder.countView = (TextView) convertView.findViewById(R.id.textview_count);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				holder.descView = (TextView) convertView.findViewById(R.id.textview_desc);
				holder.toggleButton = (RippleImageView) convertView.findViewById(R.id.btn_0);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BatterySipper sipper = sippers.get(position);

			boolean isSystemApp = sipper.isSystemTag;
			// checkedStates can still be empty if the list is drawn before the queries fill it;
			// such rows show as unchecked.
			boolean isChecked = checkedStates.size() > 0 ? checkedStates.get(position) : false;
			double val = sipper.totalPercent;
			// For totalPercent 12.345 the text reads "12.35%" and the progress is 1234, since the
			// int cast truncates 1234.5.
			holder.descView.setText(String.format("%1$.2f%%", val));
			holder.progressBar.setProgress((int) (val * 100));
			holder.nameView.setText(sipper.appName);
			holder.icon.setImageDrawable(sipper.appIcon);
			// System-tagged rows always get a disabled toggle; other rows are enabled only while
			// their flag is true.
			if (isSystemApp) {
				holder.toggleButton.setEnabled(false);
				holder.toggleButton.setImageResource(R.mipmap.close_button_no);
				holder.countView.setText(getLocalizedString("battery_usage_item_desc_2"));
			} else if (isChecked) {
				holder.toggleButton.setEnabled(true);
				holder.toggleButton.setImageResource(R.mipmap.close_button);
				holder.countView.setText(getLocalizedString("battery_usage_item_desc_1"));
			} else {
				holder.toggleButton.setEnabled(false);
				holder.toggleButton.setImageResource(R.mipmap.close_button_no);
				holder.countView.setText(getLocalizedString("battery_usage_item_desc_3"));
			}
			// A new listener is set on each bind so that the captured position matches the row a
			// recycled view now shows.
			holder.toggleButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openAppDetails(position);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			ImageView icon;
			MarqueeTextView nameView;
			TextView countView;
			ProgressBar progressBar;
			TextView descView;
			RippleImageView toggleButton;
		}

		class RestartReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A nonzero final result code means the package can be restarted, which becomes
				// true for the row.
				boolean result = getResultCode() != 0 ? true : false;
				int position = intent.getExtras().getInt(EXTRA_POSITION);
				int count = sippers.size();
				DebugLog.debug("", position + "");

				if (batchQueryMode) {
					// Each reply is counted, and once count replies and local skips have been
					// tallied, loading is signalled; replies beyond that are ignored.
					pendingCount++;
					if (pendingCount > count || checkedStates.size() < position) return;
					checkedStates.set(position, result);
					if (count == pendingCount) {
						handler.sendEmptyMessage(MSG_DATA_LOADED);
					}
				} else {
					// A changed flag triggers a redraw, and an unchanged one causes none.
					if (selectedPosition == -1 || checkedStates.size() < selectedPosition) return;
					try {
						if (result != checkedStates.get(selectedPosition)) {
							checkedStates.set(selectedPosition, result);
							handler.sendEmptyMessage(MSG_NOTIFY_CHANGED);
						}
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
						return;
					}
				}

			}
		}

	}

	/**
	 * Clears the selection first, so a tap that opens nothing leaves -1 and onStart's refresh
	 * returns at once.
	 */
	private void openAppDetails(int index) {
		selectedPosition = -1;
		listChanged = false;
		BatterySipper appSipper = (BatterySipper) usageAdapter.getSippers().get(index);
		boolean checked = usageAdapter.checkedStates.get(index);
		// Only non-system rows whose flag is true open the details screen.
		if (!appSipper.isSystemTag && checked) {
				selectedPosition = index;
				Intent intent = IntentUtil.getAppDetailsIntent(appSipper.defaultPackageName);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		}
	}

	/**
	 * The removed package arrives in the "param1" extra. Only the first matching row is removed,
	 * along with the checkedStates entry at the same index, and the list is redrawn.
	 */
	@Override
	public void onPackageRemoved(Intent intent) {
		String packageName = intent.getStringExtra("param1");
		if (usageAdapter == null || usageAdapter.sippers == null) return;
		int count = usageAdapter.sippers.size();
		for (int i=0; i<count; i++) {
			if (packageName.equals(usageAdapter.sippers.get(i).defaultPackageName)) {
				usageAdapter.sippers.remove(i);
				if (usageAdapter.checkedStates != null && i < usageAdapter.checkedStates.size()) {
					usageAdapter.checkedStates.remove(i);
				}
				listChanged = true;
				handler.sendEmptyMessage(MSG_NOTIFY_CHANGED);
				return;
			}
		}
	}

	/**
	 * Orders the rows with BatterySipperComparator; a list that is null or empty is left as is.
	 */
	private void sortSippers() {
		if (usageAdapter.sippers != null && usageAdapter.sippers.size() != 0) {
			BatterySipperComparator comparator = new BatterySipperComparator();
			Collections.sort(usageAdapter.sippers, comparator);
		}
	}

	/**
	 * The Handler is created with the fragment, so its messages run on the thread that created the
	 * fragment. The empty view is shown whenever the list is empty and is not hidden again here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (usageAdapter.sippers.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
			switch (msg.what) {
			case MSG_DATA_LOADED:
				// Attaching the adapter and click listener here means the list first appears only
				// after names and flags are resolved.
				dataLoaded = true;
				sortSippers();
				listView.setAdapter(usageAdapter);
				listView.setOnItemClickListener(BatteryUsageFragment.this);
				stateHelper.hideLoading();
				break;
			case MSG_NOTIFY_CHANGED:
				usageAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		openAppDetails(position);
	}
	
	/**
	 * A list with fewer than three rows after loading is reloaded when usage access is now
	 * granted, for example on return from the access settings screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null && processes.size() > 2) {
			manyProcessesRunning = true;
		}
		if (hasUsageStatsAccess(getContext())) {
			if (dataLoaded && (usageAdapter.sippers == null || usageAdapter.sippers.size() < 3))
				startLoading();
		}
	}

	/**
	 * When the page becomes visible with fewer than three rows and no usage access, a dialog
	 * offers the usage-access settings; otherwise a missing list or fewer than two flags triggers
	 * a reload.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !manyProcessesRunning && usageAdapter != null) {
			if (usageAdapter.getSippers() != null && usageAdapter.getSippers().size() < 3 && !hasUsageStatsAccess(getContext())) {
				dialog = new ConfirmDialog(getContext());
				dialog.setCancelable(true);
				dialog.setTitle(StringResources.get("app_name"));
				dialog.setMessage(StringResources.get("notification_access_usage_stats_context"));
				dialog.setPositiveButton(StringResources.get("ok"), new ConfirmDialog.ButtonListener() {
					@Override
					public void onClick(Button button) {
						Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton(StringResources.get("cancel"), new ConfirmDialog.ButtonListener() {
					@Override
					public void onClick(Button button) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else if (usageAdapter.getSippers() == null || usageAdapter.getCheckedStates().size() < 2) {
				startLoading();
			}
		}
	}

	/**
	 * On API 21 and above, an empty query of usage stats from time 0 to now is taken to mean
	 * access is not granted; on lower levels it returns true.
	 */
	@SuppressLint("NewApi")
	private boolean hasUsageStatsAccess(Context context) {
		if (Build.VERSION.SDK_INT >= 21) {
			long endTime = System.currentTimeMillis();
			final UsageStatsManager m = (UsageStatsManager) context
					.getSystemService("usagestats");
			List<UsageStats> stats = m.queryUsageStats(
					UsageStatsManager.INTERVAL_BEST, 0, endTime);
			if (stats == null || stats.isEmpty()) {
				// The user needs to allow access
				return false;
			}
		}
		return true;
	}
}
