/*
 * Processes a list of URLs, each pointing at a binary file of length-prefixed chunks. handleData
 * downloads each file in turn and decodes every chunk into JSON. parserJson turns that JSON into
 * items, and each item goes to onMatch with one SparseArray of local keys shared across all files.
 * The first failure or stop ends the whole list. Progress gives each file an equal share of 0–100,
 * split into download 0–50, parse 50–75 and match 75–100.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.net.HttpManager;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseOldContentHandleHelper<E> {
    protected Context mContext;
    /**
     * Protected so subclasses can read the stop request; stop() sets it and handleData clears it
     * on entry.
     */
    protected AtomicBoolean mStop;

    public BaseOldContentHandleHelper(Context context) {
        mContext = context;
        mStop = new AtomicBoolean(false);
        CryptoApi.loadLib();
    }

    // Result codes: 0 = success, 6 = stopped, 7 = failure.
    public int handleData(String[] dataUrls) {
        mStop.set(false);
        int count;

        // An empty URL list, as judged by BackupUtils.isEmpty, returns success before the local
        // keys are loaded.
        if (BackupUtils.isEmpty(dataUrls)) {
            return 0;
        }

        // Loaded once for all files, so anything onMatch puts into it also applies to items in
        // later files.
        SparseArray<Long> localFnv1 = getLocalFnv1();

        if (!mStop.get()) {
            count = dataUrls.length;
        } else {
            return 6;
        }

        for (int i = 0; i < count; i++) {
            if (mStop.get()) {
                return 6;
            }

            File file = downloadFile(dataUrls[i], i, count, 0, 50);
            int result;

            if (file == null) {
                return 7;
            }

            if (mStop.get()) {
                return 6;
            }

            FileInputStream fis = null;
            try {
                ArrayList<E> list = parseFile(file, i, count, 50, 75);

                // A null list means either a stop or a chunk that failed to decode or parse; the
                // stop flag decides between code 6 and 7.
                if (list == null) {
                    return mStop.get() ? 6 : 7;
                }

                result = match(localFnv1, list, i, count, 75, 100);

                if (result != 0) {
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                BackupUtils.backupLog("BaseOldContentHandle(handleData):" + Logger.throwable2String(e));

                return 7;
            } finally {
                StreamUtils.closeIO(fis);
                // Each downloaded file is deleted once it has been processed, whether it succeeded
                // or failed.
                if (file != null) {
                    file.delete();
                }
            }
        }

        return 0;
    }

    /**
     * An empty list returns success at once; otherwise progress advances by (j + 1) / size, e.g.
     * 25 after the first of four items.
     */
    private int match(SparseArray<Long> localFnv1, ArrayList<E> list, int index, int count, int startProgress, int endProgress) {
        int middleCount = list.size();

        for (int j = 0; j < middleCount; j++) {
            if (mStop.get()) {
                return 6;
            }

            if (!onMatch(localFnv1, list.get(j))) {
                return 7;
            }

            computingAndUpdateProgress(index, count, startProgress, endProgress, 100 * (j + 1) / middleCount);
        }

        return 0;
    }

    @SuppressLint("UseSparseArrays")
    private ArrayList<E> parseFile(File file, int index, int count, int startProgress, int endProgress) {
        ArrayList<E> list = null;
        InputStream in = null;
        int progress = 1;

        if (file == null) {
            return list;
        } else {
            list = new ArrayList<>();
        }

        try {
            in = new FileInputStream(file);
            byte[] data;

            // Normal completion is only through readNextData returning null at end of stream;
            // leaving the loop because of a stop yields null.
            while (!mStop.get()) {
                data = readNextData(in);
                if (data == null) {
                    return list;
                }

                String json = decodeData(data);
                if (json == null) {
                    return null;
                }

                ArrayList<E> tempList = parserJson(json);
                if (tempList == null) {
                    return null;
                } else if (!tempList.isEmpty()) {
                    list.addAll(tempList);
                }

                // Progress rises by one per chunk, starting at 1 and holding at 100, regardless of
                // file size.
                if (progress >= 100) {
                    progress = 100;
                }

                computingAndUpdateProgress(index, count, startProgress, endProgress, progress++);
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            BackupUtils.backupLog("BaseOldContentHandle(parseFile):" + Logger.throwable2String(e));
            return null;
        } finally {
            StreamUtils.closeIO(in);
        }
    }

    /**
     * Decrypts with CoderHelper, then unzips with ZipHelper; a null or empty result becomes null,
     * which parseFile treats as failure.
     */
    private String decodeData(byte[] base64Data) {
        byte[] data1 = CoderHelper.desCoder(base64Data, base64Data.length);
        data1 = ZipHelper.unzip(data1);

        return data1 == null || data1.length == 0 ? null : new String(data1, 0, data1.length);
    }

    /**
     * Each record is a 4-byte little-endian length, 16 bytes that are read and discarded, then the
     * payload; a read of zero or fewer header bytes ends the stream.
     */
    private byte[] readNextData(InputStream in) throws IOException {
        byte[] tmpBuf;
        byte[] topBuf = new byte[4];
        int len = in.read(topBuf, 0, topBuf.length);

        if (len > 0) {
            len = byteToInt(topBuf);
            tmpBuf = new byte[16];
            in.read(tmpBuf, 0, tmpBuf.length);
            // A negative length, or one longer than in.available() reports, throws; parseFile
            // catches it and returns null.
            if (len < 0 || len > in.available()) {
                throw new IOException("Invalid data length: " + len);
            }
            tmpBuf = new byte[len];
            in.read(tmpBuf, 0, tmpBuf.length);

            return tmpBuf;
        } else {
            return null;
        }
    }

    /**
     * Little-endian decode, e.g. bytes {0x10, 0, 0, 0} give 16.
     */
    private int byteToInt(byte[] res) {
        return (res[0] & 0xff) | (res[1] & 0xff) << 8 | (res[2] & 0xff) << 16 | (res[3] & 0xff) << 24;
    }

    private File downloadFile(String url, final int index, final int count, final int startProgress, final int endProgress) {
        File file = null;

        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            file = new File(mContext.getFilesDir(), fileName);

            // Any existing copy is removed, so every call downloads afresh.
            if (file.exists()) {
                file.delete();
            }
        }

        boolean state = HttpManager.getInstance().download(url, file, new HttpManager.OnHttpDownloadListener() {
            @Override
            public void onDownload(double total, double current, String hash) {
                computingAndUpdateProgress(index, count, startProgress, endProgress, (int)(100 * current / total));
            }
        });

        // A stop during the download also discards the file.
        if (!state || mStop.get()) {
            file.delete();
            return null;
        }

        return file.exists() ? file : null;
    }

    /**
     * Example: count 2, index 1, range 50–75, middle 40 gives 50 + (int)(25*40/100f) = 60 within
     * the file, then 100*(1/2)*1 + 60*(1/2) = 80 overall.
     */
    private void computingAndUpdateProgress(int index, int count, int startProgress, int endProgress, int middleProgress) {
        float progressScope = startProgress + ((int)((endProgress - startProgress) * middleProgress / 100f));
        progressScope = 100f * (1f / count) * index + progressScope * (1f / count);
        int progress = (int) progressScope > 100 ? 100 : (int) progressScope;

        updateProgress(progress, 100);
    }

    /**
     * Inverse of byteToInt, e.g. 258 gives {2, 1, 0, 0}.
     */
    protected byte[] intToByte(int val) {
        byte[] b = new byte[4];
        int shift = 0xff;
        b[0] = (byte) (val & shift);
        b[1] = (byte) ((val >> 8) & shift);
        b[2] = (byte) ((val >> 16) & shift);
        b[3] = (byte) ((val >> 24) & shift);

        return b;
    }

    protected abstract SparseArray<Long> getLocalFnv1();

    protected abstract boolean onMatch(SparseArray<Long> localFnv1, E data);

    protected abstract ArrayList<E> parserJson(String json);

    public abstract void updateProgress(int progress, int max);

    public void stop() {
        mStop.set(true);
    }

    /**
     * Returns false for null, blank text or exactly "[]"; a spaced form such as "[ ]" counts as
     * non-empty.
     */
    protected boolean isNonEmptyJson(String json) {
        return !(json == null || json.trim().length() == 0 ||
                "[]".equals(json));
    }
}
