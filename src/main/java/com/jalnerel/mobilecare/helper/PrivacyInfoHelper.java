/*
 * Shows the protected items of one type as a paged grid of twelve cells for a
 * BasePrivacyInfoActivity. The full list comes from the PrivacyProtectionDao cache or from a
 * background load of every entry, and each page's slice goes into mDatas, which updateUI binds to
 * the cells of the view switcher's current view. Swipes load the neighbouring slice into the
 * switcher's other view and flip to it, after which a worker thread fills in thumbnails and posts
 * each one back to the UI thread. Edit mode turns the two buttons into delete and unlock over a
 * set of chosen items, which is handed to DeCoderFileTask, and its callbacks reload the current
 * page. mTaskIsRun is a busy flag that makes page changes, edit toggles and redraws return early
 * while a load runs, and mStopLoading, set by finish(), cuts pending loads short.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BasePrivacyInfoActivity;
import com.jalnerel.mobilecare.activity.BasePrivacyInfoActivity.ItemHolder;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockViewSwitcher;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.CustomAsyncTask;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StreamUtils;
import com.jalnerel.mobilecare.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PrivacyInfoHelper
{

	public static final int COLUMNS = 3;

	/**
	 * Page size for getTotalPage; LoadingDataTask slices by viewDataIDS.length instead, which is
	 * also twelve, so the two must stay equal or page counts and slices disagree.
	 */
	public static final int SHOW_COUNT = 12;

	private FreeRockDialog dialog;

	private BasePrivacyInfoActivity mBasePrivacyActivity;

	private int type;

	protected PasswordInfo mPasswordInfo;

	/**
	 * Entries of the current page, at most twelve; index i is shown in the cell viewDataIDS[i].
	 */
	protected ArrayList<PrivacyProtectionInfo> mDatas = new ArrayList<PrivacyProtectionInfo>();
	/**
	 * Every entry of this type; pages are consecutive twelve-entry slices of it.
	 */
	private List<PrivacyProtectionInfo> allInfos;

	protected PrivacyProtectionDao mDao = PrivacyProtectionDao.getInstance();
	/**
	 * Cells bound to data by the last updateUI, in cell order, so index i matches mDatas index i;
	 * the edit-mode methods walk it to change check marks without a full redraw.
	 */
	private ArrayList<View> mItemViews = new ArrayList<View>();
	private LoadingThumbnailTask mThumbnailTask;

	/**
	 * Cell ids in row order, four rows of three.
	 */
	private final int[] viewDataIDS = { R.id.layout_data_1_1,
			R.id.layout_data_1_2, R.id.layout_data_1_3, R.id.layout_data_2_1,
			R.id.layout_data_2_2, R.id.layout_data_2_3, R.id.layout_data_3_1,
			R.id.layout_data_3_2, R.id.layout_data_3_3, R.id.layout_data_4_1,
			R.id.layout_data_4_2, R.id.layout_data_4_3 };

	private FreeRockViewSwitcher mSwitcher;

	private Button mLeftBtn;

	private Button mRightBtn;

	private Animation mLeftIn;

	private Animation mLeftOut;

	private Animation mRightIn;

	private Animation mRightOut;

	private CoderHelper mInfoCoderHelper = new CoderHelper();

	/**
	 * Chosen items in edit mode, keyed by getKey, so choosing the same item twice keeps one entry.
	 * Page loads do not clear it, so choices made on other pages stay and are included in delete
	 * and unlock.
	 */
	private Hashtable<String, PrivacyProtectionInfo> choiceInfos = new Hashtable<String, PrivacyProtectionInfo>();

	/**
	 * While true, loadingData does nothing; it stays true until the full list is available.
	 */
	private boolean init = true;

	private boolean isEditer = false;

	private int currentPage = 0;

	private DeCoderFileTask mDeCoderFileTask;

	/**
	 * Set only by finish(); tasks and the thumbnail thread check it and stop early.
	 */
	private boolean mStopLoading = false;

	/**
	 * Busy flag set while a data load or a redraw is in progress.
	 */
	private boolean mTaskIsRun = false;

	/**
	 * Ceiling division: 25 entries give (25 + 11) / 12 = 3 pages. An empty list gives 0, which is
	 * raised to 1 so the page label still reads page 1 of 1.
	 */
	public int getTotalPage()
	{
		int allSize = allInfos == null ? 0 : allInfos.size();
		int total = (allSize + SHOW_COUNT - 1) / SHOW_COUNT;
		if (total == 0)
		{
			total = 1;
		}
		return total;
	}

	/**
	 * Takes the slice for currentPage, fills mDatas on the UI thread and redraws; the view passed
	 * in is the one the switcher shows next, or the current view.
	 */
	class LoadingDataTask extends
			CustomAsyncTask<Void, Integer, ArrayList<PrivacyProtectionInfo>>
	{

		private View mDataView;

		private LoadingHelper mProgressBar;

		private View currentView;

		public LoadingDataTask(View currentView)
		{
			this.currentView = currentView;
		}

		@Override
		protected ArrayList<PrivacyProtectionInfo> doInBackground(Void... params)
		{
			// An empty list yields null; onPostExecute then shows the activity's tip instead of
			// items.
			if (allInfos.size() == 0)
			{
				return null;
			}
			int showCount = viewDataIDS.length;
			// Page index 2 gives off = 24 and endOff = min(36, size), so a last page may be
			// partial.
			int off = (currentPage) * showCount;
			int endOff = Math.min(off + showCount, allInfos.size());
			ArrayList<PrivacyProtectionInfo> result = new ArrayList<PrivacyProtectionInfo>();
			for (int i = off; i < endOff; i++)
			{
				PrivacyProtectionInfo info = allInfos.get(i);
				// Drops any byte thumbnail held on the entry before it is shown.
				info.mThumbnail = null;
				result.add(info);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<PrivacyProtectionInfo> result)
		{
			// After finish() only the busy flag is cleared and nothing is drawn.
			if (mStopLoading)
			{
				mTaskIsRun=false;
				return;
			}
			mBasePrivacyActivity.updatePage(currentPage + 1, getTotalPage());
			// Cleared before updateUI at the end, because updateUI returns at once while this flag
			// is set.
			mTaskIsRun=false;
			mDataView.setVisibility(View.VISIBLE);
			mProgressBar.stopLoading();
			if (result != null)
			{
				mDatas.addAll(result);
			}
			if (allInfos.size() == 0)
			{
				// Leaving edit mode here works because the busy flag was already cleared above.
				if (isEditer)
				{
					cancelEdit();
				}
				mBasePrivacyActivity.showTip();
			} else
			{
				mBasePrivacyActivity.dismissTip();
			}
			mBasePrivacyActivity.choiceAllBtnEnable(true);
			updateUI();
		}

		@Override
		protected void onPreExecute()
		{
			// Setting the flag first makes page changes and edit toggles refuse until
			// onPostExecute; the thumbnail thread is stopped so it does not draw into cells of the
			// old page.
			mTaskIsRun = true;
			stopLoadingThumbnail();
			mDatas.clear();
			// Looked up under the given view, which is the switcher's next view when paging.
			mDataView = currentView.findViewById(R.id.layout_data);
			mBasePrivacyActivity.choiceAllBtnEnable(false);
			mDataView.setVisibility(View.GONE);
			this.mProgressBar = new LoadingHelper(currentView);
			this.mProgressBar.startLoading();
			super.onPreExecute();
		}

	}

	public PrivacyInfoHelper(BasePrivacyInfoActivity activity,
			PasswordInfo info, int currentpageindex)
	{
		mBasePrivacyActivity = activity;
		mPasswordInfo = info;
		this.currentPage = currentpageindex;
		mLeftBtn = activity.findViewById(R.id.btn_left);
		mLeftBtn.setOnClickListener(mActionListener);
		mRightBtn = activity.findViewById(R.id.btn_right);
		mRightBtn.setOnClickListener(mActionListener);
		// Both buttons stay disabled until updateUI decides their state from the loaded data.
		mLeftBtn.setEnabled(false);
		mRightBtn.setEnabled(false);
		mLeftBtn.setText(R.string.add);
		mRightBtn.setText(R.string.edit);
		type = activity.getInfoType();
		mLeftIn = AnimationUtils.loadAnimation(activity, R.anim.push_left_in);
		mLeftOut = AnimationUtils.loadAnimation(activity, R.anim.push_left_out);
		mRightIn = AnimationUtils.loadAnimation(activity, R.anim.push_right_in);
		mRightOut = AnimationUtils.loadAnimation(activity,
				R.anim.push_right_out);
		mSwitcher = (FreeRockViewSwitcher) activity
				.findViewById(R.id.view_switcher);
		mSwitcher.setOnGestureListener(mOnGestureListener);

		this.allInfos = PrivacyProtectionDao.getInstance().getCacheInfos(type);

		// Use the cached list when present, otherwise load everything from the database
		if (allInfos != null)
		{
			// Cached list: loading is allowed at once (init false) and the spinner on the current
			// view is stopped, since no full load runs; LoadingDataTask then builds the page.
			mTaskIsRun = true;
			this.init = false;
			mBasePrivacyActivity.choiceAllBtnEnable(false);
			View currentView = mSwitcher.getCurrentView();
			LoadingHelper mProgressBar = new LoadingHelper(
					currentView);
			mProgressBar.stopLoading();
			loadingData(currentView);
		} else
		{
			// No cache yet: an empty list so later code never sees null, filled by
			// LoadAllPrivacyTask.
			this.allInfos = new ArrayList<PrivacyProtectionInfo>();
			new LoadAllPrivacyTask(this.mSwitcher.getCurrentView()).execute(
					(Void) null, null);
		}
	}

	/**
	 * Appends to the full list; if the current page has a free cell the item is also shown and
	 * false is returned. True means the page was already full and the item is not drawn here.
	 */
	public synchronized boolean addInfo(PrivacyProtectionInfo info)
	{
		allInfos.add(info);
		if (!isFull())
		{
			mDatas.add(info);
			updateUI();
			return false;
		}
		return true;
	}

	/**
	 * Refused on the first page or while busy; loads the previous slice into the hidden view, then
	 * flips to it with the right-hand animations.
	 */
	public void showLast()
	{
		if (currentPage == 0 || mTaskIsRun) {
			return;
		}
		currentPage--;
		this.mSwitcher.setInAnimation(mRightIn);
		this.mSwitcher.setOutAnimation(mRightOut);
		// Filled before showNext because LoadingDataTask finishes later and updateUI binds to
		// getCurrentView(), which after the flip is this same view.
		View nview = this.mSwitcher.getNextView();
		loadingData(nview);
		this.mSwitcher.showNext();
	}

	public void showNext()
	{
		int page = currentPage + 1;
		forwardPage(page);
	}

	/**
	 * Page indexes are zero-based. Moves only when the page differs, exists, nothing is loading
	 * and the current page is full; a page with fewer than twelve entries is treated as the last.
	 * With 25 entries (3 pages), forwardPage(3) is refused since 3 + 1 > 3.
	 */
	public synchronized void forwardPage(int page)
	{
		if(page==currentPage)
		{
			return;
		}
		if (page + 1 > getTotalPage())
		{
			return;
		}
		if(mTaskIsRun)
		{
			return;
		}
		if (isFull())
		{
			currentPage = page;
			this.mSwitcher.setInAnimation(mLeftIn);
			this.mSwitcher.setOutAnimation(mLeftOut);
			View nview = this.mSwitcher.getNextView();
			loadingData(nview);
			this.mSwitcher.showNext();
		}
	}

	/**
	 * A left swipe goes forward and a right swipe goes back.
	 */
	FreeRockViewSwitcher.OnGestureListener mOnGestureListener = new FreeRockViewSwitcher.OnGestureListener()
	{

		public void toLeft()
		{
			showNext();
		}

		public void toRight()
		{
			showLast();
		}
	};

	private void loadingData(View currentView)
	{
		if (init)
		{
			return;
		}
		new LoadingDataTask(currentView).execute((Void) null, null);
	}

	/**
	 * The buttons change meaning with edit mode: left is add or delete, right is edit or unlock.
	 */
	View.OnClickListener mActionListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_left:
				if (!isEditer)
				{
					mBasePrivacyActivity.onAddItem();
				} else
				{
					delete();
				}
				break;
			case R.id.btn_right:
				if (!isEditer)
				{
					enterEdit();
				} else
				{
					unlocker();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Binds mDatas to the current view's cells. Cells past the data are made INVISIBLE with a null
	 * tag, so clicks on them are ignored.
	 */
	public synchronized void updateUI()
	{
		if(mTaskIsRun)
		{
			return;
		}
		mTaskIsRun = true;
		mItemViews.clear();
		stopLoadingThumbnail();
		View currentView = mSwitcher.getCurrentView();
		int len = viewDataIDS.length;
		int dataSize = mDatas.size();
		// Any entries: both buttons on. None while editing: both off. None otherwise: only add is
		// on.
		if (allInfos != null && allInfos.size() > 0)
		{
			mLeftBtn.setEnabled(true);
			mRightBtn.setEnabled(true);
		} else if (isEditer)
		{
			mLeftBtn.setEnabled(false);
			mRightBtn.setEnabled(false);
		} else
		{
			mLeftBtn.setEnabled(true);
			mRightBtn.setEnabled(false);
		}

		// Holders whose thumbnails still have to be loaded in the background
		ArrayList<ItemHolder> ths = new ArrayList<ItemHolder>();
		for (int i = 0; i < len; i++)
		{
			if(mStopLoading)
			{
				return;
			}
			View itemView = currentView.findViewById(viewDataIDS[i]);
			if (i < dataSize)
			{
				final ItemHolder holder = new ItemHolder();
				holder.itemView = itemView;
				holder.imageView = (ImageView) itemView
						.findViewById(R.id.image_item);
				holder.playView = (ImageView) itemView
						.findViewById(R.id.iamge_play);
				holder.checkView = (ImageView) itemView
						.findViewById(R.id.view_check);
				holder.textView = (TextView) itemView
						.findViewById(R.id.view_textview);
				final PrivacyProtectionInfo info = mDatas.get(i);
				itemView.setVisibility(View.VISIBLE);
				itemView.setTag(info);
				itemView.setOnClickListener(mItemClicKListener);
				mItemViews.add(itemView);
				// A true result queues the holder for the thumbnail thread.
				boolean isLoad = mBasePrivacyActivity.updateItemView(holder, info);
				if (isLoad)
				{
					ths.add(holder);
				}

				if (isEditer)
				{
					holder.checkView.setVisibility(View.VISIBLE);
					if (choiceInfos.containsKey(info.getKey()))
					{
						holder.checkView.setImageResource(R.drawable.gallery_bg_selected);
					} else
					{
						holder.checkView.setImageResource(R.drawable.gallery_bg_unselected);
					}
				} else
				{
					holder.checkView.setVisibility(View.GONE);
				}
			} else {
				itemView.setTag(null);
				itemView.setVisibility(View.INVISIBLE);
			}
		}
		// A new thread per redraw; any previous one was told to stop above.
		if (ths.size() > 0) {
			mThumbnailTask = new LoadingThumbnailTask(ths);
			mThumbnailTask.start();
		}
		if(isEditer)
		{
			// Tells the activity whether every item on this page is chosen, for its choose-all
			// control.
			mBasePrivacyActivity.itemChoose(isChoiceAll());
		}
		mTaskIsRun = false;
	}

	/**
	 * In edit mode a tap toggles the item's choice; otherwise the item goes to the activity.
	 */
	View.OnClickListener mItemClicKListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();
			if (tag == null || !(tag instanceof PrivacyProtectionInfo))
			{
				return;
			}
			PrivacyProtectionInfo info = (PrivacyProtectionInfo) tag;
			if (isEditer)
			{
				itemChoice(v, info);
				mBasePrivacyActivity.itemChoose(isChoiceAll());
			} else
			{
				mBasePrivacyActivity.itemClick(info);
			}
		}
	};

	/**
	 * True when the page holds as many entries as there are cells; addInfo and forwardPage rely on
	 * it.
	 */
	public boolean isFull()
	{
		return mDatas.size() == viewDataIDS.length;
	}

	private void dismissDialog(FreeRockDialog dialog)
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	/**
	 * With a selection, asks for confirmation and runs DeCoderFileTask with true over the chosen
	 * items; with none, shows a toast.
	 */
	private void unlocker()
	{

		if (choiceInfos.size() > 0)
		{

			// Any earlier dialog is dismissed so only one is shown.
			dismissDialog(dialog);
			dialog = new FreeRockDialog(mBasePrivacyActivity);
			dialog.setMessage(R.string.unlock_privacy_locker_files_tip);

			dialog.setPositiveButton(
					this.mBasePrivacyActivity.getString(R.string.yes),
					new FreeRockDialog.FreeRockDialogListener() {
						@Override
						public void onClick(Button btn) {
							// A separate list, so clearing choiceInfos right after start does not
							// empty what the task works on.
							ArrayList<PrivacyProtectionInfo> infos = new ArrayList<PrivacyProtectionInfo>();
							infos.addAll(choiceInfos.values());
							mDeCoderFileTask = new DeCoderFileTask(
									mBasePrivacyActivity, actionListener, infos,
									true);
							mDeCoderFileTask.start();
							choiceInfos.clear();
						}

					});

			dialog.setNegativeButton(
					this.mBasePrivacyActivity.getString(R.string.no),
					null);

			dialog.show();

		} else
		{
			String tip = this.mBasePrivacyActivity
					.getString(R.string.no_choice_unlocker_tip);
			mBasePrivacyActivity.showToast(tip);
		}
	}

	/**
	 * Results from DeCoderFileTask. A successful unlock is handled like a delete: the item leaves
	 * the DAO cache.
	 */
	DeCoderFileTask.CallBackListener actionListener = new DeCoderFileTask.CallBackListener()
	{
		@Override
		public void deCodeSuccess(PrivacyProtectionInfo info)
		{
			deleteSuccess(info);
		}

		@Override
		public void deCodeError(PrivacyProtectionInfo info, String error)
		{
			mBasePrivacyActivity.showToast(error);
		}

		@Override
		public void end(String newPath)
		{
			// Clamps the page after removals: if the list drops from 13 to 12 entries while on
			// page index 1, the total becomes 1 and the page becomes 0, then the current view is
			// reloaded.
			int totalPage = getTotalPage();
			int forwardPage = currentPage >= totalPage ? totalPage - 1
					: currentPage;
			currentPage = forwardPage;
			View nview = mSwitcher.getCurrentView();
			loadingData(nview);
			// A non-empty path is shown to the user in a dialog.
			if (!TextUtils.isEmpty(newPath))
			{
				String msg = mBasePrivacyActivity.getString(
						R.string.privacy_decode_path_changed_tips,
						newPath);
				mBasePrivacyActivity.showDialog(
						null, msg, false);
			}

		}

		@Override
		public void deleteSuccess(PrivacyProtectionInfo info)
		{
			PrivacyProtectionDao.getInstance().deleteCacheInfo(info);
		}

		@Override
		public void deleteError(PrivacyProtectionInfo info, String error)
		{
			mBasePrivacyActivity.showToast(error);
		}

	};

	/**
	 * Same flow as unlocker, but the task is started with false.
	 */
	private void delete()
	{
		if (choiceInfos.size() > 0)
		{
			dismissDialog(this.dialog);
			dialog = new FreeRockDialog(this.mBasePrivacyActivity);
			dialog.setMessage(R.string.delete_privacy_locker_files_tip);
			dialog.cherry();
			dialog.setPositiveButton(
					this.mBasePrivacyActivity.getString(R.string.yes),
					new FreeRockDialog.FreeRockDialogListener() {
						@Override
						public void onClick(Button btn) {
							ArrayList<PrivacyProtectionInfo> infos = new ArrayList<PrivacyProtectionInfo>();
							infos.addAll(choiceInfos.values());
							mDeCoderFileTask = new DeCoderFileTask(
									mBasePrivacyActivity, actionListener, infos,
									false);
							mDeCoderFileTask.start();
							choiceInfos.clear();
						}
					});

			dialog.setNegativeButton(
					this.mBasePrivacyActivity.getString(R.string.no),
					null);
			dialog.show();

		} else
		{
			String tip = mBasePrivacyActivity
					.getString(R.string.no_choice_delete_tip);
			mBasePrivacyActivity.showToast(tip);
		}
	}

	/**
	 * Returns false when it used the back press to leave edit mode, including when cancelEdit
	 * refuses because a load is running.
	 */
	public boolean onBack()
	{
		if (isEditer)
		{
			cancelEdit();
			return false;
		} else
		{
			return true;
		}
	}

	/**
	 * Refused unless editing and idle; restores the add and edit labels, hides every check mark
	 * and drops all choices.
	 */
	private synchronized void cancelEdit()
	{
		if(!isEditer||mTaskIsRun)
		{
			return;
		}
		mLeftBtn.setText(R.string.add);
		mRightBtn.setText(R.string.edit);
		for (View view : mItemViews)
		{
			ImageView checkView = (ImageView) view
					.findViewById(R.id.view_check);
			checkView.setImageResource(R.drawable.gallery_bg_unselected);
			checkView.setVisibility(View.GONE);
		}
		choiceInfos.clear();
		isEditer = false;
		mBasePrivacyActivity.updatePage(currentPage + 1, getTotalPage());
		mBasePrivacyActivity.itemChoose(false);
	}

	/**
	 * Refused while editing or busy; shows empty check marks on the bound cells and starts with no
	 * choices.
	 */
	private synchronized void enterEdit()
	{
		if(isEditer||mTaskIsRun)
		{
			return;
		}
		for (View view : mItemViews)
		{
			ImageView checkView = (ImageView) view
					.findViewById(R.id.view_check);
			checkView.setImageResource(R.drawable.gallery_bg_unselected);
			checkView.setVisibility(View.VISIBLE);
		}
		mLeftBtn.setText(R.string.delete);
		mRightBtn.setText(R.string.unlock);
		choiceInfos.clear();
		isEditer = true;
		mBasePrivacyActivity.updatePage(currentPage + 1, getTotalPage());
	}

	public boolean isEdter()
	{
		return isEditer;
	}

	/**
	 * Looks only at the current page; an empty page counts as all chosen.
	 */
	private boolean isChoiceAll()
	{
		boolean checkall = true;
		for (PrivacyProtectionInfo info : mDatas)
		{
			if (!choiceInfos.containsKey(info.getKey()))
			{
				checkall = false;
				break;
			}
		}
		return checkall;
	}

	/**
	 * If the whole page is chosen it is unchosen, otherwise every item on it is chosen; choices on
	 * other pages are untouched.
	 */
	public synchronized void clickChoiceAll()
	{
		if(!isEditer||mTaskIsRun)
		{
			return;
		}
		boolean checkall = !isChoiceAll();
		int count = mItemViews.size();
		for (int i = 0; i < count; i++)
		{
			View view = mItemViews.get(i);
			ImageView checkView = (ImageView) view
					.findViewById(R.id.view_check);
			if (checkall)
			{
				if (i < mDatas.size())
				{
					PrivacyProtectionInfo info = mDatas.get(i);
					choiceInfos.put(info.getKey(), info);
				}
				ViewUtils.setImage(checkView, R.drawable.gallery_bg_selected);
			} else
			{
				if (i < mDatas.size())
				{
					PrivacyProtectionInfo info = mDatas.get(i);
					choiceInfos.remove(info.getKey());
				}
				ViewUtils.setImage(checkView, R.drawable.gallery_bg_unselected);
			}
		}
		mBasePrivacyActivity.itemChoose(checkall);
	}

	/**
	 * Toggles one item's choice and its check mark; returns the new state.
	 */
	private boolean itemChoice(View view, PrivacyProtectionInfo info)
	{
		ImageView checkView = (ImageView) view
				.findViewById(R.id.view_check);
		String key = info.getKey();
		if (this.choiceInfos.containsKey(key))
		{
			choiceInfos.remove(key);
			ViewUtils.setImage(checkView, R.drawable.gallery_bg_unselected);
			return false;
		} else
		{
			choiceInfos.put(key, info);
			ViewUtils.setImage(checkView, R.drawable.gallery_bg_selected);
			return true;
		}
	}

	/**
	 * Worker thread that loads thumbnails for the queued holders, reading each item from its
	 * cell's tag. Items with mVersion of 4 or more are read from the file at mDef3, older ones
	 * through a DAO query. Each decoded bitmap is cached, set on the item and drawn on the UI
	 * thread.
	 */
	class LoadingThumbnailTask extends Thread
	{
		private ArrayList<ItemHolder> holders;

		public LoadingThumbnailTask(ArrayList<ItemHolder> holders)
		{
			this.holders = holders;
		}

		private boolean stopLoadingThumbnail = false;

		@Override
		public void run()
		{
			if (holders == null)
			{
				return;
			}
			int size = holders.size();
			// The list size is also checked on each pass, besides the two stop flags.
			for (int i = 0; i < size && !mStopLoading && !stopLoadingThumbnail
					&& i < holders.size(); i++)
			{
				final ItemHolder holder = holders.get(i);
				final PrivacyProtectionInfo info = (PrivacyProtectionInfo) holder.itemView
						.getTag();
				byte[] thumbnail = null;
				if (info.mVersion >= 4)
				{
					if (info.mDef3 == null)
					{
						// No file path means no thumbnail; the item keeps its current image.
						continue;
					}
					try
					{
						thumbnail = StreamUtils.readFile(new File(info.mDef3));
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else
				{
					PrivacyProtectionInfo tinfo = PrivacyProtectionDao
							.getInstance().queryPrivacyInfo(info);
					if (tinfo != null)
					{
						thumbnail = tinfo.mThumbnail;
					}
				}
				// Checked again after the slow read so a stopped load does not draw.
				if (stopLoadingThumbnail)
				{
					return;
				}
				Bitmap b = mInfoCoderHelper.deCoderThumbnail(thumbnail);
				if (b != null && !b.isRecycled())
				{
					// When the activity is finishing or the load was stopped, the bitmap is
					// recycled instead of cached.
					if (mBasePrivacyActivity.isFinishing()
							|| stopLoadingThumbnail)
					{
						b.recycle();
						return;
					}
					mBasePrivacyActivity.getThumbnailCache().putBitmap(
							info.getKey(), b);
					info.mThumbnailBitmap = b;
					mBasePrivacyActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mBasePrivacyActivity.updateItemView(holder,
									info);
						}
					});
				}
			}
		}
	}

	/**
	 * Only raises the flag; the thread stops at its next check, between items.
	 */
	private void stopLoadingThumbnail()
	{
		if (this.mThumbnailTask != null)
		{
			mThumbnailTask.stopLoadingThumbnail = true;
		}
	}

	/**
	 * Stops thumbnail and decoding work, makes pending tasks end early and empties the page and
	 * choices.
	 */
	public void finish()
	{
		stopLoadingThumbnail();
		if (mInfoCoderHelper != null)
		{
			mInfoCoderHelper.stopCoder();
		}
		mStopLoading = true;
		if (mDatas != null)
		{
			mDatas.clear();
		}
		if (choiceInfos != null)
		{
			choiceInfos.clear();
		}
	}

	/**
	 * Recycles the bitmap on every entry and drops their thumbnails.
	 */
	public void onDestroy()
	{
		if (allInfos != null)
		{
			for (PrivacyProtectionInfo info : allInfos)
			{
				if (info.mThumbnailBitmap != null
						&& !info.mThumbnailBitmap.isRecycled())
				{
					info.mThumbnailBitmap.recycle();
				}
				info.mThumbnailBitmap = null;
				info.mThumbnail = null;
			}
		}
	}

	/**
	 * The full load posts its error here; the Handler uses the looper of the thread that creates
	 * the helper, and messages are ignored once the activity is finishing.
	 */
	Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		@SuppressWarnings("deprecation")
		public boolean handleMessage(Message msg)
		{
			if (mBasePrivacyActivity == null
					|| mBasePrivacyActivity.isFinishing())
			{
				return true;
			}
			switch (msg.what)
			{
				case LOADING_DATA_ERROR:
					mBasePrivacyActivity.showDialog(null, mBasePrivacyActivity.getString(R.string.privacy_load_data_error), true);
					break;
				default:
					break;
			}
			return true;
		}
	});

	/**
	 * Loads every entry of this type for mPasswordInfo, keeps those whose mDecodeFile exists and
	 * is readable, decodes them in place, then fills allInfos and the DAO cache.
	 */
	class LoadAllPrivacyTask extends
			CustomAsyncTask<Void, Void, List<PrivacyProtectionInfo>>
	{

		private LoadingHelper mProgressBar;

		private View currentView;

		public LoadAllPrivacyTask(View currentView)
		{
			this.currentView = currentView;
		}

		@Override
		protected List<PrivacyProtectionInfo> doInBackground(Void... params)
		{
			List<PrivacyProtectionInfo> infos = null;
			try
			{
				infos = mDao.queryAllPrivacyInfo(mPasswordInfo, type);
				if (infos != null)
				{
					// Walks backwards so remove(i) never shifts an index still to be visited.
					for (int i = infos.size() - 1; i >= 0; i--)
					{
						// On stop the loop breaks, leaving entries at lower indexes undecoded.
						if (mStopLoading)
						{
							break;
						}
						PrivacyProtectionInfo info = infos.get(i);
						if (info == null)
						{
							infos.remove(i);
						} else
						{
							File file = new File(info.mDecodeFile);
							if (file.exists() && file.canRead())
							{
								mInfoCoderHelper.deCoderPrivacyProtectionInfo(info);
							} else
							{
								infos.remove(i);
							}
						}
					}
				}
			} catch (Exception e)
			{
				PrivacyProtectionDao.write2Log("query all privacy ids error:\r\n"+Logger.throwable2String(e));
				mHandler.sendEmptyMessage(LOADING_DATA_ERROR);
				infos = null;
			}
			return infos;
		}

		@Override
		protected void onPostExecute(List<PrivacyProtectionInfo> infos)
		{
			if (mStopLoading)
			{
				mTaskIsRun = false;
				return;
			}
			// init must be false before loadingData, which otherwise does nothing.
			init = false;
			mProgressBar.stopLoading();
			allInfos.clear();
			if (infos != null)
			{
				allInfos.addAll(infos);
				PrivacyProtectionDao.getInstance().addCacheInfos(type, allInfos);
				loadingData(currentView);
			}
		}

		@Override
		protected void onPreExecute()
		{
			// Blocks page loads until the full list is in place.
			init = true;
			allInfos.clear();
			mTaskIsRun = true;
			mBasePrivacyActivity.choiceAllBtnEnable(false);
			mProgressBar = new LoadingHelper(currentView);
			this.mProgressBar.startLoading();
			super.onPreExecute();
		}

	}

	/**
	 * Passed on to the running decode task, if there is one.
	 */
	public void sdcardRemoved()
	{
		if (mDeCoderFileTask != null)
		{
			mDeCoderFileTask.sdcardRemoved();
		}
	}

	public List<PrivacyProtectionInfo> getAllInfos()
	{
		return allInfos;
	}

	public boolean deCoderIsRun()
	{
		return mDeCoderFileTask != null?mDeCoderFileTask.isRun:false;
	}
	
	/**
	 * Message code sent by LoadAllPrivacyTask when the load fails.
	 */
	private final int LOADING_DATA_ERROR = 0;
}
