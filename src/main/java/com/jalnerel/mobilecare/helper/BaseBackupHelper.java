/*
 * Writes a backup as one JSON line per record, into a timestamped file that is then zipped in
 * place. Subclasses supply the record ids, the id-to-hash map of records already backed up, record
 * lookup, validation, JSON conversion, hashing and progress display. onBackup writes the given old
 * records first and then each id's record, skipping ids whose stored hash still matches. After
 * onBackup, getBackupFile, getBackupCount and getBackupedContents expose the file, the number of
 * lines written and the ids with hashes written.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StreamUtils;
import com.jalnerel.mobilecare.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseBackupHelper<E> {

	protected Context mContext;
	protected AtomicBoolean mStop;

	private File mBackupFile;
	/**
	 * Id to hash of every record written from the id list; created once and never cleared by
	 * onBackup, so it accumulates across calls.
	 */
	private LongSparseArray<Integer> mBackupedContents;
	private int mBackupCount;

	public BaseBackupHelper(Context context) {
		mContext = context;
		mStop = new AtomicBoolean(false);
		mBackupedContents = new LongSparseArray<Integer>();
		CryptoApi.loadLib();
	}

	public LongSparseArray<Integer> getBackupedContents() {
		return mBackupedContents;
	}

	public File getBackupFile() {
		return mBackupFile;
	}

	/**
	 * 备份
	 * 
	 * @param oldContent
	 *            旧手机数据
	 * 
	 * @return 状态码（0 成功，6 已停止，7 失败）
	 */
	public int onBackup(ArrayList<E> oldContent) {
		mStop.set(false);
		mBackupCount = 0;

		int ret = 0;

		ArrayList<Long> ids = getBackupContentIds();
		// With no ids nothing is written and 0 is returned, even when oldContent has items.
		if (!BackupUtils.isEmpty(ids)) {
			FileOutputStream fos = null;
			int totalCount = 0;

			// get already have
			LongSparseArray<Integer> alreadyHave = getBackupedObjectIdAndFnv1();
			// The stop flag is checked only here, so a stop requested later does not interrupt
			// writing.
			if (mStop.get()) {
				return 6;
			}

			mBackupFile = BackupUtils.createBackupFile(mContext, "backup_"
					+ System.currentTimeMillis());
			if (mBackupFile == null) {
				return 7;
			}

			boolean failed = false;

			try {
				fos = new FileOutputStream(mBackupFile);

				int index = 1;
				// Progress counts both sources; for example, 3 ids and 2 old records give a total
				// of 5, so progress goes 20, 40, 60, 80, 100.
				totalCount = ids.size();
				if (!BackupUtils.isEmpty(oldContent)) {
					totalCount += oldContent.size();
					for (E e : oldContent) {
						if (checkDataValid(e)) {
							if (!append2BackupFile(fos, toJson(e))) {
								return 7;
							}
							mBackupCount++;
						}
						updateProgress(index * 100 / totalCount);
						index++;
					}
				}

				for (Long id : ids) {
					E obj = getObjectById(id);
					if (obj != null) {
						int fnv1 = getObjectFnv1(obj);

						// handle repeat
						if (alreadyHave.indexOfKey(id) >= 0
								&& alreadyHave.get(id) == fnv1) {
							updateProgress(index * 100 / totalCount);
							index++;
							continue;
						}
						// The hash is recorded in the subclass's map before validation, so an
						// invalid record is treated as already seen later in this run.
						alreadyHave.put(id, fnv1);

						if (checkDataValid(obj)) {
							if (!append2BackupFile(fos, toJson(obj))) {
								failed = true;
								break;
							}
							mBackupCount++;

							mBackupedContents.put(id, fnv1);
						}
					}
					// Ids whose record lookup returns null still count toward progress, so it
					// still reaches 100.
					updateProgress(index * 100 / totalCount);
					index++;
				}

			} catch (Exception e) {
				e.printStackTrace();
				BackupUtils.backupLog("BaseBackupHelper: failed,"
						+ Logger.throwable2String(e));
				failed = true;
			} finally {
				StreamUtils.closeIO(fos);
			}

			// On failure the partial file is removed and getBackupFile returns null.
			if (failed) {
				mBackupFile.delete();
				mBackupFile = null;
				ret = 7;
			} else {
				if (!compressFile(mBackupFile)) {
					ret = 7;
				}
			}
		}

		return ret;
	}

	private boolean compressFile(File src) {
		// Zips into a temp file in the cache directory, deletes the source and renames the temp
		// file to the source path; false if any step fails.
		File dstTemp = new File(mContext.getCacheDir(), "backup_tmp");
		boolean ret = (!dstTemp.exists())
				|| dstTemp.delete();
		if (ret) {
			try {
				ZipUtils.compress(src, dstTemp);
				ret = src.delete();
				if (ret) {
					ret = dstTemp.renameTo(src);
				}
			} catch (Exception e) {
				e.printStackTrace();
				BackupUtils.backupLog("BaseBackupHelper: file compress failed,"
						+ Logger.throwable2String(e));
				return false;
			}
		}
		return ret;
	}

	/**
	 * False for a null stream, a null JSON string or a write error; each record is flushed with a
	 * trailing newline.
	 */
	private boolean append2BackupFile(FileOutputStream fos, String content) {
		boolean ret = false;
		if (fos != null && content != null) {
			try {
				fos.write(content.getBytes());
				fos.write("\n".getBytes());
				fos.flush();
				ret = true;
			} catch (IOException e) {
				e.printStackTrace();
				BackupUtils.backupLog("BaseBackupHelper: write file failed,"
						+ Logger.throwable2String(e));
			}
		}

		return ret;
	}

	public int getBackupCount() {
		return mBackupCount;
	}

	public void stop() {
		mStop.set(true);
	}

	/**
	 * Rejects null, blank and the literal empty array "[]".
	 */
	protected boolean isNonEmptyJson(String json) {
		return json != null && json.trim().length() != 0
				&& !"[]".equals(json);
	}

	protected abstract ArrayList<Long> getBackupContentIds();

	protected abstract LongSparseArray<Integer> getBackupedObjectIdAndFnv1();

	protected abstract E getObjectById(long id);

	protected abstract boolean checkDataValid(E data);

	protected abstract String toJson(E obj);

	protected abstract int getObjectFnv1(E obj);

	public abstract void updateProgress(int progress);

}
