package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;

import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.BitmapUtil;
import com.jalnerel.mobilecare.util.FileReadUtil;

import java.io.File;
import java.util.HashMap;

/**
 * One background thumbnail load for a single item. cancel sets a flag that is checked between
 * steps, and it also cancels the decoder.
 */
class ThumbnailTask extends Thread {

    final ThumbnailLoader owner;

    private FileCipher decoder;
    private boolean cancelled;
    PrivacyProtectionInfo info;

    public ThumbnailTask(ThumbnailLoader holder, PrivacyProtectionInfo freshInfo) {
        decoder = new FileCipher();
        cancelled = false;
        owner = holder;
        info = freshInfo;
    }

    public void run() {
        // Type 2 items that are not system videos fail immediately, without the cancel or
        // finishing checks.
        if (info.mFiletype == PrivacyProtectionInfo.FILE_TYPE_ISVIDEO && !info.isSystemVideo) {
            owner.activity.runOnUiThread(new VideoFailureNotifier(this));
            return;
        }

        // Native libraries are loaded before any decoding runs in this thread.
        CryptoApi.loadLibraries();

        Bitmap bitmap = loadBitmap();
        if (bitmap != null) {
            // The result is dropped when the task is cancelled or the activity is finishing, so
            // neither callback fires.
            if (!cancelled && !owner.activity.isFinishing()) {
                owner.activity.runOnUiThread(new SuccessNotifier(this, bitmap));
            }
        }
        else {
            if (!cancelled && !owner.activity.isFinishing()) {
                owner.activity.runOnUiThread(new FailureNotifier(this));
            }
        }

    }

    /**
     * Decrypts into the cache file only if that file is absent, then decodes it within the owner's
     * size bounds. Returns null when decryption fails or the task is cancelled.
     */
    private Bitmap decodeCachedBitmap(PrivacyProtectionInfo info) {
        File cacheFile = info.getCacheFile();
        File file = new File(info.mDecodeFile);
        HashMap<String, String> headers = FileCipher.readHeader(file);
        if (!cacheFile.exists()) {
            // Wipes the temp directory beside info.dbFile before a new cache file is written.
            owner.deleteTempDirectory(info.dbFile);

            // Decode the encrypted file; the hub's locker writes it whole, with no header.
            boolean success = headers == null
                    ? decoder.transformFile(info.mVersion, file, cacheFile, 1L, false, null, false)
                    : decoder.transformFileWithHeader(info.mVersion,
                    file, headers.get("info"), cacheFile, 1L, false, null, false, false);

            if (!success) {
                return null;
            }
        }

        // Checked after decryption, so a cancel during decryption still yields null.
        if (cacheFile.exists() && !cancelled) {
            return BitmapUtil.decodeFile(cacheFile, owner.maxWidth, owner.maxHeight);
        }

        return null;
    }

    /**
     * Try to load image from memory cache. If fail, then load from disk.
     * For image, if it's not cached, then decode from the file; For audio
     * or video, it decode and caches the icons directly.
     * @return The bitmap, null if failed.
     */
    private Bitmap loadBitmap() {
        byte[] content;
        // The memory cache is keyed by mDecodeFile. A recycled bitmap counts as a miss.
        Bitmap bitmap = owner.imageCache.getBitmap(info.mDecodeFile);

        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }

        if (info.mFiletype == PrivacyProtectionInfo.FILE_TYPE_ISIMAGE) {
            // For type 1 the whole cache is cleared first, so at most one full image stays cached
            // from this path.
            owner.imageCache.destroy();
            bitmap = decodeCachedBitmap(info);
            if (bitmap != null && !bitmap.isRecycled()) {
                owner.imageCache.putBitmap(info.mDecodeFile, bitmap);
                return bitmap;
            }

            return null;
        }

        if (!cancelled) {
            // Version 4 and later read thumbnail bytes from the file at mDef3, while older
            // versions take them from the database record. Either way, content may end up null.
            if (info.mVersion >= 4) {
                try {
                    content = (info.mDef3 != null ? FileReadUtil.readFileBytes(new File(info.mDef3)) : null);
                } catch (Exception e) {
                    e.printStackTrace();
                    content = null;
                }
            }
            else {
                PrivacyProtectionInfo dbInfo = PrivacyLockerStore.getInstance().queryPrivacyInfoById(info);
                content = (dbInfo != null ? dbInfo.mThumbnail : null);
            }

            // A cancel between reading and decoding returns null and caches nothing.
            if (!cancelled) {
                bitmap = decoder.decodeBitmap(content);
                if (bitmap != null && !bitmap.isRecycled()) {
                    owner.imageCache.putBitmap(info.mDecodeFile, bitmap);
                }
                return bitmap;
            }
        }

        return null;
    }

    public void cancel() {
        cancelled = true;
        decoder.cancel();
    }

}
