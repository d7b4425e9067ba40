/*
 * Shows the locked records of one lock type (photo, video or file) in a list that subclasses lay
 * out, and runs import, delete and unlock on them. queryItems serves the per-type cache from
 * dataManager, or queries the store again and drops records whose decoded file is gone. A normal
 * mode shows add/edit, and a selection mode shows delete/unlock with a select-all box. The add
 * picker's result starts a FileEncoder, and the confirm dialogs start a PrivacyRestoreThread;
 * their callbacks update the cache first and touch views only while the fragment is available. For
 * photo and video types, thumbnails load through a queued task, refresh the list after a
 * one-second pause, and are recycled once they lie far outside the visible rows.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.customview.lollipop.PagerSlidingTabStrip;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceListener;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceRecyclerAdapter;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.helper.EncodeCallback;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.helper.FileEncoder;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.PrivacyFileScanner;
import com.jalnerel.mobilecare.helper.PrivacyRestoreCallback;
import com.jalnerel.mobilecare.helper.PrivacyRestoreThread;
import com.jalnerel.mobilecare.helper.QueuedTask;
import com.jalnerel.mobilecare.framework.util.BitmapDecoder;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.activity.FreeRockFileBrowseActivity;
import com.jalnerel.mobilecare.activity.PrivacyLoackerSelectorActivity;
import com.jalnerel.mobilecare.activity.PrivacyLockerActivity;
import com.jalnerel.mobilecare.activity.SeeFilesActivity;
import com.jalnerel.mobilecare.activity.SeeVideoActivity;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses pick the row holder type VH and supply its creation, binding, thumbnail size and
 * visible range through the abstract methods.
 */
public abstract class PrivacyLockerOldDataFragment<VH extends BaseViewHolder> extends BaseOldPrivacyLockerFragment<PrivacyProtectionInfo, VH>
		implements 
			ChoiceListener,
			PrivacyRestoreCallback,
			EncodeCallback {
	
	/**
	 * Values compared with lockType; 3 selects the file browser and disables thumbnail loading, 2
	 * opens the video viewer, and 1 enables the album handling.
	 */
	final int TYPE_FILE = 3;
	
	private final int TYPE_PHOTO = 1;
	
	private final int TYPE_VIDEO = 2;
	
	/**
	 * Used both as the capacity of the thumbnail QueuedTask and as the margin of rows whose
	 * bitmaps survive on each side of the visible range.
	 */
	private final int PAGE_SIZE = 20;

	protected FreeRockRecyclerView recyclerView;
	
	protected PrivacyAdapter adapter;
	
	/**
	 * While true, item clicks toggle checks and the delete/unlock bar is shown; only onCreate and
	 * toggleSelectionMode assign it.
	 */
	protected boolean selectionMode;
	
	private PagerSlidingTabStrip slidingTabs;
	
	private TextView titleView;
	
	private ImageView topRightView;
	
	private ImageView maskIcon;
	
	protected TextView noContentTip;
	
	protected TextView scanTip;
	
	protected PrivacyLockerActivity activity;
	
	private LoadingIndicator loadingHelper;
	
	/**
	 * Created only when lockType is not TYPE_FILE, so it stays null for file lists.
	 */
	private QueuedTask<Integer, Bitmap> thumbnailCache;
	
	/**
	 * Makes the first resume trigger one reload; later refreshes come from activity results and
	 * task callbacks.
	 */
	private boolean dataLoaded;
	
	private FileEncoder importTask;
	
	/**
	 * Holds whichever delete or unlock run started last, so stopTasks can cancel it.
	 */
	protected PrivacyRestoreThread deleteTask;
	
	protected View bottomLayout;
	
	protected RippleButton addButton;
	
	protected RippleButton editButton;
	
	protected View buttonRoot;
	
	protected RippleButton deleteButton;
	
	protected RippleButton restoreButton;
	
	protected CheckBox selectAllBox;
	
	public PrivacyLockerOldDataFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on every creation so a recreated fragment starts outside selection mode and
		// reloads on its first resume.
		selectionMode = false;
		dataLoaded = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.old_privacy_locker_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Title, tabs, right icon and mask belong to the host activity's layout, so they are found
		// there; toggleSelectionMode hides and restores them.
		activity = (PrivacyLockerActivity)getActivity();
		slidingTabs = getActivity().findViewById(R.id.tabstrip);
		titleView = getActivity().findViewById(R.id.topbar_view_title);
		topRightView = getActivity().findViewById(R.id.topbar_view_right);
		maskIcon = getActivity().findViewById(R.id.iv_mask);
		
		recyclerView = (FreeRockRecyclerView)findView(view, R.id.recyclerview);
		adapter = new PrivacyAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		recyclerView.setOnItemClickListener(this);
		
		// Check changes come back through onCheckedCountChanged.
		adapter.setChoiceListener(this);
		
		noContentTip = findView(view, R.id.no_content_tip);
		noContentTip.setText(getLocalizedString("privacy_no_records_found"));
		
		scanTip = findView(view, R.id.scan_tip);
		scanTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		scanTip.setText(getLocalizedString("privacy_tv_scan_tip"));
		scanTip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts the scan count at zero and starts a new scanner with the current
				// password info; its results go to the activity's callback.
				activity.scanCount = 0;
				activity.lockerHelper = new PrivacyFileScanner(passwordInfo, activity.callback);
				activity.lockerHelper.start();
			}
		});
		
		bottomLayout = findView(view, R.id.layout_multiple_bottom);
		addButton = findClickableViewIn(view, R.id.button1);
		addButton.setText(getLocalizedString("add"));
		
		editButton = findClickableViewIn(view, R.id.button2);
		editButton.setText(getLocalizedString("edit"));
		
		buttonRoot = findView(view, R.id.buttonRoot);
		deleteButton = findClickableViewIn(view, R.id.delete);
		deleteButton.setText(getLocalizedString("delete"));
		
		restoreButton = findClickableViewIn(view, R.id.restore);
		restoreButton.setText(getLocalizedString("unlock"));
		
		selectAllBox = findClickableViewIn(view, R.id.select);
		
		// The delete/unlock bar stays hidden until edit switches on selection mode.
		buttonRoot.setVisibility(View.GONE);
		
		loadingHelper = new LoadingIndicator(view);
		
		// File lists have no thumbnails, so scroll trimming and the loader are set up only for the
		// other types.
		if (lockType != TYPE_FILE) {
			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
				
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					// Work happens only once scrolling stops: far-off bitmaps are freed, then all
					// rows are redrawn.
					if (RecyclerView.SCROLL_STATE_IDLE == newState) {
						int firstVisible = getFirstVisiblePosition();
						int lastVisible = getLastVisiblePosition();
						recycleOffscreenThumbnails(firstVisible, lastVisible);
						
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			});
			
			// Read once; every queued load decodes to this width and height.
			final int[] sizes = getThumbnailSize();
			thumbnailCache = new QueuedTask<Integer, Bitmap>(PAGE_SIZE) {
				
				private Timer refreshTimer;
				
				@Override
				public Bitmap processItem(Integer position) {
					PrivacyProtectionInfo info = adapter.getItem(position);
					return loadThumbnail(info, sizes[0], sizes[1]);
				}
				
				@Override
				public void onResult(Integer position, Bitmap thumbnail) {
					// The adapter is nulled in onDestroy, so a load finishing after that is
					// dropped.
					if (adapter == null) {
						return;
					}
					
					PrivacyProtectionInfo info = adapter.getItem(position);
					if (info == null || thumbnail == null) {
						return;
					}
					info.mThumbnailBitmap = thumbnail;
					// Restart the timer so that several loaded thumbnails trigger a single refresh
					if (refreshTimer != null) {
						refreshTimer.cancel();
					}
					// Example: ten results arriving 200 ms apart cancel nine timers, and a single
					// refresh runs one second after the tenth.
					refreshTimer = new Timer();
					refreshTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							if (recyclerView == null) {
								return;
							}
							// TimerTask runs on the Timer's own thread, so the adapter refresh is
							// posted to the view's UI thread.
							recyclerView.post(new Runnable() {

								@Override
								public void run() {
									if (adapter == null) {
										return;
									}
									adapter.notifyDataSetChanged();
								}
							});
						}
					}, 1000);
				}
			};
		}
	}
	
	protected abstract int[] getThumbnailSize();
	
	/**
	 * Frees bitmaps more than PAGE_SIZE rows away from the visible range. Example with 100 rows,
	 * first visible 50 and last visible 70: positions 0 to 29 and 90 to 99 are recycled, and 30 to
	 * 89 keep theirs.
	 */
	private void recycleOffscreenThumbnails(int firstVisible, int lastVisible) {
		if (adapter == null) {
			return;
		}
		
		// With firstVisible at 20 or less, no row above the window is freed.
		if (firstVisible > PAGE_SIZE) {
			for (int position = 0; position < firstVisible - PAGE_SIZE; ++position) {
				PrivacyProtectionInfo info = adapter.getItem(position);
				recycleThumbnail(info);
			}
		}
		
		// A non-positive lastVisible skips trimming below the window.
		if (lastVisible > 0) {
			int total = adapter.getItemCount();
			int startReclying = lastVisible + PAGE_SIZE;
			if (startReclying < total) {
				for (int position = startReclying; position < total; ++position) {
					PrivacyProtectionInfo info = adapter.getItem(position);
					recycleThumbnail(info);
				}
			}
		}
		
		// Asks for a collection after the bitmaps are released.
		Runtime.getRuntime().gc();
	}
	
	/**
	 * Nulls the field after recycling so loadThumbnail treats the row as needing a new bitmap;
	 * null, missing or already recycled bitmaps are left alone.
	 */
	protected void recycleThumbnail(PrivacyProtectionInfo info) {
		if (info == null || info.mThumbnailBitmap == null || info.mThumbnailBitmap.isRecycled()) {
			return;
		}
		info.mThumbnailBitmap.recycle();
		info.mThumbnailBitmap = null;
	}
	
	/**
	 * Queues the position for a thumbnail load; needs lockType other than TYPE_FILE, because
	 * thumbnailCache exists only then.
	 */
	protected void removeThumbnail(int position) {
		thumbnailCache.enqueue(position);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (!dataLoaded) {
			dataLoaded = true;
			reload(true, false);
		}
	}
	
	@Override
	protected void setLoading(boolean loading) {
		if (loading) {
			loadingHelper.show();
			buttonRoot.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			addButton.setEnabled(false);
			editButton.setEnabled(false);
		}
	}

	@Override
	protected List<PrivacyProtectionInfo> queryItems(boolean force) {
		// The cached list is returned unless it is empty or force is set; otherwise the store is
		// queried again and the kept records replace the cache for this lock type.
		ArrayList<PrivacyProtectionInfo> result = dataManager.getCachedList(lockType);
		if (isEmpty(result) || force) {
			try {
				if (force) {
					dataManager.clearCache();
				}
				
				ArrayList<PrivacyProtectionInfo> queried = dataManager.queryAllPrivacyInfos(passwordInfo, lockType);
				result = new ArrayList<PrivacyProtectionInfo>();
				// When the query returns nothing, an empty list is returned and the cache is not
				// written.
				if (!isEmpty(queried)) {
					for (PrivacyProtectionInfo info : queried) {
						File file = new File(info.mDecodeFile);
						// Records whose decoded file is missing or unreadable are deleted from the
						// store and left out of the list.
						if (!file.exists() || !file.canRead()) {
							dataManager.deletePrivacyInfo(info);
							continue;
						}
						// Thumbnail bytes are not kept in memory; loadThumbnail looks them up
						// again for records below version 4.
						info.mThumbnail = null;
						result.add(info);
					}
					queried.clear();
					dataManager.putCachedList(lockType, result);
				}
			} catch (Exception e) {
				// A failure is logged through the store and returned as null rather than an empty
				// list.
				PrivacyLockerStore.writeLog("query all privacy ids error:\r\n" + Logger.getStackTrace(e));
				return null;
			}
		}
		return result;
	}

	@Override
	protected void showData(List<PrivacyProtectionInfo> items) {
		adapter.replaceItems(items);
		// Add is enabled only when a loading indicator was showing, so reloads without one leave
		// it as it was.
		if (loadingHelper.isShowing()) {
			loadingHelper.hide();
			addButton.setEnabled(true);
		}
		
		// An empty list disables edit and shows both the no-records and scan tips.
		if (isEmpty(items)) {
			editButton.setEnabled(false);
			noContentTip.setVisibility(View.VISIBLE);
			scanTip.setVisibility(View.VISIBLE);
		} else {
			noContentTip.setVisibility(View.GONE);
			scanTip.setVisibility(View.GONE);
			editButton.setEnabled(true);
		}
	}
	
	/**
	 * Returns null when the record already holds a live bitmap. Version 4 and later read the image
	 * bytes that follow the header in the file named by mDef3; earlier versions decode the
	 * mThumbnail bytes from a store lookup by the record.
	 */
	protected Bitmap loadThumbnail(PrivacyProtectionInfo info, int width, int height) {
		if (info.mThumbnailBitmap != null && !info.mThumbnailBitmap.isRecycled()) {
			return null;
		}
		
		if (info.mVersion >= 4) {
			// A version 4 record without mDef3 gets no thumbnail.
			if (info.mDef3 == null) {
				return null;
			}
			
			File decodedFile = new File(info.mDef3);
			RandomAccessFile infile = null;
			ByteArrayOutputStream outStream = null;
			byte[] imageData = null;
			try {
				Map<?, ?> headerData = FileCipher.readHeader(decodedFile);
				String header = (String)headerData.get("info");
				infile = new RandomAccessFile(decodedFile, "r");
				outStream = new ByteArrayOutputStream(1024);
				// The image data follows the header
				infile.seek(0);
				// The header is taken to occupy header.length() bytes from the start of the file.
				// Everything after that is read as image data.
				infile.skipBytes(header.length());
				
				int c;
				byte[] b = new byte[1024];
				while ((c = infile.read(b)) != -1) {
					outStream.write(b, 0, c);
				}
				imageData = outStream.toByteArray();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeQuietly(infile);
				IoUtils.closeQuietly(outStream);
			}
			
			return BitmapDecoder.decode(imageData, width, height);
		} else {
			PrivacyProtectionInfo decodedInfo = dataManager.queryPrivacyInfoById(info);
			return BitmapDecoder.decode(decodedInfo == null ? null : decodedInfo.mThumbnail, width, height);
		}
	}
	
	protected abstract VH createItemHolder(ViewGroup parent, int viewType, LayoutInflater inflater);
	
	protected abstract void bindItem(VH holder, int position, PrivacyProtectionInfo item, boolean isSelected);
	
	@Override
	public void onCheckedCountChanged(int selectedCount) {
		if (selectedCount == adapter.getItemCount()) {
			selectAllBox.setChecked(true);
		} else {
			selectAllBox.setChecked(false);
		}

		if (selectedCount > 0) {
			deleteButton.setEnabled(true);
			restoreButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
			restoreButton.setEnabled(false);
		}
	}
	
	@Override
	public void onCheckedPositionChanged(int position) {
	}

	@Override
	protected void onViewClick(View view) {
		final int id = view.getId();
		// Select-all skips the fast-click guard: it unchecks all rows when every row is checked
		// and checks all rows otherwise.
		if (id == R.id.select) {
			PrivacyAdapter pAdapter = adapter;
			if (pAdapter.getCheckedCount() == pAdapter.getItemCount()) {
				pAdapter.uncheckAll();
			} else {
				pAdapter.checkAll();
			}
			return;
		}
		
		// The other buttons ignore a click that isClickTooFast flags as a rapid repeat.
		if (isClickTooFast()) {
			return;
		}
		
		if (id == R.id.button1) {
			openFileSelector();
		} else if (id == R.id.button2) {
			toggleSelectionMode();
		} else if (id == R.id.delete) {
			confirmDelete();
		} else if (id == R.id.restore) {
			confirmUnlock();
		}
	}
	
	protected void openFileSelector() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Files go to the file browser; photos and videos go to the selector with the locker flag
		// set. Request code 1 tells onActivityResult to import the returned paths.
		if (lockType == TYPE_FILE) {
			intent.setClass(getActivity(), FreeRockFileBrowseActivity.class);
			intent.putExtra("file_type", lockType);
		} else {
			intent.setClass(getActivity(), PrivacyLoackerSelectorActivity.class);
			intent.putExtra("file_type", lockType);
			intent.putExtra("extra_is_pl", true);
			// Inside a single album, the picker gets the album path's last segment; for example,
			// /a/b/Camera yields bucketName Camera.
			if (lockType == TYPE_PHOTO && !PrivacyLockerAlbumFragment.showAlbums) {
				intent.putExtra("bucketName", PrivacyLockerAlbumFragment.currentAlbumPath.substring(PrivacyLockerAlbumFragment.currentAlbumPath.lastIndexOf(File.separator) + 1));
			}
		}
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for both request codes.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		
		if (requestCode == 1) {
			ArrayList<String> importFiles;
			if (lockType == TYPE_FILE) {
				importFiles = data.getStringArrayListExtra("result_data_key");	
			} else {
				importFiles = data.getStringArrayListExtra("result_data_key");
			}
			if (!isEmpty(importFiles)) {
				// The fragment is the task's callback; the task is kept so stopTasks can cancel it
				// and onSaveInstanceState can dismiss its dialog.
				importTask = new FileEncoder(getActivity(), lockType, passwordInfo, this, importFiles, false);
				importTask.start();
			}
		} else if (requestCode == 2) {
			// Request code 2 is the viewer opened from onItemClick; the list is reloaded on
			// return.
			reload(false, false);
		}
	}
	
	@Override  
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        if (importTask != null) {
        	// The import's progress dialog is dismissed before the state is saved.
        	importTask.dismissProgressDialog();
        }
    }
	
	protected void scrollToBottom() {
		recyclerView.scrollToPosition(adapter.getItemCount() - 1);
	}
	
	@Override
	public void onRestoredFiles(ArrayList<File> files, ArrayList<Integer> types) {
	}
	
	@Override
	public void onSuccess(PrivacyProtectionInfo info) {
		// The cache is updated before the availability check, so an item that finishes after the
		// fragment's views are gone still reaches the cached list.
		dataManager.addCachedInfo(lockType, info);
		if (isUnavailable()) {
			return;
		}
		
		scrollToBottom();
		noContentTip.setVisibility(View.GONE);
		scanTip.setVisibility(View.GONE);
		editButton.setEnabled(true);
	}
	
	@Override
	public void onRestoreDirReady(String message) {
		if (isUnavailable()) {
			return;
		}
		showLongToast(message);
	}

	@Override
	public void onFinished() {
		// A finished run reloads the list.
		reload(false, false);
	}
	
	protected void confirmDelete() {
		// In album view during selection mode, each checked row stands for an album, so every
		// record in allItems with the same parent path is collected instead. For example, checking
		// the albums for /x and /y deletes all records under both.
		List<PrivacyProtectionInfo> list = adapter.getCheckedItems();
		if (lockType == TYPE_PHOTO && PrivacyLockerAlbumFragment.showAlbums && this.selectionMode) {
			List<PrivacyProtectionInfo> deleteList = new ArrayList<PrivacyProtectionInfo>();

			for(PrivacyProtectionInfo privacyInfo : list){
                for (PrivacyProtectionInfo l : PrivacyLockerAlbumFragment.allItems) {
					if(l.getParentPath().equals(privacyInfo.getParentPath())){
						deleteList.add(l);
					}
				}
			}

			list = deleteList;
		}
		
		// An empty selection shows a tip and opens no dialog.
		if (isEmpty(list)) {
			showLongToast(getLocalizedString("no_choice_delete_tip"));
			return;
		}
		
		final List<PrivacyProtectionInfo> selected = list;
		LollipopDialog confirmDialog = new LollipopDialog(getActivity());
		confirmDialog.setMessage(getLocalizedString("delete_privacy_locker_files_tip"));
		confirmDialog.setPositiveButton(getLocalizedString("yes"), new ConfirmDialog.DialogButtonListener() {
			
			@Override
			public void onClick(Button b) {
				// confirmUnlock builds the same thread with the first flag true; both runs are
				// stored in deleteTask so stopTasks can cancel them.
				deleteTask = new PrivacyRestoreThread(getActivity(), PrivacyLockerOldDataFragment.this, selected, false, false);
				deleteTask.start();
			}
		});
		confirmDialog.setNegativeButton(getLocalizedString("no"), null);
		confirmDialog.show();
	}
	
	protected void confirmUnlock() {
		// Same album expansion and empty check as confirmDelete, with the unlock tip and message.
		List<PrivacyProtectionInfo> list = adapter.getCheckedItems();
		if (lockType == TYPE_PHOTO && PrivacyLockerAlbumFragment.showAlbums && this.selectionMode) {
			List<PrivacyProtectionInfo> deleteList = new ArrayList<PrivacyProtectionInfo>();

            for(PrivacyProtectionInfo privacyInfo : list){
                for (PrivacyProtectionInfo l : PrivacyLockerAlbumFragment.allItems) {

                    if(l.getParentPath().equals(privacyInfo.getParentPath())){
                        deleteList.add(l);
                    }
                }
            }

			list = deleteList;
		}
		if (isEmpty(list)) {
			showLongToast(getLocalizedString("no_choice_unlocker_tip"));
			return;
		}
		final List<PrivacyProtectionInfo> selected = list;
		LollipopDialog confirmDialog = new LollipopDialog(getActivity());
		confirmDialog.setMessage(getLocalizedString("unlock_privacy_locker_files_tip"));
		confirmDialog.setPositiveButton(getLocalizedString("yes"), new ConfirmDialog.DialogButtonListener() {
			
			@Override
			public void onClick(Button b) {
				deleteTask = new PrivacyRestoreThread(getActivity(), PrivacyLockerOldDataFragment.this, selected, true, false);
				deleteTask.start();
			}
		});
		confirmDialog.setNegativeButton(getLocalizedString("no"), null);
		confirmDialog.show();
	}
	
	@Override
	public void onDeleteSuccess(PrivacyProtectionInfo info) {
		// The cached record is removed even when the fragment is unavailable; the row leaves the
		// adapter only while views exist.
		dataManager.removeCachedInfo(info);
		if (isUnavailable()) {
			return;
		}
		adapter.removeItem(info);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDecodeSuccess(PrivacyProtectionInfo info) {
		// Handled the same way as onDeleteSuccess: the cache is always updated, and the row is
		// removed only while views exist.
		dataManager.removeCachedInfo(info);
		if (isUnavailable()) {
			return;
		}
		adapter.removeItem(info);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDeleteFailed(PrivacyProtectionInfo info, String error) {
		// Errors are shown as toasts only while the fragment is available.
		if (isUnavailable()) {
			return;
		}
		
		showLongToast(error);
	}

	@Override
	public void onDecodeFailed(PrivacyProtectionInfo info, String error) {
		if (isUnavailable()) {
			return;
		}
		
		showLongToast(error);
	}
	
	@Override
	public void onError(String error) {
		// When no rows remain, the empty tips return and toggleSelectionMode flips the mode.
		if (adapter.getItemCount() <= 0) {
			noContentTip.setVisibility(View.VISIBLE);
			scanTip.setVisibility(View.VISIBLE);
			toggleSelectionMode();
		}
	}

	public void onTabChanged(int index) {
	}
	
	protected abstract int getFirstVisiblePosition();
	
	protected abstract int getLastVisiblePosition();
	
	@Override
	public void onItemClick(FreeRockRecyclerView recyclerview, View view,
			int position, long id) {
		// In selection mode a click toggles the row's check. Otherwise only file and video records
		// open a viewer, with request code 2, and photo clicks return here without action.
		if (selectionMode) {
			adapter.toggleItem(position);
		} else {
			PrivacyProtectionInfo info = adapter.getItem(position);
			Intent intent = new Intent();

			if (lockType == TYPE_FILE) {
				intent.setClass(getActivity(), SeeFilesActivity.class);
			} else if (lockType == TYPE_VIDEO) {
				intent.setClass(getActivity(), SeeVideoActivity.class);
			} else {
				return;
			}
			if (info == null) {
				return;
			}
			
			// The viewer gets the row index and the record's file type, not the record itself.
			intent.putExtra("clickinfo_index", position);
			intent.putExtra("info_type", info.mFiletype);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 2);
			getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		}
	}

	/**
	 * Passes holder creation and binding on to the fragment's abstract methods, and logs each bind
	 * at debug level.
	 */
	class PrivacyAdapter extends ChoiceRecyclerAdapter<PrivacyProtectionInfo, VH> {

		PrivacyAdapter(Context context) {
			super(context);
		}
		
		@Override
		public VH newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
			return createItemHolder(parent, viewType, inflater);
		}
		
		@Override
		public void bindItem(VH holder, int position, PrivacyProtectionInfo data, boolean isSelected) {
			Logger.debug("position: " + position + ", isSelected: " + isSelected);
			PrivacyLockerOldDataFragment.this.bindItem(holder, position, data, isSelected);
		}
	}
	
	@Override 
	public void reset() { 
	    stopTasks();
	}
	
	private void stopTasks() {
		if (importTask != null) {
			importTask.cancel();
		}
		if (deleteTask != null) {
			deleteTask.cancel();
		}
	}
	
	@Override
	public void onDestroy() {
		// Tasks are cancelled first, then every row's bitmap is freed. The null checks in the
		// thumbnail callbacks rely on adapter and recyclerView being cleared here.
		stopTasks();
		if (adapter != null) {
			List<PrivacyProtectionInfo> recycledInfos = adapter.getItems();
			if (recycledInfos != null) {
				for (PrivacyProtectionInfo info : recycledInfos) {
					recycleThumbnail(info);
				}
				Runtime.getRuntime().gc();
			}
			adapter = null;
		}
		loadingHelper = null;
		importTask = null;
		deleteTask = null;
		recyclerView = null;
		slidingTabs = null;
		thumbnailCache = null;
		titleView = null;
		topRightView = null;
		noContentTip = null;
		scanTip = null;
		deleteButton = null;
		selectAllBox = null;
		super.onDestroy();
	}
	
	/**
	 * Entering hides the host's tabs, right icon and mask, sets back as the title, and swaps the
	 * add/edit bar for the delete/unlock bar with both buttons disabled. Leaving unchecks every
	 * row, restores the host views and enables edit only if rows exist.
	 */
	protected void toggleSelectionMode() {
		this.selectionMode = !this.selectionMode;
		if (this.selectionMode) {
			titleView.setText(getLocalizedString("back"));
			bottomLayout.setVisibility(View.GONE);
			buttonRoot.setVisibility(View.VISIBLE);
			deleteButton.setEnabled(false);
			restoreButton.setEnabled(false);
			selectAllBox.setChecked(false);
			slidingTabs.setVisibility(View.GONE);
			topRightView.setVisibility(View.GONE);
			maskIcon.setVisibility(View.GONE);
		} else {
			adapter.uncheckAll();
			titleView.setText(getLocalizedString("privacy"));
			bottomLayout.setVisibility(View.VISIBLE);
			buttonRoot.setVisibility(View.GONE);
			editButton.setEnabled(adapter.getItemCount() > 0);
			slidingTabs.setVisibility(View.VISIBLE);
			topRightView.setVisibility(View.VISIBLE);
			maskIcon.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean isVerified() {
		// During selection this call only leaves selection mode and returns true instead of
		// running the base check.
		if (this.selectionMode) {
			toggleSelectionMode();
			return true;
		}
		return super.isVerified();
	}

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        // Back during selection only leaves selection mode and consumes the key; otherwise the
        // base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.selectionMode) {
            toggleSelectionMode();
            return true;
        }
        return super.handleKey(keyCode, event);
    }
}
