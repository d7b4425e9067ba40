/*
 * Unpacks zip archives into a directory or a single file, and packs files or directory trees into
 * zip archives using java.util.zip. Extraction resolves each entry against the target with
 * canonical paths and skips any that land outside it. Names that fit ISO-8859-1 are re-decoded as
 * GB2312 before files and folders are created. Packing walks a directory recursively, prefixing
 * each entry with its parent names, and gives empty directories their own entry.
 */
package com.jalnerel.mobilecare.helper;

import android.util.Log;

import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Returns false without creating anything for an archive with no entries. Otherwise it returns
     * true after every entry has been written or skipped; existing files are overwritten.
     */
    public boolean extract(File zipFile, String extractPath) throws IOException {
        ZipFile zf = new ZipFile(zipFile);
        Enumeration<?> entries = zf.entries();
        ZipEntry ze;
        if (!entries.hasMoreElements()) {
            zf.close();
            return false;
        }
        byte[] buff = new byte[1024];
        while (entries.hasMoreElements()) {
            ze = (ZipEntry) entries.nextElement();
            // This first check uses the raw entry name; File(extractPath, name) inserts the
            // separator itself.
            if (!isWithinDir(new File(extractPath), new File(extractPath, ze.getName()))) {
                Logger.logTaggedDebug("upZipFile", "skip entry outside extract path: " + ze.getName());
                continue;
            }
            if (ze.isDirectory()) {
                Logger.logTaggedDebug("upZipFile", "ze.getName() = " + ze.getName());
                // This is plain concatenation, so extractPath must end in a separator. Otherwise
                // "/out" plus "a/" gives "/outa/", which fails the check below, and the directory
                // is skipped.
                String str = extractPath + ze.getName();
                // A name that ISO-8859-1 holds is narrowed to one byte a character, and the bytes
                // are decoded as GB2312. The result can differ from the name checked above, so it
                // is checked again.
                str = toGb2312(str);
                Logger.logTaggedDebug("upZipFile", "str = " + str);
                if (!isWithinDir(new File(extractPath), new File(str))) {
                    continue;
                }
                new java.io.File(str).mkdir();
                continue;
            }
            Log.d("upZipFile", "ze.getName() = " + ze.getName());

            // getRealFileName joins with File and creates the parent folders, so files land
            // correctly even when directory entries were skipped or absent.
            File outFile = getRealFileName(extractPath, ze.getName());
            if (!isWithinDir(new File(extractPath), outFile)) {
                continue;
            }
            OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));

            InputStream is = new BufferedInputStream(zf.getInputStream(ze));
            int readLen = 0;
            // Copies 1024 bytes at a time until the entry's stream ends.
            while ((readLen = is.read(buff, 0, 1024)) != -1) {
                os.write(buff, 0, readLen);
            }
            is.close();
            os.close();

        }

        zf.close();
        Logger.logTaggedDebug("upZipFile", "finish");

        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. For example, base
     * "/data/out" and target "/data/out/../x" resolve to "/data/x", which fails. The appended
     * separator keeps "/data/out2" from matching "/data/out".
     */
    private static boolean isWithinDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Splits only on "/". Every segment that ISO-8859-1 holds is re-decoded from those bytes as
     * GB2312, and directories are created for all segments but the last.
     */
    public static File getRealFileName(String baseDir, String absFileName) {

        // Example: "a/b/c.txt" creates base/a/b and returns base/a/b/c.txt, which is not created.
        // A name without "/" leaves base as the parent, and base is still created if it is
        // missing.
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                try {
                    substr = toGb2312(substr);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);

            }
            Logger.logTaggedDebug("upZipFile", "1ret = " + ret);
        }
        if (!ret.exists())
            ret.mkdirs();
        substr = dirs[dirs.length - 1];
        try {
            substr = toGb2312(substr);
            Logger.logTaggedDebug("upZipFile", "substr = " + substr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ret = new File(ret, substr);
        Logger.logTaggedDebug("upZipFile", "2ret = " + ret);

        return ret;
    }

    private static String toGb2312(String s) throws UnsupportedEncodingException {
        // getBytes would lose characters outside ISO-8859-1, so such a string is returned
        // unchanged.
        if (!Charset.forName("ISO-8859-1").newEncoder().canEncode(s)) {
            return s;
        }
        return new String(s.getBytes("8859_1"), "GB2312");
    }

    /**
     * compress to the file path the same level as the input
     */
    public static String compressToSiblingZip(File src) throws IOException {
        // Example: "/sdcard/logs" is written to "/sdcard/logs.zip"; an existing file at that path
        // is replaced.
        String dest = src.getAbsolutePath() + ".zip";
        compressToPath(src, dest);
        return dest;
    }

    /**
     * compress to specified path
     */
    public static void compressToPath(File src, String dest) throws IOException {
        compressTo(src, new File(dest));
    }

    /**
     * compress to specified file
     */
    public static void compressTo(File src, File zipFile) throws IOException {
        CheckedOutputStream cos = new CheckedOutputStream(new FileOutputStream(zipFile), new CRC32());
        ZipOutputStream zos = new ZipOutputStream(cos);

        // Starts with an empty prefix, so top-level entry names begin with the source's own name,
        // as in "logs/a.txt".
        ZipUtil.addEntry(src, zos, "");

        zos.flush();
        // Closing the zip stream writes the archive's central directory and closes the file stream
        // beneath it.
        zos.close();
    }

    private static void addEntry(File file, ZipOutputStream zos, String path) throws IOException {
        if (file.isDirectory()) {
            addDirectoryEntries(file, zos, path);
        } else {
            addFileEntry(file, zos, path);
        }
    }

    private static void addDirectoryEntries(File file, ZipOutputStream zos, String path) throws IOException {
        File[] files = file.listFiles();
        // An empty directory still gets an entry whose name ends in the separator, so it comes
        // back as a folder on extraction.
        if (files.length < 1) {
            ZipEntry entry = new ZipEntry(path + file.getName() + File.separator);
            zos.putNextEntry(entry);
            zos.closeEntry();
        }
        for (File f : files) {
            // Recurses with this directory's name appended, so each entry name is the path from
            // the source down to the file.
            ZipUtil.addEntry(f, zos, path + file.getName() + File.separator);
        }
    }

    private static void addFileEntry(File file, ZipOutputStream zos, String path) throws IOException {
        ZipEntry entry = new ZipEntry(path + file.getName());
        zos.putNextEntry(entry);

        BufferedInputStream bin = new BufferedInputStream(new FileInputStream(file));
        byte[] buffer = new byte[1024];
        while (true) {
            int count = bin.read(buffer);
            if (count == -1) {
                break;
            }
            zos.write(buffer, 0, count);
        }

        bin.close();
        zos.closeEntry();
    }

    /**
     * @param inputStream
     *            zip文件流
     * @param targetFile
     *            解压目标文件
     */
    public static boolean extractStream(InputStream inputStream, File targetFile) throws IOException {

        ZipInputStream zis = null;
        OutputStream os = null;
        // Only the first entry's bytes are written to targetFile. ZipInputStream.read stops at the
        // end of the current entry, so later entries are ignored. Parent folders are created and
        // any existing target is deleted first.
        File targetDir = targetFile.getParentFile();
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }

        try {
            zis = new ZipInputStream(inputStream);
            os = new FileOutputStream(targetFile);
            ZipEntry ze = zis.getNextEntry();
            // targetFile is already open for writing at this point, so when the stream holds no
            // entry, an empty file remains and false is returned.
            if (ze == null) {
                return false;
            }
            byte[] buff = new byte[1024 * 5];
            int readLen = 0;
            while ((readLen = zis.read(buff)) != -1) {
                os.write(buff, 0, readLen);
            }
            return true;
        } finally {
            // Closing the ZipInputStream also closes the caller's inputStream.
            IoUtils.closeQuietly(zis);
            IoUtils.closeQuietly(os);
        }
    }

}
