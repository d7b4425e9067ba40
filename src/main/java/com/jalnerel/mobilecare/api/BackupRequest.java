/*
 * Sends a "newbackup" request as a multipart POST. The constructor stores the contacts file, the
 * call-log file and a progress listener, init fills in counts and versions, and post sends the
 * JSON parameters plus each file whose count is positive. Call init before post, because post
 * reads count0 and count1 from the same parameter entity; without init both counts stay 0 and no
 * file is attached.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.net.HttpClient;
import com.jalnerel.mobilecare.net.ProgressEntity;
import com.jalnerel.mobilecare.net.ProgressListener;

import java.io.File;

public class BackupRequest extends SynchronizedApiRequest{

    public static final int HTTP_TIME_OUT  = 50000;

    private File mContactsBackupFiles;
    private File mCalllogsBackupFiles;
    private ProgressListener mProgressListener;
    private BackupApiParamEntity mBackupRequestParam;
    private final String TYPE = "newbackup";

    public BackupRequest(Context context , File contactsBackupFiles, File calllogsBackupFiles ,ProgressListener progressListener ) {
        super(context);
        mContactsBackupFiles = contactsBackupFiles;
        mCalllogsBackupFiles = calllogsBackupFiles;
        mProgressListener = progressListener;
        mBackupRequestParam = new BackupApiParamEntity();
        mBackupRequestParam.setType(TYPE);
    }

    public void init(int count0 , String version0 , int count1 , String version1){
        mBackupRequestParam.count0 = count0;
        mBackupRequestParam.version0 = version0;
        mBackupRequestParam.count1 = count1;
        mBackupRequestParam.version1 = version1;
    }

    @Override
    public void createApiResult() {
        mApiResult = new BackupResult();
    }

    @Override
    public void post() {
        // A new client is created on every post, using the base class URL and the timeout set in
        // setHttpTimeout.
        mHttpClient = new HttpClient(mUrl , mHttpTimeout);
        mHttpClient.createPost();
        mHttpClient.setMultipartEntity(new ProgressEntity(mProgressListener));
        mHttpClient.addPost("json", mParam.toJsonString());
        // A file is attached only when it was given and its count is positive; for example, count0
        // = 0 sends no file0 even when a contacts file exists.
        if(mContactsBackupFiles != null && mBackupRequestParam.count0 > 0) {
            mHttpClient.addPost("file0", mContactsBackupFiles);
        }
        if(mCalllogsBackupFiles!=null && mBackupRequestParam.count1 > 0){
            mHttpClient.addPost("file1", mCalllogsBackupFiles);
        }
    }

    @Override
    protected void setHttpTimeout() {
        mHttpTimeout = HTTP_TIME_OUT;
    }

    @Override
    protected void buildParam() {
        mParamEntity = mBackupRequestParam;
    }
}
