/*
 * Shows the locked records of one type in a checkable list and lets the user import files, open a
 * record in a viewer, or delete and unlock the checked records. Records come from dataManager, and
 * any record whose decoded file is gone is pruned. An import runs a FileEncoder that reports to
 * ImportCallback, and delete or unlock runs a PrivacyRestoreThread that reports to
 * OperationCallback; both tasks are held in fields so releaseTasks can cancel them. For types
 * other than 3, ThumbnailLoader decodes thumbnails, and they are recycled once they lie far
 * off-screen after scrolling stops. Select mode swaps the header and add/edit area for the
 * delete/unlock bar, and Back leaves select mode first.
 */
package com.jalnerel.mobilecare.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.FreeRockFileBrowseActivity;
import com.jalnerel.mobilecare.activity.SeeFilesActivity;
import com.jalnerel.mobilecare.activity.SeeImageActivity;
import com.jalnerel.mobilecare.activity.SeeVideoActivity;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.customview.lollipop.PagerSlidingTabStrip;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceListener;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.helper.EncodeCallback;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.helper.FileEncoder;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.PrivacyRestoreCallback;
import com.jalnerel.mobilecare.helper.PrivacyRestoreThread;
import com.jalnerel.mobilecare.helper.QueuedTask;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base list screen for privacy locker records of one type. Subclasses supply the view holders,
 * binding, visible positions and thumbnail size. Type 3 opens SeeFilesActivity and gets no
 * thumbnails; types 1 and 2 open the image and video viewers.
 */
public abstract class PrivacyListFragment<VH extends BaseViewHolder>
		extends AbstractListFragment<PrivacyProtectionInfo, VH> implements ChoiceListener {
	/**
	 * Request codes: an import result starts encoding, and a viewer result triggers a reload.
	 */
	private final int requestImport = 1, requestView = 2;
	/**
	 * Serves two purposes: the queue capacity of ThumbnailLoader, and the number of rows kept on
	 * each side of the visible range before their thumbnails are recycled.
	 */
	private final int pageSize = 20;

	private TextView mTitleView;
	private ImageView mLeftView, mRightView;
	private PagerSlidingTabStrip mTabBar;

	private FileEncoder mImportTask;
	/**
	 * Package-visible so the confirm listeners can store the thread they start.
	 */
	PrivacyRestoreThread operationTask;

	/**
	 * One callback object of each kind is shared by every import and every delete or unlock task,
	 * so all results return to this fragment.
	 */
	EncodeCallback importCallback = new ImportCallback(this);
	PrivacyRestoreCallback operationCallback = new OperationCallback(this);

	protected FreeRockRecyclerView recyclerView;
	protected PrivacyAdapter adapter;
	TextView emptyView;
	protected boolean selectMode;
	/**
	 * Set on the first resume so the initial load runs only once; only onCreate resets it.
	 */
	private boolean loaded;

	protected View progressView;
	protected RippleButton addButton;
	protected RippleButton editButton;

	protected View selectBar;
	protected RippleButton deleteButton;
	protected RippleButton unlockButton;
	protected CheckBox selectAllBox;

	private LoadingIndicator loadingHelper;
	/**
	 * Created only when the type is not 3, and dropped in onDestroy.
	 */
	private QueuedTask<Integer, Bitmap> thumbnailCache;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		selectMode = false;
		loaded = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		return inflater.inflate(R.layout.fragment_privacy_list, container, false);
	}

	@Override
	public void onViewCreated(View rootView, Bundle state) {
		// The header views belong to the host activity rather than this fragment's layout;
		// toggleSelectMode hides and restores them.
		mTabBar = getActivity().findViewById(R.id.tabstrip);
		mTitleView = getActivity().findViewById(R.id.title_text);
		mLeftView = getActivity().findViewById(R.id.back_icon);
		mRightView = (ImageView) getActivity().findViewById(R.id.right_icon);

		recyclerView = findView(rootView, R.id.recycler_listview);
		// The adapter calls back into createViewHolder and bindItem, and reports check changes to
		// onCheckedCountChanged.
		recyclerView.setAdapter(adapter = new PrivacyAdapter(this, getActivity()));
		recyclerView.setOnItemClickListener(this);
		adapter.setChoiceListener(this);

		emptyView = findView(rootView, R.id.emptyview);
		emptyView.setText(getLocalString("privacy_no_records_found"));

		progressView=findView(rootView, R.id.progress_container);
		addButton = (RippleButton) findViewAndBindClick(rootView, R.id.add_item_btn);
		addButton.setText(getLocalString("add"));
		editButton = (RippleButton) findViewAndBindClick(rootView, R.id.edit_item_btn);
		editButton.setText(getLocalString("edit"));

		selectBar = findView(rootView, R.id.delete_layout);
		deleteButton = (RippleButton) findViewAndBindClick(rootView, R.id.delete_btn);
		deleteButton.setText(getLocalString("delete"));
		unlockButton = (RippleButton) findViewAndBindClick(rootView, R.id.unlock_btn);
		unlockButton.setText(getLocalString("unlock"));
		selectAllBox = (CheckBox) findViewAndBindClick(rootView, R.id.select_all_cb);

		// The delete/unlock bar starts hidden; only toggleSelectMode shows it.
		selectBar.setVisibility(View.GONE);
		loadingHelper = new LoadingIndicator(rootView);

		// 如果需要缩略图
		if (type != 3) {
			recyclerView.addOnScrollListener(new PrivacyScrollListener(this));
			// The subclass chooses the size; ThumbnailLoader reads size[0] as the width and
			// size[1] as the height.
			final int[] size = getThumbnailSize();
			thumbnailCache = new ThumbnailLoader(this, pageSize, size);
		}
	}

	/**
	 * 释放屏幕外的缩略图数据
	 */
	void releaseOffscreenThumbnails(int firstVisible, int lastCompletelyVisible) {
		// Recycles bitmaps lying more than pageSize rows before the first visible row or after the
		// last completely visible one. For example, with pageSize 20, first 50, last 60 and 100
		// items, positions 0–29 and 80–99 are recycled and 30–79 keep theirs.
		PrivacyAdapter adapter = this.adapter;
		if (adapter != null) {
			// When the first visible row is pageSize or less from the top, nothing above the view
			// is released.
			if (firstVisible > pageSize) {
				for (int i = 0; i < firstVisible - pageSize; i++) {
					PrivacyProtectionInfo item = (PrivacyProtectionInfo) adapter.getItem(i);
					recycleThumbnail(item);
				}
			}

			if (lastCompletelyVisible > 0) {
				final int count = adapter.getItemCount();
				if (lastCompletelyVisible + pageSize < count) {
					for (int i = lastCompletelyVisible + pageSize; i < count; i++) {
						PrivacyProtectionInfo item = (PrivacyProtectionInfo) adapter.getItem(i);
						recycleThumbnail(item);
					}
				}
			}
			// After recycling, a garbage collection is requested so the freed bitmap memory can be
			// reclaimed.
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * 释放缩略图数据
	 */
	protected void recycleThumbnail(PrivacyProtectionInfo item) {
		// Items that are already cleared or recycled are skipped, so a repeated call on the same
		// record does nothing. The field is nulled so that loadThumbnail decodes a fresh bitmap
		// next time.
		if (item != null && item.mThumbnailBitmap != null && !item.mThumbnailBitmap.isRecycled()) {
			item.mThumbnailBitmap.recycle();
			item.mThumbnailBitmap = null;
		}
	}

	protected void evictThumbnail(int itemPosition) {
		// Queues the position on ThumbnailLoader, which decodes that record's thumbnail and
		// attaches it.
		thumbnailCache.enqueue(itemPosition);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume loads the list; later changes come back through onActivityResult
		// and ImportCallback.
		if (!loaded) {
			loaded = true;
			loadData(true, false);
		}
	}

	@Override
	protected void showLoading(boolean clear) {
		// Only a clearing load blanks the screen and disables add and edit; onItemsLoaded
		// re-enables add when the indicator was showing.
		if (clear) {
			loadingHelper.show();
			selectBar.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			addButton.setEnabled(false);
			editButton.setEnabled(false);
		}
	}

	@Override
	protected List<PrivacyProtectionInfo> loadItems(boolean clear) {
		// The cached list for this type is reused unless it is null or empty, or clear is set;
		// otherwise the records are queried from the store again.
		ArrayList<PrivacyProtectionInfo> result = dataManager.getCachedList(type);
		if (isNullOrEmpty(result) || clear) {
			try {
				if (clear) {
					// Clearing drops dataManager's cache before the query, so the fresh result
					// replaces it.
					dataManager.clearCache();
				}
				ArrayList<PrivacyProtectionInfo> list = dataManager.queryAllPrivacyInfos(passwordInfo, type);
				result = new ArrayList<PrivacyProtectionInfo>();
				if (!isNullOrEmpty(list)) {
					// 删除不存在的原始文件
					for (PrivacyProtectionInfo info : list) {
						File dest = new File(info.mDecodeFile);
						// A record whose decoded file is missing or unreadable is deleted from the
						// store and left out of the list.
						if (!dest.exists() || !dest.canRead()) {
							dataManager.deletePrivacyInfo(info);
						} else {
							// Stored thumbnail bytes are not kept in the cached list; for records
							// below version 4, loadThumbnail queries them again by record.
							info.mThumbnail = null;
							result.add(info);
						}
					}
					list.clear();

					// An empty query result is not cached, so the next load queries again.
					dataManager.putCachedList(type, result);
				}
			} catch (Exception e) {
				PrivacyLockerStore.writeLog("query all privacy ids error:\r\n"
						+ Logger.stackTraceToString(e));
				// On an error the stack trace is written to the locker log and null is returned,
				// which onItemsLoaded treats like an empty list.
				result = null;
			}
		}
		return result;
	}

	@Override
	protected void onItemsLoaded(List<PrivacyProtectionInfo> items) {
		adapter.replaceItems(items);
		if (loadingHelper.isShowing()) {
			loadingHelper.hide();
			addButton.setEnabled(true);
		}
		// Edit is enabled only when at least one record exists.
		if (isNullOrEmpty(items)) {
			editButton.setEnabled(false);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			editButton.setEnabled(true);
		}
	}

	protected Bitmap loadThumbnail(final PrivacyProtectionInfo info, int width, int height) {
		byte[] data = null;
		Bitmap bm = null;
		// Returns null when the record already holds a live bitmap; ThumbnailLoader attaches
		// nothing for null.
		if (info.mThumbnailBitmap == null || info.mThumbnailBitmap.isRecycled()) {
			// For version 4 and later, the image bytes sit in the file at mDef3 after a header,
			// and a null mDef3 yields no thumbnail. Earlier versions keep the bytes in the store.
			if (info.mVersion >= 4) {
				if (info.mDef3 == null) {
					return bm;
				}
				RandomAccessFile raf = null;
				ByteArrayOutputStream baos = null;
				try {
					File encFile = new File(info.mDef3);
					Map map = FileCipher.readHeader(encFile);
					String head = (String) map.get("info");
					raf = new RandomAccessFile(encFile, "r");
					baos = new ByteArrayOutputStream(1024);
					raf.seek(0);
					// Skips as many bytes as the header's info string has characters, then reads
					// the rest of the file into memory in 1024-byte chunks.
					raf.skipBytes(head.length());
					byte[] buffer = new byte[1024];
					int len = -1;
					while ((len = raf.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					data = baos.toByteArray();
				} catch (FileNotFoundException e) {
					// I/O errors are only printed, and data stays null when it goes to the scaled
					// decode.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					IoUtils.closeQuietly(raf);
					IoUtils.closeQuietly(baos);
				}
			} else {
				PrivacyProtectionInfo src = dataManager.queryPrivacyInfoById(info);
				data = src != null ? src.mThumbnail : null;
			}
			// The bytes are decoded scaled to the subclass's thumbnail width and height.
			bm = MediaUtils.decodeBytesScaled(data, width, height);
		}
		return bm;
	}

	@Override
	public void onCheckedCountChanged(int count) {
		// The select-all box shows whether every row is checked; with no rows, a count of 0 equals
		// the total, so the box shows checked. Delete and unlock need at least one checked row.
		int total = adapter.getItemCount();
		if (count == total) {
			selectAllBox.setChecked(true);
		} else {
			selectAllBox.setChecked(false);
		}
		if (count>0) {
			deleteButton.setEnabled(true);
			unlockButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
			unlockButton.setEnabled(false);
		}
	}

	@Override
	public void onCheckedPositionChanged(int position) {
	}

	@Override
	protected void onViewClicked(View v) {
		final int id = v.getId();
		// The select-all box skips the double-click guard. A click checks every row unless all
		// rows are already checked, in which case it unchecks them all.
		if(id == R.id.select_all_cb) {
			final PrivacyAdapter adapter = this.adapter;
			final int state = adapter.getCheckedCount();
			final int size = adapter.getItemCount();
			if (state == size) {
				adapter.uncheckAll();
			} else {
				adapter.checkAll();
			}
		} else if(!isDoubleClick()) {
			if(id == R.id.add_item_btn) {
				openSelector();
			} else if(id == R.id.edit_item_btn) {
				toggleSelectMode();
			} else if(id == R.id.delete_btn) {
				confirmDelete();
			} else if(id == R.id.unlock_btn) {
				confirmUnlock();
			}
		}
	}

	/**
	 * 打开文件选择器
	 */
	protected void openSelector() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Both branches open FreeRockFileBrowseActivity with the type, and types other than 3 also
		// pass extra_is_pl. The chosen paths come back in onActivityResult under requestImport.
		if (type == 3) {
			intent.setClass(getActivity(), FreeRockFileBrowseActivity.class);
			intent.putExtra("file_type", type);
			startActivityForResult(intent, requestImport);
		} else {
			intent.setClass(getActivity(), FreeRockFileBrowseActivity.class);
			intent.putExtra("file_type", type);
			intent.putExtra("extra_is_pl", true);
			startActivityForResult(intent, requestImport);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, whatever the request.
		if(resultCode != Activity.RESULT_OK) {
			// 当Activity返回一个错误的结果时，这里什么也不做。
		} else if(requestCode == requestImport) {
			ArrayList<String> paths;
			if (type == 3) {
				paths = data.getStringArrayListExtra("result_data_key");
			} else {
				paths = data.getStringArrayListExtra("result_data_key");
			}
			// An empty selection starts no import; otherwise FileEncoder reports each file to
			// ImportCallback.
			if(!isNullOrEmpty(paths)) {
				mImportTask = new FileEncoder(getActivity(), type, passwordInfo, importCallback, paths, false);
				mImportTask.start();
			}
		} else if(requestCode == requestView) {// 查看后的重新加载
			// Returning from a viewer opened by onItemClick reloads the list.
			loadData(false, false);
		}
	}

	/**
	 * 滚动到列表底部
	 */
	protected void scrollToBottom() {
		// Called after each imported record is appended, so the new row comes into view.
		recyclerView.scrollToPosition(adapter.getItemCount() - 1);
	}

	/**
	 * 确认是否删除
	 */
	protected void confirmDelete() {
		// Works on the rows checked at the moment of the tap. Yes hands that list to
		// DeleteConfirmListener2, and No has no callback.
		List<PrivacyProtectionInfo> list = adapter.getCheckedItems();
		if (!isNullOrEmpty(list)) {
			LollipopDialog dialog = new LollipopDialog(getActivity());
			dialog.setMessage(getLocalString("delete_privacy_locker_files_tip"));
			dialog.setPositiveButton(getLocalString("yes"), new DeleteConfirmListener2(this, list));
			dialog.setNegativeButton(getLocalString("no"), null);
			dialog.showDialog();
		} else {
			showToast(getLocalString("no_choice_delete_tip"));
		}
	}

	/**
	 * 确认是否解锁
	 */
	protected void confirmUnlock() {
		// Same flow as confirmDelete, except that Yes runs UnlockConfirmListener.
		List<PrivacyProtectionInfo> list = adapter.getCheckedItems();
		if (!isNullOrEmpty(list)) {
			LollipopDialog dialog = new LollipopDialog(getActivity());
			dialog.setMessage(getLocalString("unlock_privacy_locker_files_tip"));
			dialog.setPositiveButton(getLocalString("yes"), new UnlockConfirmListener(this, list));
			dialog.setNegativeButton(getLocalString("no"), null);
			dialog.showDialog();
		} else {
			showToast(getLocalString("no_choice_unlocker_tip"));
		}
	}

	@Override
	public void onItemClick(FreeRockRecyclerView parent, View view, int position, long id) {
		// In select mode, a tap toggles the row's check instead of opening the record.
		if (selectMode) {
			adapter.toggleItem(position);
		} else {
			PrivacyProtectionInfo info = (PrivacyProtectionInfo) adapter.getItem(position);
			Intent intent = new Intent();
			if (type == 3) {
				intent.setClass(getActivity(), SeeFilesActivity.class);
			} else if (type == 1) {
				intent.setClass(getActivity(), SeeImageActivity.class);
				// Only the image viewer receives a copy of the whole item list; every viewer gets
				// the clicked index and the file type.
				intent.putParcelableArrayListExtra("itemList", new ArrayList<PrivacyProtectionInfo>(adapter.getItems()));
			} else if (type == 2) {
				intent.setClass(getActivity(), SeeVideoActivity.class);
			} else {
				// unknown file type.
				return;
			}
			// For an unknown type the method has already returned, so nothing opens.
			if (info != null) {
				intent.putExtra("clickinfo_index", position);
				intent.putExtra("info_type", info.mFiletype);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Started under requestView so the list reloads when the viewer returns.
				startActivityForResult(intent, requestView);
				getActivity().overridePendingTransition(R.anim.screen_in_anim, R.anim.screen_out_anim);
			}
		}
	}

	/**
	 * Stops the import and the restore or delete that work on the card.
	 */
	@Override
	public void onSdCardRemoved() {
		releaseTasks();
	}

	private void releaseTasks() {
		if (mImportTask != null) {
			mImportTask.cancel();
		}
		if (operationTask != null) {
			operationTask.cancel();
		}
	}

	@Override
	public void onDestroy() {
		// Tasks are cancelled before the bitmaps, the adapter and the views are released.
		releaseTasks();
		if (adapter != null) {
			List<PrivacyProtectionInfo> items = adapter.getItems();
			if (items != null) {
				// Every bitmap the list holds is recycled before the fragment goes away.
				for (PrivacyProtectionInfo info : items) {
					recycleThumbnail(info);
				}
				Runtime.getRuntime().gc();
			}
			// attachThumbnail, the scroll listener and the refresh task and runnable check these
			// fields for null and then do nothing.
			adapter = null;
		}
		loadingHelper = null;
		mImportTask = null;
		operationTask = null;
		recyclerView = null;
		mTabBar = null;
		thumbnailCache = null;
		mTitleView = null;
		mLeftView = null;
		emptyView = null;
		deleteButton = null;
		selectAllBox = null;
		super.onDestroy();
	}

	final void toggleSelectMode() {
		// Entering select mode hides the tab strip, the header icons and the progress container,
		// and shows the delete/unlock bar with both buttons disabled until a row is checked.
		// Leaving it unchecks every row and restores the header; edit stays enabled only while
		// rows remain.
		selectMode = !selectMode;
		if (selectMode) {
			mTitleView.setText(getLocalString("back"));
			progressView.setVisibility(View.GONE);
			selectBar.setVisibility(View.VISIBLE);

			deleteButton.setEnabled(false);
			unlockButton.setEnabled(false);
			selectAllBox.setChecked(false);
			mTabBar.setVisibility(View.GONE);
			mLeftView.setVisibility(View.GONE);
			mRightView.setVisibility(View.GONE);
		} else {
			adapter.uncheckAll();

			mTitleView.setText(getLocalString("privacy"));
			progressView.setVisibility(View.VISIBLE);
			selectBar.setVisibility(View.GONE);
			editButton.setEnabled(adapter.getItemCount() > 0);
			mTabBar.setVisibility(View.VISIBLE);
			mLeftView.setVisibility(View.VISIBLE);
			mRightView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isVerified() {
		// While in select mode, the call only leaves select mode and returns true without asking
		// the parent.
		if (selectMode) {
			toggleSelectMode();
			return true;
		}
		return super.isVerified();
	}

	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		// Back leaves select mode and is consumed; otherwise the parent handles the key.
		if (keyCode==KeyEvent.KEYCODE_BACK && selectMode) {
			toggleSelectMode();
			return true;
		}
		return super.handleKey(keyCode, event);
	}

	/**
	 * The scroll listener uses these two positions to decide which thumbnails to recycle; the last
	 * one is treated as the last completely visible row.
	 */
	protected abstract int getFirstVisiblePosition();

	protected abstract int getLastVisiblePosition();

	/**
	 * Returns the thumbnail width and height in that order; it is called only when the type is not
	 * 3.
	 */
	protected abstract int[] getThumbnailSize();

	protected abstract VH createViewHolder(ViewGroup parent,
	                                                     int viewType, LayoutInflater inflater);

	protected abstract void bindItem(VH holder, int position,
	                                          PrivacyProtectionInfo item, boolean isSelect);
}
