/*
 * Static helpers for files: writing bytes, walking directory trees to count, size, delete or copy
 * them, extracting raw resources and assets, measuring free space, probing whether a file can be
 * renamed, sniffing a file's type from its first bytes and classifying names by extension. No
 * state is shared between calls. copy(OutputStream, InputStream) is the common stream pump behind
 * copy(File, File) and extractFromAsset. The raw-resource methods reach resources through
 * ApplicationUtil.getAppContext(), while the asset methods take a Context. Failures are printed
 * and reported as false, zero or null rather than thrown.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileUtils {

	/**
	 * Return codes of checkFileType; isApkFile compares against FILE_TYPE_APK only.
	 */
	public static final int FILE_TYPE_UNKOWN = 0;

	public static final int FILE_TYPE_APK = 1;

	public static final int FILE_TYPE_SIS = 2;

	public static final int FILE_TYPE_SISX = 3;

	public static final int FILE_TYPE_WM = 4;



	/**
	 * 写数据到文件中
	 * 
	 * @param data
	 *            要写入的数据
	 * @param file
	 *            写入数据到的文件
	 * @return true 写入成功 false 写入不成功
	 */
	public static boolean write2File(byte[] data, File file) {
		// Null data returns false without touching the disk; b turns true only after both write
		// and flush succeed.
		boolean b = false;
		if (data != null) {
			FileOutputStream out = null;
			// getParentFile is null for a bare name with no parent part, so mkdirs is skipped
			// then.
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			try {
				if (file.exists())
					file.delete();

				out = new FileOutputStream(file);
				out.write(data, 0, data.length);
				out.flush();
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeIO(out);
			}
		}
		return b;
	}

	/**
	 * 得到目录下的总数量（包括所有子目录及文件）
	 * 
	 * @param file
	 * @return
	 */
	public static int getFiles(File file) {

		// Counts each directory itself plus everything below it; a folder holding two files and
		// one empty subfolder gives 1 + 2 + 1 = 4.
		int countFiles = 0;

		if (!file.exists()) {
			return 0;
		}

		if (file.isDirectory()) {
			countFiles++;
			String[] dirs = file.list();
			// list() can return null, and that case is counted as an empty directory.
			if (dirs != null) {
				for (String fPath : dirs) {
					File f = new File(file, fPath);
					countFiles += getFiles(f);
				}
			}
		} else {
			countFiles++;
		}
		return countFiles;
	}

	/**
	 * 得到文件的大小
	 * 
	 * @param file
	 * @return 文件大小的长整型值
	 */
	public static long getFileSize(File file) {
		// Only regular files add their length, so a folder with files of 100 and 250 bytes gives
		// 350; a missing path gives 0.
		long totalSize = 0;
		if (!file.exists()) {
			return 0;
		}

		if (file.isDirectory()) {
			String[] dirs = file.list();
			if (dirs != null) {
				for (String fPath : dirs) {
					File f = new File(file, fPath);
					totalSize += getFileSize(f);
				}
			}
		} else {
			totalSize += file.length();
		}
		return totalSize;
	}

	/**
	 * 
	 * 判断文件是否能删除（未被打开）
	 * 
	 * 先将文件重命名为一个不存在的名称，如果重命名成功则认为可以删除，
	 * 之后再重命名回原文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean fileCanDelete(File file) {
		// Suffixes 0, 1, 2… are appended to the path until a name that does not exist is found
		// (for example "a.txt0"), and a single rename attempt to it decides the answer.
		int index = 0;
		while (true) {
			File newFile = new File(file.getPath() + index++);
			if (!newFile.exists()) {
				boolean canDelete = false;
				if (file.renameTo(newFile)) {
					canDelete = true;
					newFile.renameTo(file);
				}
				return canDelete;
			}
		}
	}

	/**
	 * 删除文件或目录
	 * 
	 * @param file
	 * @return
	 */
	public static boolean deleteFile(File file) {
		// Children are deleted depth-first and their results are not collected, so only the final
		// delete of the top entry is returned; null or missing input gives false.
		boolean isOk = false;
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				String[] dirs = file.list();
				if (dirs != null) {
					for (String fPath : dirs) {
						File f = new File(file, fPath);
						deleteFile(f);
					}
				}
				isOk = file.delete();
			} else if (file.exists()) {
				isOk = file.delete();
			}
		}
		return isOk;
	}

	/**
	 * 提取rawId的资源到指定文件中
	 * 
	 * @param rawId
	 * @param dstFile
	 * @return
	 */
	public static boolean extractFromRaw(int rawId, File dstFile) {
		boolean r = false;
		// dstFile must have a parent path, since getParentFile() is used directly; the target is
		// always overwritten.
		dstFile.getParentFile().mkdirs();

		InputStream in = ApplicationUtil.getAppContext().getResources()
				.openRawResource(rawId);
		BufferedOutputStream out = null;
		BufferedInputStream input = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(dstFile));
			input = new BufferedInputStream(in);
			byte[] b = new byte[8192];
			while (true) {
				int c = input.read(b);
				if (c == -1) {
					break;
				}
				out.write(b, 0, c);
			}
			out.flush();
			r = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeIO(out);
			StreamUtils.closeIO(input);
		}
		return r;
	}

	/**
	 * 如果raw资源有更新,则提取rawId的资源到指定文件中
	 * 
	 * @param rawId
	 * @param dstFile
	 * @return
	 */
	public static boolean extractFromRawCheckLength(int rawId, File dstFile) {
		// r starts true, so a destination judged current is left untouched and still reports
		// success; only an exception makes it false.
		boolean r = true;

		InputStream in = ApplicationUtil.getAppContext().getResources()
				.openRawResource(rawId);
		BufferedOutputStream out = null;
		BufferedInputStream input = null;
		try {
			input = new BufferedInputStream(in);

			// available() of the raw stream stands in for the resource size: a 4096-byte resource
			// over a 4096-byte file is skipped, while over a 4000-byte file it is rewritten.
			if (!dstFile.exists() || input.available() != dstFile.length()) {
				dstFile.getParentFile().mkdirs();

				out = new BufferedOutputStream(new FileOutputStream(dstFile));

				byte[] b = new byte[8192];
				while (true) {
					int c = input.read(b);
					if (c == -1) {
						break;
					}
					out.write(b, 0, c);
				}
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = false;
		} finally {
			StreamUtils.closeIO(out);
			StreamUtils.closeIO(input);
		}
		return r;
	}

	/**
	 * 得到目录下剩余的空间大小
	 * 
	 * @param file
	 * @return
	 */
	public static long getNfreeSize(File file) {
		// The directory is created first so StatFs has a path to query; the result is available
		// blocks times block size, e.g. 1000 × 4096 = 4,096,000 bytes, multiplied as long.
		long nFreeSize = 0;
		if (!file.exists()) {
			file.mkdirs();
		}
		StatFs statfs = new StatFs(file.getPath());
		long nTotalBlock = statfs.getAvailableBlocks();
		long nBlocSize = statfs.getBlockSize();
		nFreeSize = nTotalBlock * nBlocSize;
		return nFreeSize;
	}

	/**
	 * 递归删除目录
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean deleteFolder(File dir) {
		// Stops at the first child that fails and returns false, leaving later entries in place; a
		// path that does not exist counts as deleted.
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (File child : children) {
				boolean success = deleteFolder(child);
				if (!success) {
					return false;
				}
			}
		}
		// 目录此时为空，可以删除
		return !dir.exists() || dir.delete();
	}

	/***
	 * 递归复制目录
	 * 
	 * @param dest
	 *            目标目录
	 * @param src
	 *            源目录
	 * @return
	 */
	public static boolean copyFolder(File dest, File src) {
		// mkdirs returns false when dest already exists, so copying into an existing folder
		// returns false without copying anything; the first failing child aborts the rest.
		if (dest.mkdirs()) {
			File[] children = src.listFiles();
			for (File child : children) {
				File tag = new File(dest, child.getName());
				boolean success = child.isDirectory() ? copyFolder(tag, child) : copy(tag, child);
						if (!success) {
							return false;
						}
			}
			return true;
		}
		return false;
	}

	/**
	 * 复制文件
	 * @param tag 目的
	 * @param source 源
	 * @return
	 */
	public static boolean copy(File tag, File source) {
		if(source.exists()) {
			try {
				// A missing target gets its parent folders and an empty file created before it is
				// opened.
				if(!tag.exists()) {
					tag.getParentFile().mkdirs();
					tag.createNewFile();
				}
				FileOutputStream fis = new FileOutputStream(tag);
				FileInputStream fos = new FileInputStream(source);
				boolean isOK = copy(fis, fos);
				// Success also requires equal lengths after the copy; otherwise the target is
				// deleted so no partial copy stays behind.
				if(isOK && (source.length() == tag.length())) {
					return true;
				} else {
					tag.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
	
	/**
	 * 复制文件
	 * 
	 * @param dest
	 * @param in
	 * @return
	 */
	public static boolean copy(OutputStream dest, InputStream in) {
		// Both streams are wrapped, pumped in 10240-byte chunks until read returns a negative
		// count, flushed, and the wrappers handed to StreamUtils.closeIO, so callers should not
		// reuse the streams they pass in.
		boolean r = false;
		BufferedOutputStream out = null;
		BufferedInputStream input = null;
		try {
			out = new BufferedOutputStream(dest);
			input = new BufferedInputStream(in);
			byte[] b = new byte[10240];

			int c;
			while (true) {
				c = input.read(b);

				if (c < 0) {
					break;
				}

				out.write(b, 0, c);
			}
			out.flush();
			r = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeIO(out);
			StreamUtils.closeIO(input);
		}
		return r;
	}

	/**
	 * 判断文件类型
	 * 
	 * @param sourceDir
	 * @return 0 未知 1 apk 2 sis 3 sisx 4 wm
	 */
	public static int checkFileType(String sourceDir) {
		int type = FILE_TYPE_UNKOWN;
		RandomAccessFile raf = null;
		check:
		if (!"".equals(sourceDir)) {
			try {
				raf = new RandomAccessFile(sourceDir, "r");
			} catch (Exception e) {
				raf = null;
				e.printStackTrace();
			}
			if (raf != null) {
				// Is it a SIS file?
				try {
					// RandomAccessFile reads big-endian, so the SIS test byte-swaps the two
					// little-endian ints at bytes 4..11 before comparing them with the constants.
					raf.skipBytes(4);
					int value = Integer.reverseBytes(raf.readInt());
					// Bytes 4..7 must hold one of two values and bytes 8..11 a third for a SIS
					// match.
					if ((value == 0x1000006D || value == 0x10003A12)
							&& Integer.reverseBytes(raf.readInt()) == 0x10000419) {
						type = FILE_TYPE_SIS;
					}
					if (type != FILE_TYPE_UNKOWN) {
						break check;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Is it a SISX file?
					raf.seek(0);
					if (Integer.reverseBytes(raf.readInt()) == 0x10201A7A) {
						type = FILE_TYPE_SISX;
					}
					if (type != FILE_TYPE_UNKOWN) {
						break check;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// 0x04034B50 PK
					raf.seek(0);
					// No byte swap here, so the constant matches the first four bytes in file
					// order, the same bytes the comment writes as a little-endian value.
					if (raf.readInt() == 0x504B0304) {
						type = FILE_TYPE_APK;
					}
					if (type != FILE_TYPE_UNKOWN) {
						break check;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// "MZ" header
					raf.seek(0);
					// readShort is big-endian, so 0x4D5A matches a file whose first two bytes are
					// 'M' then 'Z'.
					if (raf.readShort() == 0x4D5A) {
						type = FILE_TYPE_WM;
					}
				} catch (Exception e) {
					type = FILE_TYPE_UNKOWN;
				}
			}
		}
		try {
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	public static boolean isVideo(File f) {
		// The extension is the text after the last dot, compared without case: "Clip.MP4" is true,
		// a name without a dot is false. "ogg" also appears in isAudio, so such files count as
		// both.
		String path = f.getName();
		if (path.indexOf(".") != -1) {
			String str = path.substring(path.lastIndexOf(".") + 1);
			if (str.equalsIgnoreCase("mp4") || str.equalsIgnoreCase("avi")
					|| str.equalsIgnoreCase("rmvb")
					|| str.equalsIgnoreCase("ogg")
					|| str.equalsIgnoreCase("flv")
					|| str.equalsIgnoreCase("3gp")
					|| str.equalsIgnoreCase("smf")
					|| str.equalsIgnoreCase("bsf")
					|| str.equalsIgnoreCase("3gpp")
					|| str.equalsIgnoreCase("m4a")
					|| str.equalsIgnoreCase("asf")
					|| str.equalsIgnoreCase("mov")
					|| str.equalsIgnoreCase("f4v")
					|| str.equalsIgnoreCase("3g2")
					|| str.equalsIgnoreCase("3gpp2")
					|| str.equalsIgnoreCase("mkv")) {
				return true;
			}
		}
		return false;
	}

	public static boolean isImage(File f) {
		// Parses the extension the same way as isVideo; "photo.JPEG" is true.
		String path = f.getName();
		if (path.indexOf(".") != -1) {
			String str = path.substring(path.lastIndexOf(".") + 1);
			if (str.equalsIgnoreCase("png") || str.equalsIgnoreCase("jpg")
					|| str.equalsIgnoreCase("jpeg")
					|| str.equalsIgnoreCase("bmp")
					|| str.equalsIgnoreCase("wbmp")
					|| str.equalsIgnoreCase("mbm")
					|| str.equalsIgnoreCase("gif")
					|| str.equalsIgnoreCase("jp2")
					|| str.equalsIgnoreCase("tiff")
					|| str.equalsIgnoreCase("exif")) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAudio(File f) {
		// Parses the extension the same way as isVideo.
		String path = f.getName();
		if (path.indexOf(".") != -1) {
			String str = path.substring(path.lastIndexOf(".") + 1);
			if (str.equalsIgnoreCase("mp3") || str.equalsIgnoreCase("ogg")
					|| str.equalsIgnoreCase("wav")
					|| str.equalsIgnoreCase("mp2")
					|| str.equalsIgnoreCase("ape")
					|| str.equalsIgnoreCase("mid")
					|| str.equalsIgnoreCase("midi")
					|| str.equalsIgnoreCase("wma")) {
				return true;
			}
		}
		return false;
	}

	public static void extractFromAsset(Context context, String assetName) {
		AssetManager am = context.getAssets();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = am.open(assetName);
			// getFileStreamPath puts the copy in the app's private files directory under the
			// asset's name, replacing any earlier copy.
			File f = context.getFileStreamPath(assetName);
			fos = new FileOutputStream(f);
			copy(fos, is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeIO(is);
			StreamUtils.closeIO(fos);
		}
	}

	public static byte[] readAssetFile(Context context, String assetFile) {
		// Loads the whole asset into memory in 4096-byte reads; an IOException yields null.
		AssetManager am = context.getAssets();
		InputStream is = null;
		ByteArrayOutputStream os = null;
		try {
			is = am.open(assetFile);
			os = new ByteArrayOutputStream();

			byte[] buffer = new byte[4096];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}

			// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
			// returns the data.
			os.close();
			is.close();

			return os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeIO(is);
			StreamUtils.closeIO(os);
		}
		return null;
	}

	/**
	 * Joins two path parts, inserting '/' when start does not already end
	 * with one.
	 */

	public static String pathAppend(String start, String end) {
		// ("a", "b") and ("a/", "b") both give "a/b"; a leading slash on end is kept, so ("a/",
		// "/b") gives "a//b".
		StringBuffer sb = new StringBuffer(start);
		if (!start.endsWith("/")) {
			sb.append('/');
		}
		sb.append(end);
		return sb.toString();
	}

	// Members under the names other callers use.

	public static boolean delete(File file) {
		return deleteFile(file);
	}

	public static boolean isApkFile(String sourceDir) {
		// SIS and SISX are tested first, so a file recognised as either of those never counts as
		// an APK here.
		return checkFileType(sourceDir) == FILE_TYPE_APK;
	}

	/**
	 * The file browser's name (its one caller) for a storage root it can write to: it hands on the
	 * others as the unwritable ones that FileBrowseHelper and MediaStoreFileEnum skip, as
	 * PrivacyFileScanner does with MediaUtils.isWritableDirectory.
	 */
	public static boolean isHidden(File file) {
		// Returns MediaUtils.isWritableDirectory's answer unchanged; File.isHidden is not
		// consulted.
		return MediaUtils.isWritableDirectory(file);
	}

	public static boolean isValid(File file) {
		// True means the rename probe in fileCanDelete succeeded.
		return fileCanDelete(file);
	}
}
