/*
 * Walks storage roots as a file-system scan. scanFiles seeds fileQueue with top-level entries.
 * Each nextItem call pops the last entry, preferring dirQueue, lists a directory's children into
 * dirQueue one level deeper, and wraps the entry as a ScanItem tagged with its FileInfo. Items are
 * then offered to sub-handlers through acceptItem or to active filters through match, whose parent
 * items collect the hits, and both paths clear the tag. Both queues are used as stacks, so the
 * walk is depth-first, and the cancelled flag stops listing and seeding early.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FileEnum extends BaseEnum implements IScanEnum {
	
	/**
	 * Zero means no limit; listChildren refuses to list entries deeper than a positive maxDepth.
	 */
	protected int maxDepth = 0;
	protected ArrayList<FileInfo> fileQueue;
	protected ArrayList<FileInfo> dirQueue;
	protected CopyOnWriteArrayList<ScanHandler> subEnums;
	protected Context context;

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}
	
	public FileEnum() {
		super();
		fileQueue = new ArrayList<FileInfo>();
		dirQueue = new ArrayList<FileInfo>(20000);
		subEnums = new CopyOnWriteArrayList<ScanHandler>();
		context = AppEnv.getContext();
	}
	
	public List<ScanHandler> getSubEnums() {
		return subEnums;
	}
	
	/**
	 * Adds the current item of every sub-handler whose isDone is true to items, removes the others
	 * from subEnums, and always reports true. Iterating backwards keeps the indices valid while
	 * removing.
	 */
	@Override
	public boolean isDone() {
		super.isDone();
		for (int i = subEnums.size() - 1; i >= 0; i--) {
			ScanHandler sub = subEnums.get(i);
			if (sub.isDone()) {
				ScanItem child = sub.getNextItem();
				items.add(child);
			} else {
				subEnums.remove(i);
			}
		}
		return true;
	}

	@Override
	public void setCallback(PackageFilter callback) {
			super.setCallback(callback);
		for (ScanHandler sub : subEnums) {
			sub.setCallback(callback);
		}
	}

	public void addSubEnum(ScanHandler subEnum) {
		if (subEnum != null)
			subEnums.add(subEnum);
	}

	protected void scanSdCards(int depth) {
		ArrayList<String> sds = DeviceUtils.getSdCardPaths();
		if (sds != null) {
			Logger.logInfo("sd path: " + DeviceUtils.getSdCardPath());
			int size = sds.size();
			Logger.logInfo("sd size: " + size);
			// Walks backwards so that removing an unusable path does not skip the next one.
			for (int i = size - 1; i >= 0; i--) {
				if (!DeviceUtils.isPathUsable(sds.get(i))) {
					sds.remove(i);
				}
			}
			Logger.logInfo("sd size: " + sds.size());
			scanFiles(sds, depth);
		}
	}

	protected void scanPath(String path, int depth) {
		ArrayList<String> files = new ArrayList<String>(1);
		files.add(path);
		scanFiles(files, depth);
	}
	
	/**
	 * Overwrites maxDepth with the given depth, and top-level entries get depth 1. The caller's
	 * list is emptied only when the run was not cancelled.
	 */
	protected void scanFiles(List<String> paths, int depth) {
		this.maxDepth = depth;
		if (paths != null) {
			for (String aPath : paths) {
				if (cancelled)
					return;
				File file = new File(aPath);
				if (file.isDirectory()) {
					listChildren(fileQueue, file, 1);
				} else if (file.isFile()) {
					fileQueue.add(newEntry(file, 1));
				}
			}
			if (!cancelled)
				paths.clear();
		}
	}
	
	protected FileInfo newEntry(File file, int depth) {
		FileInfo fe = new FileInfo();
		fe.depth = depth;
		fe.file = file;
		return fe;
	}

	/**
	 * Rejects a few named folders (case-insensitive, except mobilecare, which must match exactly)
	 * and anything that is not both readable and writable.
	 */
	protected boolean acceptFile(File file) {
		if (file.isDirectory()) {
			String name = file.getName();
			if (".android_secure".equalsIgnoreCase(name)
					|| ".Bluetooth".equalsIgnoreCase(name)
					|| "backups".equalsIgnoreCase(name)
					|| "mobilecare".equals(name)
					)
				return false;
		}
		return isAccessible(file);
	}
	
	@Override
	public ScanItem nextItem() {
		ScanItem item = null;
		ArrayList<FileInfo> queue = null;
		if (dirQueue != null && dirQueue.size() > 0) {
			queue = dirQueue;
		} else if (fileQueue != null && fileQueue.size() > 0) {
			queue = fileQueue;
		}
		if (queue != null) {
			int pos = queue.size();
			if (pos != 0) {
				// Taking from the end makes each queue a stack, and children always go to
				// dirQueue, so a directory's subtree is drained before the next top-level file
				// entry.
				FileInfo fe = queue.remove(pos - 1);
				List<FileInfo> list = dirQueue;
				File folder = fe.file;
				if (folder.isDirectory()) {
					// isEmptyFolder becomes true only when listing returned 0 (no names or list()
					// failed). It becomes false for -1 or a positive count.
					if (listChildren(list, folder, fe.depth + 1) == 0) {
						fe.isEmptyFolder = true;
					} else {
						fe.isEmptyFolder = false;
					}
				}
				item = toScanItem(fe.file);
				item.setEnumType(enumType);
				item.setTag(fe);
			}
		}
		return item;
	}
	
	@Override
	public boolean acceptItem(ScanItem item) {
		boolean accepted = false;
		if (cancelled) {
			return accepted;
		}
		// The package name serves only as a presence check; an item without one is rejected.
		String uid = item != null ? item.getPackageName() : null;
		if (uid == null)
			return false;
		for (ScanHandler sub : subEnums) {
			if (sub.acceptItem(item)) {
				ScanItem root = sub.getNextItem();
				root.addChild(item);
				accepted = true;
				break;
			}
		}
		// Drops the FileInfo reference whether or not any sub accepted the item.
		item.setTag(null);
		return accepted;
	}

	protected ScanItem toScanItem(File file) {
		ScanItem item = new ScanItem();
		item.setItemName(file.getName());
		item.setEnumType(enumType);
		item.setPackageName(file.getPath());
		item.setSize(file.length());
		return item;
	}
	
	/**
	 * Returns -1 for a null folder, a plain file or a depth past a positive maxDepth, and 0 when
	 * list() returns null. Otherwise it returns the number of names listed, including filtered-out
	 * ones. Example: with maxDepth 2, depth 2 children are listed, but depth 3 returns -1.
	 */
	protected int listChildren(List<FileInfo> gather, File folder, int depth) {
		int size = -1;
		if (folder == null || folder.isFile() || (maxDepth > 0 && depth > maxDepth)) {
			return size;
		}
		File file;
		String[] files = folder.list();
		if (files != null) {
			size = files.length;
			for (String aFile : files) {
				if (cancelled)
					break;
				file = new File(folder, aFile);
				// at the root level the folder filter applies as well
				if ((depth != 1 || acceptFile(file)) && isAccessible(file)) {
					gather.add(newEntry(file, depth));
				}
			}
		} else {
			size = 0;
		}
		return size;
	}
	
	protected boolean isAccessible(File file) {
		return file.canRead() && file.canWrite();
	}

	@Override
	public long getTotalSize() {
		// Counts queued top-level file entries, not bytes.
		return fileQueue.size();
	}

	@Override
	public void scan() {
		super.scan();
		fileQueue.clear();
		dirQueue.clear();
	}

	public static class FileInfo {
		public File file;
		public int depth;
		/**
		 * Set by nextItem after it lists a directory.
		 */
		public boolean isEmptyFolder;
	}

	// The IScanEnum form that BaseScan and the one-key scan call: filters added with
	// addIScanFilter each collect their matches under their own parent result item.
	protected ArrayList<IScanFilter> mFilters = new ArrayList<IScanFilter>();
	protected ArrayList<IScanFilter> mActiveFilters = new ArrayList<IScanFilter>();
	protected IScanIgnore mIgnore;

	public void setScanMaxDepth(int depth) {
		setMaxDepth(depth);
	}

	public void addIScanFilter(IScanFilter filter) {
		if (filter != null)
			mFilters.add(filter);
	}

	public List<IScanFilter> getScanFilter() {
		return mFilters;
	}

	@Override
	public void setScanIgnore(IScanIgnore scanIgnore) {
		mIgnore = scanIgnore;
	}

	@Override
	public boolean init() {
		// Called first so that finished sub-handlers are folded into items. Each filter gets the
		// ignore set before its init, and only filters whose init returns true become active and
		// have their parent item added to the results.
		isDone();
		mActiveFilters.clear();
		for (IScanFilter filter : mFilters) {
			filter.setScanIgnore(mIgnore);
			if (filter.init()) {
				mActiveFilters.add(filter);
				items.add(filter.getParent());
			}
		}
		return true;
	}

	@Override
	public ScanItem get() {
		return nextItem();
	}

	@Override
	public long getTotalCount() {
		return getTotalSize();
	}

	@Override
	public List<ScanItem> getResult() {
		return getResults();
	}

	@Override
	public boolean match(ScanItem item) {
		boolean matched = false;
		if (item != null && !cancelled) {
			// The first active filter that matches wins, in the order the filters were added.
			for (IScanFilter filter : mActiveFilters) {
				if (filter.isMatch(item)) {
					filter.getParent().addChild(item);
					matched = true;
					break;
				}
			}
			item.setTag(null);
		}
		return matched;
	}

	@Override
	public void clean() {
		// Reuses scan to empty both queues before the ignore set cleans up.
		scan();
		if (mIgnore != null)
			mIgnore.clean();
	}

	@Override
	public void stop() {
		cancel();
	}
}
