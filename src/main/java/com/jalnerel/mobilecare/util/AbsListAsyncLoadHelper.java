/*
 * Fills an AbsListView in two background phases. excte hides the list, then a worker thread calls
 * the listener's asyncLoadDatas to fill the list passed to the constructor. A second thread from
 * AsyncLoadHelper then asks the listener for each position's data and posts each non-null result
 * back through mHandler. loadDataEnd, posted to the same handler, shows the list and refreshes the
 * adapter. onDestroy sets isDestory, which every posted runnable and the follow-up steps check,
 * and stops the per-item thread.
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.List;

public class AbsListAsyncLoadHelper {
	protected AbsListAsyncLoadListener mAbsListAsyncLoadListener;

	protected LayoutInflater mLayoutInflater;
	protected List<?> mDatas;
	protected int mItemLayoutID;
	protected MyAdapter mMyAdapter;
	protected AbsListView mAbsListView;
	protected AsyncLoadHelper mAsyncLoadHelper;
	protected boolean isLoadData = false;
	protected boolean isDestory = false;

	public AbsListAsyncLoadHelper(Context context, AbsListView absListView,
			List<?> datas, int itemLayoutID,
			AbsListAsyncLoadListener absListAsyncLoadListener) {
		mAbsListView = absListView;
		this.mDatas = datas;
		this.mItemLayoutID = itemLayoutID;
		this.mAbsListAsyncLoadListener = absListAsyncLoadListener;
		isDestory = false;
		mLayoutInflater = LayoutInflater.from(context);
		mAsyncLoadHelper = new AsyncLoadHelper();
		mMyAdapter = new MyAdapter();
		((AdapterView<ListAdapter>) mAbsListView).setAdapter(mMyAdapter);
		mAbsListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * The thread inside excte is not interrupted; it finishes asyncLoadDatas but then skips
	 * startTask and the end callback.
	 */
	public void onDestroy() {
		isDestory = true;
		if (mAsyncLoadHelper != null) {
			mAsyncLoadHelper.stopTask();
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			mAbsListAsyncLoadListener.childItemClick(parent, view, postion, id);
		}

	};

	/**
	 * Built during field initialisation, so it binds to the Looper of the thread that constructs
	 * the helper, and posted runnables run there; handleMessage returns false in both branches.
	 */
	protected Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (isDestory) {
				return false;
			}
			return false;
		}
	});

	/**
	 * isLoadData makes a second call ignored until loadDataEnd resets it; if destroyed mid-load,
	 * loadDataEnd never runs and the flag stays true.
	 */
	public synchronized void excte() {
		if (!isLoadData) {
			loadDataStart();
			new Thread() {
				public void run() {
					mAbsListAsyncLoadListener.asyncLoadDatas();
					if (!isDestory) {
						// The end index is inclusive and clipped in run, so passing the size
						// covers every item: with 3 items, min(2, 3) gives positions 0 to 2.
						mAsyncLoadHelper.startTask(0, mDatas.size());
						// This is posted right after the item thread starts, so the list becomes
						// visible while per-item updates are still arriving.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!isDestory) {
									loadDataEnd();
								}
							}
						});
					}
				}
			}.start();
		}
	}

	protected void loadDataStart() {
		isLoadData = true;
		mAbsListView.setVisibility(View.GONE);
		mAbsListAsyncLoadListener.startLoading();
	}

	protected void loadDataEnd() {
		mAbsListView.setVisibility(View.VISIBLE);
		mMyAdapter.notifyDataSetChanged();
		mAbsListAsyncLoadListener.loadingEnd();
		isLoadData = false;
	}

	protected void asyncLoadItem(int postion) {
		// Rechecks the index in case the list shrank after the task started.
		if (mDatas.size() > postion) {
			final Object obj = mAbsListAsyncLoadListener
					.asyncLoadData(postion);
			// A null result posts no update.
			if (obj != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!isDestory) {
							mAbsListAsyncLoadListener.updateItemViewData(obj);
						}
					}
				});
			}
		}
	}

	public void notifyDataSetChanged() {
		mMyAdapter.notifyDataSetChanged();
	}

	protected class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows skip inflate and initItemView, so getChildView must set every
			// position-dependent value on each call.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(mItemLayoutID, null);
				mAbsListAsyncLoadListener.initItemView(convertView);
			}
			mAbsListAsyncLoadListener.getChildView(position, convertView);
			return convertView;
		}

	}

	class AsyncLoadHelper {

		private LoadingIconTask mTask;

		/**
		 * Any previous task is stopped first; with an empty list no thread starts and mTask keeps
		 * the stopped one.
		 */
		public synchronized void startTask(int startIndex, int endIndex) {
			stopTask();
			if (mDatas.size() != 0) {
				mTask = new LoadingIconTask(startIndex, endIndex);
				mTask.start();
			}
		}

		/**
		 * Only sets a flag, so a running task finishes its current item before returning.
		 */
		public void stopTask() {
			if (mTask != null) {
				mTask.stopLoading();
			}
		}

		class LoadingIconTask extends Thread {
			private boolean istop = false;
			private int startIndex;
			private int endIndex;

			public LoadingIconTask(int startIndex, int endIndex) {
				this.startIndex = startIndex;
				this.endIndex = endIndex;
				istop = false;
			}

			@Override
			public void run() {
				// With 5 items and endIndex 5, maxPotion is 4; with none it is -1 and the loop is
				// skipped.
				int maxPotion = Math.min(mDatas.size() - 1, endIndex);
				if (maxPotion >= 0) {
					for (int postion = startIndex; postion <= maxPotion; postion++) {
						if (istop) {
							return;
						}
						asyncLoadItem(postion);
					}
				}
			}

			public void stopLoading() {
				istop = true;
			}
		}
	}

	/**
	 * asyncLoadDatas and asyncLoadData run on worker threads; loadingEnd and updateItemViewData
	 * run on the handler's thread.
	 */
	public interface AbsListAsyncLoadListener {

		void asyncLoadDatas();

		void startLoading();

		void loadingEnd();

		Object asyncLoadData(int postion);

		void updateItemViewData(Object obj);

		void initItemView(View convertView);

		void getChildView(int postion, View convertView);

		void childItemClick(AdapterView<?> parent, View view, int postion,
				long id);

	}

}
