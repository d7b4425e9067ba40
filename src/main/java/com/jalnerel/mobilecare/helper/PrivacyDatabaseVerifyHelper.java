/*
 * Picks the storage volume that holds the privacy databases, makes sure the main privacy file and
 * the address-book file exist there, and folds copies found on other volumes into them.
 * dbFileVerify drives the flow: findSDcardAndDBFile scans the volumes, getDBFile prepares the
 * chosen files and a temp table, getPassword carries a password over, then mergeMainDB and
 * mergeAddressbookDB copy rows across. Duplicate rows are found by a 32-bit hash of their fields,
 * held in a set that grows as rows are accepted. The shared PasswordInfo also tells the DAOs which
 * file to open, so its file fields are reassigned before each DAO call.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PrivacyAddressBookDao;
import com.jalnerel.mobilecare.dao.PrivacyAddressBookDao.AddressBookRecord;
import com.jalnerel.mobilecare.dao.PrivacyAddressBookDao.PhoneNumberInfo;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MD5Utils;
import com.jalnerel.mobilecare.util.PLUtils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrivacyDatabaseVerifyHelper {
    private static final String DB_FILE_NAME = "privacy_locher";				// 数据库文件名

    /**
     * Relative directory under each storage root; path prefixes are later cut off by searching a
     * full path for this string.
     */
    public static final String DB_FILE_PATH = "mobilecare/important/.privacy";	// 数据库文件存放目录

    /**
     * Name of a marker file created next to a newly extracted database; read from a string
     * resource once, when the class loads.
     */
    private static final String EXPLAIN_FILE = StrUtil.getResourceStr(R.string.privacy_directory_explain);

    private static final String DB_AB_FILE_NAME ="privacy_ab_locker";

    /**
     * DAO for the main privacy file; it is told which file to use by a File or by the dbFile field
     * of a PasswordInfo.
     */
    private PrivacyProtectionDao mPrivacyProtectionDao;

    private static void write2Log(String message) {
        PrivacyProtectionDao.write2Log(message);
    }

    private static void write2Log(Throwable e) {
        PrivacyProtectionDao.write2Log(e);
    }

    public PrivacyDatabaseVerifyHelper(PrivacyProtectionDao privacyProtectionDao) {
        mPrivacyProtectionDao = privacyProtectionDao;
    }

    /**
     * 检测数据库文件
     * 
     * @return 可以操作的sqlite文件数组,数组元素0为 name privacy_locher 的file, 数组元素1为 name privacy_ab_locker 的file
     */
    @SuppressWarnings("null")
	public File[] dbFileVerify() {
        // Stays null on every failure path, so callers get either both prepared files or nothing.
        File[] dbFiles = null;
        List<String> sdCards = DeviceUtil.getAllExternalStoragePath();

        if (isEmpty(sdCards)) {
            write2Log("sdcard not exist.");
        } else if (sdCards.size() == 1) {
            dbFiles = getDBFile(sdCards.get(0));
        } else {
            // Row 0 holds writable volumes, row 1 existing main database paths, row 2 existing
            // address-book paths; a row with no entries is null.
            String[][] sdcardAndDBFile = findSDcardAndDBFile(sdCards);
            if (isEmpty(sdcardAndDBFile[0])) {
                write2Log("sdcard not exist.");
            } else {
                String sdcard = null;
                // The default storage directory is used when it is readable and writable;
                // otherwise the first writable volume from the scan is used.
                String internalSDCard = DeviceUtil.getSDCardDir();
                if(!TextUtils.isEmpty(internalSDCard)) {
                	final File file = new File(internalSDCard);
                	if(file.exists() && file.canRead() && file.canWrite()) {
                		sdcard = internalSDCard;
                	}
                }
                if (sdcard == null) {
                    sdcard = sdcardAndDBFile[0][0];
                }
                 dbFiles = getDBFile(sdcard);
                 if (dbFiles == null) {
                     // database file create failed.
                 } else {
                     File currentDBFie = dbFiles[0];
                     // The password is resolved before merging because both merges reuse the
                     // returned PasswordInfo to open each file; merging only runs when it carries
                     // a db file path.
                     PasswordInfo passwordInfo = getPassword(currentDBFie, sdcardAndDBFile[1]);
                     // A failed password query or insert discards the prepared files.
                     if (passwordInfo == null) {
                         dbFiles = null;
                     } else if (!TextUtils.isEmpty(passwordInfo.dbFile)) {
                         // merge the other DB files to current DB file.
                         if (!isEmpty(sdcardAndDBFile[1])
                                 && !mergeMainDB(currentDBFie.getAbsolutePath(), sdcardAndDBFile[1], passwordInfo)) {
                             // The address-book merge is skipped once the main merge fails, and
                             // either failure makes the whole result null.
                             dbFiles = null;
                         } else if (!isEmpty(sdcardAndDBFile[2])
                                 && !mergeAddressbookDB(dbFiles[1].getAbsolutePath(), sdcardAndDBFile[2], passwordInfo)) {
                             dbFiles = null;
                         }
                     }
                 }
            }
        }
        return dbFiles;
    }

	/**
	 * Copies address book rows from the other privacy_ab_locker files into the main one, skipping
	 * rows whose hash is already present. The DAO reads its target file from
	 * passwordInfo.addrDBFile, so that field is set before every call. This always returns
	 * true.
	 */
	private boolean mergeAddressbookDB(String mainABDBFile, String[] abdbs,
			PasswordInfo passwordInfo) {
		
		PrivacyAddressBookDao addressBookDao = PrivacyAddressBookDao.getInstance();
		// MD5 of the main file's content; a source with the same content is an exact copy and is
		// skipped.
		String mainABDBFileMD5 = MD5Utils.getFile(mainABDBFile);
		// Set A holds phone-number hashes and set B record hashes from the main file; both also
		// collect hashes of rows taken from earlier sources, so a row present in several sources
		// is copied once.
		Set<Integer> mainTempAList = new HashSet<Integer>();
		Set<Integer> mainTempBList = new HashSet<Integer>();
		passwordInfo.addrDBFile = mainABDBFile;
		List<PhoneNumberInfo> numbers = addressBookDao.queryAllPhoneNumber(
				passwordInfo, true);
		// A failed query is only logged; the hash conversion treats null as empty, so merging goes
		// on with no known rows.
		if (numbers == null) {
			write2Log("query Phone Number failed.");
		}
		mainTempAList.addAll(convertPhoneNumberToFnv1(numbers));
		// Only the hashes are kept; the list is cleared because the variable is reused in the
		// loop.
		if (numbers != null) {
			numbers.clear();
		}
		List<AddressBookRecord> records = addressBookDao.queryAllRecords(
				passwordInfo, true);
		if (records == null) {
			write2Log("query Record failed.");
		}
		mainTempBList.addAll(convertRecordToFnv1(records));
		if (records != null) {
			records.clear();
		}
		for (String dbPath : abdbs) {
			if (TextUtils.equals(dbPath, mainABDBFileMD5)
					|| TextUtils.equals(MD5Utils.getFile(dbPath),mainABDBFileMD5)) {
				continue;
			} else {
				passwordInfo.addrDBFile = dbPath;
				numbers = addressBookDao.queryAllPhoneNumber(passwordInfo,
						false);
				// filterPhoneNumber removes duplicates in place and registers the hashes of the
				// rows that remain in set A.
				if (numbers != null) { // 2. filter repair data.
					filterPhoneNumber(mainTempAList, numbers);
				}
				if (isEmpty(numbers)) {

				} else {
					// The target must point at the main file for the insert, which is why
					// addrDBFile is set back to the source right after.
					passwordInfo.addrDBFile = mainABDBFile;
					addressBookDao.addExternalPhoneNumbers(passwordInfo,
							numbers);
				}
				passwordInfo.addrDBFile = dbPath;
				records = addressBookDao.queryAllRecords(passwordInfo,
						false);
				if (records != null) {
					filterRecord(mainTempBList, records);
				}
				if (isEmpty(records)) {

				} else {
					passwordInfo.addrDBFile = mainABDBFile;
					addressBookDao.addExternalRecords(passwordInfo,
							records);
				}

			}
		}
		return true;
	}

	/**
	 * Walks backwards so remove(i) never shifts an element not yet visited. Set.add returns false
	 * for a hash already present, so a row is dropped if it matches the main file, an earlier
	 * source or an earlier row of this same list. Two different rows with equal hashes also count
	 * as duplicates.
	 */
	private void filterRecord(
			Set<Integer> existFnv1,
			List<AddressBookRecord> filterList) {
		AddressBookRecord info;
		int fnv1;
		for (int i = filterList.size() -1; i >= 0; i--) {
			info = filterList.get(i);
			fnv1 = getFnv1(info);
			if (!existFnv1.add(fnv1)) {
				filterList.remove(i);
			}
		}
	}

	/**
	 * Same in-place removal as filterRecord, checked against the phone-number hash set.
	 */
	private void filterPhoneNumber(
			Set<Integer> existFnv1,
			List<PhoneNumberInfo> filterList) {
		PhoneNumberInfo info;
		int fnv1;
		for (int i = filterList.size() -1; i >= 0; i--) {
			info = filterList.get(i);
			fnv1 = getFnv1(info);
			if (!existFnv1.add(fnv1)) {
				filterList.remove(i);
			}
		}
	}

	/**
	 * Null or empty input gives an empty list and null entries are skipped, so callers can addAll
	 * the result without checks.
	 */
	private List<Integer> convertRecordToFnv1(
			List<AddressBookRecord> records) {
		List<Integer> fnv1 = new ArrayList<Integer>();
		if (!isEmpty(records)) {
			for (AddressBookRecord info : records) {
				if (info != null) {
					fnv1.add(getFnv1(info));
				}
			}
		}
		return fnv1;
	}
	private List<Integer> convertPhoneNumberToFnv1(
			List<PhoneNumberInfo> numbers) {
		List<Integer> fnv1 = new ArrayList<Integer>();
		if (!isEmpty(numbers)) {
			for (PhoneNumberInfo info : numbers) {
				if (info != null) {
					fnv1.add(getFnv1(info));
				}
			}
		}
		return fnv1;
	}
	/**
	 * Hash of the concatenated fields; the bytes come from the platform default charset.
	 */
	private int getFnv1(AddressBookRecord info) {
		 byte[] bytes = toString(info).getBytes();
		 return CryptoApi.fnv1_32(bytes, bytes.length);
	}
	
	private int getFnv1(PhoneNumberInfo info) {
		 byte[] bytes = toString(info).getBytes();
		 return CryptoApi.fnv1_32(bytes, bytes.length);
	}
	
	/**
	 * Fields are joined without separators, so a null field adds the text "null", and number "12"
	 * with date "3" gives the same string as "1" with "23".
	 */
	private String toString(AddressBookRecord info) {
		return info.mNumber + info.mDate
				+ info.mContent + info.mType;
	}
	
	private String toString(PhoneNumberInfo info) {
		return info.mName + info.mNumber
				+ info.mContent + info.mType;
	}
	/**
	 * Returns false only when the main file's temp-table rows can't be read; failures on a single
	 * source are logged and the loop moves on.
	 */
	private boolean mergeMainDB(String mainDBFilePath, String[] paths,
            PasswordInfo passwordInfo) {
        // 将paths中除了mainDBFilePath的privacy数据融合进入mainDBFIle文件
        // 去重方式：fnv1去重
        String mainDBFileMD5 = MD5Utils.getFile(mainDBFilePath);
        boolean result = true;
        
        // query all privacy data from the temp table of main db file.
        Set<Integer> mainTempDataList = new HashSet<Integer>();
        // Known hashes come from table_a_temp in the main file, which getDBFile must have created
        // before this runs.
        try {
            passwordInfo.dbFile = mainDBFilePath;
            List<PrivacyProtectionInfo> tempList = mPrivacyProtectionDao.queryPrivacyInfoFromTempTabel(passwordInfo);
            mainTempDataList.addAll(convertToFnv1(tempList));
        } catch (Exception e) {
            write2Log("mergeMainDB second step failed: \n" + Logger.throwable2String(e));
            return false;
        }
        Logger.i("--1:" + mainTempDataList.toString());
        List<PrivacyProtectionInfo> extList = new ArrayList<PrivacyProtectionInfo>();
        // A source is skipped when it is the main file by path or has identical content by MD5.
        for (String path : paths) {
            if (TextUtils.equals(path, mainDBFilePath)
                    || TextUtils.equals(MD5Utils.getFile(path),mainDBFileMD5)) {
                continue;
            } else { // 1. query other privacy data.
                // extList is reused for each source, so it is cleared first; a query exception
                // clears it again so a partial list is never inserted.
                extList.clear();
                try {
                    passwordInfo.dbFile = path;
                    List<PrivacyProtectionInfo> tempList = mPrivacyProtectionDao.queryAllPrivacyInfoFromMainTable(passwordInfo);
                    if (!isEmpty(tempList)) {
                        extList.addAll(tempList);
                    }
                } catch (Exception e) {
                    write2Log("query other db privacy file failed: \n" + Logger.throwable2String(e));
                    extList.clear();
                }
                if (!isEmpty(extList)) { // 2. filter repair data.
                    // Paths stored in each row are rewritten to the volume the source file sits
                    // on, and the hash is taken after the rewrite.
                    filterAndFixPath(mainTempDataList, extList, path);
                    try {
                        if (isEmpty(extList)) {
                            // do nothing.
                        } else {
                            // dbFile must point at the main file again for the insert; after the
                            // loop it keeps whichever file was set last.
                            passwordInfo.dbFile = mainDBFilePath;
                            mPrivacyProtectionDao.addExternalData(extList, passwordInfo);
                        }
                    } catch (Exception e) {
                        write2Log("insert other privacy file to main db failed: \n" + Logger.throwable2String(e));
                    }
                } else {
                    // do nothing.
                }
            }
        }
        return result;
    }

    private void filterAndFixPath(Set<Integer> existFnv1,
            List<PrivacyProtectionInfo> filterList, String path) {
        // Text before the privacy directory, e.g.
        // "/storage/sdcard1/mobilecare/important/.privacy/privacy_locher" gives
        // "/storage/sdcard1/". Paths built by findSDcardAndDBFile always contain DB_FILE_PATH.
        String currentSdcardPath = path.substring(0,
                path.indexOf(PrivacyDatabaseVerifyHelper.DB_FILE_PATH));
        PrivacyProtectionInfo info;
        int fnv1;
        for (int i = filterList.size() -1; i >= 0; i--) {
            info = filterList.get(i);
            // replace 3 file's path
            replaceSdcardpath(info, currentSdcardPath);
            fnv1 = getFnv1(info);
            Logger.i("--2:" + fnv1);
            if (!existFnv1.add(fnv1)) {
                filterList.remove(i);
            }
        }
    }

    /**
     * Rewrites the volume prefix of three path fields and returns whether any changed. mDef3 is
     * checked first and its text before DB_FILE_PATH becomes the old prefix; mDecodeFile reuses
     * that prefix or finds its own; mOldFile changes only when an old prefix was found and it
     * starts with it. Example: mDef3 "/storage/sdcard0/mobilecare/important/.privacy/a" with
     * current "/storage/sdcard1/" gives old "/storage/sdcard0/" and new
     * "/storage/sdcard1/mobilecare/important/.privacy/a".
     */
    private boolean replaceSdcardpath(PrivacyProtectionInfo info, String currentSdcardPath) {
        boolean isReplaced = false;
        String oldSdcardPath = null;
        {
            String filePath = info.mDef3;
            if (!TextUtils.isEmpty(filePath)) {
                if (!filePath.startsWith(currentSdcardPath)) {
                    // A path that doesn't start with the current prefix has to contain
                    // DB_FILE_PATH, or indexOf returns -1 and substring throws.
                    int index = filePath.indexOf(PrivacyDatabaseVerifyHelper.DB_FILE_PATH);
                    oldSdcardPath = filePath.substring(0, index);
                    // String.replace substitutes every occurrence of the old prefix, not only the
                    // leading one.
                    filePath = filePath.replace(oldSdcardPath, currentSdcardPath);
                    isReplaced = true;
                }
                info.mDef3 = filePath;
            }
        } // end mDef3

        {
            String filePath = info.mDecodeFile;
            if (!TextUtils.isEmpty(filePath)) {
                if (!filePath.startsWith(currentSdcardPath)) {
                    if (TextUtils.isEmpty(oldSdcardPath)) {
                        int index = filePath.indexOf(PrivacyDatabaseVerifyHelper.DB_FILE_PATH);
                        oldSdcardPath = filePath.substring(0, index);
                    }
                    filePath = filePath.replace(oldSdcardPath, currentSdcardPath);
                    isReplaced = true;
                }
                info.mDecodeFile = filePath;
            }
        } // end mDecodeFile
        
        {
            if (!TextUtils.isEmpty(oldSdcardPath) && !TextUtils.isEmpty(info.mOldFile)) {
                String filePath = info.mOldFile;
                if (!TextUtils.isEmpty(filePath)) {
                    if (filePath.startsWith(oldSdcardPath)) {
                        filePath = filePath.replace(oldSdcardPath, currentSdcardPath);
                        isReplaced = true;
                    }
                    info.mOldFile = filePath;
                }
            }
        } // end mOldFile
        return isReplaced;
    }

    /**
     * Hashes each non-null row; null or empty input yields an empty list.
     */
    private List<Integer> convertToFnv1(List<PrivacyProtectionInfo> list) {
        List<Integer> fnv1 = new ArrayList<Integer>();
        if (list == null) {
            // do nothing.
        } else if (list.isEmpty()) {
            // do nothng.
        } else {
            for (PrivacyProtectionInfo info : list) {
                if (info == null) {
                    // do nothing.
                } else {
                    fnv1.add(getFnv1(info));
                }
            }
        }
        return fnv1;
    }

    private int getFnv1(PrivacyProtectionInfo info) {
        byte[] bytes = toString(info).getBytes();
        return CryptoApi.fnv1_32(bytes, bytes.length);
    }

    /**
     * Nulls become empty strings, so a missing field hashes like an empty one; mFiletype is
     * appended as it is.
     */
    private String toString(PrivacyProtectionInfo info) {
        return checkNull(info.mOldFile) + checkNull(info.mDecodeFile) + info.mFiletype + checkNull(info.mUser)
                + checkNull(info.mDef1) + checkNull(info.mDef3) + checkNull(info.mDef4);
    }
    
    private String checkNull(String value) {
        return value == null ? "" : value;
    }
    
    @SuppressWarnings("unused")
	private String checkNull(byte[] bytes) {
        return bytes == null ? "" : bytes.toString();
    }

    /*
     * @param dbFile the current using database file.
     * @param dbs other database files.
     * @return 
     *         1. PasswordInfo of the current database file, or the one found in
     *         another database file and inserted into the current one.
     *         2. empty PasswordInfo if no password exists. 3. null on failure.
     */
    private PasswordInfo getPassword(File dbFile, String[] dbs) {
        // info is returned on every path except the early return of the main password; it stays
        // null when the main query throws or the carried-over password can't be inserted.
        PasswordInfo info = null;
        PasswordInfo passwordInfo = null;
        try {
            passwordInfo = mPrivacyProtectionDao.queryPassword(dbFile);
            // A password already in the main file is returned unchanged and nothing is copied.
            if (passwordInfo != null) {
                return passwordInfo;
            }
        } catch (Exception e) {
            write2Log("query main password failed: \n" + Logger.throwable2String(e));
            return info;
        }

        if (isEmpty(dbs)) {
            // do nothing.
        } else {
            // The first source that yields a password is used; a source whose query throws is
            // logged and skipped.
            for (String path : dbs) {
                try {
                    passwordInfo = mPrivacyProtectionDao.queryPassword(new File(path));
                } catch (Exception e) {
                    write2Log("query other password failed: \n" + Logger.throwable2String(e));
                }
                if (passwordInfo != null) {
                    break;
                }
            }
        }
        if (passwordInfo == null) {
            // No password anywhere: a fresh PasswordInfo reports success with nothing to carry
            // over.
            info = new PasswordInfo();
        } else {
            try {
                // Pointing dbFile at the main file makes insertPassword write there; a negative id
                // counts as failure.
                passwordInfo.dbFile = dbFile.getAbsolutePath();
                passwordInfo.mId = mPrivacyProtectionDao.insertPassword(passwordInfo);
                if (passwordInfo.mId < 0) {
                    write2Log("insert password to main DB file failed.");
                } else {
                    info = passwordInfo;
                }
            } catch (Exception e) {
                write2Log("insert password to main DB file failed: \n" + Logger.throwable2String(e));
            }
        }

        return info;
    }

    /**
     * Each non-empty path is checked for database files whether or not it passed PLUtils.canWrite,
     * so a volume can supply databases without being writable.
     */
    private String[][] findSDcardAndDBFile(List<String> sdCards) {
        final List<String> canUsedSDcards = new ArrayList<String>();
        final List<String> dbs = new ArrayList<String>();
        final List<String> abdbs = new ArrayList<String>();
        for (String path : sdCards) {
            if (TextUtils.isEmpty(path)) {
                // do nothing.
            } else {
                if (PLUtils.canWrite(new File(path))) {
                    canUsedSDcards.add(path);
                }

                File file = new File(new File(path, PrivacyDatabaseVerifyHelper.DB_FILE_PATH), DB_FILE_NAME);
                if (file.exists()) {
                    dbs.add(file.getAbsolutePath());
                }

                File abFile = new File(new File(path, PrivacyDatabaseVerifyHelper.DB_FILE_PATH), DB_AB_FILE_NAME);
                if (abFile.exists()) {
                    abdbs.add(abFile.getAbsolutePath());
                }
            }
        }
        // A row stays null rather than an empty array when nothing was found; callers test it with
        // isEmpty.
        String[][] result = new String[3][];
        if (!isEmpty(canUsedSDcards)) {
            result[0] = canUsedSDcards.toArray(new String[canUsedSDcards.size()]);
        }
        if (!isEmpty(dbs)) {
            result[1] = dbs.toArray(new String[dbs.size()]);
        }
        if (!isEmpty(abdbs)) {
            result[2] = abdbs.toArray(new String[abdbs.size()]);
        }
        return result;
    }

    /**
     * select one sdcard.
     * 
     * @param sdcard
     * @return
     * 1. sdcard not usable, null. 2. privacy_locher not exist, create it. 3.
     * privacy_ab_locker not exist, create it.
     */
    private File[] getDBFile(String sdcard) {
        // The main file gets its temp table before the address-book file is touched; any failing
        // step nulls the whole array.
        File[] dbFiles = null;
        if (TextUtils.isEmpty(sdcard)) {
            // do nothing.
        } else {
            File file = new File(sdcard);
            if (file.exists() && file.canRead() && file.canWrite()) {
                dbFiles = new File[2];
                // first database file is privacy_locher
                {
                    dbFiles[0] = new File(new File(sdcard, PrivacyDatabaseVerifyHelper.DB_FILE_PATH), DB_FILE_NAME);
                    if (!checkAndCreateDBFile(dbFiles[0], R.raw.privacy_protection, false)) {
                        dbFiles = null;
                    } else  if (!checkAndCreateTempTable(dbFiles[0])) {
                        // create temp table for merge.
                        dbFiles = null;
                    }
                }
                if (dbFiles == null || dbFiles == null) {

                } else {
                    dbFiles[1] = new File(new File(sdcard, PrivacyDatabaseVerifyHelper.DB_FILE_PATH), DB_AB_FILE_NAME);
                    if(!checkAndCreateDBFile(dbFiles[1], R.raw.privacy_addressbook, true)) {
                        dbFiles = null;
                    }
                }
            } else {
                write2Log("This sdcard can't be used: " + sdcard);
            }
        }
        return dbFiles;
    }
    
    /**
     * read one db file, if not exist create it.
     *
     * @param dbFile will create this file if not exist.
     */
    private boolean checkAndCreateDBFile(File dbFile, int rawId, boolean isAddressBookDB) {
        // An existing file is left as it is; only its readability and writability are checked at
        // the end.
        boolean result = false;
        if (dbFile.exists()) {
            // do nothing.
        } else {
        	// For the address-book database, a file of the same name in the app's private files
        	// directory is passed to FileUtils.copy before deciding whether a fresh file is
        	// needed.
        	if (isAddressBookDB) {
        		// copy the old ab db from the files directory.
        		final Context appContext = ApplicationUtil.getAppContext();
        		File  oldAbDB = new File(appContext.getFilesDir(),
        				DB_AB_FILE_NAME);
        		if(oldAbDB.exists()) {
        			FileUtils.copy(dbFile, oldAbDB);
        		}
        	}
        	// Checked again because the copy above may already have produced the file, in which
        	// case nothing is extracted from raw.
        	if (!dbFile.exists()) {
        	    // create the database file
                if (!FileUtils.extractFromRaw(rawId, dbFile)) {
                     write2Log("extract from raw failed: " + dbFile);
                     return result;
                } else {
                    // create the explain file, if failed do nothing.
                    try {
                        // Marker file next to the database; a failure to create it is ignored.
                        new File(dbFile.getParentFile(), PrivacyDatabaseVerifyHelper.EXPLAIN_FILE).createNewFile();
                    } catch (Exception e) {
                    }
                }
			}
        }
        if (dbFile.exists() && dbFile.canRead() && dbFile.canWrite()) {
            result = true;
        } else {
            write2Log("This DB file can't be used: " + dbFile);
        }
        return result;
    }
    
    /**
     * Opens the main file read-write and creates table_a_temp, whose rows mergeMainDB reads; IF
     * NOT EXISTS makes repeated runs harmless. Returns false when opening or the statement fails,
     * and the database is closed in finally either way.
     */
    private boolean checkAndCreateTempTable(File dbFile) {
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            database = mPrivacyProtectionDao.openReadWriteDatabase(dbFile);
        } catch (Exception e) {
            write2Log("checkAndCreateTempTabel open db failed: \n" + Logger.throwable2String(e));
        }
        if (database != null) {
            try {
                String sql = "CREATE TABLE IF NOT EXISTS table_a_temp (_id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
                        + "a TEXT NOT NULL," + "b TEXT NOT NULL," + "c TEXT NOT NULL,"
                        + "d TEXT NOT NULL," + "e BLOB NULL," + "df1 TEXT NULL," + "df2 TEXT NULL,"
                        + "df3 TEXT NULL," + "df4 TEXT NULL," + "df5 TEXT NULL);";
                database.execSQL(sql);
                result = true;
            } catch (Exception e) {
                write2Log(e);
            } finally {
                mPrivacyProtectionDao.closeDatabase(database);
            }
        }
        return result;
    }

    private boolean isEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Null and zero-length arrays both count as empty.
     */
    private boolean isEmpty(final Object[] array) {
        return array == null || (array.length <= 0);
    }
}
