/*
 * Coordinates automatic and manual checks for app and virus-db updates, then notifies, downloads
 * the db silently, or opens the upgrade page. A static list shared by all instances holds the
 * running helper: an automatic check proceeds only when the list is empty, while a manual check
 * cancels and removes every registered helper before adding itself. Each instance's semaphore
 * serializes that instance's checks, and both check methods deregister and release in finally. The
 * cancel flag is polled only between steps, though an active db download is told to stop
 * immediately.
 */
package com.jalnerel.mobilecare.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnerel.mobilecare.activity.UpgradeActivity;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.TaskUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * 选择升级相关逻辑工具类,尽可能异步升级包和病毒库
 */
public class UpgradeHelper {
	/**
	 * Every access synchronizes on the list itself.
	 */
	private static final ArrayList<UpgradeHelper> sfUpgradeHelperList = new ArrayList<UpgradeHelper>();
	private static final File LogFile = Logger.getLogFile("update.log", false);

	/**
	 * Set by cancel and polled between check steps.
	 */
	private boolean mCancel;
	/**
	 * One permit, so a second check on the same instance blocks until the first one finishes.
	 */
	private final Semaphore mSemaphore = new Semaphore(1);
	private Context mContext;
	private AppUpdateManager mAppUpdateManager;
	private DBUpdateManager mDbUpdateManager;

	public UpgradeHelper() {
		mContext = ApplicationUtil.getAppContext();
		mAppUpdateManager = AppUpdateManager.getNewInstance();
		mDbUpdateManager = DBUpdateManager.getNewInstance();
	}

	public void cancel() {
		mCancel = true;
		if (mDbUpdateManager.isDownloading()) {
			mDbUpdateManager.stop();
		}
	}

	private void releaseSelf() {
		synchronized (sfUpgradeHelperList) {
			sfUpgradeHelperList.remove(this);
		}
	}

	private boolean addSelfIfEmpty() {
		synchronized (sfUpgradeHelperList) {
			// Short-circuit: add runs only when the list is empty, and ArrayList.add returns true.
			return sfUpgradeHelperList.isEmpty() && sfUpgradeHelperList.add(this);
		}
	}

	private void clearAndAddSelf() {
		synchronized (sfUpgradeHelperList) {
			// Removing from the end keeps the remaining indexes valid; each removed helper is
			// cancelled.
			for (int i = sfUpgradeHelperList.size() - 1; i >= 0; --i) {
				UpgradeHelper helper = sfUpgradeHelperList.remove(i);
				helper.cancel();
			}
			sfUpgradeHelperList.add(this);
		}
	}

	/**
	 * 自动检查应用的更新和病毒库更新
	 */
	public void autoUpdateCheck(boolean checkApp, boolean checkDb, boolean isForceCheck) {
		try {
			Logger.d("----autoUpdateCheck start");

			mSemaphore.acquire();
			// 如果有异步更新在执行,终止执行
			if (!addSelfIfEmpty()) {
				// The finally block still runs; removing a helper that was never added leaves the
				// list unchanged.
				return;
			}
			// Cleared only after this helper is registered, so a cancel sent by a manual check
			// that then clears the list is not lost.
			mCancel = false;

			BaseUpdateManager.CheckResult appResult = mAppUpdateManager.getUpdateState(checkApp, isForceCheck);
			if (!appResult.isSuccess) {
				// 即时更新检测应用升级失败或和服务端通讯失败
				return;
			}

			if (mCancel) {
				// 检测过程中被取消，直接停止执行更新。
				return;
			}

			BaseUpdateManager.CheckResult dbResult = mDbUpdateManager.getUpdateState(checkDb, isForceCheck);
			if (!dbResult.isSuccess) {
				// 即时更新检测病毒库升级失败或通讯失败
				return;
			}

			if (mCancel) {
				// 检测过程中被取消，直接停止执行更新。
				return;
			}

			// With nothing to update, no notification or page is shown.
			if (!appResult.needUpdate && !dbResult.needUpdate) {
				return;
			}

			if (appResult.needUpdate) {
				// 应用更新检测到需要更新时，保存更新信息。
				mAppUpdateManager.saveAppUpdateInfo();
			}

			if (!TaskUtils.atHomePage()) {
				// 不在主页的话，直接发通知
				if (appResult.needUpdate) {
					// 应用需要更新
					mAppUpdateManager.showNotification();
				}

				if (dbResult.needUpdate) {
					// 病毒库需要更新
					// 试试静默下载
					if (!mDbUpdateManager.isAutoDownload() || !mDbUpdateManager.downloadDb(null)) {
						// 记录病毒库需要更新。
						new AntiVirusConfig().setDBNeedUpdate(true);
						// 发通知
						mDbUpdateManager.expiredNotification();
					} else {
						mDbUpdateManager.downloadCompletedNotification();
					}
				}
				return;
			} else {
				// 在主页的话，弹出升级页面；自动下载病毒库时不在页面中提示病毒库更新
				boolean dbTip = !mDbUpdateManager.isAutoDownload();
				// gotoUpdateActivity starts nothing when neither update is needed.
				gotoUpdateActivity(mContext, appResult.isChecked, appResult.needUpdate, appResult.updateTips, appResult.updateUrl, mAppUpdateManager.getDownloadUrl(), mAppUpdateManager.getNewAppMd5(), appResult.isForceUpdate, dbTip && dbResult.needUpdate, dbTip && dbResult.needUpdate);
				// The silent db download runs after the page is launched.
				if (dbResult.needUpdate && mDbUpdateManager.isAutoDownload()) {
					if (mDbUpdateManager.downloadDb(null)) {
						mDbUpdateManager.downloadCompletedNotification();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSelf();
			mSemaphore.release();
		}
	}

	/**
	 * 手动检查应用更新和病毒库更新
	 *
	 * @param listener   手动检查监听器，若不需要监听器传null
	 */
	public void manualUpdateCheck(boolean checkApp, boolean checkDb, CheckUpdateListener listener) {
		// Cleared before waiting on the semaphore, so a cancel that arrives during the wait is
		// seen at the next check, but one sent before this call is discarded.
		mCancel = false;
		try {
			mSemaphore.acquire();
			if (mCancel) {
				if (listener != null) {
					listener.onCancel();
				}
				return;
			}

			// Cancels any running automatic check, which also stops its db download.
			clearAndAddSelf();
			// 在执行手动检测时，停止病毒库的下载并释放文件引用
			UpdateFileManager.release();
			// Clears the persisted db flag before checking again.
			mDbUpdateManager.setDbNeedUpdate(false);

			// Manual checks always pass true as the force flag.
			BaseUpdateManager.CheckResult appResult = mAppUpdateManager.getUpdateState(checkApp, true);
			if (!appResult.isSuccess) {
				// 应用更新检测失败
				if (appResult.isNetworkError) {
					if (listener != null) {
						listener.onNetWorkError();
					}
					return;
				}
				if (listener != null) {
					listener.onFailed();
				}
				return;
			}

			// 手动检查时，需要把应用更新检测的结果保存。
			if (appResult.needUpdate) {
				mAppUpdateManager.saveAppUpdateInfo();
			} else if (checkApp) {
				// 当明确检测到不需要更新时，清除已保存的升级信息
				mAppUpdateManager.clearAppUpdateInfo();
			}
			if (mCancel) {
				if (listener != null) {
					listener.onCancel();
				}
				return;
			}

			BaseUpdateManager.CheckResult dbResult = mDbUpdateManager.getUpdateState(checkDb, true);
			// The db failure is reported just like the app failure, split by network error.
			if (!dbResult.isSuccess) {
				// 病毒库更新检测失败
				if (dbResult.isNetworkError){
					if (listener != null) {
						listener.onNetWorkError();
					}
				}else {
					if (listener != null) {
						listener.onFailed();
					}
 				}
				return;
			}

			if (mCancel) {
				if (listener != null) {
					listener.onCancel();
				}
				return;
			}

			// At most one callback fires per call; a thrown exception is only printed and fires
			// none.
			if (listener != null) {
				// 把检测结果通过监听返回。
				listener.onCheckCompleted(appResult.needUpdate, dbResult.needUpdate, appResult.updateUrl, mAppUpdateManager.getDownloadUrl(), mAppUpdateManager.getNewAppMd5(), appResult.updateTips, appResult.isForceUpdate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSelf();
			mSemaphore.release();
		}
	}

	/**
	 * 手动触发下载病毒库
	 *
	 * @param listener 监听器，若不需要监听传null
	 */
	public void downloadDB(DBUpdateManager.DBDownloadListener listener) {
		// Takes neither the semaphore nor a place in the shared list.
		mDbUpdateManager.downloadDb(listener);
	}

	/**
	 * 检查是否需要弹出更新对话框
	 */
	public static void checkNeedShowUpdateTips(Context context) {
		// 是否要更新App
		boolean updateApp = false;
		// 是否需要强制更新
		boolean isForceUpdateApp = false;
		String[] appUpdateTip = null;
		String appUpdateUrl = null;

		AntiVirusConfig config = new AntiVirusConfig();
		// Expected form "flag#tips#url"; for example "1#tips#u" gives a forced update with url
		// "u".
		String updateInfo = config.getAppUpdateInfo();
		do {
			if (TextUtils.isEmpty(updateInfo)) {
				break;
			}
			String[] strings = updateInfo.split("#");
			// split drops trailing empty strings, so "0#tips#" yields two parts and is rejected,
			// and a '#' inside the tips also breaks the three-part rule.
			if (strings == null || strings.length != 3) {
				break;
			}
			try {
				isForceUpdateApp = (Integer.parseInt(strings[0]) == 1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				break;
			}
			appUpdateTip = AppUpdateManager.splitUpdateTips(strings[1]);
			appUpdateUrl = strings[2];
			// Both non-empty tips and a non-empty url are needed to offer the app update.
			updateApp = (appUpdateTip != null && appUpdateTip.length != 0) && !TextUtils.isEmpty(appUpdateUrl);
		} while (false);

		// 检查是否有更新病毒库
		boolean updateDb = config.dbNeedUpdate();

		// Cleared right after reading, so the db prompt appears at most once per stored flag.
		config.setDBNeedUpdate(false);

		if (updateApp || updateDb) {
			// The saved info holds no download address or MD5, so the update page opens appUpdateUrl.
			gotoUpdateActivity(context, updateApp, updateApp, appUpdateTip, appUpdateUrl, null, null, isForceUpdateApp,
					updateDb, updateDb);
		}
	}

	/**
	 * 跳转到升级对话框界面
	 *
	 * @param updateApp      是否升级应用
	 * @param updateDb         是否更新病毒库
	 */
	private static void gotoUpdateActivity(Context context, boolean isCheckedApp, boolean updateApp,
										   String[] appUpdateTips, String appUpdateUrl, String appDownloadUrl, String appMd5, boolean isForceUpdateApp,
										   boolean isCheckedDB, boolean updateDb) {
		// Nothing is started when there is nothing to update.
		if (updateApp || updateDb) {
			Intent intent = new Intent(context, UpgradeActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
			// context such as the application context used by the checks.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// App extras are sent only for a performed app check, and the url, md5 and tips only
			// when an update is needed.
			if (isCheckedApp) {
				intent.putExtra("update_type_app", true);
				intent.putExtra("update_app", updateApp);
				if (updateApp) {
					intent.putExtra("is_update_url", appUpdateUrl);
					intent.putExtra("update_download_url", appDownloadUrl);
					intent.putExtra("update_APP_MD5", appMd5);
					intent.putExtra("update_tip", appUpdateTips);
					if (isForceUpdateApp) {
						intent.putExtra("app_update_type", "force");
					} else {
						intent.putExtra("app_update_type", "option");
					}
				}
			}
			if (isCheckedDB){
				intent.putExtra("update_type_db", true);
				intent.putExtra("update_db", updateDb);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * 写日志
	 */
	public static void write2Log(String msg) {
		// All overloads end here, writing to the shared update.log file.
		Logger.write2Log(msg, LogFile);
	}

	public static void write2Log(Class<?> cls, String msg) {
		// Prefixes the class name and a newline to the message.
		write2Log(cls.getName() + ":\n" + msg);
	}

	public static void write2Log(Exception e) {
		write2Log(Logger.throwable2String(e));
	}

	/**
	 * Callbacks run on the thread that called manualUpdateCheck.
	 */
	public interface CheckUpdateListener {
		/**
		 * 有更新则返回更新地址、更新内容。
		 */
		void onCheckCompleted(boolean appNeedUpdate, boolean dbNeedUpdate, String appUpdateUrl,
							  String appDownloadUrl, String newAppMd5, String[] appUpdateTips, boolean isForceUpdateApp);

		/**
		 * 更新检查因为网络原因失败
		 */
		void onNetWorkError();

		/**
		 * 更新检查失败
		 */
		void onFailed();

		/**
		 * 取消检查
		 */
		void onCancel();
	}
}
