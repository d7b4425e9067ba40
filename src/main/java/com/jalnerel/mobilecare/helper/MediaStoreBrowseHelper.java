/*
 * Drives a two-level GridView browser over media found by MediaStoreFileEnum. A background thread
 * runs the scan, and folder ScanItems reach mHandler, which appends them to mFileFolders and shows
 * them through FolderAdapter. Tapping a folder swaps the grid to FileAdapter with that folder's
 * children, and onBackPressed swaps it back. Thumbnails are requested from
 * MediaStoreThumbnailHelper for the visible range when scrolling stops, arrive through handler,
 * are cached by file path and are pushed into the cell tagged with that path. In radio mode a tap
 * returns one path as the activity result; otherwise taps and the select-all button toggle paths
 * in mChoseFiles.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.FreeRockFileBrowseActivity;
import com.jalnerel.mobilecare.engine.MediaStoreFileEnum;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ImageCache;
import com.jalnerel.mobilecare.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName：MediaStoreBrowseHelper
 * @Description:围绕 GridView ，有数据变化，自动更新，包括item的点击事件，滚动加载小图，更新图片等
 */
public class MediaStoreBrowseHelper extends BaseBrowseFileHelper{
	
	/**
	 * HANDLER_LOADING_OK is the message code handed to the thumbnail helper and read by handler;
	 * the other three codes are read by mHandler.
	 */
	private final int HANDLER_LOADING_OK = 1;
	private final int HANDLER_WHAT_ITEM = 2;
	private final int HANDLER_WHAT_END = 3;
	private final int HANDLER_WHAT_START = 4;
	/**
	 * Compared with FreeRockFileBrowseActivity.TYPE_VIDEO and TYPE_IMAGE to pick the placeholder,
	 * the play overlay and the empty-result text.
	 */
	private int type;
	private Activity mActivity;
	private GridView mGridView;
	private Button mSelectAllBtn;
	private View mAddBtnLayouts;
	private LayoutInflater mLayoutInflater;
	private TextView mNoDataTipTextView;
	private MediaStoreFileEnum mMediaStoreFileEnum;

	/**
	 * itemW becomes the grid column width and itemH the icon height of every cell; both are also
	 * passed to the thumbnail helper.
	 */
	private int itemW,itemH;
	private FolderAdapter mFolderAdapter = new FolderAdapter();
	private FileAdapter mFileAdapter = new FileAdapter();
	/**
	 * Folder ScanItems in arrival order; each must have at least one child, because FolderAdapter
	 * and getFileInfoByPosition read child 0.
	 */
	private List<ScanItem> mFileFolders = Collections.synchronizedList(new ArrayList<ScanItem>());
	private MediaStoreThumbnailHelper mThumbnailHelper;
	/**
	 * Keyed by file path (getPackageName), the same string used as each cell's view tag.
	 */
	private ImageCache mCache = new ImageCache();
	private int mDefalutBg;
	private boolean isRadio = false;
	/**
	 * Selected file paths for the folder currently open; cleared whenever a folder is entered or
	 * left.
	 */
	private ArrayList<String> mChoseFiles = new ArrayList<String>();
	private LoadingHelper mProgressBar;

	/**
	 * MATCH_PARENT in both directions; the column width set in initViews limits the cell
	 * width.
	 */
	private AbsListView.LayoutParams mGridViewParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

	/**
	 * Fields are set before initViews because it reads itemW, and the scan thread starts last so
	 * mHandler can already reach the thumbnail helper when folders arrive.
	 */
	public MediaStoreBrowseHelper(Activity activity,GridView gv,int itemW,int itemH,int type,
								  boolean isRadio,LoadingHelper progressBar,
								  List<String> unWriteableSDCards) {
		mActivity = activity;
		this.mGridView = gv;
		this.itemW = itemW;
		this.itemH = itemH;
		this.type = type;
		this.isRadio = isRadio;
		this.mProgressBar = progressBar;
		mGridView.setVisibility(View.VISIBLE);
		mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(type == FreeRockFileBrowseActivity.TYPE_VIDEO){
			mDefalutBg = R.drawable.ic_video;
		}else{
			mDefalutBg = R.drawable.ic_image;
		}
		initViews();
		mMediaStoreFileEnum = new MediaStoreFileEnum(mHandler, 2, type,unWriteableSDCards);
		this.mThumbnailHelper = new MediaStoreThumbnailHelper(type, this, handler, HANDLER_LOADING_OK, itemW, itemH);
		new LoadingFilesTask().start();
	}
	
	private void initViews(){
		// The bottom button bar stays hidden until a folder is opened.
		mAddBtnLayouts = mActivity.findViewById(R.id.freerock_file_browse_layout_bottom);  
		mAddBtnLayouts.setVisibility(View.GONE);
		mNoDataTipTextView = mActivity.findViewById(R.id.textview_nodata_tip);
		mSelectAllBtn = mActivity.findViewById(R.id.btn_select_all);
		mSelectAllBtn.setOnClickListener(choiceAllListener);
		mSelectAllBtn.setVisibility(View.GONE);
		itemChoose(false);
		mGridView.setColumnWidth(itemW);
		mGridView.setAdapter(mFolderAdapter);
		mGridView.setOnScrollListener(onScrollListener);
		mGridView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * @ClassName：itemChoose
	 * @Description:设置底部全选按钮状态
	 */
	public void itemChoose(boolean isAll){
		if (isAll) {
			mSelectAllBtn.setText(R.string.cancel_all_item_str);
		}else{
			mSelectAllBtn.setText(R.string.select_all_item_str);
		}
	}
	
	/**
	 * @ClassName：loadingThumbnail
	 * @Description:加载当前可见项的小图
	 */
	private void loadingThumbnail(){
		// Nothing to load before the first folder arrives or once the activity is finishing.
		if (mActivity.isFinishing() || mFileFolders.size() == 0) return;
		int firstVisibleIndex = mGridView.getFirstVisiblePosition();
		int lastVisibleIndex = mGridView.getLastVisiblePosition();
		// With no child views laid out, the last visible position is one less than the first (e.g.
		// 0 and -1), so the range is widened to 0..15.
		if (firstVisibleIndex > lastVisibleIndex) {
			lastVisibleIndex = 15;
		}
		mThumbnailHelper.startLoading(firstVisibleIndex,lastVisibleIndex);
	}
	
	/**
	 * Counts folders received since the scan started; mHandler asks for thumbnails eagerly only
	 * while it is below 15.
	 */
	private int index = 0;
	
	/**
	 * @ClassName：handler
	 * @Description:小图收集 回调
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LOADING_OK:
				if (msg.obj == null || mGridView == null
						|| mActivity == null || mActivity.isFinishing()) {
					break;
				}
				MediaStoreThumbnailHelper.MediaStoreThumbnailObj thumbnailObj = (MediaStoreThumbnailHelper.MediaStoreThumbnailObj)msg.obj;
				// Caching first means a cell bound later still finds the thumbnail even when no
				// view carries the tag right now.
				mCache.putBitmap(thumbnailObj.fileInfo.getPackageName(), thumbnailObj.mThumbnail);
				// Both adapters tag each cell with a file path; for a folder cell it is the path
				// of its first child.
				View view = mGridView.findViewWithTag(thumbnailObj.fileInfo.getPackageName());
				if (view != null) {
					ImageView mImageView = view.findViewById(R.id.view_icon);
					mImageView.setImageBitmap(thumbnailObj.mThumbnail);
					ViewUtils.setImage(mImageView, thumbnailObj.mThumbnail);
				}
				break;
			default:
				break;
			}
			return true;
		}
	});
	
	/**
	 * @ClassName：itemClickListener
	 * @Description:item 点击监听，第一时间点击的是视频层，第二时间点击选择文件
	 */
	OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// In folder mode a tap opens that folder: selection resets, the grid switches adapters
			// and thumbnail work for the old range is stopped before the new visible range is
			// requested.
			if (mGridView.getAdapter() == mFolderAdapter) {
				mChoseFiles.clear();
				itemChoose(false);
				mAddBtnLayouts.setVisibility(View.VISIBLE);
				mGridView.setAdapter(mFileAdapter);
				mFileAdapter.setDatas(mFileFolders.get(position).getChildren());
				mThumbnailHelper.stopTask();
				loadingThumbnail();
				if (!isRadio)
					mSelectAllBtn.setVisibility(View.VISIBLE);
			} else if (mGridView.getAdapter() == mFileAdapter) {
				// Positions map straight onto childFiles because FileAdapter shows that list in
				// order.
				ScanItem fileInfo = mFileAdapter.childFiles.get(position);
				String filePath = fileInfo.getPackageName();
				// Single-pick mode returns the path under "result_data_key" and finishes the
				// activity.
				if (isRadio) {
					mThumbnailHelper.stopTask();
					Intent intent = new Intent();
					intent.putExtra("result_data_key",
							filePath);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				} else {
					// Locks the same activity object as choiceAllListener and onBackPressed, so
					// selection changes do not interleave.
					synchronized (mActivity) {
						ImageView checkView = (ImageView) view
								.findViewById(R.id.view_check);
						if (mChoseFiles.contains(filePath)) {
							mChoseFiles.remove(filePath);
							checkView.setImageResource(R.drawable.gallery_bg_unselected);
						} else {
							mChoseFiles.add(filePath);
							checkView.setImageResource(R.drawable.gallery_bg_selected);
						}
						// The button reads "cancel all" only when every child is chosen, e.g. 3
						// chosen of 3 children.
						itemChoose(mChoseFiles.size() == mFileAdapter.childFiles.size());
					}
				}
			}
			
		}
	};
	
	/**
	 * @ClassName：onScrollListener
	 * @Description:滚动时，gridView的滚动监听，如果停止滚动，开启线程，加载视频层的小图，否则停止加载
	 */
	OnScrollListener onScrollListener = new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only an idle grid loads thumbnails; any scroll movement stops the running task.
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
				loadingThumbnail();
			}else{
				mThumbnailHelper.stopTask();
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	/**
	 * @ClassName：choiceAllListener
	 * @Description:点击全选按钮的点击监听，对当前展示列表 进行全选或者反选
	 */
	OnClickListener choiceAllListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			synchronized (mActivity) {
				if(mGridView.getAdapter() == mFileAdapter){
					List<ScanItem> childFiles  = mFileAdapter.childFiles;
					// All selected clears the set; otherwise it is rebuilt from scratch, so 2
					// chosen of 5 becomes all 5 with no duplicate paths.
					if (mChoseFiles.size() == childFiles.size()) {
						mChoseFiles.clear();
						itemChoose(false);
					} else {
						mChoseFiles.clear();
						for (ScanItem info : childFiles) {
							mChoseFiles.add(info.getPackageName());
						}
						itemChoose(true);
					}
					// Rebinds every cell so check marks follow mChoseFiles.
					mFileAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * One cell per folder, showing its first child's thumbnail and a label such as "Name(12)" with
	 * the child count.
	 */
	class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFileFolders.size();
		}

		@Override
		public Object getItem(int position) {
			return mFileFolders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.browse_media_folder_item_layout, null);
			}
			ImageView mImageView = (ImageView) convertView
					.findViewById(R.id.view_icon);
			TextView mTextView = (TextView) convertView
					.findViewById(R.id.view_name);
			ViewGroup iconLayout = (ViewGroup) convertView
					.findViewById(R.id.layout_icon);
			View playView = convertView.findViewById(R.id.view_playicon);
			if(type == FreeRockFileBrowseActivity.TYPE_VIDEO){
				playView.setVisibility(View.VISIBLE);
			}else{
				playView.setVisibility(View.GONE);
			}
			ScanItem folderInfo = mFileFolders.get(position);
			// The first child is the folder's cover; a folder with no children would throw here.
			ScanItem fileInfo = (ScanItem) folderInfo.getChildren().get(0);
			String filePath = fileInfo.getPackageName();
			convertView.setTag(filePath);
			Bitmap thumbnail = mCache.getBitmap(filePath);
			// A missing or recycled cached bitmap falls back to the type's placeholder.
			if (thumbnail != null && !thumbnail.isRecycled()) {
				mImageView.setImageBitmap(thumbnail);
			} else {
				mImageView.setImageResource(mDefalutBg);
			}
			mTextView.setText(folderInfo.getItemName() + "(" + folderInfo.getChildCount() + ")");
			LayoutParams iconLayoutParams = iconLayout.getLayoutParams();
			iconLayoutParams.height = itemH;
			iconLayout.setLayoutParams(iconLayoutParams);
			convertView.setLayoutParams(mGridViewParams);
			return convertView;
		}

	}

	class FileAdapter extends BaseAdapter {
		/**
		 * Owned copy of the open folder's children, replaced only through setDatas.
		 */
		List<ScanItem> childFiles = new ArrayList<ScanItem>();

		/**
		 * Copies the given list; null leaves the grid empty.
		 */
		public void setDatas(List<ScanItem> files) {
			childFiles.clear();
			if (files != null)
				childFiles.addAll(files);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return childFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return childFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.browse_media_item_layout, null);
			}
			ScanItem fileInfo = childFiles.get(position);
			convertView.setTag(fileInfo.getPackageName());
			ImageView mImageView = (ImageView) convertView
					.findViewById(R.id.view_icon);
			ViewGroup iconLayout = (ViewGroup) convertView
					.findViewById(R.id.layout_icon);
			TextView mTextView = (TextView) convertView
					.findViewById(R.id.view_name);
			ImageView checkView = (ImageView) convertView
					.findViewById(R.id.view_check);
			View playView = convertView.findViewById(R.id.view_playicon);
			if(isRadio) checkView.setVisibility(View.GONE);
			else checkView.setVisibility(View.VISIBLE);
			if(type == FreeRockFileBrowseActivity.TYPE_VIDEO){
				playView.setVisibility(View.VISIBLE);
			}else{
				playView.setVisibility(View.GONE);
			}
			Bitmap thumbnail = mCache.getBitmap(fileInfo
					.getPackageName());
			if (thumbnail != null && !thumbnail.isRecycled()) {
				mImageView.setImageBitmap(thumbnail);
			} else {
				mImageView.setImageResource(mDefalutBg);
			}

			mTextView.setText(fileInfo.getItemName());
			// The check mark is derived from mChoseFiles on every bind, so recycled views never
			// keep a stale mark.
			if (!mChoseFiles.contains(fileInfo.getPackageName())) {
				checkView.setImageResource(R.drawable.gallery_bg_unselected);
			} else {
				checkView.setImageResource(R.drawable.gallery_bg_selected);
			}
			LayoutParams iconLayoutParams = iconLayout.getLayoutParams();
			iconLayoutParams.height = itemH;
			iconLayout.setLayoutParams(iconLayoutParams);
			convertView.setLayoutParams(mGridViewParams);
			return convertView;
		}

	}

	/**
	 * Receives scan progress; every message is ignored once the activity is finishing.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mActivity == null || mActivity.isFinishing())
				return;
			switch (msg.what) {
			case HANDLER_WHAT_ITEM:
				if (msg.obj != null && msg.obj instanceof ScanItem) {
					// The progress indicator is hidden as soon as the first folder arrives.
					mProgressBar.stopLoading();
					ScanItem folderInfo = (ScanItem) msg.obj;
					mFileFolders.add(folderInfo);
					mFolderAdapter.notifyDataSetChanged();
					// Only the first 15 folders get thumbnails requested as they arrive, and only
					// while the folder grid is showing; the rest wait for the grid to settle.
					if (mGridView.getAdapter() == mFolderAdapter && index < 15){
						mThumbnailHelper.startLoading((ScanItem) folderInfo.getChildren().get(0));
					}
					index ++;
				}
				break;
			case HANDLER_WHAT_END:
				mProgressBar.stopLoading();
				// An empty scan hides the grid and shows a type-specific tip.
				if (mFileFolders.size() == 0) {
					mNoDataTipTextView.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
					if (type == FreeRockFileBrowseActivity.TYPE_IMAGE) {
						mNoDataTipTextView.setText(R.string.privacy_meida_no_image);
					} else if (type == FreeRockFileBrowseActivity.TYPE_VIDEO) {
						mNoDataTipTextView.setText(R.string.privacy_meida_no_video);
					}
				}
				break;
			case HANDLER_WHAT_START:
				// START clears any earlier results before new folders arrive.
				mFileFolders.clear();
				mProgressBar.startLoading();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs init, then get and match until get returns null or the activity finishes; both
	 * Exception and Error are caught, so clean and the END message always follow.
	 */
	class LoadingFilesTask extends Thread {
		@Override
		public void run() {
			long start = System.currentTimeMillis();
			mHandler.sendEmptyMessage(HANDLER_WHAT_START);
			index = 0;
			try {
				mMediaStoreFileEnum.init();
				while (mActivity != null && !mActivity.isFinishing()) { 
					ScanItem info = mMediaStoreFileEnum.get();
					if (info == null)
						break; 
					mMediaStoreFileEnum.match(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			long end = System.currentTimeMillis();
			// Elapsed time in whole seconds by integer division, so 2500 ms prints 2.
			System.out.println("time:" + (end - start) / 1000);
			mMediaStoreFileEnum.clean();
			mHandler.sendEmptyMessage(HANDLER_WHAT_END);
		}
	}

	@Override
	public boolean onBackPressed() {
		synchronized (mActivity) {
			if (mGridView.getAdapter() == mFileAdapter) {
				mAddBtnLayouts.setVisibility(View.GONE);
				mThumbnailHelper.stopTask();
				mGridView.setAdapter(mFolderAdapter);
				mChoseFiles.clear();
				mSelectAllBtn.setVisibility(View.GONE);
				loadingThumbnail();
				return true;
			}
			return false;
		}
	}

	/**
	 * Returns the ScanItem at a position of the current grid only while its thumbnail is not
	 * cached or has been recycled; null means out of range or nothing to load.
	 */
	public ScanItem getFileInfoByPosition(int position) {
		if (position < 0)
			return null;
		ScanItem fileInfo = null;
		if (mGridView.getAdapter() == mFolderAdapter) {
			if (mFileFolders.size() > position)
				fileInfo = (ScanItem) mFileFolders.get(position).getChildren().get(0);
		} else if (mGridView.getAdapter() == mFileAdapter) {
			if (mFileAdapter.childFiles.size() > position)
				fileInfo = mFileAdapter.childFiles.get(position);
		}
		if (fileInfo != null) {
			Bitmap thumbnail = mCache.getBitmap(fileInfo
					.getPackageName());
			if (thumbnail == null || thumbnail.isRecycled()) {
				return fileInfo;
			} else {
				return null;
			}
		}
		return null;
	}

	@Override
	public void onDestroy() {
		if (mThumbnailHelper != null)
			mThumbnailHelper.stopTask();
		if (mCache != null)
			mCache.destroy();
		if (mMediaStoreFileEnum != null)
			mMediaStoreFileEnum.stop();
		mFileFolders.clear();
	}

	@Override
	public ArrayList<String> getChoiceFiles() {
		return mChoseFiles;
	}
	

}
