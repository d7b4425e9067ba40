/*
 * Lists the apps and hardware parts that use battery power, and lets the user open the system
 * app-details screen for an app that can still be force-stopped. A worker thread fills the
 * helper's sipper list from PowerUtils, names the hardware entries and drops other unnamed ones.
 * It then works out one stop-state flag per row, either from the sipper flags directly or by
 * sending ordered broadcasts whose results come back to CheckKillProcessesReceiver. The handler on
 * the main thread builds or refreshes the list. mList and mAppStopList are parallel lists indexed
 * by row position, shared by the loader, receiver, adapter and uninstall callback.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.AppInfoTipHelper;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.BatterySipper;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PowerUtils;

import java.util.ArrayList;
import java.util.List;

public class PowerConsumptionActivity extends BaseActivity implements ISystemMessageCallback {
	
	/**
	 * Tested against sipper and ApplicationInfo flags; a clear bit counts as "can still be
	 * stopped" and shows the stop button.
	 */
	public static final int FLAG_STOPPED = 0x200000;

	/**
	 * What the handler does: DATA_DONE builds the list once the data is complete, and DATA_UPDATE
	 * refreshes rows that are already shown.
	 */
	private final int DATA_DONE = 0;
	private final int DATA_UPDATE = 1;
	private final String ACTION_QUERY_PACKAGE_RESTART = "android.intent.action.QUERY_PACKAGE_RESTART";

	private Context mContext = null;
	private ListView mListview = null;
	private TextView mTextView = null;
	private LoadingHelper mLoadingHelper = null;
	private PowerConsumptionHelper mPowerConsumptionHelper = null;
	private PowerBaseAdapter mPowerBaseAdapter;
	/**
	 * Set only when the first DATA_DONE is handled, so onStart does not recheck rows before the
	 * lists exist.
	 */
	private boolean isCreated = false;
	/**
	 * Switches the receiver between the first full scan (true) and the recheck of a single saved
	 * row (false).
	 */
	private boolean isUpdateAllForceStop = false;
	private boolean isUninstall = false;
	/**
	 * Row whose details screen was opened; -1 means onStart has nothing to recheck.
	 */
	private int mSavePosition = -1;
	private AppInfoTipHelper mAppInfoTipHelper;
	private boolean mShowStopTip = false;

	/**
	 * Worker-thread results are posted here so that view and adapter changes happen on the thread
	 * that built the activity.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DATA_DONE) {
				isCreated = true;
				initViews();
			} else if (msg.what == DATA_UPDATE) {
				mPowerBaseAdapter.notifyDataSetChanged();
				// Shows the empty text when an uninstall removed the last row.
				if (mPowerConsumptionHelper.mList.isEmpty()) {
					mTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTopBarContentView(R.layout.power_consumption_layout);
		initConfig();
		mTopBarRightImageView.setVisibility(View.GONE);

	}

	private void initConfig() {
		mLoadingHelper = new LoadingHelper(this);
		mAppInfoTipHelper = new AppInfoTipHelper();
		mListview = findViewById(R.id.power_consumption_listview);
		mTextView = findViewById(R.id.power_consumption_text);
		mLoadingHelper.startLoading();
		mPowerConsumptionHelper = new PowerConsumptionHelper();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_QUERY_PACKAGE_RESTART);
		// The receiver stays registered for the activity's whole life and is unregistered in
		// onDestroy.
		registerReceiver(
				mPowerConsumptionHelper.mCheckKillProcessesReceiver, mFilter);
		// Loading runs off the main thread; an empty result ends the load at once, and otherwise
		// checkForceStop decides when DATA_DONE is sent.
		new Thread() {
			public void run() {
				mPowerConsumptionHelper.load();
				if (mPowerConsumptionHelper.mList.size() == 0) {
					handler.sendEmptyMessage(DATA_DONE);
				} else {
					mPowerConsumptionHelper.checkForceStop();
				}

			}
		}.start();

		SystemMessage.getInstance().register(SystemMessage.APP_REMOVE, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mShowStopTip = false;
		// After an uninstall the saved position may point at a shifted row, so the recheck is
		// skipped.
		if (mPowerConsumptionHelper != null && isCreated && !isUninstall) {
			mPowerConsumptionHelper.updateForceStopStatus();
		}

	}
	
	@Override
	protected void onStop() {
         // The tip is pending only after a stoppable app's details screen was opened from this
         // list.
         if (mShowStopTip) {
			mAppInfoTipHelper.showAppStopTip();
		}
		super.onStop();
	}

	@Override
	protected Object getTopTitle() {
		return R.string.battery_power_consumption;
	}

	private void initViews() {
		mLoadingHelper.stopLoading();
		if (mPowerConsumptionHelper.mList.size() == 0) {
			mTextView.setVisibility(View.VISIBLE);
		} else {
			mPowerBaseAdapter = new PowerBaseAdapter();
			mListview.setAdapter(mPowerBaseAdapter);
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					intentAppDetail(position);
				}

			});
		}
	}
	
	/**
	 * Only rows that are not system entries and are flagged stoppable open the details screen; any
	 * other tap leaves mSavePosition at -1, so the next onStart does nothing.
	 */
	private void intentAppDetail(int position) {
		mSavePosition = -1;
		isUninstall = false;
		BatterySipper bs = mPowerConsumptionHelper.mList.get(position);
		boolean isAppStop = mPowerConsumptionHelper.mAppStopList.get(position);
		if (!bs.isSystemTag && isAppStop) {
			mShowStopTip = true;
			mSavePosition = position;
			Intent intent = IntentUtils.installedAppDetailsIntent(bs.defaultPackageName);
			// CLEAR_TOP is set on the details intent before it is launched.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPowerConsumptionHelper != null) {
			if (mPowerConsumptionHelper.mCheckKillProcessesReceiver != null) {
				unregisterReceiver(mPowerConsumptionHelper.mCheckKillProcessesReceiver);
			}
			if (mPowerConsumptionHelper.mList != null) {
				mPowerConsumptionHelper.mList.clear();
			}
			if (mPowerConsumptionHelper.mAppStopList != null) {
				mPowerConsumptionHelper.mAppStopList.clear();
			}
			SystemMessage.getInstance().unRegister(SystemMessage.APP_REMOVE, this);
		}
	}

	/**
	 * Binds each row from the helper's two parallel lists by position, so both lists must have the
	 * same length and order.
	 */
	class PowerBaseAdapter extends BaseAdapter {
		private int mProgressWidth = 0;
		private double mProgressEach = 0;
		private LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return mPowerConsumptionHelper.mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPowerConsumptionHelper.mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		ViewHolder holder;
		int progress;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.power_consumption_item, null);
				holder = new ViewHolder();
				holder.appIcon = convertView.findViewById(R.id.power_consumption_item_icon);
				holder.appName = convertView.findViewById(R.id.power_consumption_item_name);
				holder.appProgressText = convertView.findViewById(R.id.power_consumption_item_progress_text);
				holder.appProgress = convertView.findViewById(R.id.power_consumption_item_progress);
				holder.appProgressBg = convertView.findViewById(R.id.power_consumption_item_progress_bg);
				holder.appStopButton = convertView.findViewById(R.id.power_consumption_item_force_stop_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The bar background is measured on the first bind that reports a non-zero width. For
			// example, a width of 300 px gives 3.0 px per percent, and a share of 12.34 gives
			// ceil(37.02) = 38 px of bar.
			if (mProgressWidth == 0) {
				mProgressWidth = holder.appProgressBg.getMeasuredWidth();
				mProgressEach = mProgressWidth / 100.0;
			}
			
			BatterySipper sipper = mPowerConsumptionHelper.mList.get(position);
			boolean isSystemTag = sipper.isSystemTag;
			boolean isAppStopTag = mPowerConsumptionHelper.mAppStopList.get(position);
			double usage = sipper.totalPercent;
			double value = mProgressEach * usage;
			progress = (int) Math.ceil(value);
			ViewGroup.LayoutParams param = holder.appProgress.getLayoutParams();
			param.width = progress;
			holder.appProgress.setLayoutParams(param);
			holder.appProgressText.setText(format(usage));
			holder.appName.setText(sipper.appName);
			holder.appIcon.setImageDrawable(sipper.appIcon);
			// System entries never show the stop button; apps show it only while their stop flag
			// is true.
			if (isSystemTag) {
				holder.appStopButton.setVisibility(View.INVISIBLE);
			} else if (isAppStopTag) {
				holder.appStopButton.setVisibility(View.VISIBLE);
			} else {
				holder.appStopButton.setVisibility(View.INVISIBLE);
			}
			final int pos = position;
			// The listener is set again on every bind so that a recycled view opens the row it now
			// shows.
			holder.appStopButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intentAppDetail(pos);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView appIcon;
			TextView appName;
			TextView appProgressText;
			ImageView appProgress;
			RelativeLayout appProgressBg;
			Button appStopButton;
		}
	}

	/**
	 * Prints two decimals and a percent sign, for example 5.5 becomes "5.50%".
	 */
	private String format(double size) {
		return String.format("%1$.2f%%", size);
	}

	/**
	 * Holds the shared lists and the stop-state check, which has two paths chosen by API level.
	 */
	class PowerConsumptionHelper {
		private List<BatterySipper> mList;
		private List<Boolean> mAppStopList;
		private final String EXTRA_PACKAGES = "android.intent.extra.PACKAGES";
		private final String EXTRA_UID = "android.intent.extra.UID";
		private final String PACKAGE = "package";
		private final String POSITION = "position";
		private PowerUtils mPowerUtils = new PowerUtils();
		private int mCount = 0;
		private int mSize = 0;
		CheckKillProcessesReceiver mCheckKillProcessesReceiver = new CheckKillProcessesReceiver();

		private void load() {
			// 0.1 is passed as the minimum share of the total before the stats are read.
			mPowerUtils.setMinPercentOfTotal(0.1);
			try {
				mList = mPowerUtils.getBatteryStats();
			} catch (Exception e) {
				// Shown as an empty list: the loader thread and initViews read mList's size.
				mList = new ArrayList<BatterySipper>();
				return;
			}

			mAppStopList = new ArrayList<Boolean>();
			if (mList == null || mList.size() == 0) {
				return;
			}

			// The loop walks backwards so that remove(i) only shifts entries that have already
			// been visited.
			for (int i = mList.size() - 1; i >= 0; i--) {
				// Stops early when the activity is closing, which leaves the remaining entries as
				// they are.
				if (isFinishing()) {
					break;
				}
				if (mList.size() <= i) {
					break;
				}
				BatterySipper sipper = mList.get(i);
				String name = sipper.appName;
				// Only unnamed entries are changed: known drain types get a label and icon and are
				// marked as system, and any other unnamed entry is removed at the else branch.
				if (name == null) {
					Drawable icon = sipper.appIcon;
					switch (sipper.getDrainType()) {
					case CELL:
						name = getString(R.string.power_cell);
						icon = getResources().getDrawable(
								R.drawable.ic_settings_cell_standby);
						sipper.isSystemTag = true;
						break;

					case IDLE:
						name = getString(R.string.power_idle);
						icon = getResources().getDrawable(
								R.drawable.ic_settings_phone_idle);
						sipper.isSystemTag = true;
						break;

					case BLUETOOTH:
						name = getString(R.string.power_bluetooth);
						icon = getResources().getDrawable(
								R.drawable.ic_settings_bluetooth);
						sipper.isSystemTag = true;
						break;
					case WIFI:
						name = getString(R.string.power_wifi);
						icon = getResources().getDrawable(
								R.drawable.ic_settings_wifi);
						sipper.isSystemTag = true;
						break;

					case SCREEN:
						name = getString(R.string.power_screen);
						icon = getResources().getDrawable(
								R.drawable.ic_settings_display);
						sipper.isSystemTag = true;
						break;

					case PHONE:
						name = getString(R.string.power_phone);
						icon = getResources().getDrawable(
								R.drawable.ic_settings_voice_calls);
						sipper.isSystemTag = true;
						break;

					case KERNEL:
						name = getString(R.string.process_kernel_label);
						icon = getResources().getDrawable(R.drawable.ic_power_system);
						sipper.isSystemTag = true;
						break;

					case MEDIASERVER:
						name = getString(R.string.process_mediaserver_label);
						icon = getResources().getDrawable(R.drawable.ic_power_system);
						sipper.isSystemTag = true;
						break;

					default:
						break;
					}
					if (name != null) {
						sipper.appName = name;
						// Falls back to the package manager's default activity icon.
						if (icon == null) {
							PackageManager pm = getPackageManager();
							icon = pm.getDefaultActivityIcon();

						}
						sipper.appIcon = icon;
					} else {
						mList.remove(i);
						continue;
					}
				}

			}
		}

		/**
		 * On API 14 and later the stop flags are read from each sipper and DATA_DONE is sent at
		 * once. On older versions, mCount counts rows that are settled, and the receiver sends
		 * DATA_DONE when mCount reaches mSize.
		 */
		private void checkForceStop() {
			mSize = mList.size();
			if (isHighAPI()) {
				for (int i = 0; i < mSize; i++) {
					BatterySipper sipper = mList.get(i);
					int flags = sipper.flags;
					if ((flags & FLAG_STOPPED) == 0) {
						mAppStopList.add(true);
					} else {
						mAppStopList.add(false);
					}
				}
				handler.sendEmptyMessage(DATA_DONE);
			} else {
				mCount = 0;
				isUpdateAllForceStop = true;
				boolean isCheckFS = false;
				for (int i = 0; i < mSize; i++) {
					BatterySipper sipper = mList.get(i);
					String packageName = sipper.defaultPackageName;
					int uid = sipper.getAppUid();
					boolean isSystemTag = sipper.isSystemTag;
					// System rows and rows without a package or uid are settled at once as not
					// stoppable.
					if (isSystemTag || packageName == null || uid == -1) {
						mCount++;
						mAppStopList.add(false);
					} else {
						isCheckFS = true;
						checkProcessForceStop(packageName, uid, i);
					}
				}
				// When no broadcast was sent, no receiver call will ever finish the scan, so
				// DATA_DONE is sent here.
				if (!isCheckFS && (mSize == mCount)) {
					handler.sendEmptyMessage(DATA_DONE);
				}
			}
		}

		/**
		 * The position extra tells the receiver which row the answer belongs to.
		 */
		private void checkProcessForceStop(String pkg, int uid, int position) {
			if (!"".equals(pkg) && pkg != null) {
				Intent intent = new Intent(ACTION_QUERY_PACKAGE_RESTART,
						Uri.fromParts(PACKAGE, pkg, null));
				intent.putExtra(EXTRA_PACKAGES, new String[] { pkg });
				intent.putExtra(EXTRA_UID, uid);
				intent.putExtra(POSITION, position);
				// The initial result code is 0, so the answer stays false unless a receiver in the
				// chain changes the code.
				sendOrderedBroadcast(intent, null, mCheckKillProcessesReceiver,
						null, 0, null, null);
			}
		}

		/**
		 * Rechecks only the row saved by intentAppDetail, either directly or through one
		 * broadcast.
		 */
		private void updateForceStopStatus() {
			if (mSavePosition != -1) {
				BatterySipper sipper = mList.get(mSavePosition);
				if (isHighAPI()) {
					PackageManager pm = getPackageManager();
					try {
						ApplicationInfo appInfo = pm.getApplicationInfo(sipper.defaultPackageName, 0);
						int flags = appInfo.flags;
						if ((flags & FLAG_STOPPED) == 0) {
							mAppStopList.set(mSavePosition, true);
						} else {
							mAppStopList.set(mSavePosition, false);
						}

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
						return;
					}
					handler.sendEmptyMessage(DATA_UPDATE);
				} else {
					isUpdateAllForceStop = false;
					// Position 0 is a placeholder here, because in single-row mode the receiver
					// writes to mSavePosition instead.
					checkProcessForceStop(sipper.defaultPackageName, sipper.getAppUid(), 0);
				}
			}
		}
		
		private boolean isHighAPI() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				return true;
			}
			return false;
		}

		/**
		 * Turns the final result code of the ordered broadcast into a stop flag: 0 means false and
		 * anything else means true.
		 */
		class CheckKillProcessesReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean mCurrentValue = true;
				if (getResultCode() == 0) {
					mCurrentValue = false;
				}

				int position = intent.getExtras().getInt(POSITION);
				Logger.d("", position + "");
				if (isUpdateAllForceStop) {
					mCount++;
					// During the full scan the answer is inserted at its row; the size check keeps
					// add(index) inside the list's bounds.
					if (mCount <= mSize && mAppStopList.size() >= position) {
						mAppStopList.add(position, mCurrentValue);
						if (mSize == mCount) {
							handler.sendEmptyMessage(DATA_DONE);
						}
					}
				} else {
					// During a recheck the row is refreshed only when its value changed.
					if (mSavePosition != -1 && mAppStopList.size() >= mSavePosition) {
						try {
							boolean lastValue = mAppStopList.get(mSavePosition);
							if (mCurrentValue != lastValue) {
								mAppStopList.set(mSavePosition, mCurrentValue);
								handler.sendEmptyMessage(DATA_UPDATE);
							}
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
	}
	
	/**
	 * Handles APP_REMOVE messages, where "param1" carries the removed package name.
	 */
	@Override
	public void onRecv(Intent intent) {
		String packageName = intent.getStringExtra("param1");
		List<BatterySipper> mList = mPowerConsumptionHelper.mList;
		if (mList != null) {
			int size = mList.size();
			BatterySipper sipper;
			for (int i = 0; i < size; i++) {
				sipper = mList.get(i);
				// Only the first row with that package is removed, and isUninstall stops the next
				// onStart from rechecking a position that may have shifted.
				if (packageName.equals(sipper.defaultPackageName)) {
					mList.remove(i);
					// keep the stop-state list aligned with the sipper list
					List<Boolean> appStopList = mPowerConsumptionHelper.mAppStopList;
					if (appStopList != null && appStopList.size() > i) {
						appStopList.remove(i);
					}
					isUninstall = true;
					handler.sendEmptyMessage(DATA_UPDATE);
					break;
				}
			}
		}
	}
}
