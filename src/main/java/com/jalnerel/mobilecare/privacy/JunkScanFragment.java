/*
 * Drives the junk-clean result screen for both the regular and the deep scan. It registers a
 * ScanEventListener with the scan service connection and turns the scanned categories into parent
 * and child JunkItem rows in onGroupsSorted. Row events such as check, tap, detail, delete and
 * type action are mapped back onto the ScanItem objects held by fileHelper, mostly by setting
 * their needRepair flags. Rows for big files, residual files and thumbnails ask for confirmation
 * through a shared MessageDialog until their category is checked. startCleaning records clean
 * statistics and then tells the shared scan state that the scan is finished.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Intent;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.activity.OneScanResultDetailActivity;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.FileBrowserDialog;
import com.jalnerel.mobilecare.customview.FileInfoDialog;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.helper.AppState;
import com.jalnerel.mobilecare.helper.ScanModuleBuilder;
import com.jalnerel.mobilecare.helper.ScanServiceConnection;
import com.jalnerel.mobilecare.helper.SingletonHelper;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.ScanItemStore;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JunkScanFragment extends ScanListFragment {
	/**
	 * RepairConfirmListener and RepairCancelListener dismiss the dialog through this field. It is
	 * created once and reused for every warning.
	 */
	MessageDialog dialog;
	private boolean isDeep;
	
	/**
	 * These flags are set by onItemChecked and read by onItemViewClicked. While a flag is false,
	 * acting on a row of that category first shows a risk warning.
	 */
	private boolean includeBigFiles = false;
	private boolean includeResidualFiles = false;
	private boolean includeThumbnails = false;
	private MainScanActivity mA;
	private ScanEventListener scanListener;
	/**
	 * A source of 2 turns on deep mode. Deep mode keeps the bottom bar hidden and finishes cleans
	 * through SingletonHelper rather than AppState.
	 */
	public JunkScanFragment(int source, long size, int count) {
		super(source, size, count);
		if (source == 2) {
			isDeep = true;
		}
	}
	
	@Override
	protected void onInitViews(View v) {
		// The bottom bar is made visible only outside deep mode. Registering the listener lets
		// scan service events reach this fragment.
		mA = (MainScanActivity) getActivity();
		if (mA != null) {
			if (!isDeep) {
				mA.setBottomVisibility(View.VISIBLE);
			}
		}
		scanListener = new ScanEventListener(this);
		ScanServiceConnection manager = getActivityHelper();
		if (manager != null) {
			manager.setReceiver(scanListener);
		}
	}
	
	public void startLoading() {
		mA = (MainScanActivity) getActivity();
		if (mA != null) {
			mA.showQuickScan(this, 0, 0);
		}
	}
	
	@Override
	protected void onBeforeDestroy() {
		ScanServiceConnection manager = getActivityHelper();
		if (manager != null) {
			// The scan service is unbound before the base class tears the fragment down.
			manager.unbindScanService();
		}
		super.onBeforeDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When fragment is shown, continue to handle manager callback.
		if (!hidden && scanListener == null) {
			scanListener = new ScanEventListener(this);
			ScanServiceConnection manager = getActivityHelper();
			if (manager != null) {
				manager.setReceiver(scanListener);
			}
		} else {
			scanListener = null;
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void startCleaning() {
		// Nothing is recorded unless there is junk to clean. The same timestamp is stored as the
		// deep-scan time and, outside deep mode, also as the regular scan time.
		if (hasJunkToClean()) {
			super.startCleaning();
			
			long cleaningTime = System.currentTimeMillis();
			cleanStats.setLastCleanType(4);
			cleanStats.setDeepScanLastTime(cleaningTime);
			WeeklyReportLogger.getInstance().logDeepClean();
			
			// Deep mode finishes SingletonHelper's scan using fileHelper's pattern; regular mode
			// finishes AppState's scan using scanHelper's pattern.
			if (isDeep) {
				SingletonHelper.getInstance().finishScan(fileHelper.getScanPattern());
			} else {
				cleanStats.setScanLastTime(cleaningTime);
				AppState.getInstance().finishScan(scanHelper.getScanPattern());
			}
		}
	}

	/**
	 * Matches the row label (item.path) against the localized names of four junk types. On a
	 * match, the first Junkfiles scan item of that child type is renamed to the label, saved to
	 * the store and matched in SingletonHelper. Other labels, such as the thumbnail one, do
	 * nothing here.
	 */
	@Override
	protected void onItemClicked(JunkItem item) {
		// The store is created lazily, because moveItemToCategory saves through it.
		if (dataStore == null) {
			dataStore = new ScanItemStore(AppEnv.getContext());
		}
		String childItemName = item.path;
		Logger.logInfo("childItemName: " + childItemName);
		if (getLocalString("junkfile_type_app_empty_folder_desc_str").equals(childItemName)) {
			Logger.logInfo("empty folder");
			moveItemToCategory("Junkfiles", childItemName, "empty_folder_enum");
		} else if (getLocalString("junkfile_type_temp_file_str").equals(childItemName)) {
			Logger.logInfo("temp file");
			moveItemToCategory("Junkfiles", childItemName, "temp_file_enum");
		} else if (getLocalString("junkfile_type_log_file_str").equals(childItemName)) {
			Logger.logInfo("log file");
			moveItemToCategory("Junkfiles", childItemName, "log_file_enum");
		} else if (getLocalString("junkfile_type_lost_filestr").equals(childItemName)) {
			Logger.logInfo("lost file");
			moveItemToCategory("Junkfiles", childItemName, "lost_file_enum");
		}
	}

	/**
	 * Stops after the first item whose child enum type equals type, so at most one item is renamed
	 * and saved per call. The matchEntry call uses the Junkfiles category whatever category was
	 * passed.
	 */
	private void moveItemToCategory(String category, String newName, String type) {
		List<ScanItem> datas = SingletonHelper.getInstance().getScanItems(category);
		for (ScanItem scanItem : datas) {
			if (type.equals(scanItem.getChildEnumType())) {
				scanItem.setItemName(newName);
				dataStore.saveItem(scanItem);
				SingletonHelper.getInstance().matchEntry("Junkfiles", scanItem.getPackageName());
				break;
			}
		}
	}

	/**
	 * Opens the detail screen for a row. param2 carries item.name, param1 the enum type and param3
	 * the localized label of the matched junk type. If the label matches none of the five types,
	 * only param2 is sent.
	 */
	@Override
	protected void onItemDeleted(JunkItem item) {
		final String childItemName = item.path;
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setClass(getActivity(), OneScanResultDetailActivity.class);
		i.putExtra("param2", item.name);
		if (getLocalString("junkfile_type_app_empty_folder_desc_str").equals(childItemName)) {
			Logger.logInfo("empty folder");
			i.putExtra("param1", "empty_folder_enum");
			i.putExtra("param3", getLocalString("junkfile_type_app_empty_folder_desc_str"));
		} else if (getLocalString("junkfile_type_temp_file_str").equals(childItemName)) {
			Logger.logInfo("temp file");
			i.putExtra("param3", getLocalString("junkfile_type_temp_file_str"));
			i.putExtra("param1", "temp_file_enum");
		} else if (getLocalString("junkfile_type_log_file_str").equals(childItemName)) {
			Logger.logInfo("log file");
			i.putExtra("param3", getLocalString("junkfile_type_log_file_str"));
			i.putExtra("param1", "log_file_enum");
		} else if (getLocalString("junkfile_type_lost_filestr").equals(childItemName)) {
			Logger.logInfo("lost file");
			i.putExtra("param3", getLocalString("junkfile_type_lost_filestr"));
			i.putExtra("param1", "lost_file_enum");
		} else if (getLocalString("junkfile_type_thumbnail_desc_str").equals(childItemName)) {
			Logger.logInfo("thumbnail file");
			i.putExtra("param3", getLocalString("junkfile_type_thumbnail_desc_str"));
			i.putExtra("param1", "thumbnail_file_enum");
		}
		startActivity(i);
	}

	/**
	 * Applies a row's selection to the underlying scan items. For big files the list is read from
	 * the Junkfiles category. For Junkfiles, the children whose enum type matches the row label
	 * take the selection. For Thumbnails, each item and its thumbnail children take it.
	 */
	@Override
	protected void onItemTypeAction(String name, JunkItem item) {
		String childItemName = item.path;
		boolean selected = item.selected;
		Logger.logInfo("category: " + name + ",childItemName: " + childItemName);
		List<ScanItem> dataItems;
		if ("big_file_enum".equals(name)) {
			dataItems = fileHelper.getScanItems("Junkfiles");
		} else {
			dataItems = fileHelper.getScanItems(name);
		}
		for (ScanItem it : dataItems) {
			if ("Junkfiles".equals(name)) {
				List<ScanItem> childs = it.getChildren();
				if (childs != null) {
					if (getLocalString("junkfile_type_app_empty_folder_desc_str").equals(childItemName)) {
						Logger.logInfo("empty folder");
						setRepairByEnum(childs, "empty_folder_enum", selected);
					} else if (getLocalString("junkfile_type_temp_file_str").equals(childItemName)) {
						Logger.logInfo("temp file");
						setRepairByEnum(childs, "temp_file_enum", selected);
					} else if (getLocalString("junkfile_type_log_file_str").equals(childItemName)) {
						Logger.logInfo("log file");
						setRepairByEnum(childs, "log_file_enum", selected);
					} else if (getLocalString("junkfile_type_lost_filestr").equals(childItemName)) {
						Logger.logInfo("lost file");
						setRepairByEnum(childs, "lost_file_enum", selected);
					}
				}
			} else {
				if ("Thumbnails".equals(name)) {
					List<ScanItem> childs = it.getChildren();
					if (childs != null) {
						it.setNeedRepair(selected);
						setRepairByEnum(childs, "thumbnail_file_enum", selected);
					}
				} else if ("big_file_enum".equals(name) || "ResidualFiles".equals(name)) {
					it.setNeedRepair(true);
					item.scanItem.setNeedRepair(selected);
					break;
				}
			}
		}
	}
	
	/**
	 * Sets the flag on every item of the given enum type and leaves the others unchanged.
	 */
	private void setRepairByEnum(List<ScanItem> datas, String type, boolean selected) {
		for (ScanItem childData : datas) {
			if (type.equals(childData.getEnumType())) {
				childData.setNeedRepair(selected);
			}
		}
	}
	
	/**
	 * Pushes a row's selection down the scan tree in one of three ways. The top-level Junkfiles
	 * row updates the children of items whose child type is not in excludedTypes. A row whose
	 * parent is Junkfiles updates the items of its own child type and their children. Any other
	 * row updates every item of its category and all their children.
	 */
	@Override
	protected void onItemDetail(JunkItem item) {
		String parentName = typeParents.get(item.name);
		if (parentName == null && "Junkfiles".equals(item.name)) {
			List<ScanItem> datas = fileHelper.getScanItems(item.name);
			ArrayList<String> types = excludedTypes.get(item.name);
			// Nothing changes when Junkfiles has no excluded-type list or no items are found.
			if (types != null && datas != null) {
				for (ScanItem data : datas) {
					if (!types.contains(data.getChildEnumType())) {
						List<ScanItem> childs = data.getChildren();
						if (childs != null) {
							for (ScanItem child : childs) {
								child.setNeedRepair(item.selected);
							}
						}
					}
				}
			}
		} else if ("Junkfiles".equals(parentName)) {
			List<ScanItem> datas = fileHelper.getScanItems(parentName);
			if (datas != null) {
				for (ScanItem data : datas) {
					if (item.name.equals(data.getChildEnumType())) {
						data.setNeedRepair(item.selected);
						List<ScanItem> childs = data.getChildren();
						if (childs != null) {
							for (ScanItem child : childs) {
								child.setNeedRepair(item.selected);
							}
						}
					}
				}
			}
		} else {
			List<ScanItem> datas = fileHelper.getScanItems(item.name);
			if (datas != null) {
				for (ScanItem data : datas) {
					data.setNeedRepair(item.selected);
					List<ScanItem> childs = data.getChildren();
					if (childs != null) {
						for (ScanItem child : childs) {
							child.setNeedRepair(item.selected);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds one parent row per non-null category and, when the category has groups, a list of
	 * child rows. Big and residual files get one child per scan item, while the four Junkfiles
	 * types and thumbnails are summed per inner list into one child. Each selected child adds its
	 * size through addScannedSize.
	 */
	@Override
	protected void onGroupsSorted(ArrayList<JunkItem> parentList,
			ArrayList<List<JunkItem>> childrenList) {
		JunkItem parent;
		ArrayList<JunkItem> children;
		List<ScanItem> datas;
		ScanModuleBuilder builder = new ScanModuleBuilder();
		// This loop walks the fragment's categories; the local groups declared inside belongs to
		// the current category.
		for (int i = 0, s = groups.size(); i < s; i ++) {
			JunkCategory category = groups.get(i);
			if (category == null) {
				continue;
			}
			String childName = category.name;
			parent = new JunkItem(this);
			parent.name = childName;
			// The parent's size field holds the category's selected count; its count field is set
			// after the children are built.
			parent.size = category.selectedCount;
			if (!"Junkfiles".equals(childName)) {
				parent.selected = false;
			}
			
			parentList.add(parent);
			
			ArrayList<List<ScanItem>> groups = category.groups;
			if (groups != null) {
				// Sizes of the typed junk items in one group are summed into a single child entry
				long typeSize = 0;
				String childType = "";
				// Each matching item overwrites needRepair, so a summed child takes the selection
				// of the last matching item, and the flag is not reset between inner lists.
				boolean needRepair = false;
				children = new ArrayList<JunkItem>();
				for (int j = 0, gs = groups.size(); j < gs; j ++) {
					datas = groups.get(j);
					for (int k = 0; k < datas.size(); k ++) {
						ScanItem data = datas.get(k);
						String type = data.getEnumType();

						// Items of other enum types inside a Junkfiles group are skipped and add
						// nothing to the total.
						if ("Junkfiles".equals(childName)) {
							if ("empty_folder_enum".equals(type)) {
								typeSize = data.getSize() + typeSize;
								needRepair = data.needRepair();
								childType = type;
							} else if ("temp_file_enum".equals(type)) {
								typeSize = data.getSize() + typeSize;
								needRepair = data.needRepair();
								childType = type;
							} else if ("log_file_enum".equals(type)) {
								typeSize = data.getSize() + typeSize;
								needRepair = data.needRepair();
								childType = type;
							} else if ("lost_file_enum".equals(type)) {
								typeSize = data.getSize() + typeSize;
								needRepair = data.needRepair();
								childType = type;
							}
						} else if ("big_file_enum".equals(childName)) {
							JunkItem child = new JunkItem(this);
							child.scanItem = data;
							Object[] info = builder.getJunkFileTypeInfo("big_file_enum");
							child.name = childName;
							child.path = data.extractItemName();
							child.icon = getResources().getDrawable((Integer) info[0]);
							child.size = data.getSize();
							child.selected = data.needRepair();
							if (child.selected) {
								addScannedSize(child.size);
							}
							children.add(child);
						} else if ("ResidualFiles".equals(childName)) {
							JunkItem child = new JunkItem(this);
							child.scanItem = data;
							child.icon = getResources().getDrawable(R.drawable.file_icon);
							child.name = childName;
							child.path = data.extractItemName();
							child.size = data.getSize();
							child.selected = data.needRepair();
							if (child.selected) {
								addScannedSize(child.size);
							}
							children.add(child);
						} else if ("Thumbnails".equals(childName)) {
							typeSize = data.getSize() + typeSize;
							needRepair = data.needRepair();
							childType = type;
						}
					}

					// For example, an inner list of three temp_file_enum items with sizes 100, 200
					// and 50 yields one Junkfiles child of size 350 labelled from info[2].
					// childType and typeSize are then cleared for the next list.
					if ("empty_folder_enum".equals(childType) || "temp_file_enum".equals(childType) || "lost_file_enum".equals(childType)
							|| "log_file_enum".equals(childType)) {
						JunkItem child = new JunkItem(this);
						Object[] info = builder.getJunkFileTypeInfo(childType);
						child.name = "Junkfiles";
						child.path = getLocalString((String) info[2]);
						child.icon = getResources().getDrawable((Integer) info[0]);
						child.size = typeSize;
						child.selected = needRepair;
						if (needRepair) {
							addScannedSize(child.size);
						}
						children.add(child);
						childType = "";
						typeSize = 0;
					} else if ("thumbnail_file_enum".equals(childType)) {
						JunkItem child = new JunkItem(this);
						Object[] info = builder.getJunkFileTypeInfo(childType);
						child.name = "Thumbnails";
						child.path = getLocalString((String) info[1]);
						child.icon = getResources().getDrawable((Integer) info[0]);
						child.size = typeSize;
						child.selected = needRepair;
						if (needRepair) {
							addScannedSize(child.size);
						}
						children.add(child);
						childType = "";
						typeSize = 0;
					}
				}
				parent.count = children.size();
				sortGroups(children);
				childrenList.add(children);
			}
		}
	}

	/**
	 * After the base handling, a big-file row opens a file info dialog, a residual-file row opens
	 * that dialog or a folder browser, and other rows show the item menu.
	 */
	@Override
	protected void onItemCleaned(JunkItem item) {
		super.onItemCleaned(item);
		// Big file showing a file info dialog 
		if ("big_file_enum".equals(item.name)) {
			showFileDeleteDialog(item.scanItem);
		} else if ("ResidualFiles".equals(item.name)) {
			
			showFileOrFolder(item.scanItem);
		} else {
			showItemMenu(item);
		}
	}
	
	@Override
	protected void onItemChecked(JunkItem item, boolean checked) {
		String name = item.name;
		if ("big_file_enum".equals(name)) {
			includeBigFiles = checked;
		} else if ("ResidualFiles".equals(name)) {
			includeResidualFiles = checked;
		} else if ("Thumbnails".equals(name)) {
			includeThumbnails = checked;
		}
	}
	
	private void showFileDeleteDialog(ScanItem item) {
		if (getActivity() != null) {
			// The scan item's package name field is used as the file path.
			FileInfoDialog fD = new FileInfoDialog(getActivity(), new File(item.getPackageName()));
			fD.setFirstButton((Object) Integer.valueOf(R.string.privacy_largefile_tip1), (ButtonCallback) null);
			fD.show();
		}
	}
	
	private void showFileOrFolder(ScanItem item) {
		File file = new File(item.getPackageName());
		// A path that is not a regular file, including one that does not exist, is opened in the
		// folder browser.
		if (file.isFile()) {
			showFileDeleteDialog(item);
		} else {
			if (getActivity() != null) {
				FileBrowserDialog fBD = new FileBrowserDialog(getActivity(), file);
				fBD.show();
			}
		}
	}
	
	

	/**
	 * Rows of an unchecked big-file, residual-file or thumbnail category go through the risk
	 * warning. Every other row, and any row whose category is checked, goes straight to
	 * onItemActionClicked.
	 */
	@Override
	protected void onItemViewClicked(View view, JunkItem item) {
		//Show warning tip before clean junk file
		if (!includeBigFiles && "big_file_enum".equals(item.name)) {
			String msg = getLocalString("junkfile_type_app_big_file_desc_str");
			showRepairWarning(view, msg, item);
		} else if (!includeResidualFiles && "ResidualFiles".equals(item.name)) {
			String msg = getLocalString("junkfile_type_app_residual_file_str");
			showRepairWarning(view, msg, item);
		} else if (!includeThumbnails && "Thumbnails".equals(item.name)) {
			String msg = getLocalString("junkfile_type_thumbnail_file_str");
			showRepairWarning(view, msg, item);
		} else {
			onItemActionClicked(view, item);
		}
	}

	private void showRepairWarning(final View view, String title, final JunkItem item) {
		// While cleaned is true no dialog opens and the tap has no effect.
		if (!cleaned) {
			if (dialog == null) {
				dialog = new MessageDialog(getActivity());
			}
			dialog.setTitle(title);
			dialog.setMessage(getLocalString("deep_scan_risk_tip"));
			// The confirm listener carries the view and the row, so onItemActionClicked can run
			// after the dialog is dismissed.
			dialog.setSecondButton(getLocalString("ok"), new RepairConfirmListener(this, view, item));
			dialog.setFirstButton(getLocalString("cancel"), new RepairCancelListener(this));
			dialog.show();
		}
	}

	@Override
	protected void onScanReset() {
		Logger.logInfo("deep repair start");
		// Records the cleaned size reported by scanHelper before collapsing the visible rows.
		recordCleanedSize(scanHelper.getCleanSize());
		collapseVisibleItems();
	}
	
}
