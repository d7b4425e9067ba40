/*
 * Downloads one zipped data file, unzips it, and reconciles its records against local objects
 * supplied by a subclass. onHandle first calls downloadFile, which reports progress 0–50. It then
 * calls match, which reports 50–100. match reads a JSON header line holding "count", then parses
 * each later line with parseJson and passes it to onMatch together with the keyed map from
 * getLocalObjectAndFnv1. The shared mStop flag is cleared at the start of onHandle and checked
 * between steps, so stop() from another thread ends the run with code 6.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.net.HttpManager;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.StreamUtils;
import com.jalnerel.mobilecare.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCloudDataHandleHelper<E> {

    private Context mContext;
    /**
     * Cleared at the start of each onHandle, so a stop() issued before onHandle begins has no
     * effect.
     */
    private AtomicBoolean mStop;

    public BaseCloudDataHandleHelper(Context context) {
        mContext = context;
        mStop = new AtomicBoolean(false);
        CryptoApi.loadLib();
    }

    public void stop() {
        mStop.set(true);
    }

    // Result codes: 0 = success, 6 = stopped, 7 = failure.
    protected int onHandle(String url) {
        mStop.set(false);
        int result = 7;

        if (!TextUtils.isEmpty(url)) {
            File file = downloadFile(url, 0, 50);
            if (file != null) {
                // Matching starts only when no stop arrived during the download or unzip.
                result = mStop.get() ? 6 : match(file, 50, 100);
            }
        }

        return result;
    }

    private int match(File file, int startProgress, int endProgress) {
        int result;

        if (file == null || !file.exists()) {
            return 7;
        }

        // The map is loaded once and handed to every onMatch call, so entries a subclass adds are
        // seen by later lines.
        SparseArray<E> localObjects = getLocalObjectAndFnv1();
        if (mStop.get()) {
            result = 6;
        } else {
            BufferedReader br = null;

            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

                // The first line must be a JSON header: a missing or unreadable header gives -1
                // and failure, while a count of 0 returns success without reading further lines.
                String jsonHead = br.readLine();
                int count = getContentCount(jsonHead);

                if (count < 0) {
                    return 7;
                } else if (count == 0) {
                    return 0;
                }

                String line;
                E content;
                int i = 1;

                while (!mStop.get()) {
                    line = br.readLine();
                    // Reaching end of file returns success even if fewer lines than the header
                    // count were read.
                    if (line == null) {
                        return 0;
                    }

                    content = parseJson(line);

                    if (content == null) {
                        return 7;
                    }

                    if (!onMatch(localObjects, content)) {
                        return 7;
                    }

                    // Example: with count 4 and i at 2, the inner progress is 50, which maps to 50
                    // + 50*50/100 = 75 overall.
                    computingProgress(startProgress, endProgress, 100 * i++ / count);
                }

                // The loop only exits here when a stop was requested.
                return 6;
            } catch (Exception e) {
                e.printStackTrace();
                BackupUtils.backupLog("BaseCloudDataHandle(match): " + e.getMessage());
                return 7;
            } finally {
                StreamUtils.closeIO(br);
            }
        }

        return result;
    }

    protected abstract SparseArray<E> getLocalObjectAndFnv1();

    protected abstract E parseJson(String json);

    protected abstract boolean onMatch(SparseArray<E> mapLocalObjects, E object);

    /**
     * Returns -1 for an empty header, or when JSONObject parsing or getInt("count") throws because
     * the key is absent or not numeric.
     */
    private int getContentCount(String jsonHead) {
        int count = -1;

        if (!TextUtils.isEmpty(jsonHead)) {
            try {
                count = new JSONObject(jsonHead).getInt("count");
            } catch (JSONException e) {
                e.printStackTrace();
                BackupUtils.backupLog("BaseCloudDataHandle(getContentCount): " + e.getMessage());
            }
        }

        return count;
    }

    private File downloadFile(String url, final int startProgress, final int endProgress) {
        File file = null;

        if (!TextUtils.isEmpty(url)) {
            // The local name is the text after the last "/"; a URL without "/" is used whole.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            file = new File(mContext.getFilesDir(), fileName);

            // A file already present is treated as fully downloaded, so progress jumps straight to
            // the end of the range.
            if (file.exists()) {
                computingProgress(startProgress, endProgress, 100);
                file = unzipFile(file);
            } else {
                boolean state = HttpManager.getInstance().download(url, file, new HttpManager.OnHttpDownloadListener() {
                    @Override
                    public void onDownload(double total, double current, String hash) {
                        computingProgress(startProgress, endProgress, (int)(100 * current / total));
                    }
                });

                // A failed download deletes any partial file, and the caller then gets code 7.
                if (!state) {
                    file.delete();
                    file = null;
                } else if (file.exists()){
                    file = unzipFile(file);
                } else {
                    file = null;
                }
            }
        }

        return file;
    }

    /**
     * Output goes to the same name plus ".tmp" in the same directory; the finally block deletes
     * the zip whether unzipping succeeds or fails, so a later call has to download it again.
     */
    private File unzipFile(File file) {
        File unzipFile = new File(file.getParentFile(), file.getName() + ".tmp");
        try {
            if (ZipUtils.unzip(file, unzipFile)) {
                return unzipFile;
            }
            BackupUtils.backupLog("BaseCloudDataHandle: unzip File filed.");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            unzipFile.delete();
            BackupUtils.backupLog("BaseCloudDataHandle: unzip File filed," + e.getMessage());
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Maps a 0–100 value into start..end, capped at 100, e.g. start 50, end 100, middle 40 gives
     * 50 + (int)(50*40/100f) = 70.
     */
    private void computingProgress(int startProgress, int endProgress, int middleProgress) {
        int progress = startProgress + ((int) ((endProgress - startProgress) * middleProgress / 100f));
        progress = progress > 100 ? 100 : progress;

        updateProgress(progress, 100);
    }

    /**
     * Always called with max 100.
     */
    public abstract void updateProgress(int progress, int max);
}
