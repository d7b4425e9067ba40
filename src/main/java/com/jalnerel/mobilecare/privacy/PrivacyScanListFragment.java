/*
 * Drives the scan-and-clean result list for scan target 4. onInitViews creates the item store and
 * the cache-ignore DAO and starts the scan while the page has not started. onGroupsSorted turns
 * each JunkCategory into a group row with child rows and adds the sizes of selected rows to the
 * scanned total. Selection changes go through onItemTypeAction and onItemDetail, which set
 * needRepair on ScanItems held in AppState or the scan helper and mirror the choice in the
 * cache-ignore table.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Intent;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.activity.OneScanResultDetailActivity;
import com.jalnerel.mobilecare.helper.AppState;
import com.jalnerel.mobilecare.helper.ScanModuleBuilder;
import com.jalnerel.mobilecare.helper.ScanServiceConnection;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.CacheIgnoreDao;
import com.jalnerel.mobilecare.storage.ScanItemStore;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PrivacyScanListFragment extends ScanListFragment {
	private MainScanActivity scanActivity;
	/**
	 * Set on the first page showing or when the scan starts. It stops onInitViews from starting
	 * another scan and makes onPageShown show the deep-scan summary.
	 */
	private boolean started = false;
	/**
	 * Last size passed to onProgress; zero means no progress has been reported.
	 */
	private long scannedSize = 0;
	private ScanEventListener eventListener;
	private CacheIgnoreDao cacheIgnoreDao;

	public PrivacyScanListFragment(int index, long reducedSize, int totalCount) {
		super(index, reducedSize, totalCount);
	}

	@Override
	protected void onInitViews(View view) {
		if (dataStore == null) {
			dataStore = new ScanItemStore(context);
		}

		if (cacheIgnoreDao == null) {
			cacheIgnoreDao = new CacheIgnoreDao(context);
		}

		if (!started) {
			ScanServiceConnection helper = getActivityHelper();
			if (helper != null) {
				if (eventListener == null) {
					eventListener = new ScanEventListener(this);
				}
				helper.setScanTarget(4, eventListener);
				helper.startScan();
			}
		}
	}

	public void onPageShown() {
		scanActivity = (MainScanActivity) getActivity();
		if (scanActivity != null) {
			scanHelper.setStartTime(System.currentTimeMillis());
			// Returning to a started page shows the deep-scan summary only if some size was
			// reported. The first showing displays the standard scan view and marks the page
			// started.
			if (started) {
				if (scannedSize > 0) {
					scanActivity.showDeepScan(this, 1, scannedSize, 0);
				}
			} else {
				scanActivity.showStandardScan(this, true);
				started = true;
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// A page coming back into view without a listener gets a new one, registered as the
		// connection's receiver. In every other case the field is set to null.
		if (!hidden && eventListener == null) {
			eventListener = new ScanEventListener(this);
			ScanServiceConnection connection = getActivityHelper();
			if (connection != null) {
				connection.setReceiver(eventListener);
			}
		} else {
			eventListener = null;
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	protected void onBeforeDestroy() {
		eventListener = null;

		ScanServiceConnection connection = getActivityHelper();
		if (connection != null) {
			connection.unbindScanService();
		}

		super.onBeforeDestroy();
	}

	@Override
	protected void startCleaning() {
		// When there is no junk, nothing is cleaned, recorded or sent.
		if (hasJunkToClean()) {
			super.startCleaning();
			cleanStats.setLastCleanType(0);
			cleanStats.setCleanTime(System.currentTimeMillis());
			ScanServiceConnection connection = getActivityHelper();
			if (connection != null) {
				connection.handleScanAction(0);
			}
		}
	}

	@Override
	protected void onProgress(String type, int progress, int total, long size) {
		scannedSize = size;
	}

	@Override
	protected void onScanStarted() {
		started = true;
		// The bottom bar is hidden only while no size has been reported; onLoadFinished shows it
		// again.
		if (scannedSize <= 0) {
			scanActivity = (MainScanActivity) getActivity();
			if (scanActivity != null) {
				scanActivity.setBottomVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onItemClicked(JunkItem item) {
		String name = item.path;
		Logger.logInfo("childItemName: " + name);

		// History rows are matched by their localized label in path. They save the matching
		// Privacy Record item, because the merged rows built in onGroupsSorted have no scanItem of
		// their own.
		if (getLocalString("junkfile_type_clipboard_history_str").equals(name)) {
			Logger.logInfo("clipboard history");
			markHistoryItem(name, "clipboard_history_enum");
		} else if (getLocalString("junkfile_type_browser_history_str").equals(name)) {
			Logger.logInfo("browser history");
			markHistoryItem(name, "browser_history_enum");
		} else {
			dataStore.saveItem((BaseScanItem) item.scanItem);
			AppState.getInstance().matchEntry("Task", item.scanItem.getPackageName());
		}
	}

	/**
	 * Renames, saves and matches in AppState only the first Privacy Record item whose child enum
	 * type matches; if none matches, nothing happens.
	 */
	private void markHistoryItem(String name, String enumType) {
		List<ScanItem> scanItems = AppState.getInstance().getScanItems("Privacy Record");
		ScanItem historyItem;
		for (ScanItem one : scanItems) {
			if (enumType.equals(one.getChildEnumType())) {
				historyItem = one;
				historyItem.setItemName(name);
				dataStore.saveItem((BaseScanItem) historyItem);
				AppState.getInstance().matchEntry("Privacy Record", historyItem.getPackageName());
				break;
			}
		}
	}

	/**
	 * Opens the detail screen with the row's name as param2. History rows also pass their enum
	 * type as param1 and their label as param3.
	 */
	@Override
	protected void onItemDeleted(JunkItem item) {
		String name = item.path;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(getActivity(), OneScanResultDetailActivity.class);
		intent.putExtra("param2", item.name);
		if (getLocalString("junkfile_type_clipboard_history_str").equals(name)) {
			intent.putExtra("param1", "clipboard_history_enum");
			intent.putExtra("param3", getLocalString("junkfile_type_clipboard_history_str"));
		} else if (getLocalString("junkfile_type_browser_history_str").equals(name)) {
			intent.putExtra("param1", "browser_history_enum");
			intent.putExtra("param3", getLocalString("junkfile_type_browser_history_str"));
		}
		startActivity(intent);
	}

	/**
	 * Builds one group row per non-null category and one child list for it, adding both in the
	 * same order. A group is deselected for Junk APK and whenever one of its counted children is
	 * unselected. In Cache and Privacy Record categories, items of the merged enum types are
	 * summed per inner list into a single child row.
	 */
	@Override
	protected void onGroupsSorted(ArrayList<JunkItem> result, ArrayList<List<JunkItem>> childs) {
		ScanModuleBuilder builder = new ScanModuleBuilder();
		for (int i = 0, size = groups.size(); i < size; i++) {
			JunkCategory junkCategory = groups.get(i);
			if (junkCategory != null) {
				JunkItem group = new JunkItem(this);
				String name = junkCategory.name;
				group.name = name;
				group.size = junkCategory.selectedCount; // Selected size.

				if ("Junk APK".equals(name)) {
					group.selected = false;
				}
				result.add(group);
				ArrayList<JunkItem> child = new ArrayList<>();
				ArrayList<List<ScanItem>> itemGroup = junkCategory.groups;

				String cacheName = "";
				long totalSize = 0;
				boolean cacheNeedRepair = true;
				// cacheName, totalSize and cacheNeedRepair build up over one inner list. After
				// that list they are turned into one merged child and reset.
				for (int n = 0, nSize = itemGroup.size(); n < nSize; n++) {
					List<ScanItem> items = itemGroup.get(n);

					for (int j = 0; j < items.size(); j++) {
						ScanItem item = items.get(j);
						String enumType = item.getEnumType();

						if ("Cache".equals(name)) {
							if ("cache_enum".equals(enumType)) {
								cacheName = enumType;
								totalSize += item.getSize();
								// The merged cache row takes the flag of the last cache_enum item
								// in the list; for example, flags true then false leave it
								// unselected.
								cacheNeedRepair = item.needRepair();
							} else {
								JunkItem childItem = new JunkItem(this);
								childItem.name = name;
								childItem.scanItem = item;
								childItem.path = item.extractItemName();
								childItem.selected = item.needRepair();
								childItem.size = item.getSize();
								if (childItem.selected) {
									addScannedSize(childItem.size);
								}
								// Set group item selected state.
								if (!childItem.selected || !cacheNeedRepair) {
									// A separate cache child also deselects the group when an
									// earlier cache_enum item in this list had needRepair false.
									group.selected = false;
								}
								child.add(childItem);
							}
						} else if ("Task".equals(name)) {
							JunkItem childItem = new JunkItem(this);
							childItem.scanItem = item;
							childItem.path = item.extractItemName();
							Logger.logInfo(childItem.path);
							childItem.selected = item.needRepair();
							childItem.name = name;
							childItem.size = item.getSize();
							if (childItem.selected) {
								addScannedSize(childItem.size);
							}
							// Set group item selected state.
							if (!childItem.selected) {
								group.selected = false;
							}
							child.add(childItem);
						} else if ("Junk APK".equals(name)) {
							JunkItem childItem = new JunkItem(this);
							childItem.scanItem = item;
							childItem.name = name;
							childItem.selected = item.needRepair();
							childItem.path = item.extractItemName();
							boolean apkFileIsInstall = item.apkFileIsInstall;
							// A missing app info gives the damaged-file text with its colons
							// removed; otherwise the installed flag picks the text. These children
							// never add to the scanned size or change the group's selection.
							boolean apkFileIsExist = item.getAppInfo() != null;
							if (!apkFileIsExist) { // apk file is damage.
								childItem.description = getLocalString("apk_file_damage").replaceAll(":", "");
							} else if (apkFileIsInstall) {
								childItem.description = getLocalString("already_install_str");
							} else {
								childItem.description = getLocalString("not_install_str");
							}
							childItem.size = item.getSize();
							child.add(childItem);
						} else if ("Privacy Record".equals(name)) {
							// Both branches sum the same way; the type of the last item decides
							// which merged row is built.
							if ("browser_history_enum".equals(enumType)) {
								cacheName = enumType;
								totalSize += item.getSize();
							} else {
								cacheName = enumType;
								totalSize += item.getSize();
							}
						}
					}

					// An empty cacheName means the list held no merged-type items, so no merged
					// row is added.
					if (!"".equals(cacheName)) {
						if ("cache_enum".equals(cacheName)) {
							JunkItem childItem = new JunkItem(this);
							childItem.name = "Cache";
							childItem.path = getLocalString("scan_system_cache");
							childItem.icon = getResources().getDrawable(R.drawable.scan_list_item_phone_cache_icon);
							childItem.selected = cacheNeedRepair;
							childItem.size = totalSize;
							if (cacheNeedRepair) {
								addScannedSize(childItem.size);
							} else {
								// Set group item selected state.
								group.selected = false;
							}
							child.add(childItem);
							cacheName = "";
							totalSize = 0;
							cacheNeedRepair = true;
						} else if ("browser_history_enum".equals(cacheName) || "clipboard_history_enum".equals(cacheName)) {
							JunkItem privacyChild = new JunkItem(this);
							// Browser history rows are unselected and deselect the group, while
							// the clipboard total is added to the scanned size. The icon comes
							// from index 0 and the label key from index 2 of the builder's info
							// array.
							if ("browser_history_enum".equals(cacheName)) {
								privacyChild.selected = false;
								group.selected = false;
							} else {
								addScannedSize(totalSize);
							}
							Object[] objs = builder.getJunkFileTypeInfo(cacheName);
							privacyChild.name = "Privacy Record";
							privacyChild.path = getLocalString((String) objs[2]);
							privacyChild.icon = getResources().getDrawable((Integer) objs[0]);
							privacyChild.size = totalSize;
							child.add(privacyChild);
							cacheName = "";
							totalSize = 0;
						}
					}
				}
				group.count = child.size();

				sortGroups(child);
				childs.add(child);
			}
		}
	}

	@Override
	protected void onLoadFinished() {
		scanActivity = (MainScanActivity) getActivity();
		if (scanActivity != null) {
			scanActivity.setBottomVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onScanReset() {
		recordCleanedSize(0L);
		collapseVisibleItems();
	}

	@Override
	protected void onItemCleaned(JunkItem item) {
		super.onItemCleaned(item);

		if (!"Cache".equals(item.name) && !"Junk APK".equals(item.name)) {
			showItemMenu(item);
		}
	}

	@Override
	protected void onItemTypeAction(String type, JunkItem item) {
		String name = item.path;
		boolean isCheck = item.selected;
		Logger.logInfo("childItemName: " + name);
		// The system cache and history rows are merged rows, so their selection goes to matching
		// children in AppState. Other rows update their own scanItem.
		if (getLocalString("scan_system_cache").equals(name)) {
			Logger.logInfo("system cache");
			applyNeedRepair(type, "cache_enum", isCheck);
		} else if (getLocalString("junkfile_type_clipboard_history_str").equals(name)) {
			Logger.logInfo("clipboard history");
			applyNeedRepair(type, "clipboard_history_enum", isCheck);
		} else if (getLocalString("junkfile_type_browser_history_str").equals(name)) {
			Logger.logInfo("browser history");
			applyNeedRepair(type, "browser_history_enum", isCheck);
		} else {
			// Ordinary rows set the flag on their own scanItem. For the Cache type, checking
			// removes the package from the ignore table and unchecking adds it as
			// External_cache_enum.
			item.scanItem.setNeedRepair(isCheck);
			if ("Cache".equals(type)) {
				String packageName = item.scanItem.getPackageName();
				if (isCheck) {
					Logger.logInfo("ignore cache delete");
					cacheIgnoreDao.removeByPackage(packageName);
				} else {
					Logger.logInfo("ignore cache insert");
					cacheIgnoreDao.add(packageName, "External_cache_enum");
				}
			}
		}
	}

	/**
	 * Sets isCheck on every child whose enum type equals targetEnumType. Items whose child enum type
	 * is cache_enum also update the system cache ignore entry. A null or empty list does nothing.
	 */
	private void applyNeedRepair(String type, String targetEnumType, boolean isCheck) {
		List<ScanItem> scanItems = AppState.getInstance().getScanItems(type);
		if (scanItems == null || scanItems.size() == 0)
			return;
		for (ScanItem curScanItem : scanItems) {
			// This runs whatever targetEnumType is, so a history toggle also rewrites the system
			// cache ignore entry when its type holds a cache_enum parent.
			if ("cache_enum".equals(curScanItem.getChildEnumType())) {
				if (isCheck) {
					Logger.logInfo("ignore cache delete");
					cacheIgnoreDao.removeByEnumType("cache_enum");
				} else {
					Logger.logInfo("ignore cache insert");
					cacheIgnoreDao.add(getLocalString("scan_system_cache"), "cache_enum");
				}
			}

			List<ScanItem> childs = curScanItem.getChildren();
			if (childs == null || childs.size() == 0)
				continue;
			for (ScanItem codeScanItem : childs) {
				String enumType = codeScanItem.getEnumType();
				if (targetEnumType.equals(enumType)) {

					codeScanItem.setNeedRepair(isCheck);

				}
			}
		}
	}

	@Override
	protected void onItemDetail(JunkItem item) {
		// Applies the row's selection to every child of every item that scanHelper holds under the
		// row's name. A cache_enum parent writes one system cache entry, and an
		// External_cache_enum parent writes one entry per child package; a null list does nothing.
		List<ScanItem> scanItems = scanHelper.getScanItems(item.name);
		if (scanItems != null) {
			for (ScanItem scanItem : scanItems) {
				if ("cache_enum".equals(scanItem.getChildEnumType())) {
					if (item.selected) {
						Logger.logInfo("ignore cache delete");
						cacheIgnoreDao.removeByEnumType("cache_enum");
					} else {
						Logger.logInfo("ignore cache insert");
						cacheIgnoreDao.add(getLocalString("scan_system_cache"), "cache_enum");
					}
				}

				List<ScanItem> childs = scanItem.getChildren();
				if (childs != null) {
					for (ScanItem childItem : childs) {
						// This test reads the parent's enum type, so it gives the same answer for
						// every child of one parent.
						if ("External_cache_enum".equals(scanItem.getChildEnumType())) {
							String packageName = childItem.getPackageName();
							if (item.selected) {
								Logger.logInfo("ignore cache delete");
								cacheIgnoreDao.removeByPackage(packageName);
							} else {
								Logger.logInfo("ignore cache insert");
								cacheIgnoreDao.add(packageName, "External_cache_enum");
							}
						}
						childItem.setNeedRepair(item.selected);
					}
				}
			}
		}
	}
}
