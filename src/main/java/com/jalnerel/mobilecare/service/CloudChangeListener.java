/*
 * Keeps the contact and call-log need-backup flags in BackUpConfig current by watching both
 * providers. Each ContentObserver starts a worker thread for its kind unless one is still running,
 * so a burst of notifications leads to one check at a time per kind. A worker returns early when
 * stopped, when no backup has been made, when CheckCanBackUpHelper does not match, or when that
 * kind is not chosen for backup. Otherwise it sets the flag from a comparison with the current
 * data, or to false when there are no rows. It then posts to handler, which broadcasts the
 * matching SystemMessage event on the handler's thread.
 */
package com.jalnerel.mobilecare.service;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.jalnerel.mobilecare.dao.BackUpConfig;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.helper.CallLogUtils;
import com.jalnerel.mobilecare.helper.CheckCanBackUpHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.Logger;

public class CloudChangeListener {
    private final int HANDLER_WHAT_CONTACT_CHANGE = 1;
    private final int HANDLER_WHAT_CALLLOG_CHANGE = 2;
    private BackUpConfig mConfig;
    private Context context;
    private ContactQueryUtils mContactsUtils;
    private CallLogUtils mCallLogUtils;
    private boolean stop;
    private MobileCareConfig mBackupSetting;
    /**
     * Static locks, one per kind, guard the check-and-start in onChange.
     */
    private static final Object contactSyncObj = new Object();// 锁
    private static final Object callLogSyncObj = new Object();// 锁
    private ContentObserver mContactObserver;
    private ContentObserver mCallLogObserver;
    private ConstactChangeTask mContactChangeTask;
    private CallLogChangeTask mCallLogChangeTask;

    public CloudChangeListener() {
        context = ApplicationUtil.getAppContext();
        mConfig = new BackUpConfig();
        mBackupSetting = MobileCareConfig.getInstance();
        mContactsUtils = new ContactQueryUtils();
        mCallLogUtils = new CallLogUtils();
        this.stop = false;
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, and onChange and handleMessage then run on that thread.
        mContactObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                synchronized (contactSyncObj) {
                    // Notifications that arrive while a check is running start nothing, and a new
                    // task begins only after the last one has set isrun back to false.
                    if (mContactChangeTask == null
                            || !mContactChangeTask.isrun) {
                        mContactChangeTask = new ConstactChangeTask();
                        mContactChangeTask.start();
                    }
                }
            }
        };
        mCallLogObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                synchronized (callLogSyncObj) {
                    if (mCallLogChangeTask == null
                            || !mCallLogChangeTask.isrun) {
                        mCallLogChangeTask = new CallLogChangeTask();
                        mCallLogChangeTask.start();
                    }
                }
            }
        };

        // Workers call sendEmptyMessage from their own threads, and this handler moves the
        // SystemMessage broadcast onto the constructing thread.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case HANDLER_WHAT_CONTACT_CHANGE:
                        SystemMessage
                                .getInstance()
                                .send(SystemMessage.CONTACT_CHANGE_EVENT);
                        break;
                    case HANDLER_WHAT_CALLLOG_CHANGE:
                        SystemMessage
                                .getInstance()
                                .send(SystemMessage.CALLLOG_CHANGE_EVENT);
                        break;
                    default:
                        break;
                }
            }

            ;
        };
    }

    public void start() {
        if (!stop) {
            stop = false;
            // notifyForDescendants is true, so a change to any row under these URIs triggers
            // onChange.
            context.getContentResolver().registerContentObserver(
                    ContactsContract.Data.CONTENT_URI, true, mContactObserver);
            context.getContentResolver().registerContentObserver(
                    CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
        }
    }

    public void stop() {
        if (!stop) {
            // Setting stop also makes running tasks return at their next stop check, which happens
            // both before and after the comparison.
            stop = true;
            context.getContentResolver()
                    .unregisterContentObserver(mContactObserver);
            context.getContentResolver().unregisterContentObserver(
                    mCallLogObserver);
        }
    }

    Handler handler;

    class ConstactChangeTask extends Thread {
        boolean isrun = false;

        public void run() {
            isrun = true;
            try {
                contactChange();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            } finally {
                isrun = false;
            }
        }

        private void contactChange() {
            if (stop) {
                return;
            }
            if (mConfig.getBackUpTime() <= 0) {// 未备份过，不需要检查
                return;
            }
            // match gates the whole check, and when it succeeds runEnd is called before any
            // contact data is read.
            if (CheckCanBackUpHelper.getInstance().match()) {
                CheckCanBackUpHelper.getInstance().runEnd();
            } else {
                return;
            }
            if (!mBackupSetting.isBackupContacts()) {
                return;
            }
            // With zero raw contacts nothing can need backup, so the flag is cleared and the
            // change event is still sent.
            int allRawCount = mContactsUtils.getAllContactRawCounts();
            if (allRawCount > 0) {
                checkContactChange();
            } else {
                mConfig.setContactNeedBackup(false);
                handler.sendEmptyMessage(HANDLER_WHAT_CONTACT_CHANGE);
            }
        }

        private void checkContactChange() {
            if (stop) {
                return;
            }
            Logger.d("check Constact Change");

            // The helper compares the full raw-contact list and reports whether a backup is
            // needed, and its answer overwrites the flag either way.
            boolean isChange = CheckCanBackUpHelper.getInstance()
                    .checkContactNeedBackup(
                            mContactsUtils.getAllRawContacts());
            if (isChange) {
                mConfig.setContactNeedBackup(true);
            } else {
                mConfig.setContactNeedBackup(false);
            }

            // 再次检查 stop
            if (!stop) {
                handler.sendEmptyMessage(HANDLER_WHAT_CONTACT_CHANGE);
            }
        }
    }

    class CallLogChangeTask extends Thread {
        boolean isrun = false;

        public void run() {
            isrun = true;
            try {
                callLogChange();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                // Handled the same way as the contact task: throwables are printed and isrun is
                // cleared in finally.
                e.printStackTrace();
            } finally {
                isrun = false;
            }
        }

        private void callLogChange() {
            if (stop) {
                return;
            }
            if (mConfig.getBackUpTime() <= 0) {// 未备份过，不需要检查
                return;
            }
            if (CheckCanBackUpHelper.getInstance().match()) {
                CheckCanBackUpHelper.getInstance().runEnd();
            } else {
                return;
            }
            if (!mBackupSetting.isBackupCalllog()) {
                return;
            }
            // As with contacts, an empty call log clears the flag and still sends the change
            // event.
            int allCallLogCount = mCallLogUtils.getCallLogCount();
            if (allCallLogCount > 0) {
                checkCallLogChange();
            } else {
                mConfig.setCallLogNeedBackup(false);
                handler.sendEmptyMessage(HANDLER_WHAT_CALLLOG_CHANGE);
            }

        }

        private void checkCallLogChange() {
            if (stop) {
                return;
            }
            Logger.d("check CallLog Change");
            // The result of queryAllCallLog is handed to the helper, whose answer overwrites the
            // call-log flag.
            boolean isChange = CheckCanBackUpHelper.getInstance()
                    .checkCallLogNeedBackup(
                            mCallLogUtils.queryAllCallLog(0));
            if (isChange) {
                mConfig.setCallLogNeedBackup(true);
            } else {
                mConfig.setCallLogNeedBackup(false);
            }

            // 再次检查 stop
            if (!stop) {
                handler.sendEmptyMessage(HANDLER_WHAT_CALLLOG_CHANGE);
            }
        }

    }
}
