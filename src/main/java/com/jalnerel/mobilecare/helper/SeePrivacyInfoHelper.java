/*
 * Loads a viewable bitmap for one protected item on a worker thread and hands it back on the
 * activity's UI thread through CallBack. For image items it first decodes the stored file into a
 * cache file and scales it to the screen size, capped at 480x800. If that yields nothing, or the
 * item is not an image, it falls back to a thumbnail read from a side file or from the DAO record.
 * startLoading stops the previous task before starting a new one. onDestroy stops the task,
 * destroys the ImageCache and deletes the temp location beside the database file.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.ImageCache;
import com.jalnerel.mobilecare.util.ImageUtils;
import com.jalnerel.mobilecare.util.StreamUtils;

import java.io.File;

public class SeePrivacyInfoHelper {

    private ImageCache mImageCache = new ImageCache();
    private Activity mActivity;
    private CallBack mCallBack;
    /**
     * The task started most recently; it is replaced on each startLoading call and is the only one
     * onDestroy can stop.
     */
    private LoadingFileTask mTask;
    /**
     * Bounds passed to ImageUtils.getBitmapByPath when a full image is decoded.
     */
    private int destWidth;
    private int destHeight;

    public SeePrivacyInfoHelper(Activity activity, CallBack callback) {
        mActivity = activity;
        mCallBack = callback;
        Point screen = DeviceUtil.getScreen(ApplicationUtil.getAppContext());
        // 解码尺寸不超过屏幕大小，且最大为 480x800
        destWidth = Math.min(screen.x, 480);
        destHeight = Math.min(screen.y, 800);
        // Clears temp files left over from an earlier session before anything is loaded.
        deleteAllCache();
    }

    /**
     * Synchronized so that two quick calls cannot both see the same old task and leave one of them
     * unstopped. The old task is only flagged and its decoder told to stop, not joined, so it may
     * keep running until it next checks its flag.
     */
    public synchronized void startLoading(PrivacyProtectionInfo pinfo) {
        if (mTask != null) {
            mTask.stopLoading();
        }
        mTask = new LoadingFileTask(pinfo);
        mTask.start();
    }

    /**
     * Call this when the owning activity goes away; after this a stopped task skips the callbacks
     * on its decode path.
     */
    public void onDestroy() {
        if (mTask != null) {
            mTask.stopLoading();
        }
        mImageCache.destroy();
        deleteAllCache();
    }

    private void deleteAllCache() {
        // The path comes from the DAO; when it is null, nothing is deleted.
        String dbFile = PrivacyProtectionDao.getInstance().getDBFilePath();
        if (dbFile != null) {
            deleteCache(dbFile);
        }
    }

    private void deleteCache(String dbFile) {
        // The temp entry sits in the same folder as the database file, so a database at dir/p.db
        // gives dir/temp.
        String parent = new File(dbFile).getParent();
        File cacheFile = new File(parent, "temp");
        FileUtils.deleteFile(cacheFile);
    }

    /**
     * Worker for one item. The stop flag is checked between steps, so a superseded task skips its
     * remaining work and its result callbacks.
     */
    class LoadingFileTask extends Thread {

        private PrivacyProtectionInfo pinfo;
        private boolean stop = false;
        private CoderHelper mCoderHelper = new CoderHelper();

        public LoadingFileTask(PrivacyProtectionInfo pfinfo) {
            pinfo = pfinfo;
        }

        @Override
        public void run() {
            // Non-system videos fail at once, before the native library is loaded, and this
            // failure is posted without checking stop or whether the activity is finishing.
            if (pinfo.mFiletype == PrivacyProtectionInfo.FILE_TYPE_ISVIDEO && !pinfo.isSystemVideo) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.loadFailed(pinfo);
                    }
                });
                return;
            }
            // Loaded on this worker thread before getBitmap runs any decoding.
            CryptoApi.loadLib();
            final Bitmap bitmap = getBitmap();
            if (bitmap != null) {
                // Results are dropped if the task was stopped or the activity is finishing, so a
                // superseded task does not report its bitmap.
                if (!stop && !mActivity.isFinishing()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.loadSuccess(pinfo, bitmap);
                        }
                    });
                }
            } else {
                if (!stop && !mActivity.isFinishing()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.loadFailed(pinfo);
                        }
                    });
                }
            }
        }

        /**
         * Returns null when decoding into the cache file fails, or when the task is stopped before
         * scaling.
         */
        private Bitmap loadingImage(PrivacyProtectionInfo pinfo) {
            Bitmap bitmap = null;
            File cacheFile = pinfo.getCacheFile();
            // A cache file that already exists is reused without decoding again.
            if (!cacheFile.exists()) {
                // Clears the temp location beside the item's database file before a fresh cache
                // file is written.
                deleteCache(pinfo.dbFile);
                boolean isok = mCoderHelper.completelyCoderFile(pinfo.mVersion, new File(
                        pinfo.mDecodeFile), cacheFile, 0x01, false, null, false);
                if (!isok)
                    return bitmap;
            }
            if (cacheFile.exists()) {
                if (!stop) {
                    bitmap = ImageUtils.getBitmapByPath(cacheFile, destWidth, destHeight);
                }
            }
            return bitmap;
        }

        /**
         * Looks up the cache by mDecodeFile first. For images it then decodes the full picture; if
         * that gives nothing, or the item is not an image, it falls back to the stored thumbnail
         * bytes and caches what they decode to.
         */
        private Bitmap getBitmap() {
            Bitmap bitmap, thumbnail;
            bitmap = mImageCache.getBitmap(pinfo.mDecodeFile);
            if (bitmap == null || bitmap.isRecycled()) {
                if (pinfo.mFiletype == PrivacyProtectionInfo.FILE_TYPE_ISIMAGE) {
                    // Calls destroy on the cache before each new full-image decode, the same call
                    // onDestroy uses.
                    mImageCache.destroy();
                    thumbnail = loadingImage(pinfo);
                    if (thumbnail != null && !thumbnail.isRecycled()) {
                        mImageCache.putBitmap(pinfo.mDecodeFile, thumbnail);
                        return thumbnail;
                    }
                }
            } else {
                return bitmap;
            }
            if (stop)
                return null;
            byte[] mThumb = null;

            // Items of version 4 and above keep the thumbnail in a separate file at mDef3, so it
            // is read from there. Older items carry it in the database record, so the DAO is
            // queried instead. A read error leaves mThumb null.
            if (pinfo.mVersion >= 0x04) {
                if (pinfo.mDef3 != null) {
                    try {
                        mThumb = StreamUtils.readFile(new File(pinfo.mDef3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                PrivacyProtectionInfo tempPinfo = PrivacyProtectionDao.getInstance()
                        .queryPrivacyInfo(pinfo);
                if (tempPinfo != null) {
                    mThumb = tempPinfo.mThumbnail;
                }
            }

            if (stop)
                return null;

            // mThumb is null here when mDef3 is null, the read failed or the DAO found no record;
            // the result then depends on deCoderThumbnail.
            thumbnail = mCoderHelper.deCoderThumbnail(mThumb);
            if (thumbnail != null && !thumbnail.isRecycled()) {
                mImageCache.putBitmap(pinfo.mDecodeFile, thumbnail);
            }
            return thumbnail;
        }

        /**
         * Sets the flag read by run, getBitmap and loadingImage, and asks the coder to stop any
         * decode in progress.
         */
        public void stopLoading() {
            stop = true;
            mCoderHelper.stopCoder();
        }
    }

    /**
     * Both methods are invoked on the activity's UI thread through runOnUiThread.
     */
    public interface CallBack {
        void loadSuccess(PrivacyProtectionInfo pinfo, Bitmap bitmap);

        void loadFailed(PrivacyProtectionInfo pinfo);
    }

}
