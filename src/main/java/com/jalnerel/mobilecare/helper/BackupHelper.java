/*
 * Runs one cloud backup of contacts and call logs at a time on a worker thread, and reports each
 * step to a Handler as message codes, with overall progress in arg1. onBackup takes a
 * single-permit semaphore shared by every instance and checks sign-in, network and settings.
 * startBackup then runs the stages in order: convert old pending data (0–20), fetch the cloud
 * backup list and match local data against it (up to 40), write local backup files (40–70), upload
 * them (70–90) and record what was sent in the local databases (90–100). A stage that fails
 * returns false or null, and the thread then sends 8 and ends. stop() and the thread's finally
 * block test and set mStop under its monitor, so within a run only one of them releases the
 * permit.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.jalnerel.mobilecare.api.BackupRequest;
import com.jalnerel.mobilecare.api.BackupResult;
import com.jalnerel.mobilecare.api.GetBackupListRequest;
import com.jalnerel.mobilecare.api.GetBackupListResult;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.dao.BackUpConfig;
import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.dao.CloudBackupDao;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.model.GetBackupResultEntity;
import com.jalnerel.mobilecare.net.ProgressListener;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public class BackupHelper {
	/**
	 * One permit shared by every instance, so only one backup, auto or manual, holds it at a time.
	 * onBackup acquires it; stop(), the worker's finally block, or onBackup after failed
	 * pre-checks releases it.
	 */
	private static final Semaphore mSemaphore = new Semaphore(1);
	private boolean mAutoBackup;
	/**
	 * True once a run has finished or a stop was requested; sendMessage drops everything while it
	 * is true.
	 */
	private AtomicBoolean mStop;
	/**
	 * True only while the upload request in uploadBackupFile is being performed.
	 */
	private AtomicBoolean mUploadBackupFile;
    private Context mContext;
    private CloudBackupDao mContactDao;
    private CallLogDao mCallLogDao;
    private CloudContactMatchHelper mCloudContactMatchHelper;
    private CloudCallLogMatchHelper mCloudCallLogMatchHelper;
    private ContactBackupHelper mContactBackupHelper;
    private CallLogBackupHelper mCallLogBackupHelper;
    private Handler mHandler;
    private BackUpConfig mBackUpConfig;
    private AccountManagerConfig mAccountManagerConfig;
    private OldContactsBackupContentHandleHelper mOldContactsHelper;
    private OldCalllogsBackupContentHandleHelper mOldCalllogsHelper;
    /**
     * Item counts taken from the two backup helpers; startBackup resets them, and they go to the
     * upload request and into message 3.
     */
    private int mContactsBackupCount;
    private int mCallLogsBackupCount;
    /**
     * Timestamps for the 500 ms throttle in updateProgress, written from the worker thread.
     */
    private long prevTime = 0;
    private long currTime = 0; 
    /**
     * The auto-backup instance that took a free permit, kept so a later manual onBackup can stop
     * it and take over.
     */
    private static BackupHelper mAutoBackupHelper;
    
	public BackupHelper(Context context, Handler handler) {
		this(context, handler, false);
	}

	/**
	 * autoBackup changes which messages are sent, and whether a later manual request may pre-empt
	 * this run.
	 */
	public BackupHelper(Context context, Handler handler, boolean autoBackup) {
		mContext = context;
		mHandler = handler;
		mAutoBackup = autoBackup;
		mAccountManagerConfig = new AccountManagerConfig();
    	mContactDao = new CloudBackupDao(mContext);
    	mCallLogDao = new CallLogDao(mContext);
    	mBackUpConfig = new BackUpConfig();
    	mStop = new AtomicBoolean(false);
    	mUploadBackupFile = new AtomicBoolean(false);
    	mContactsBackupCount = 0;
        mCallLogsBackupCount = 0;
	}
	
    /**
     * Returns the inverse of mStop, so it is also true from construction until a run ends or
     * stop() is called.
     */
    public boolean isRunning() {
        return !mStop.get();
    }
    
    public boolean isUploadBackupFile() {
        return mUploadBackupFile.get();
    }
	
    /**
     * Messages 6 and 8 are sent before mStop is set because sendMessage drops them afterwards. A
     * second call returns early, so the sub-helpers are stopped and the permit released at most
     * once per stop.
     */
    public void stop() {
        synchronized (mStop) {
            if(mStop.get()) {
                return;
            }
            
            sendMessage(6);
            sendMessage(8);
            mStop.set(true);
        }
        
        if(mOldContactsHelper != null) {
            mOldContactsHelper.stop();
        }
        
        if(mOldCalllogsHelper != null) {
            mOldCalllogsHelper.stop();
        }
        
    	if(mCloudContactMatchHelper != null) {
    	    mCloudContactMatchHelper.stop();
    	}

        if(mCloudCallLogMatchHelper != null) {
            mCloudCallLogMatchHelper.stop();
        }
        
        if(mContactBackupHelper != null) {
            mContactBackupHelper.stop();
        }
                
    	if(mCallLogBackupHelper != null) {
    	    mCallLogBackupHelper.stop();
    	}
    	mSemaphore.release();
    }
    
    public boolean isAutoBackup() {
        return mAutoBackup;
    }
    
	/**
	 * Returns true only when signed in, the network is available and at least one of contacts or
	 * call logs is enabled. Otherwise it sends 9, 10, or 12 (12 for auto runs only), checking
	 * network only after sign-in.
	 */
	private boolean checkBackupState() {
		boolean early = false;
	    if(!mAccountManagerConfig.isSignIn()) {
            sendMessage(9);
        } else if(!NetUtils.isNetworkAvailable()) {
            sendMessage(10);
        } else {
            if(!( mBackUpConfig.isBackupContacts() || mBackUpConfig.isBackupCalllog() ) ) {
            	if(mAutoBackup) {
            		sendMessage(12);
            	}
            	
            	//没有设置联系人和通话记录备份不能进行备份
            } else {
            	early = true;
            }
        }
	    
	    return early;
	}
	
    /**
     * When the permit is busy, an auto request gives up with 14. A manual request stops a recorded
     * auto helper and then blocks on acquire while still holding the semaphore's monitor, so other
     * onBackup calls wait meanwhile.
     */
    public void onBackup() {
    	synchronized (mSemaphore) {
    		if (!mSemaphore.tryAcquire()) {//信号量被占用
                if(mAutoBackup) {//自动备份
                    sendMessage(14);
                    return;
                }

                if(null != mAutoBackupHelper) {
                    if(!mAutoBackupHelper.isAutoBackup()) {
                        return;
                    }
                    
                    mAutoBackupHelper.stop();
                    mAutoBackupHelper = null;
                }
                
                try {
                	// If a manual run holds the permit, this waits until that run's finally block
                	// or stop() releases it.
                	mSemaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    BackupUtils.backupLog("semaphore acquire failed: " + e.getMessage());
                    return;
                }
            } else {//信号量空闲，占用
            	if(mAutoBackup) {
            		mAutoBackupHelper = this;
            	}
            }
        }
        
        // The permit is released here because no worker thread is started that would release it.
        if(!checkBackupState()) {//条件不符合则释放信号量
            mSemaphore.release();
        	sendMessage(8);
            return;
        }

        startBackup();
    }

	private void startBackup() {
	    mContactsBackupCount = 0;
        mCallLogsBackupCount = 0;
        mUploadBackupFile.set(false);
        // Clearing mStop lets messages flow again when an instance is reused after a finished or
        // stopped run.
        mStop.set(false);
        sendMessage(1);
        
        new Thread() {
        	@Override
        	public void run() {
        		try {
        			//0-20
        			AccountInfo accountInfo = mAccountManagerConfig.getAccount(true);
        			ArrayList<Contact> oldContacts = new ArrayList<Contact>();
					ArrayList<CallLogInfo> oldCalllogs = new ArrayList<CallLogInfo>();
					boolean flag = false;
        			if(!BackupUtils.isEmpty(accountInfo.oldContacts) || !BackupUtils.isEmpty(accountInfo.oldCallLogs)) {
        				flag = true;
        				if(!handleOldData(accountInfo.oldContacts, accountInfo.oldCallLogs, oldContacts, oldCalllogs, 0, 20)) {
    	    	        	sendMessage(8);
    	    	        	return;
    	    	        }
        			}
        			
        			// With no old data, matching takes the whole 0–40 range instead of 20–40.
        			if(!initBackupData(flag ? 20 : 0, 40)) {
    		        	sendMessage(8);
    		        	return;
    		        }
        	        
        	        File[] files = backup(oldContacts, oldCalllogs, 40, 70);
        	        // A null or empty array means backup() already sent its own code or saw a
        	        // cancel.
        	        if(BackupUtils.isEmpty(files)) {
        	        	sendMessage(8);
        	        	
        	        	return;
        	        }

        	        if(!uploadBackupFile(files, 70, 90)) {
        	        	sendMessage(8);
        	        	return;
        	        }
        	        
        	        updateDb(90, 100);
        	        // Old pending data is cleared only after upload and database update succeed,
        	        // so a failed run converts it again next time.
        	        mAccountManagerConfig.setOldBackupData("", "");
        	        // arg1 is the contact count and arg2 the call-log count.
        	        sendMessage(3, mContactsBackupCount, mCallLogsBackupCount);
					//发送备份完成消息
        	        if(mAutoBackup) {
                    	SystemMessage.getInstance().send(SystemMessage.AUTO_BACKUP_COMPLETED);
        	        } else {
        	        	SystemMessage.getInstance().send(SystemMessage.BACKUP_COMPLETED);
        	        }
        		} finally {
        			// Set on every exit, including early returns and exceptions, so isRunning
        			// turns false and later messages are dropped; the permit is handed back here
        			// unless stop() already did so.
        			synchronized (mStop) {
        				if(!mStop.get()) {
        					mStop.set(true);
        					mSemaphore.release();
        				}
        			}
        		}
        	}
        }.start();
	}
	
	/**
	 * Contacts fill the first half of the range and call logs the second. For example, with range
	 * 0–20 and the handler reporting 30 of 60: 30*100/60/2 = 25, which updateProgress maps to 0 +
	 * 20*25/100 = 5. Converted items are appended to the caller's lists, which then feed backup().
	 * A non-zero code from a helper is sent on as the message.
	 */
	private boolean handleOldData(String[] oldContacts, String[] oldCallLogs, ArrayList<Contact> contacts, ArrayList<CallLogInfo> calllogs, final int startProgress, final int endProgress) {
		if(!BackupUtils.isEmpty(oldContacts)) {
	        
	        mOldContactsHelper = new OldContactsBackupContentHandleHelper(mContext) {
	            public void updateProgress(int progress, int max) {
	                //0-20
	                BackupHelper.this.updateProgress(startProgress, endProgress, ( progress * 100 / max / 2) );
	            }
	        };
	       
	        int ret = mOldContactsHelper.handleData(oldContacts);
	        if (ret != 0) {
	            sendMessage(ret);
	            return false;
	        }

	        contacts.addAll(mOldContactsHelper.getContent());
	    } else {
	    	//0-20
	    	updateProgress(startProgress, endProgress, 50);
	    }
		
		if(checkCancel()) {
		    return false;
        }
		
		if(!BackupUtils.isEmpty(oldCallLogs)) {
		    mOldCalllogsHelper = new OldCalllogsBackupContentHandleHelper(mContext) {
	            public void updateProgress(int progress, int max) {
	            	BackupHelper.this.updateProgress(startProgress, endProgress, ( progress * 100 / max / 2 + 50) );
	            }
	        };
	       
	        int ret = mOldCalllogsHelper.handleData(oldCallLogs);
	        if (ret != 0) {
	            sendMessage(ret);
	            return false;
	        }
	        
	        calllogs.addAll(mOldCalllogsHelper.getContent());
	    } else {
	    	updateProgress(startProgress, endProgress, 100);
	    }
		
		return true;
	}
	
	/**
	 * True when an enabled type has local data that BackupUtils reports as needing backup.
	 */
	private boolean checkNeedBackup() {
	    return ( mBackUpConfig.isBackupContacts() && BackupUtils.contactsNeedBackup() ) || ( mBackUpConfig.isBackupCalllog() && BackupUtils.callLogsNeedBackup() );
	}

	/**
	 * files[0] is the contacts file and files[1] the call-log file; either is null when that type
	 * is off. Upload bytes drive progress: 512 of 1024 gives 50, mapped to 70 + 20*50/100 = 80.
	 * Local files are deleted only on success. On failure, a network error sends 10, error number
	 * 5 sends 11, and anything else sends 7.
	 */
	private boolean uploadBackupFile(File[] files, final int startProgress, final int endProgress) {
		mUploadBackupFile.set(true);
		BackupRequest backupRequest = new BackupRequest(mContext, files[0], files[1], new ProgressListener() {
            @Override
            public void onProgress(long total, long progress) {
            	//70-90
            	BackupHelper.this.updateProgress(startProgress, endProgress, (int) (progress * 100 / total) );
            }
        });
		backupRequest.init(mContactsBackupCount, "1.0", mCallLogsBackupCount, "1.0");
		backupRequest.perform();
	    BackupResult backupResult = (BackupResult) backupRequest.getApiResult();
        mUploadBackupFile.set(false);
        if (backupResult.isSuccess() && backupResult.getResultEntity() != null) {
            for(File file : files) {
                if(file != null) {
                    file.delete();
                }
            }
            return true;
        } else {
            BackupUtils.backupLog("upload backup file failed: mErrorNum  " + backupResult.getErrorNum());
            
            if(backupResult.isNetworkError()) {
                sendMessage(10);
            } else if(backupResult.getErrorNum() == 5) {
                sendMessage(11);
            } else {
                sendMessage(7);
            }
            
            return false;
        }
	}
	
	/**
	 * Builds the two backup files and reports contacts over the first half of 40–70 and call logs
	 * over the second. A helper reporting 60 for call logs gives 60/2 + 50 = 80, mapped to 40 +
	 * 30*80/100 = 64. On any failure or cancel, files already written are deleted and null is
	 * returned.
	 */
	private File[] backup(ArrayList<Contact> oldContacts, ArrayList<CallLogInfo> oldCalllogs, final int startProgress, final int endProgress) {
		 final File[] files = new File[2];
		 if(mBackUpConfig.isBackupContacts()) {
	        mContactBackupHelper = new ContactBackupHelper(mContext) {
	            public void updateProgress(int progress) {
	                //40-70
	            	BackupHelper.this.updateProgress(startProgress, endProgress, progress / 2);
	            }
	        };
	        
	        int ret = mContactBackupHelper.onBackup(oldContacts);
	        if (ret != 0) {
	            sendMessage(ret);
	            return null;
	        }
	        
	        files[0] = mContactBackupHelper.getBackupFile();
	        // Old contacts passed to the helper are included in this count along with the current
	        // ones.
	        mContactsBackupCount = mContactBackupHelper.getBackupCount();
	        //40-70
	        updateProgress(startProgress, endProgress, 50);
		 } else {
			 updateProgress(startProgress, endProgress, 50);
		 }
		 
        if(checkCancel()) {
        	if(files[0] != null) {
        		files[0].delete();
        	}
            return null;
        }
        
        if(mBackUpConfig.isBackupCalllog()) {
	        mCallLogBackupHelper = new CallLogBackupHelper(mContext) {
	            public void updateProgress(int progress) {
	            	BackupHelper.this.updateProgress(startProgress, endProgress, progress / 2 + 50);
	            }
	        };
	        
	        int ret = mCallLogBackupHelper.onBackup(oldCalllogs);
	        if (ret != 0) {
	            sendMessage(ret);
	            if(files[0] != null) {
	                files[0].delete();
	            }
	            return null;
	        }
	        
	        files[1] = mCallLogBackupHelper.getBackupFile();
	        mCallLogsBackupCount = mCallLogBackupHelper.getBackupCount();
	        
	        updateProgress(startProgress, endProgress, 100);
        } else {
        	updateProgress(startProgress, endProgress, 100);
        }
         
        // Both counts at zero or below means nothing new was written, so the files are removed and
        // 12 is sent instead of uploading.
        if(mContactsBackupCount <= 0 && mCallLogsBackupCount <= 0) {
            for(File file : files) {
                if(file != null) {
                    file.delete();
                }
            }
 
            sendMessage(12);
            return null;
        }
        
        if(checkCancel()) {
            for(File file : files) {
                if(file != null) {
                    file.delete();
                }
            }

            return null;
        }
        
        return files;
	}
	
	/**
	 * Fetches the cloud backup locations, then matches contacts and then call logs against them,
	 * checking for a stop between steps. It returns true only if some enabled type still needs
	 * backup.
	 */
	private boolean initBackupData(final int startProgress, final int endProgress) {
		CloudBackupContentInfo backupUrls = getCloudBackupInfoUrl();
		// getCloudBackupInfoUrl has already sent its own code; 7 is sent as well.
		if(backupUrls == null) {
            sendMessage(7);
            return false;
        }
        
        if(checkCancel()) {
            return false;
        }
        
        if(mBackUpConfig.isBackupContacts()) {
			mCloudContactMatchHelper = new CloudContactMatchHelper(mContext) {
	            public void updateProgress(int progress, int max) {
	            	BackupHelper.this.updateProgress(startProgress, endProgress, ( progress * 100 / max / 2) );
	            }
	        };
	        
	        int ret = mCloudContactMatchHelper.onMatch(backupUrls.mContactsUrl);
	        if (ret != 0) {
	            sendMessage(ret);
	            return false;
	        }
	        
	        updateProgress(startProgress, endProgress, 50);
        } else {
        	updateProgress(startProgress, endProgress, 50);
        }
		
        if(checkCancel()) {
            return false;
        }
        
        if(mBackUpConfig.isBackupCalllog()) {
			mCloudCallLogMatchHelper = new CloudCallLogMatchHelper(mContext) {
	            public void updateProgress(int progress, int max) {
	            	BackupHelper.this.updateProgress(startProgress, endProgress, ( progress * 100 / max / 2 + 50) );
	            }
	        };
	        
	        int ret = mCloudCallLogMatchHelper.onMatch(backupUrls.mCalllogsUrl);
	        if (ret != 0) {
	            sendMessage(ret);
	            return false;
	        }
	        
	        updateProgress(startProgress, endProgress, 100);
        } else {
        	updateProgress(startProgress, endProgress, 100);
        }
        
        if(checkCancel()) {
            return false;
        }

        if(!checkNeedBackup()) {
        	// With nothing to back up, the cloud's last backup time is stored locally when known,
        	// and 12 is sent.
        	if(backupUrls.mLastBackupTime > 0) {
        		mBackUpConfig.setBackUpTime(backupUrls.mLastBackupTime);
        	}
        	
            sendMessage(12);
            return false;
        }
        
        return true;
	}
	
	/**
	 * Returns null only when the list request fails, after sending 10, 11 or 7. A success without
	 * an entity gives an object with null URLs and zero time.
	 */
	private CloudBackupContentInfo getCloudBackupInfoUrl() {
		GetBackupListRequest getBackupListRequest = new GetBackupListRequest(mContext);
		getBackupListRequest.perform();
		GetBackupListResult getBackupListResult = (GetBackupListResult) getBackupListRequest.getApiResult();
		CloudBackupContentInfo backupInfo = null;
        if (getBackupListResult.isSuccess()) {
        	backupInfo = new CloudBackupContentInfo();
        	GetBackupResultEntity entity = getBackupListResult.getResultEntity();
        	if(null != entity) {
        		backupInfo.mContactsUrl = entity.contact;
        		backupInfo.mCalllogsUrl = entity.calllog;
        		
        		if(!TextUtils.isEmpty(entity.lastbackuptime)) {
        			try {
        				// Scaled by 1000 into the millisecond unit that updateDb stores from
        				// System.currentTimeMillis(): "1600" becomes 1600000. An unparsable value
        				// leaves the time at 0.
        				backupInfo.mLastBackupTime = Long.parseLong(entity.lastbackuptime) * 1000L;
        			} catch(NumberFormatException e) {
        				e.printStackTrace();
        			}
        		}
        	}    	
        } else {
            if(getBackupListResult.isNetworkError()) {
                sendMessage(10);
            } else if(getBackupListResult.getErrorNum() == 5) {
                sendMessage(11);
            } else {//异常并非登录失败或者断网则视为云端服务不可用
                sendMessage(7);
            }
        }
        
        return backupInfo;
	}
		
	/**
	 * For each id the helpers report as backed up, the current row is reloaded, skipped if it no
	 * longer exists, and stored with its paired Integer. Contacts take the first half of 90–100:
	 * with 4 ids, i = 0 gives 1*100/4/2 = 12, mapped to 90 + 10*12/100 = 91. The backup time is
	 * set to now at the end.
	 */
	private void updateDb(final int startProgress, final int endProgress) {
		if(mContactBackupHelper != null) {
			LongSparseArray<Integer> backupedContents = mContactBackupHelper.getBackupedContents();
	        int count = backupedContents.size();
	        if(count > 0) {
	        	ArrayList<CloudBackupInfo> backupInfos = new ArrayList<CloudBackupInfo>();
	            ContactQueryUtils contactQueryUtils = new ContactQueryUtils();
	            for(int i = 0; i < count; i++) {
	            	long id = backupedContents.keyAt(i);
	            	ContactRaw contact = contactQueryUtils.getRawContactByContactID(id);//contact可能会被删除
	                if(contact != null) {
	                    backupInfos.add(new CloudBackupInfo(contact, backupedContents.get(id)));
	                }
	                //90-100
	                updateProgress(startProgress, endProgress, ( (i + 1) * 100 / count / 2) );
	            }
	            
	            //90-100
	            mContactDao.insertContacts(backupInfos);
	        } else {
	        	updateProgress(startProgress, endProgress, 50);
	        }
		} else {
			updateProgress(startProgress, endProgress, 50);
		}
		
		if(mCallLogBackupHelper != null) {
			LongSparseArray<Integer> backupedContents = mCallLogBackupHelper.getBackupedContents();
	        int calllogCount = backupedContents.size();
	        if(calllogCount > 0) {
	            ArrayList<CallLogInfo> logs = new ArrayList<CallLogInfo>();
	            CallLogUtils callLogUtils = new CallLogUtils();
	            for(int i = 0; i < calllogCount; i++) {
	            	long id = backupedContents.keyAt(i);
	            	CallLogInfo log = callLogUtils.queryCallLogById(id);
	                if(log != null) {
	                    // The Integer paired with the id in the helper's array is kept in mIntDef1
	                    // for the database insert.
	                    log.mIntDef1 = backupedContents.get(id);
	                    logs.add(log);
	                }
	                //90-100
	                updateProgress(startProgress, endProgress, ( (i + 1) * 100 / calllogCount / 2 + 50) );
	            }
	            
	            //90-100
	            mCallLogDao.insertCallsLog(logs, 0);
	        } else {
	        	updateProgress(startProgress, endProgress, 100);
	        }
		} else {
	        updateProgress(startProgress, endProgress, 100);
		}
        
        mBackUpConfig.setBackUpTime(System.currentTimeMillis());
	}

	/**
	 * Returns true once a stop was requested; each caller then returns failure without going
	 * further.
	 */
	private boolean checkCancel() {
	    boolean cancel = false;
	    if(mStop.get()) {
	        cancel = true;
	        sendMessage(6);
	    }

	    return cancel;
	}
	
	/**
	 * progress is a percentage within the stage's range, mapped to the overall bar: 50 in 40–70
	 * gives 40 + 30*50/100 = 55. Updates come at most every 500 ms, but 100 always passes so each
	 * stage's end is reported.
	 */
	private void updateProgress(int startProgress, int endProgress, int progress) {
	    currTime = System.currentTimeMillis();
        if (currTime - prevTime >= 500 || progress == 100) {
            prevTime = currTime;
            progress = startProgress + (int) ((endProgress - startProgress) * progress / 100F);
            sendMessage(5, progress, 0);
        }
	}
	
	private void sendMessage(int what) {
	    sendMessage(what, 0, 0);
	}
	
	/**
	 * Drops the message when there is no handler or once mStop is set.
	 */
	private void sendMessage(int what, int arg1, int arg2) {
	    if(mHandler != null && !mStop.get()) {
	        mHandler.obtainMessage(what, arg1, arg2).sendToTarget();
	    }
	}
	
	/**
	 * Result of getCloudBackupInfoUrl: the two cloud locations used for matching, and the last
	 * backup time in milliseconds, 0 when unknown.
	 */
	private class CloudBackupContentInfo {
		public String mContactsUrl;
		public String mCalllogsUrl;
		public long mLastBackupTime;
	}
}
