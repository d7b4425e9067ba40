/*
 * Wraps the native CryptoApi.rc4_2 call for strings, byte arrays, files and thumbnails, using that
 * same call for both encoding and decoding. The string forms add Base64 after the native call on
 * the way out and remove it before the call on the way in. completelyCoderFile streams a file
 * through the call chunk by chunk with progress reports. It can be cancelled through stopCoder,
 * whose flag belongs to the instance and is never cleared.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 加解密辅助类，加解密所有方法，就从这里调用native代码；
 *
 */
public class CoderHelper {
    private boolean stop = false;

    public static String enCoder(String enstr){
        if(enstr==null)
            return null;
        // getBytes here and new String in desCoder use the platform default charset.
        byte[] bytes = enstr.getBytes();
        CryptoApi.rc4_2(bytes,bytes.length);
        return Base64.encodeToString(bytes,Base64.DEFAULT);
    }

    public static String desCoder(String desstr) {
        if(desstr==null)
            return null;
        // Reverses enCoder's order: Base64 is removed first, then the same native call runs.
        byte[] bytes = Base64.decode(desstr.getBytes(),Base64.DEFAULT);
        CryptoApi.rc4_2(bytes,bytes.length);
        return new String(bytes);
    }

    /**
     * Only the first length bytes are passed to the native call, and the caller's own array is
     * returned, not a new one.
     */
    public static byte[] enCoder(byte[] enbytes,int length) {
        CryptoApi.rc4_2(enbytes,length);
        return enbytes;
    }

    public static byte[] desCoder(byte[] desbytes,int length) {
        CryptoApi.rc4_2(desbytes,length);
        return desbytes;
    }

    public static String enCoder(byte[] enbytes) {
        CryptoApi.rc4_2(enbytes,enbytes.length);
        return Base64.encodeToString(enbytes,Base64.DEFAULT);
    }

    public static String desCoder(byte[] desbytes) {
        byte[] bytes = Base64.decode(desbytes,Base64.DEFAULT);
        CryptoApi.rc4_2(bytes,bytes.length);
        return new String(bytes);
    }


    public interface CoderProgressListener {
        public void updateProgress(long currentLength, long totalLength);

    }


    /**
     * 加解密文件方法,同步方法
     * @param oldVersion  老版本号
     * @param sourceFile  需要加解密的文件
     * @param destFile 加完密解密的文件
     * @param fileSize 文件大小
     * @param isCoder 是否加密
     * @param pListener 进度条
     * @param isLog 出错时是否写日志
     */
    public boolean completelyCoderFile(int oldVersion,File sourceFile,File destFile,long fileSize, boolean isCoder,CoderProgressListener pListener, boolean isLog) {
        // A zero or negative size becomes 1, so the listener never receives a zero total.
        if (fileSize <= 0) {
            fileSize = 1;
        }
        destFile.getParentFile().mkdirs();
        if (pListener != null) {
            pListener.updateProgress(0, fileSize);
        }
        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;
        try {
            bin = new BufferedInputStream(new FileInputStream(sourceFile));
            bout = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buffer = null;
            // Encoding, or decoding with oldVersion 2 or higher, uses 10 KB chunks; decoding with
            // an older version uses 1 KB chunks.
            if(isCoder||oldVersion>=2){
                buffer = new byte[10*1024];
            }else{
                buffer = new byte[1024];
            }
            int i ;
            boolean isRun = true;;
            long onceLength = 0;
            while (true) {
                // stop is checked before each read and again after each chunk is transformed, so a
                // cancel between the two drops that chunk. The method then returns false, and the
                // destination holds only the chunks written so far.
                if(stop){
                    isRun = false;
                    break;
                }
                i = bin.read(buffer);
                if (i <= 0) {
                    break;
                }
                if(isCoder){
                    // The native call sees only the i bytes just read, and only those are written
                    // and counted.
                    buffer = enCoder(buffer,i);
                }else{
                    buffer = desCoder(buffer,i);
                }
                if(stop){
                    isRun = false;
                    break;
                }
                bout.write(buffer, 0, i);
                if(pListener != null){
                    onceLength+=i;
                    // Progress is the cumulative byte count against fileSize; after three full 10
                    // KB chunks of a 51200-byte file it reports 30720 of 51200.
                    pListener.updateProgress(onceLength, fileSize);
                }
            }
            if (isRun) {
                bout.flush();
            }else{
                return false;
            }
        } catch (Exception e) {
            // With isLog set, the paths, the direction and the stack trace go to
            // privacy_locker.log; either way an error returns false.
            if (isLog) {
                Logger.write2Log("sourseFile:" + sourceFile.getPath() + ",destFile:"
                        + destFile.getPath() + ",isCoder:" + isCoder + "\r\n"
                        + Logger.throwable2String(e), Logger.getLogFile(
                        "privacy_locker.log", false));
            }
            return false;
        } finally {
            StreamUtils.closeIO(bout);
            StreamUtils.closeIO(bin);
        }
        return true;
    }

    /**
     * Changes only isSystemVideo on the passed object and returns that same object. It sets true
     * whenever mDef4 is set and false for a video with no thumbnail bytes, and otherwise leaves it
     * as is.
     */
    public PrivacyProtectionInfo deCoderPrivacyProtectionInfo(PrivacyProtectionInfo info ){
        //mDef4不为空时视为系统视频；
        if(info.mDef4!=null){
            info.isSystemVideo = true;
        }else if(info.mThumbnail==null||info.mThumbnail.length==0){
            if(info.mFiletype == PrivacyProtectionInfo.FILE_TYPE_ISVIDEO){
                info.isSystemVideo = false;
            }
        }
        return info;
    }

    /**
     * The caller's array is passed to the native call before decoding. An empty input, an
     * exception, or an Error such as running out of memory yields null, and so does data
     * BitmapFactory cannot decode.
     */
    public Bitmap deCoderThumbnail(byte[] bs){
        if(bs==null||bs.length<=0)
            return null;
        try {
            byte[] bytes = desCoder(bs,bs.length);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }catch (Exception e){
            return null;
        }catch (Error error){
            return null;
        }
    }

    /**
     * Once set, the flag stays true, so later completelyCoderFile calls on this instance return
     * false before reading.
     */
    public void stopCoder(){
        stop = true;
    }
}
