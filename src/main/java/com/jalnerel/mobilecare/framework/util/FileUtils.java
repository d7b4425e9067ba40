/*
 * Static helpers for working with files on Android: copying files, streams, directories, assets
 * and raw resources; deleting, measuring and counting file trees; sorting files by extension or by
 * their first bytes; reading text with a head or tail limit; and writing byte arrays. The class
 * holds no mutable state, so the methods can be called in any order. copyFile and copyAssetToFiles
 * pass their opened streams to copyStream, which closes them whether or not the copy succeeds.
 * copyDirectory recurses through copyFile. Most methods print exceptions and report failure as
 * false, null or an empty result instead of throwing; readFileText is the exception and lets
 * IOException propagate.
 */
package com.jalnerel.mobilecare.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.StatFs;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.AppContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Locale;

public class FileUtils {

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;

    /**
     * Writes the header at the start of the file, then the data right after it, and creates
     * missing parent directories first. Mode "rw" does not truncate, so bytes beyond header plus
     * data stay in place: with a 3-character header, 5 data bytes and an existing 20-byte file,
     * bytes 0 to 7 are replaced and bytes 8 to 19 are kept. Returns false for a null file or
     * header, or when an IOException occurs.
     */
    public static boolean overwriteWithHeader(byte[] data, File file,
                                              String header) {
        if (file == null || header == null) {
            return false;
        }

        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }

        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(file, "rw");
            rf.write(header.getBytes());
            // Seeking back to 0 and then skipping header.length() bytes places the pointer at the
            // end of the header before the data is written.
            rf.seek(0);
            rf.skipBytes(header.length());
            rf.write(data);

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(rf);
        }

        return false;
    }

    public static String formatSize(long size) {
        // The "#.00" pattern always prints two decimals, so 512 gives "512.00B" and 1536 gives
        // 1536 / 1024 = 1.5, printed as "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
    }

    @SuppressLint({
        "SetWorldReadable"
    })
    public static void makeWorldAccessible(File file) {
        // The package name is the stop marker for the upward walk below.
        final String packageName = AppContext.get().getPackageName();
        // Any exception thrown during the walk ends it silently, so directories above the failing
        // one keep their permissions.
        try {
            // The walk goes up the path, setting read and execute for everyone (write for the
            // owner only), until it reaches a directory named exactly as the package. That
            // directory itself is left unchanged. If no such name is on the path, the walk
            // continues to the root.
            while (file != null && !packageName.equals(file.getName())) {
                file.setWritable(true);
                file.setReadable(true, false);
                file.setExecutable(true, false);
                file = file.getParentFile();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies src into target, creating the target and its parent directories when missing. Success
     * requires both a clean stream copy and equal lengths afterwards. In either failure case the
     * target is deleted. A target whose getParentFile() is null throws inside the try, and the
     * method then returns false.
     */
    public static boolean copyFile(File target, File src) {
        if (!src.exists()) {
            return false;
        }

        try {
            if (!target.exists()) {
                target.getParentFile().mkdirs();
                target.createNewFile();
            }

            // These streams are not closed here because copyStream closes them through its
            // buffered wrappers.
            FileOutputStream dst = new FileOutputStream(target);
            FileInputStream fis = new FileInputStream(src);

            if (copyStream(dst, fis)) {
                if (src.length() == target.length()) {
                    return true;
                }
            }

            target.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Copies the input to the output in 10240-byte chunks through buffered wrappers. Both
     * wrappers, and with them the caller's streams, are closed in the finally block on success and
     * on failure alike, so callers must not reuse either stream afterwards.
     */
    public static boolean copyStream(OutputStream os, InputStream in) {
        OutputStream dst = null;
        InputStream src = null;
        try {
            dst = new BufferedOutputStream(os);
            src = new BufferedInputStream(in);
            byte[] buf = new byte[10240];
            int bytes;
            while ((bytes = src.read(buf)) != -1) {
                dst.write(buf, 0, bytes);
            }
            // Flushing before returning true pushes the last partial buffer to the output before
            // the wrappers are closed.
            dst.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(dst);
            IoUtil.close(src);
        }

        return false;
    }

    /**
     * destDir must not exist yet, because mkdirs returns false for an existing directory, and the
     * copy then ends at once with false. Copying stops at the first child that fails, which leaves
     * a partial tree behind.
     */
    public static boolean copyDirectory(File destDir, File src) {
        if (!destDir.mkdirs()) {
            return false;
        }

        final File[] files = src.listFiles();
        for (File subSrc : files) {
            final File destFile = new File(destDir, subSrc.getName());
            if (subSrc.isDirectory()) {
                boolean ok = copyDirectory(destFile, subSrc);
                if (!ok) {
                    return false;
                }
            } else {
                boolean ok = copyFile(destFile, subSrc);
                if (!ok) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when the parent directory was missing and mkdirs created it. The result is
     * false for a null file, for a file with no parent path, or for a parent that already exists,
     * so false does not mean the directory is absent.
     */
    public static boolean ensureParentDirectory(File file) {
        File parent = file != null ? file.getParentFile() : null;
        if (parent != null && !parent.exists()) {
            return parent.mkdirs();
        }
        return false;
    }

    /**
     * An empty or null path returns false without touching the file system. Otherwise the result
     * follows ensureParentDirectory.
     */
    public static boolean ensureParentDirectoryPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return ensureParentDirectory(new File(filePath));
    }

    /**
     * Deletes children before their directory, because a directory must be empty for File.delete
     * to succeed. A log line is written only when delete throws; a delete that returns false is
     * not logged.
     */
    public static void deleteTreeWithLog(File file) {
        // The log file handle is fetched before the existence check, so it is fetched even when
        // there is nothing to delete.
        final File logFile = DebugLog.getLogFile("languageload.log", false);
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            try {
                file.delete();
            } catch (Exception e) {
                DebugLog.writeLog(file.getAbsolutePath() + " delete failed", logFile);
            }
            return;
        }

        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                try {
                    file.delete();
                } catch (Exception e) {
                    DebugLog.writeLog(file.getAbsolutePath() + " delete failed", logFile);
                }
            } else {
                for (File fileTmp : files) {
                    deleteTreeWithLog(fileTmp);
                }
                try {
                    file.delete();
                } catch (Exception e) {
                    DebugLog.writeLog(file.getAbsolutePath() + " delete failed", logFile);
                }
            }
        }
    }

    /**
     * Null-safe recursive delete. Failures on children are not reported directly; they only show
     * up as the final delete of a non-empty directory returning false. A directory whose list()
     * returns null is still deleted directly.
     */
    public static boolean deleteRecursive(File file) {
        boolean result = false;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                String[] children = file.list();
                if (children != null) {
                    for (String aChildren : children) {
                        File child = new File(file, aChildren);
                        deleteRecursive(child);
                    }
                }
                result = file.delete();
            } else if (file.exists()) {
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * Recursive delete that stops at the first child that cannot be removed and returns false. A
     * path that no longer exists counts as deleted and returns true.
     */
    public static boolean deleteTree(File file) {
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            for (File subFile : files) {
                if (!deleteTree(subFile)) {
                    return false;
                }
            }
        }
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    /**
     * Copies an asset into the app's private files directory under the same name, overwriting any
     * earlier copy. The boolean from copyStream is discarded, so callers get no sign of failure.
     */
    public static void copyAssetToFiles(Context context, String assetName) {
        AssetManager assets = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(assetName);
            final File outFile = context.getFileStreamPath(assetName);
            out = new FileOutputStream(outFile);
            copyStream(out, in);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(in);
            IoUtil.close(out);
        }
    }

    /**
     * Always overwrites the destination with the raw resource, copying in 8192-byte chunks.
     * Returns false on any exception, including the one thrown when out has no parent path.
     */
    public static boolean copyRawResource(int resId, File out) {
        OutputStream os = null;
        InputStream in = null;

        try {
            //make sure destination exist
            out.getParentFile().mkdirs();

            final Resources resources = ContextHolder.getContext().getResources();
            in = new BufferedInputStream(resources.openRawResource(resId));
            os = new BufferedOutputStream(new FileOutputStream(out));

            byte[] buffer = new byte[8192];
            int bytes;
            while ((bytes = in.read(buffer)) != -1) {
                os.write(buffer, 0, bytes);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(os);
            IoUtil.close(in);
        }

        return false;
    }

    /**
     * Copies only when the destination is missing or its length differs from available() read
     * before any bytes are consumed. For example, 4096 available bytes against an existing
     * 4096-byte file means no copy. Either way the result is true, and false is returned only on
     * an exception.
     */
    public static boolean copyRawResourceIfChanged(int resId, File out) {
        InputStream raw = null;
        BufferedInputStream in = null;
        BufferedOutputStream os = null;
        try {
            final Resources resources = ContextHolder.getContext().getResources();
            raw = resources.openRawResource(resId);
            in = new BufferedInputStream(raw);

            if (!out.exists() || in.available() != out.length()) {
                //make sure destination exist
                out.getParentFile().mkdirs();
                os = new BufferedOutputStream(new FileOutputStream(out));

                byte[] buffer = new byte[8192];
                int bytes;
                while ((bytes = in.read(buffer)) != -1) {
                    os.write(buffer, 0, bytes);
                }
                os.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(os);
            IoUtil.close(in);
            IoUtil.close(raw);
        }
        return false;
    }

    /**
     * Picks the first unused sibling name by appending 0, 1, 2 and so on to the full path ("a.txt"
     * becomes "a.txt0", then "a.txt1"). It renames the file there and back again. The result
     * reflects only the first rename; the outcome of the rename back is ignored.
     */
    public static boolean isRenamable(File file) {
        int index = 0;
        File tempFresh = null;
        while (true) {
            tempFresh = new File(file.getPath() + String.valueOf(index));
            if (tempFresh.exists()) {
                index++;
            } else {
                break;
            }
        }

        if (file.renameTo(tempFresh)) {
            tempFresh.renameTo(file);
            return true;
        }
        return false;
    }

    /**
     * Sums the lengths of regular files only; directories themselves add nothing. A directory
     * whose list() returns null contributes 0, and a missing path gives 0.
     */
    public static long getTotalSize(File file) {
        long totalSize = 0;
        if (!file.exists()) {
            return totalSize;
        }
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String aChildren : children) {
                    File child = new File(file, aChildren);
                    totalSize += getTotalSize(child);
                }
            }
        } else {
            totalSize += file.length();
        }

        return totalSize;
    }

    public static String getFileExtension(File file) {
        String name = file.getName();
        int point = name.lastIndexOf("");
        if (point == -1) {
            return "";
        }

        name = name.toLowerCase(Locale.getDefault());
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        // Takes the text after the last dot of the name, lowercased in the default locale:
        // "Photo.JPG" gives "jpg" and "a.tar.gz" gives "gz". With no dot, lastIndexOf gives -1 and
        // substring(0) returns the whole lowercased name.
        point = name.lastIndexOf(".");
        return name.substring(point + 1);
    }

    /**
     * Counts the path itself plus every descendant, directories included: a directory holding two
     * files gives 3, and a missing path gives 0.
     */
    public static int countFiles(File file) {

        if (!file.exists()) {
            return 0;
        }
        int count = 1;
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String aChildren : children) {
                    File child = new File(file, aChildren);
                    count += countFiles(child);
                }
            }
        }

        return count;
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableSpace(File file) {
        // A missing path is created as a directory first so that StatFs has an existing path to
        // query.
        if (!file.exists()) {
            file.mkdirs();
        }

        final StatFs statFs = new StatFs(file.getPath());

        // The block count is widened to long before multiplying; 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000, which is beyond the int range.
        long blocks = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        return (blocks * blockSize);
    }

    /**
     * Matches the text after the last dot, ignoring case. "ogg" is also in isVideoFile's list, so
     * an .ogg file passes both checks.
     */
    public static boolean isAudioFile(File file) {
        String fullName = file.getName();

        if (fullName.indexOf(".") != -1) {
            String suffix = fullName.substring(fullName.lastIndexOf(".") + 1);
            //Audio
            if (suffix.equalsIgnoreCase("mp3") || suffix.equalsIgnoreCase("ogg")
                    || suffix.equalsIgnoreCase("wav") || suffix.equalsIgnoreCase("mp2")
                    || suffix.equalsIgnoreCase("ape") || suffix.equalsIgnoreCase("mid")
                    || suffix.equalsIgnoreCase("midi") || suffix.equalsIgnoreCase("wma")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only names containing no dot are examined. The file matches only if its first three bytes
     * are exactly 0x03, 0x04, 0x05, so a file shorter than three bytes, or any read error, gives
     * false.
     */
    public static boolean isBinaryHeaderFile(File file) {
        if (file.getName().contains(".")) {
            return false;
        }
        byte[] headArray = new byte[3];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            final int readCount = fis.read(headArray);
            if (readCount == headArray.length) {
                final char magic1 = (char) headArray[0];
                final char magic2 = (char) headArray[1];
                final char magic3 = (char) headArray[2];
                if (magic1 == 0x03 && magic2 == 0x04 && magic3 == 0x05) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(fis);
        }
        return false;
    }

    public static boolean isImageFile(File file) {
        String fullName = file.getName();

        if (fullName.indexOf(".") != -1) {
            String suffix = fullName.substring(fullName.lastIndexOf(".") + 1);
            //Image
            if (suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("jpg")
                    || suffix.equalsIgnoreCase("jpeg") || suffix.equalsIgnoreCase("bmp")
                    || suffix.equalsIgnoreCase("wbmp") || suffix.equalsIgnoreCase("mbm")
                    || suffix.equalsIgnoreCase("gif") || suffix.equalsIgnoreCase("jp2")
                    || suffix.equalsIgnoreCase("tiff") || suffix.equalsIgnoreCase("exif")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the text after the last dot, ignoring case; the list includes "ogg" and "m4a".
     */
    public static boolean isVideoFile(File file) {
        String fullName = file.getName();

        if (fullName.indexOf(".") != -1) {
            String suffix = fullName.substring(fullName.lastIndexOf(".") + 1);
            //Video
            if (suffix.equalsIgnoreCase("mp4") || suffix.equalsIgnoreCase("avi")
                    || suffix.equalsIgnoreCase("rmvb") || suffix.equalsIgnoreCase("ogg")
                    || suffix.equalsIgnoreCase("flv") || suffix.equalsIgnoreCase("3gp")
                    || suffix.equalsIgnoreCase("smf") || suffix.equalsIgnoreCase("bsf")
                    || suffix.equalsIgnoreCase("3gpp") || suffix.equalsIgnoreCase("m4a")
                    || suffix.equalsIgnoreCase("asf") || suffix.equalsIgnoreCase("mov")
                    || suffix.equalsIgnoreCase("f4v") || suffix.equalsIgnoreCase("3g2")
                    || suffix.equalsIgnoreCase("3gpp2") || suffix.equalsIgnoreCase("mkv")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a slash only when src does not already end with one; target is appended unchanged. So
     * ("a/", "b") gives "a/b", while ("a", "/b") gives "a//b".
     */
    public static String joinPath(String src, String target) {
        StringBuffer buffer = new StringBuffer(src);
        if (!src.endsWith("/")) {
            buffer.append('/');
        }
        buffer.append(target);
        return buffer.toString();
    }

    /**
     * Reads the whole asset into memory in 4096-byte chunks. Returns null if opening or reading
     * fails, so callers must check for null.
     */
    public static byte[] readAssetBytes(Context context, String assetName) {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(assetName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] temp = new byte[4096];
            int size = 0;
            while ((size = is.read(temp)) != -1) {
                bos.write(temp, 0, size);
            }
            bos.close();
            is.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(is);
        }
        return null;
    }

    /****************
     * <br>Description: read byte from a file
     * @param file:file
     * @param maxLen:max read byte length
     * @param prefixStr:prefix
     ****************/
    public static String readFileText(File file, int maxLen, String prefixStr)
            throws IOException {
        // The stream is opened before the try, so FileNotFoundException reaches the caller, as do
        // read errors. Bytes are decoded with the platform default charset.
        InputStream is = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        String resultStr = "";
        try {
            // Head mode runs when maxLen is positive, or when it is 0 and the file has content. A
            // 0-length file with maxLen 0 falls through to read-all mode.
            if (maxLen > 0 || (file.length() > 0 && maxLen == 0)) {
                // set read text length
                if (file.length() > 0) {
                    // maxLen is clamped to the file size: a 5-byte file with maxLen 10 gives
                    // maxLen 5.
                    if (maxLen == 0 || file.length() < maxLen) {
                        maxLen = (int) file.length();
                    }
                }
                // One extra byte is requested so that a file longer than maxLen can be detected.
                // With a 100-byte file and maxLen 10, a single read can return 11 bytes; the text
                // is then cut to 10 and prefixStr is appended after it.
                byte[] tmpArray = new byte[maxLen + 1];
                int readLen = bis.read(tmpArray);
                if (readLen > 0) { //read bytes > 0
                    if (readLen <= maxLen) {
                        resultStr = new String(tmpArray, 0, readLen);
                    } else {
                        // no prefix, directly return substring
                        if (prefixStr == null) {
                            resultStr = new String(tmpArray, 0, maxLen);
                        } else {
                            resultStr =
                                    new String(tmpArray, 0, maxLen) + prefixStr;
                        }
                    }
                }
            } else if (maxLen < 0) { //use tail function
                byte[] tmpArray = null;
                byte[] lastArray = null;
                // true once more data preceded the previous full block
                boolean hasFullPre = false;
                while (true) {
                    if (lastArray != null) {
                        hasFullPre = true;
                    }
                    lastArray = tmpArray;
                    // Tail mode keeps the last full block of -maxLen bytes in lastArray and reads
                    // the next block into tmpArray until a read comes back short.
                    tmpArray = new byte[-maxLen];

                    int readLen = bis.read(tmpArray);
                    if (readLen != tmpArray.length) {
                        if (lastArray == null && readLen <= 0) {
                            break;
                        }
                        if (lastArray == null) {
                            //shorter than the tail length
                            resultStr = new String(tmpArray, 0, readLen);
                            break;
                        }

                        // Shifts lastArray left by readLen and appends the new bytes, keeping the
                        // final -maxLen bytes. With maxLen -4 and the file "abcdefghij", "efgh" is
                        // the last full block and "ij" arrives short, giving "ghij".
                        if (readLen > 0) { //has residue in last
                            // shift forward
                            System.arraycopy(lastArray, readLen, lastArray, 0,
                                    lastArray.length - readLen);

                            // shift rear
                            System.arraycopy(tmpArray, 0, lastArray,
                                    lastArray.length - readLen, readLen);
                        }

                        // prefixStr is prepended only when bytes were dropped. For the 10-byte
                        // example this gives prefixStr + "ghij". A 4-byte file returns just
                        // "abcd", because readLen is -1 and hasFullPre is false.
                        if (prefixStr != null && (readLen > 0 || hasFullPre)) {
                            resultStr = prefixStr + new String(lastArray);
                        } else {
                            resultStr = new String(lastArray);
                        }
                        break;
                    }
                }
            } else { // read all
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int readLen;
                // The loop continues only while each read fills the whole 1024-byte buffer, so the
                // first shorter read ends it.
                do {
                    readLen = bis.read(buf);
                    if (readLen > 0) {
                        bos.write(buf, 0, readLen);
                    }
                } while (readLen == buf.length);
                resultStr = bos.toString();

            }

        } finally {
            bis.close();
            is.close();
        }
        return resultStr;
    }

    /**
     * Creates missing parent directories, then overwrites destFile with the whole array. Returns
     * false for null arguments or on any exception during writing.
     */
    public static boolean writeBytesToFile(byte[] src, File destFile) {
        if (src == null || destFile == null) {
            return false;
        }
        File dir = destFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            fos.write(src, 0, src.length);
            fos.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(fos);
        }

        return false;
    }
}
