/*
 * Finds the device's storage roots, locates the privacy databases on each, creates any the first
 * root lacks, reads the password and merges the other locations' records into the first root's
 * databases, then records the outcome in a cached VerifyResult. startVerify hands the work to
 * VerifyTask on a worker thread, and the task posts messages 0 and 1 to a main-looper handler that
 * forwards them to the listener. A one-permit semaphore lets only one verifyStorage run at a time.
 * Merging keeps one hash set per table, seeded from the current databases and shared across all
 * sources, and skips any source row whose key hash is already in the set. A single PasswordInfo
 * has its dbFile and addrDBFile rewritten before each store call to pick which file is read or
 * written, so the order of those assignments matters.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.storage.CallLogSmsEntry;
import com.jalnerel.mobilecare.storage.ContactCallSmsRecord;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MediaUtils;
import com.jalnerel.mobilecare.util.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

public class PrivacyDbVerifier implements Handler.Callback {

    /**
     * Read once when the class loads; createDbFile creates an empty file with this name next to
     * the main database.
     */
    private static final String explainFileName = StringResources.getString("privacy_directory_explain");

    static {
        // Loads the native libraries once per class load; a link failure is only logged and not
        // rethrown, so the class still initialises.
        try {
            CryptoApi.loadLibraries();
        } catch (UnsatisfiedLinkError e) {
            logVerify("Call CryptoApi.loadLib() fail: " + Logger.stackTraceToString(e));
        }
    }

    /**
     * Prefixes each entry so verifier messages can be told apart in the locker store's log.
     */
    private static void logVerify(String content) {
        PrivacyLockerStore.writeLog("Verify: " + content);
    }

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * produce a single instance.
     */
    private static PrivacyDbVerifier instance;
    /**
     * One permit: a second verifyStorage caller blocks until the first one finishes.
     */
    private final Semaphore lock = new Semaphore(1);
    public static synchronized PrivacyDbVerifier getInstance() {
        if (instance == null) {
            instance = new PrivacyDbVerifier();
        }
        return instance;
    }

    private PrivacyDbVerifier() {

    }

    /**
     * Replaced by every startVerify call and read only when a message is delivered, so callbacks
     * from a task that is already running go to the newest listener.
     */
    private VerifyListener mListener;
    /**
     * Cached outcome; a status 9 result is reused until a reExecute request clears it.
     */
    private VerifyResult mResult = null;
    /**
     * Bound to the main looper with this object as the callback, so handleMessage runs on the main
     * thread whichever thread sends. VerifyTask reads this field directly.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), this);

    @Override
    public boolean handleMessage(Message msg) {
        // With no listener, messages are consumed and dropped. what 0 means the load started and 1
        // means it finished; mResult is read at delivery time.
        if (mListener != null) {
            switch (msg.what) {
                case 0:
                    mListener.onLoadStart();
                    break;
                case 1:
                    mListener.onResult(mResult);
                    break;
            }
        }
        // Returning true marks every message as handled.
        return true;
    }

    /**
     * Reads the cache without taking the semaphore. It is null before the first run and briefly
     * null after a reExecute clears it.
     */
    public VerifyResult getResult() {
        return mResult;
    }

    /**
     * Every call submits a new task, even while another is running; the tasks then queue on the
     * semaphore inside verifyStorage.
     */
    public synchronized void startVerify(boolean reExecute, VerifyListener listener) {
        mListener = listener;
        TaskExecutor.execute(new VerifyTask(this, reExecute));
    }

    /**
     * Returns null when no password could be read, and flag is then left unset.
     */
    public VerifyResult checkAndLoad(boolean reExecuteVerify) {
        VerifyResult result = verifyStorage(reExecuteVerify);
        if (null != result) {
            PrivacyLockerStore instance = PrivacyLockerStore.getInstance();
            // flag holds the count that the store returns for the stored password info with the
            // argument 5.
            result.flag = instance.countOldPrivacyInfo(instance.getPasswordInfo(), 5);
        }
        return result;
    }

    /**
     * Finds the storages and privacy databases, creates missing databases and merges data
     * from the other locations into the current ones.
     * @param reExecuteVerify discard a previous result first
     * @return the result, or null if no password could be read.
     */
    public VerifyResult verifyStorage(boolean reExecuteVerify) {
        try {
            // Blocks until any other verification finishes, so scanning and merging never overlap.
            lock.acquire();
            if (reExecuteVerify) {
                mResult = null;
            }
            // A status 9 result is cached, and later calls return it without rescanning unless
            // reExecuteVerify clears it.
            if (null == mResult || mResult.status != 9) {
                // A fresh object for every rescan, so a failed run's status and paths never mix
                // with a new one.
                mResult = new VerifyResult();
                ArrayList<String> storageList = findStorageRoots();
                // Status 1 when findStorageRoots returned no root.
                if (isCollectionEmpty(storageList)) {
                    // report no sdcard.
                    logVerify("SDCard not exist.");
                    mResult.status = 1;
                } else if (!MediaUtils.isWritablePath(storageList.get(0))) {
                    // report no writable sdcard.
                    logVerify("No can writable sdcard.");
                    mResult.status = 2;
                } else {
                    // Two entries per root. The first entry, the tagged directory on the first
                    // root, is removed and becomes the current location; the rest are merge
                    // sources. For two roots the list holds types 2, 1, 4 and 3, so the sources
                    // are types 1, 4 and 3.
                    ArrayList<PrivacyDirs> pathsList = scanStorageDirs(storageList);
                    mResult.paths = pathsList.remove(0);
                    // Creates any missing directory or database file on the current location.
                    if (!prepareDbFiles(mResult.paths)) {
                        // The databases could not be created on the first storage.
                        mResult.status = 2;
                        return mResult;
                    }
                    // Searches the current location first and then each source.
                    PasswordInfo pwdInfo = findPassword(mResult.paths, pathsList);
                    if (null == pwdInfo) {
                        // The cached status is 4 and not 9, so the next call scans again even
                        // without reExecute.
                        mResult.status = 4;
                        return null;
                    } else if (TextUtils.isEmpty(pwdInfo.dbFile)) {
                        // With no database path on the password there is nothing to merge; the run
                        // counts as success without initialising the store from config.
                        mResult.status = 9;
                    } else if (migrateAll(pwdInfo, mResult.paths, pathsList)){
                        mResult.status = 9;
                        PrivacyLockerStore instance = PrivacyLockerStore.getInstance();
                        // The store is initialised from this result only after a successful merge.
                        instance.initFromConfig(mResult);
                    } else {
                        // Status 5 is not cached as success, so the next call retries the whole
                        // scan.
                        mResult.status = 5;
                    }
                }
            }
        } catch (InterruptedException e) {
        } finally {
            lock.release();
        }
        // The cached object itself is returned, so every caller and getResult share it.
        return mResult;
    }

    /**
     * Puts the writable primary storage first, followed by the other storage paths. When the
     * primary is missing or unwritable, the first writable external path takes its place. For
     * example, with an unwritable primary and externals "/c" (unwritable) and "/b" (writable), the
     * result is ["/b", "/c"].
     */
    public ArrayList<String> findStorageRoots() {
        ArrayList<String> list = new ArrayList<>();
        String internal = DeviceUtils.getPrimaryStoragePath();
        ArrayList<String> externalList = DeviceUtils.getStoragePaths();
        if (TextUtils.isEmpty(internal) || !MediaUtils.isWritablePath(internal)) {
            internal = null;
        }
        if (!isCollectionEmpty(externalList)) {
            for (String path : externalList) {
                // Converted to absolute form so that the comparison with the chosen first root is
                // done on the same form.
                path = new File(path).getAbsolutePath();
                if (TextUtils.isEmpty(internal) && MediaUtils.isWritablePath(path)) {
                    internal = path;
                } else if (!TextUtils.equals(internal, path)) {
                    list.add(path);
                }
            }
        }
        if (!TextUtils.isEmpty(internal)) {
            // Index 0 matters because verifyStorage checks that entry for writability and stores
            // the current databases there.
            list.add(0, internal);
        }
        return list;
    }

    /**
     * Builds all four hash sets from the current databases before touching any source, and returns
     * false as soon as any query yields null. Once the sets exist the result is true; the return
     * values of importExternalPrivacy and importAbData do not change it.
     */
    private boolean migrateAll(PasswordInfo pwdInfo, PrivacyDirs currentPaths, ArrayList<PrivacyDirs> pathsList) {
        boolean result = false;
        Set<Integer> privacyCheckSet = collectPrivacyHashes(pwdInfo, currentPaths);
        if (null != privacyCheckSet) {
            Set<Integer> newNumberCheckSet = collectNewNumberHashes(pwdInfo, currentPaths);
            if (null != newNumberCheckSet) {
                // call records are checked separately as new records and existing records.
                Set<Integer> newRecordCheckSet = collectNewRecordHashes(pwdInfo, currentPaths);
                if (null != newRecordCheckSet) {
                    Set<Integer> recordCheckSet = collectRecordHashes(pwdInfo, currentPaths);
                    if (null != recordCheckSet) {
                        // The sets are shared across sources, so a row imported from one source is
                        // already present when an identical row appears in a later source, and it
                        // is skipped there.
                        for (PrivacyDirs previousPaths : pathsList) {
                            if (null != previousPaths.locherFile && previousPaths.locherFile.exists()) {
                                importExternalPrivacy(pwdInfo, currentPaths, previousPaths, privacyCheckSet);
                            }
                            if (null != previousPaths.abLockerFile && previousPaths.abLockerFile.exists()) {
                                importAbData(pwdInfo, currentPaths, previousPaths, newNumberCheckSet,
                                        newRecordCheckSet, recordCheckSet);
                            }
                        }
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the query failed and an empty set when the current database has no rows.
     * This tells failure apart from an empty database.
     */
    private Set<Integer> collectPrivacyHashes(PasswordInfo pwdInfo, PrivacyDirs currentPaths) {
        ArrayList<PrivacyProtectionInfo> currentInfos = queryPrivacyInfo(pwdInfo, currentPaths);
        Set<Integer> checkSet = null;
        if (null != currentInfos) {
            checkSet = new HashSet<>();
            if (!isCollectionEmpty(currentInfos)) {
                for (PrivacyProtectionInfo privacyInfo : currentInfos) {
                    checkSet.add(hashPrivacyInfo(privacyInfo));
                }
            }
        }
        return checkSet;
    }

    private int hashPrivacyInfo(PrivacyProtectionInfo privacyInfo) {
        // Encoded with the default charset before hashing, so the same key text always produces
        // the same 32-bit value.
        byte[] texts = privacyKey(privacyInfo).getBytes();
        return CryptoApi.fnv1_32(texts, texts.length);
    }

    private ArrayList<PrivacyProtectionInfo> queryPrivacyInfo(PasswordInfo pwdInfo, PrivacyDirs paths) {
        // Rewrites the shared pwdInfo. After this call importExternalPrivacy relies on dbFile
        // still holding the queried source's path.
        pwdInfo.dbFile = paths.locherFile.getAbsolutePath();
        ArrayList<PrivacyProtectionInfo> infos = null;
        try {
            // Any exception is logged and turned into null, which callers treat as a failed read.
            infos = PrivacyLockerStore.getInstance().queryPrivacyInfos(pwdInfo);
        } catch (Exception e) {
            logVerify("Query PrivacyInfo failed: " + Logger.stackTraceToString(e));
        }
        return infos;
    }

    private Set<Integer> collectNewNumberHashes(PasswordInfo pwdInfo, PrivacyDirs currentPaths) {
        PrivateDataDatabase instance = PrivateDataDatabase.getInstance();
        // Points addrDBFile at the current address-book database; importAbData changes it again
        // later.
        pwdInfo.addrDBFile = currentPaths.abLockerFile.getAbsolutePath();
        ArrayList<ContactCallSmsRecord> privacyItems = instance.getPrivateItems(pwdInfo);
        Set<Integer> checkSet = null;
        // A null list means the query failed, and migrateAll then aborts.
        if (null == privacyItems) {
            logVerify("Query new numbers failed.");
        } else {
            checkSet = new HashSet<>();
            if (!isCollectionEmpty(privacyItems)) {
                for (ContactCallSmsRecord privacyInfo : privacyItems) {
                    checkSet.add(hashNumber(privacyInfo));
                }
            }
        }
        return checkSet;
    }

    private Set<Integer> collectNewRecordHashes(PasswordInfo pwdInfo, PrivacyDirs currentPaths) {
        PrivateDataDatabase instance = PrivateDataDatabase.getInstance();
        pwdInfo.addrDBFile = currentPaths.abLockerFile.getAbsolutePath();
        // Call records and contact records go into separate sets, so each table is deduplicated
        // independently.
        ArrayList<CallLogSmsEntry> privacyItems = instance.getCallRecords(pwdInfo);
        Set<Integer> checkSet = null;
        if (null == privacyItems) {
            logVerify("Query new Record failed.");
        } else {
            checkSet = hashRecords(privacyItems);
        }
        return checkSet;
    }

    private Set<Integer> collectRecordHashes(PasswordInfo pwdInfo, PrivacyDirs currentPaths) {
        PrivateDataDatabase instance = PrivateDataDatabase.getInstance();
        pwdInfo.addrDBFile = currentPaths.abLockerFile.getAbsolutePath();
        ArrayList<CallLogSmsEntry> privacyItems = instance.getContactRecords(pwdInfo);
        Set<Integer> checkSet = null;
        if (null == privacyItems) {
            logVerify("Query Record failed.");
        } else {
            checkSet = hashRecords(privacyItems);
        }
        return checkSet;
    }

    private Set<Integer> hashRecords(List<CallLogSmsEntry> records) {
        Set<Integer> checkSet = new HashSet<>();
        if (!isCollectionEmpty(records)) {
            for (CallLogSmsEntry privacyInfo : records) {
                // Null entries are skipped instead of hashed.
                if (null != privacyInfo) {
                    checkSet.add(hashRecord(privacyInfo));
                }
            }
        }
        return checkSet;
    }

    /**
     * Scans each root twice, first for a tagged directory and then for the fixed ".privacy"
     * directory. The first root yields types 2 and 1, and every later root yields 4 and 3.
     */
    public ArrayList<PrivacyDirs> scanStorageDirs(ArrayList<String> storageList) {
        ArrayList<PrivacyDirs> pathsList = new ArrayList<>();
        for (String storage : storageList) {
            if (pathsList.isEmpty()) {
                pathsList.add(scanMainDir(storage, 2));
                pathsList.add(scanPrivacyDir(storage, 1));
            } else {
                pathsList.add(scanMainDir(storage, 4));
                pathsList.add(scanPrivacyDir(storage, 3));
            }
        }
        return pathsList;
    }

    /**
     * Takes the first subdirectory whose name passes hasTagRoot, in whatever order listFiles
     * returns, and then searches inside it for the address-book and main files. If the root cannot
     * be listed, only root and type are set.
     */
    private PrivacyDirs scanMainDir(String storage, int type) {
        PrivacyDirs dirs = new PrivacyDirs();
        dirs.root = new File(storage);
        dirs.type = type;
        File[] files = dirs.root.listFiles();
        if (!isArrayEmpty(files)) {
            for (File file : files) {
                if (file.isDirectory() && MediaUtils.hasTagRoot(file.getName())) {
                    dirs.privacyDir = file;
                    break;
                }
            }
        }
        if (null != dirs.privacyDir) {
            files = dirs.privacyDir.listFiles();
            if (!isArrayEmpty(files)) {
                for (File file : files) {
                    String fileName = file.getName();
                    // The address-book tag is tested first, so a name that matches both tags is
                    // taken as the address-book file.
                    if (MediaUtils.hasTagAb(fileName)) {
                        dirs.abLockerFile = file;
                    } else if (MediaUtils.hasTagMf(fileName)) {
                        dirs.locherFile = file;
                    }
                    // The search stops once both files are found; until then, a later match for
                    // the same tag replaces an earlier one.
                    if (null != dirs.abLockerFile && null != dirs.locherFile) {
                        break;
                    }
                }
            }
        }
        return dirs;
    }

    private PrivacyDirs scanPrivacyDir(String storage, int type) {
        PrivacyDirs dirs = new PrivacyDirs();
        dirs.root = new File(storage);
        dirs.type = type;
        // A fixed relative path under the root. Each file field stays set only if that file
        // exists.
        File privacyDir = new File(dirs.root, "mobilecare/important/.privacy");
        if (privacyDir.exists()) {
            dirs.privacyDir = privacyDir;
            dirs.locherFile = new File(dirs.privacyDir, "privacy_locher");
            if (!dirs.locherFile.exists()) {
                dirs.locherFile = null;
            }
            dirs.abLockerFile = new File(dirs.privacyDir, "privacy_ab_locker");
            if (!dirs.abLockerFile.exists()) {
                dirs.abLockerFile = null;
            }
        }
        return dirs;
    }

    /**
     * Fills in whatever is missing on the current location and stops at the first failure, which
     * can leave paths partly updated.
     */
    private boolean prepareDbFiles(PrivacyDirs paths) {
        boolean result = false;
        if (null == paths.privacyDir || !paths.privacyDir.isDirectory()) {
            String privacyDirName = resolveTagName("tagroot");
            File privacyDir = new File(paths.root, privacyDirName);
            // If mkdirs fails, the verification reports status 2.
            if (!privacyDir.mkdirs()) {
                logVerify("Create new pl directory failed.[" + privacyDir + "]");
                return result;
            }
            paths.privacyDir = privacyDir;
        }
        // isFile is used, so a directory at this path counts as missing.
        if (null == paths.locherFile || !paths.locherFile.isFile()) {
            String privacyFileName = resolveTagName("tagmf");
            File privacyFile = new File(paths.privacyDir, privacyFileName);
            if (!createDbFile(privacyFile, R.raw.privacy_protection, false)) {
                return result;
            }
            paths.locherFile = privacyFile;
        }
        if (null == paths.abLockerFile || !paths.abLockerFile.isFile()) {
            String abFileName = resolveTagName("tagab");
            File abFile = new File(paths.privacyDir, abFileName);
            if (!createDbFile(abFile, R.raw.privacy_addressbook, true)) {
                return result;
            }
            paths.abLockerFile = abFile;
        }
        result = true;
        return result;
    }

    private String resolveTagName(String tag) {
        // Names for new entries come from MediaUtils.encodeTagged with the fixed second argument
        // "0".
        return MediaUtils.encodeTagged(tag, "0");
    }

    /**
     * Copies a database prepared in the app's files directory if one exists, and otherwise
     * extracts the raw resource. It then requires the file to exist and be both readable and
     * writable.
     */
    private boolean createDbFile(File dbFile, int loaDBResource, boolean isAddressBookDB) {
        File filesDir = AppEnv.getContext().getFilesDir();
        File copyFrom = new File(filesDir,
                (isAddressBookDB ? "privacy_ab_locker" : "privacy_main_locker"));
        if (!isAddressBookDB) {
            File explainFile = new File(dbFile.getParentFile(), explainFileName);
            try {
                // The explain file is placed only beside the main database. Failing to create it
                // does not stop the database from being created.
                explainFile.createNewFile();
            } catch (IOException e) {
            }
        }

        // FileUtils2.copyFile takes the destination first, as moveBinFiles also shows. A failed
        // copy is only logged, and the raw resource then covers a file that is still missing.
        if (copyFrom.exists() && !FileUtils2.copyFile(dbFile, copyFrom)) {
            logVerify("Copy DB failed from install dir.");
        }

        boolean result = true;
        // Extraction runs only when neither step has produced the file.
        if (!dbFile.exists() && !FileUtils2.copyRawResource(loaDBResource, dbFile)) {
            logVerify("Extract DB failed from raw: " + dbFile);
            result = false;
        } else if (!dbFile.exists() || !dbFile.canRead() || !dbFile.canWrite()) {
            logVerify("CreateDBFile: This DB file can't be used: " + dbFile + ", isAddressBookDB:"
                    + isAddressBookDB);
            result = false;
        }
        return result;
    }

    /**
     * Reads the source's rows, rewrites their file paths according to the source type, drops rows
     * whose hash is already known, and inserts the rest into the current database. An empty source
     * counts as success.
     */
    private boolean importExternalPrivacy(PasswordInfo pwdInfo, PrivacyDirs currentPaths,
                                          PrivacyDirs previousPaths, Set<Integer> existCheckSet) {
        boolean result = false;
        ArrayList<PrivacyProtectionInfo> externalInfos = queryPrivacyInfo(pwdInfo, previousPaths);
        if (null != externalInfos) {
            if (externalInfos.isEmpty()) {
                result = true;
            } else {
                // Type 1 swaps the fixed directory for the current directory's name, type 3
                // rebases the paths onto this source's root, and type 4 relocates files into the
                // source database's own directory.
                if (previousPaths.type == 1) {
                    // Only the directory name is substituted. For example,
                    // "/r/mobilecare/important/.privacy/a.bin" becomes "/r/<current dir
                    // name>/a.bin", which assumes the tagged directory sits directly under the
                    // same root.
                    rewritePrivacyPaths(existCheckSet, externalInfos,
                            currentPaths.privacyDir.getName());
                } else if (previousPaths.type == 3) {
                    // pwdInfo.dbFile still holds this source's database path here, because
                    // queryPrivacyInfo set it just above.
                    rewritePathsFromBase(existCheckSet, externalInfos, pwdInfo.dbFile);
                } else {
                    resolvePathsRelative(existCheckSet, externalInfos, pwdInfo.dbFile);
                }
                if (!isCollectionEmpty(externalInfos)) {
                    PrivacyLockerStore instance = PrivacyLockerStore.getInstance();
                    // dbFile is switched back to the current database only for the insert.
                    pwdInfo.dbFile = currentPaths.locherFile.getAbsolutePath();
                    try {
                        instance.insertPrivacyInfos(externalInfos, pwdInfo);
                    } catch (Exception e) {
                        logVerify("Add external data failed: " + Logger.stackTraceToString(e));
                        // On failure this returns before moveBinFiles, so the source's files stay
                        // where they are.
                        return result;
                    }
                }
                if (previousPaths.type == 1) {
                    // Only a type 1 source has its .bin files moved, and only after its rows were
                    // inserted.
                    moveBinFiles(currentPaths, previousPaths);
                }
                result = true;
            }
        }
        return result;
    }

    private void rewritePrivacyPaths(Set<Integer> checkSet, ArrayList<PrivacyProtectionInfo> previousList,
                                     String currentRootDir) {
        PrivacyProtectionInfo privacyInfo;
        // Iterates backwards so that removing index i does not shift entries that have not been
        // visited yet.
        for (int i = previousList.size() - 1; i >= 0; i--) {
            privacyInfo = previousList.get(i);
            if (!TextUtils.isEmpty(privacyInfo.mDecodeFile)) {
                // Existence is checked on the old path, before the rewrite and before moveBinFiles
                // moves the file. Rows without a decode path are kept.
                if (!new File(privacyInfo.mDecodeFile).exists()) {
                    previousList.remove(i);
                    continue;
                }
                privacyInfo.mDecodeFile = privacyInfo.mDecodeFile.replace("mobilecare/important/.privacy", currentRootDir);
            }
            if (!TextUtils.isEmpty(privacyInfo.mDef3)) {
                privacyInfo.mDef3 = privacyInfo.mDef3.replace("mobilecare/important/.privacy", currentRootDir);
            }
            if (!TextUtils.isEmpty(privacyInfo.mOldFile)) {
                privacyInfo.mOldFile = privacyInfo.mOldFile.replace("mobilecare/important/.privacy", currentRootDir);
            }
            // Hashed after the rewrite so that the paths match the form used in the current
            // database's rows. If add returns false, the row already exists there or in an earlier
            // source.
            if (!checkSet.add(hashPrivacyInfo(privacyInfo))) {
                previousList.remove(i);
            }
        }
    }

    private void rewritePathsFromBase(Set<Integer> checkSet, ArrayList<PrivacyProtectionInfo> previousList,
                                      String dbFile) {
        PrivacyProtectionInfo privacyInfo;
        // Type 3 database paths come from scanPrivacyDir and always contain this segment. For
        // example, "/s/b/mobilecare/important/.privacy/privacy_locher" gives the base "/s/b/".
        String baseDir = dbFile.substring(0, dbFile.indexOf("mobilecare/important/.privacy"));
        for (int i = previousList.size() - 1; i >= 0; i--) {
            privacyInfo = previousList.get(i);
            replacePathPrefix(privacyInfo, baseDir);
            // Unlike type 1, a row whose decode path is empty or points to a missing file is
            // dropped here.
            if (TextUtils.isEmpty(privacyInfo.mDecodeFile) || !new File(privacyInfo.mDecodeFile).exists()) {
                previousList.remove(i);
            } else if (!checkSet.add(hashPrivacyInfo(privacyInfo))) {
                previousList.remove(i);
            }
        }
    }

    private void resolvePathsRelative(Set<Integer> checkSet, ArrayList<PrivacyProtectionInfo> previousList,
                                      String dbFile) {
        PrivacyProtectionInfo privacyInfo;
        // Each path keeps only its file name and moves into the database's directory. For example,
        // "/old/x/abc.bin" with the database "/s/b/T/db" becomes "/s/b/T/abc.bin". mOldFile is
        // left as it is.
        String baseDir = new File(dbFile).getParent();
        for (int i = previousList.size() - 1; i >= 0; i--) {
            privacyInfo = previousList.get(i);
            if (!TextUtils.isEmpty(privacyInfo.mDecodeFile)) {
                privacyInfo.mDecodeFile = resolvePath(privacyInfo.mDecodeFile, baseDir);
                if (!new File(privacyInfo.mDecodeFile).exists()) {
                    previousList.remove(i);
                    continue;
                }
            }
            if (!TextUtils.isEmpty(privacyInfo.mDef3)) {
                privacyInfo.mDef3 = resolvePath(privacyInfo.mDef3, baseDir);
            }
            if (!checkSet.add(hashPrivacyInfo(privacyInfo))) {
                previousList.remove(i);
            }
        }
    }

    private String resolvePath(String path, String baseDir) {
        return new File(baseDir, new File(path).getName()).getAbsolutePath();
    }

    private void replacePathPrefix(PrivacyProtectionInfo info, String rootDir) {
        // The prefix is found in one field and then replaced in all three. String.replace changes
        // every occurrence within each field.
        String matched = findPrivacyRoot(info.mDef3, info.mDecodeFile, info.mOldFile);
        if (null != matched && !matched.equals(rootDir)) {
            if (null != info.mDef3) {
                info.mDef3 = info.mDef3.replace(matched, rootDir);
            }
            if (null != info.mDecodeFile) {
                info.mDecodeFile = info.mDecodeFile.replace(matched, rootDir);
            }
            if (null != info.mOldFile) {
                info.mOldFile = info.mOldFile.replace(matched, rootDir);
            }
        }
    }

    private String findPrivacyRoot(String origin0, String origin1, String origin2) {
        String matched = null;
        for (String origin : new String[]{origin0, origin1, origin2}) {
            if (!TextUtils.isEmpty(origin)) {
                int index = origin.indexOf("mobilecare/important/.privacy");
                // index > 0 requires text before the segment, so a path that begins with the
                // segment gives no match. For example, "/s/a/mobilecare/important/.privacy/f"
                // yields "/s/a/".
                if (index > 0) {
                    matched = origin.substring(0, index);
                    break;
                }
            }
        }
        return matched;
    }

    /**
     * Copies each .bin file into the current directory and deletes the source copy after a
     * successful copy. The source's main database file is deleted only when every copy succeeded,
     * so a partial move leaves that source in place to be found again by a later scan.
     */
    private void moveBinFiles(PrivacyDirs currentPaths, PrivacyDirs sdcardPaths) {
        int couldNotMoveBin = 0;
        File[] files = sdcardPaths.privacyDir.listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                String fileName = file.getName();
                if (fileName.endsWith(".bin")) {
                    if (FileUtils2.copyFile(new File(currentPaths.privacyDir, fileName), file)) {
                        file.delete();
                    } else {
                        couldNotMoveBin++;
                    }
                }
            }
        }
        if (0 == couldNotMoveBin) {
            new File(sdcardPaths.privacyDir, "privacy_locher").delete();
        }
    }

    /**
     * migrateAll passes the current directories as previousPaths and the source as sdcardPaths.
     * The method runs three phases: hidden numbers, new call records and existing records. Each
     * phase reads from the source, filters against its shared set and inserts into the current
     * database. A failed query returns false but keeps the inserts from earlier phases.
     */
    private boolean importAbData(PasswordInfo pwdInfo, PrivacyDirs previousPaths,
                                 PrivacyDirs sdcardPaths, Set<Integer> nwrsCheckSet,
                                 Set<Integer> newRecorCheckSet, Set<Integer> reDupSet) {
        boolean result = false;
        PrivateDataDatabase instance = PrivateDataDatabase.getInstance();
        pwdInfo.addrDBFile = sdcardPaths.abLockerFile.getAbsolutePath();

        //get ever hidden number and exist hidden number compare. If not on db, copy them.
        ArrayList<ContactCallSmsRecord> privateItems = instance.getPrivateItems(pwdInfo);
        if (null == privateItems) {
            logVerify("Query old numbers failed.");
            return result;
        }
        ContactCallSmsRecord privacyInfo;
        if (!privateItems.isEmpty()) {
            for (int i = privateItems.size() - 1; i >= 0; i--) {
                privacyInfo = privateItems.get(i);
                // A false add means the row is already in the current database or was taken from
                // an earlier source.
                if (!nwrsCheckSet.add(hashNumber(privacyInfo))) {
                    privateItems.remove(i);
                }
            }
            if (privateItems.size() > 0) {
                // Switched to the current file only for the insert; the next phase resets it to
                // the source.
                pwdInfo.addrDBFile = previousPaths.abLockerFile.getAbsolutePath();
                instance.insertPrivateItems(pwdInfo, privateItems);
            }
        }

        //get new call record and compare. If not on db, copy them.
        pwdInfo.addrDBFile = sdcardPaths.abLockerFile.getAbsolutePath();
        // addrDBFile is reset to the source because the insert above may have left it pointing at
        // the current file.
        ArrayList<CallLogSmsEntry> callRecords = instance.getCallRecords(pwdInfo);
        if (null == callRecords) {
            logVerify("Query old Record failed.");
            return result;
        }
        CallLogSmsEntry callLogEntry;

        if (!callRecords.isEmpty()) {
            for (int i = callRecords.size() - 1; i >= 0; i--) {
                callLogEntry = callRecords.get(i);
                if (!newRecorCheckSet.add(hashRecord(callLogEntry))) {
                    callRecords.remove(i);
                }
            }
            if (callRecords.size() > 0) {
                pwdInfo.addrDBFile = previousPaths.abLockerFile.getAbsolutePath();
                instance.insertCallRecords(pwdInfo, callRecords);
            }
        }

        //get existing call record and compare. If not on db, copy them.
        pwdInfo.addrDBFile = sdcardPaths.abLockerFile.getAbsolutePath();
        ArrayList<CallLogSmsEntry> contactRecords = instance.getContactRecords(pwdInfo);
        if (null == contactRecords) {
            logVerify("Query Record failed.");
            return result;
        }
        CallLogSmsEntry contactRecord;
        if (!contactRecords.isEmpty()) {
            for (int i = contactRecords.size() - 1; i >= 0; i--) {
                contactRecord = contactRecords.get(i);
                // Uses the existing-record set, which is kept separate from the new-record set
                // used above.
                if (!reDupSet.add(hashRecord(contactRecord))) {
                    contactRecords.remove(i);
                }
            }
            if (contactRecords.size() > 0) {
                pwdInfo.addrDBFile = previousPaths.abLockerFile.getAbsolutePath();
                instance.insertCallRecords(pwdInfo, contactRecords);
            }
        }
        // Only a type 1 source has its address-book file deleted, after all three phases succeed.
        if (sdcardPaths.type == 1) {
            new File(sdcardPaths.privacyDir, "privacy_ab_locker").delete();
        }
        result = true;
        return result;
    }

    /**
     * Tries the current location first and then each source, and stops at the first password that
     * can be read. A query exception stops the search and returns null, which verifyStorage
     * reports as status 4. When nothing is found, an empty PasswordInfo is returned instead. A
     * password found elsewhere is saved into the current database with dbFile pointing there.
     */
    private PasswordInfo findPassword(PrivacyDirs current, ArrayList<PrivacyDirs> pathList) {
        PasswordInfo pswd = null;
        // Used as an out-parameter. readPasswordFile prepends "0" on every call and then "1" when
        // the query throws, so the first character always describes the latest read.
        final StringBuffer dbStatus = new StringBuffer("0");

        PasswordInfo previousPswd = null;
        ArrayList<PrivacyDirs> allLockerList = new ArrayList<>();
        allLockerList.add(current);
        allLockerList.addAll(pathList);
        for (PrivacyDirs paths : allLockerList) {
            if (null != paths.locherFile && paths.locherFile.isFile()) {
                previousPswd = readPasswordFile(paths.locherFile, dbStatus);
                // A null result without an exception moves on to the next location.
                if (null != previousPswd) {
                    break;
                } else if ("1".equals(dbStatus.substring(0, 1))) {
                    //sql operation failed.
                    return pswd;
                }
            }
        }
        if (null == previousPswd) {
            previousPswd = new PasswordInfo();
        } else {
            // current.locherFile is set here because prepareDbFiles succeeded earlier.
            String currentDbFile = current.locherFile.getAbsolutePath();
            if (!currentDbFile.equals(previousPswd.dbFile)) {
                try {
                    PrivacyLockerStore instance = PrivacyLockerStore.getInstance();
                    previousPswd.dbFile = currentDbFile;
                    previousPswd.mId = instance.savePasswordInfo(previousPswd);
                    // A negative id from savePasswordInfo is treated the same as an exception.
                    if (previousPswd.mId < 0) {
                        logVerify("Insert password to main DB file failed.");
                        return pswd;
                    }
                } catch (Exception e) {
                    logVerify("Insert password to main DB file failed: " + Logger.stackTraceToString(e));
                    return pswd;
                }
            }
        }
        pswd = previousPswd;
        return pswd;
    }

    private PasswordInfo readPasswordFile(File dbFile, StringBuffer dbStatus) {
        PasswordInfo pwdInfo = null;
        dbStatus.insert(0, "0");
        // A missing file leaves the status at "0" and returns null, so the search continues.
        if (dbFile != null && dbFile.exists()) {
            PrivacyLockerStore instance = PrivacyLockerStore.getInstance();
            try {
                pwdInfo = instance.readPasswordInfo(dbFile);
            } catch (Exception e) {
                dbStatus.insert(0, "1");
                logVerify("Query password failed: " + Logger.stackTraceToString(e));
            }
        }
        return pwdInfo;
    }

    private int hashRecord(CallLogSmsEntry record) {
        byte[] texts = recordKey(record).getBytes();
        return CryptoApi.fnv1_32(texts, texts.length);
    }

    private int hashNumber(ContactCallSmsRecord record) {
        byte[] texts = numberKey(record).getBytes();
        return CryptoApi.fnv1_32(texts, texts.length);
    }

    /**
     * Fields are joined by string concatenation, so a null field appears as the text "null".
     */
    private String recordKey(CallLogSmsEntry record) {
        return record.address + record.date + record.body + record.count;
    }

    private String numberKey(ContactCallSmsRecord record) {
        return record.number + record.name + record.body + record.count;
    }

    /**
     * Unlike the other keys, null string fields become empty text here; mFiletype is appended as
     * it is.
     */
    private String privacyKey(PrivacyProtectionInfo record) {
        return nullToEmpty(record.mOldFile)
                + nullToEmpty(record.mDecodeFile)
                + record.mFiletype
                + nullToEmpty(record.mUser)
                + nullToEmpty(record.mDef1)
                + nullToEmpty(record.mDef3)
                + nullToEmpty(record.mDef4);
    }

    private String nullToEmpty(String value) {
        return null == value ? "" : value;
    }

    private boolean isCollectionEmpty(Collection<?> list) {
        return null == list || list.isEmpty();
    }

    private boolean isArrayEmpty(Object[] array) {
        // A null array, such as listFiles returns for a directory that cannot be listed, counts as
        // empty.
        return null == array || array.length <= 0;
    }
}
