/*
 * Static helpers for file work on Android storage: writing byte arrays, copying raw resources,
 * assets, files and streams, deleting or measuring file trees, and formatting byte counts. Most
 * methods catch their own exceptions, print the stack trace and report failure through a false or
 * null return rather than throwing. The copy methods share the same buffered read-and-write loop,
 * and copyFile and copyAsset hand their streams to copyStream, which closes them. The directory
 * methods recurse: getSize sums lengths, while deleteFile and deleteFileLogged empty each
 * directory before deleting it.
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;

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

public class FileUtils2 {
    /**
     * Returns false without touching the disk when either argument is null. Parent directories are
     * created first, but the result of mkdirs is not checked, so a failure there shows up as the
     * stream exception below, which is printed and yields false. An existing file is truncated and
     * overwritten from the start.
     */
    public static boolean writeBytes(byte[] data, File file) {
        boolean result = false;
        if (!(data == null || file == null)) {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(data, 0, data.length);
                fos.flush();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fos);
            }
        }
        return result;
    }

    // Writes the prefix at the start of the file and the data right after it.
    public static boolean writeWithPrefix(byte[] data, File file, String prefix) {
        boolean result = false;
        if (!(file == null || prefix == null)) {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            RandomAccessFile rfile = null;
            try {
                // Mode "rw" opens the file without truncating it, so when an existing file is
                // longer than prefix plus data, its remaining bytes stay in place.
                rfile = new RandomAccessFile(file, "rw");
                rfile.write(prefix.getBytes());
                // Seeking to 0 and skipping the prefix's byte length puts the pointer back where
                // the first write ended, so data lands directly after the prefix; both getBytes
                // calls use the same default charset, so the skip matches the bytes written.
                rfile.seek(0);
                rfile.skipBytes(prefix.getBytes().length);
                rfile.write(data);
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(rfile);
            }
        }
        return result;
    }

    /**
     * Uses binary steps of 1024. For example, 1536 gives 1536 / 1024.0 = 1.5, formatted as
     * "1.50KB", and 1073741824 gives "1.00GB". GB is the largest unit, so larger sizes only grow
     * the GB number. The "#.00" pattern uses the default locale's decimal separator.
     */
    public static String formatSize(long size) {
        // Zero is handled separately because the "#.00" pattern would print it as ".00".
        if (size == 0) {
            return "0B";
        }
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return df.format((double) size) + "B";
        }
        if (size < 1048576) {
            return df.format(size / 1024.0d) + "KB";
        }
        if (size < 1073741824) {
            return df.format(size / 1048576.0d) + "MB";
        }
        return df.format(size / 1.073741824E9d) + "GB";
    }

    /**
     * Recursively sums file lengths under the path. A path that does not exist counts as 0, and a
     * directory whose listing fails (list returns null) contributes nothing.
     */
    public static long getSize(File delFile) {
        long result = 0;
        if (delFile.exists()) {
            if (delFile.isDirectory()) {
                String[] names = delFile.list();
                if (names != null) {
                    for (String fn : names) {
                        result += getSize(new File(delFile, fn));
                    }
                }
            } else {
                result = delFile.length();
            }
        }
        return result;
    }

    /**
     * Deletes children depth first, because File.delete removes only empty directories. The return
     * value covers only the top-level path: child failures are not reported directly, but they
     * leave the directory non-empty, so its own delete then returns false. A null or missing path
     * returns false.
     */
    public static boolean deleteFile(File delFile) {
        boolean result = false;
        if (!(delFile == null || !delFile.exists())) {
            if (delFile.isDirectory()) {
                String[] names = delFile.list();
                if (names != null) {
                    for (String fn : names) {
                        deleteFile(new File(delFile, fn));
                    }
                }
                if (delFile.delete()) {
                    result = true;
                }
            } else {
                if (delFile.exists() && delFile.delete()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Walks the tree depth first like deleteFile but returns nothing. A log entry is written only
     * when delete throws; a delete that simply returns false leaves no entry.
     */
    public static void deleteFileLogged(File delFile) {
        File log = Logger.getLogFile("languageload.log", false);
        if (delFile.exists()) {
            if (delFile.isFile()) {
                try {
                    delFile.delete();
                } catch (Exception e) {
                    Logger.appendToFile(delFile.getAbsolutePath() + " delete failed", log);
                }
            } else if (delFile.isDirectory()) {
                File[] files = delFile.listFiles();
                if (files == null || files.length == 0) {
                    try {
                        delFile.delete();
                    } catch (Exception e2) {
                        Logger.appendToFile(delFile.getAbsolutePath() + " delete failed", log);
                    }
                } else {
                    int count = files.length;
                    for (int index = 0; index < count; index++) {
                        deleteFileLogged(files[index]);
                    }
                    try {
                        delFile.delete();
                    } catch (Exception e3) {
                        Logger.appendToFile(delFile.getAbsolutePath() + " delete failed", log);
                    }
                }
            }
        }
    }

    /**
     * Copies a raw resource to file, overwriting it, and returns true once every byte is flushed.
     * The file's path must have a parent, because getParentFile is dereferenced before the try
     * block. The resource is also opened there, so an invalid id throws to the caller instead of
     * returning false.
     */
    public static boolean copyRawResource(int rawResourceId, File file) {
        OutputStream outputStream = null;
        BufferedInputStream bis = null;
        boolean result = false;
        file.getParentFile().mkdirs();
        InputStream in = AppEnv.getContext().getResources().openRawResource(rawResourceId);
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            bis = new BufferedInputStream(in);
            byte[] buffer = new byte[8192];
            while (true) {
                int count = bis.read(buffer);
                if (count == -1) {
                    break;
                }
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(bis);
        }
        return result;
    }

    // Skips the copy when the target already has the resource's size.
    public static boolean copyRawResourceIfNeeded(int rawResourceId, File file) {
        OutputStream os = null;
        InputStream in = AppEnv.getContext().getResources().openRawResource(rawResourceId);
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(in);
            // Compares available() on the freshly opened stream with the file length. If the
            // stream reports 4096 and the existing file is 4096 bytes, true is returned without
            // reading; any other length rewrites the whole file.
            if (file.exists() && bis.available() == file.length()) {
                return true;
            }
            file.getParentFile().mkdirs();
            os = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[8192];
            while (true) {
                int count = bis.read(buffer);
                if (count == -1) {
                    break;
                }
                os.write(buffer, 0, count);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(bis);
        }
    }

    /**
     * Creates the path as a directory when it is missing, because StatFs needs an existing path.
     */
    public static long getAvailableSpace(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        StatFs stat = new StatFs(file.getPath());
        // Both factors are widened to long before multiplying: 1,000,000 available blocks of 4096
        // bytes is 4,096,000,000, which is beyond the int range.
        return ((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
    }

    /**
     * The destination comes first in the parameter list. Returns false without changes when the
     * source is missing. After copyStream, which closes both streams, the two lengths are
     * compared; a failed copy or a size mismatch deletes destFile, even one that existed before
     * the call.
     */
    public static boolean copyFile(File destFile, File sourceFile) {
        boolean result = false;
        if (sourceFile.exists()) {
            try {
                if (!destFile.exists()) {
                    // destFile must have a parent in its path; a null parent throws here, the
                    // exception is caught, and the method returns false.
                    destFile.getParentFile().mkdirs();
                    destFile.createNewFile();
                }
                if (copyStream(new FileOutputStream(destFile), new FileInputStream(sourceFile)) && sourceFile.length() == destFile.length()) {
                    result = true;
                } else {
                    destFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Copies to end of stream through a 10240-byte buffer and closes both streams in finally, even
     * on failure, so callers must not reuse them. Returns true only after the final flush
     * succeeds.
     */
    public static boolean copyStream(OutputStream outputStream, InputStream inputStream) {
        OutputStream bufferedOutputStream = null;
        boolean result = false;
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[10240];
            while (true) {
                int count = bufferedInputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, count);
            }
            bufferedOutputStream.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(bufferedInputStream);
        }
        return result;
    }

    /**
     * Checks only the name. The text after the last dot is compared case-insensitively with a
     * fixed list, so "clip.MP4" is true, "clip" with no dot is false, and "clip." yields an empty
     * extension and false. File contents are never read.
     */
    public static boolean isVideoFile(File f) {
        boolean result = true;
        String fileName = f.getName();
        if (fileName.indexOf(".") == -1) {
            return false;
        }
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (!ext.equalsIgnoreCase("mp4") && !ext.equalsIgnoreCase("avi") && !ext.equalsIgnoreCase("rmvb") && !ext.equalsIgnoreCase("ogg") && !ext.equalsIgnoreCase("flv") && !ext.equalsIgnoreCase("3gp") && !ext.equalsIgnoreCase("smf") && !ext.equalsIgnoreCase("bsf") && !ext.equalsIgnoreCase("3gpp") && !ext.equalsIgnoreCase("m4a") && !ext.equalsIgnoreCase("asf") && !ext.equalsIgnoreCase("mov") && !ext.equalsIgnoreCase("f4v") && !ext.equalsIgnoreCase("3g2") && !ext.equalsIgnoreCase("3gpp2") && !ext.equalsIgnoreCase("mkv")) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the same name-only test as isVideoFile with a list of image extensions; "photo.tar.png"
     * is true because only the last extension counts.
     */
    public static boolean isImageFile(File f) {
        boolean result = true;
        String fileName = f.getName();
        if (fileName.indexOf(".") == -1) {
            return false;
        }
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (!ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("jpeg") && !ext.equalsIgnoreCase("bmp") && !ext.equalsIgnoreCase("wbmp") && !ext.equalsIgnoreCase("mbm") && !ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("jp2") && !ext.equalsIgnoreCase("tiff") && !ext.equalsIgnoreCase("exif")) {
            result = false;
        }
        return result;
    }

    // True for files without an extension whose first three bytes are 0x03 0x04 0x05.
    public static boolean hasFileSignature(File file) {
        // A name containing any dot returns false without opening the file.
        String fileName = file.getName();
        boolean result = false;
        if (!fileName.contains(".")) {
            byte[] headerBytes = new byte[3];
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // The single read must return exactly 3. A file shorter than three bytes, or a
                // read that returns fewer, gives false.
                if (inputStream.read(headerBytes) == 3 && ((char) headerBytes[0]) == 3 && ((char) headerBytes[1]) == 4 && ((char) headerBytes[2]) == 5) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }
        return result;
    }

    /**
     * Copies an asset into the app's private files directory under the same name. Because
     * getFileStreamPath rejects names that contain a path separator, assetName must be a plain
     * name. Failures of any kind are only printed, and the caller gets no result.
     */
    public static void copyAsset(Context context, String assetName) {
        InputStream inputStream = null;
        AssetManager assetManager = context.getAssets();
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = assetManager.open(assetName);
            fileOutputStream = new FileOutputStream(context.getFileStreamPath(assetName));
            copyStream(fileOutputStream, inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Reads the whole asset into memory and returns its bytes, or null when the asset cannot be
     * opened or read.
     */
    public static byte[] readAssetBytes(Context context, String assetPath) {
        byte[] bytes = null;
        AssetManager assetManager = context.getAssets();
        ByteArrayOutputStream bos = null;
        InputStream input = null;
        try {
            input = assetManager.open(assetPath);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                bos.write(buffer, 0, read);
            }
            bos.close();
            input.close();
            bytes = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(bos);
        }
        return bytes;
    }

    /**
     * Adds a slash only when path1 does not already end with one, so ("a", "b") and ("a/", "b")
     * both give "a/b". A leading slash on path2 is kept, so ("a", "/b") gives "a//b".
     */
    public static String joinPath(String path1, String path2) {
        StringBuffer buffer = new StringBuffer(path1);
        if (!path1.endsWith("/")) {
            buffer.append('/');
        }
        return buffer.append(path2).toString();
    }

    /**
     * Delegates to deleteFile, so it also accepts a plain file and returns false for null or a
     * missing path.
     */
    public static boolean deleteDir(File dir) {
        return deleteFile(dir);
    }
}
