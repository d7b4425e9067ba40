/*
 * Keeps a password-partitioned private address book in SQLite. Contacts live in table_a, call and
 * SMS records in table_b, and unread records in table_c, with _temp copies of table_a and table_b
 * that external imports also fill. The data methods open the database file named by
 * PasswordInfo.addrDBFile through PrivacyProtectionDao, filter or stamp most rows with the
 * password in column e, and close through closeDatabase. After writes, closeDatabase schedules a
 * delayed file copy on the shared mTimer. Numbers are matched by a rule repeated across methods:
 * after PLUtils.phoneNumberFormat, short numbers match exactly and longer ones match on their last
 * ten characters, while call and SMS payloads travel as JSON passed through CoderHelper.
 */
package com.jalnerel.mobilecare.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;
import android.text.TextUtils;

import com.jalnerel.mobilecare.helper.AddressBookJsonHelper;
import com.jalnerel.mobilecare.helper.CoderHelper;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PrivacyAddressBookDao {

    /**
     * Numbers whose formatted length is at most 7 are matched with a = ?, and longer ones with
     * LIKE '%suffix'. Example: "1234567" (7 chars) matches only a stored "1234567".
     * getUnreadRecordCount compares with < instead, so there the same number takes the LIKE
     * branch.
     */
    private final int PHONE_NUMBER_LEN_MIN = 7;
    /**
     * Longer numbers keep only their last 10 characters before the suffix match. Example:
     * "8612345678901" (13 chars) becomes "2345678901", so LIKE '%2345678901' matches stored values
     * ending in those ten characters, whatever prefix they carry.
     */
    private final int PHONE_NUMBER_LEN_MAX = 10;

    /**
     * Contact row view for table_a. createPhoneNUmberContentValues reads mNumber, mName, mContent
     * and mType, and parsePhoneNumberRaw fills those plus mId and mContact. mCallLogInfo and
     * mSMSInfo are filled only by queryRecentRecord, from the newest table_b row for the number.
     */
    public static final class PhoneNumberInfo {
        public CallLogInfo mCallLogInfo;
        public ShortMessageInfo mSMSInfo;
        public int mType;
        public String mNumber;
        public String mName;
        public String mContent;
        public Contact mContact;
        public int mId;

    }
    /**
     * Holds the pending delayed copy from closeDatabase. Each sync-requesting close cancels the
     * previous timer before starting a new one, so a burst of writes ends in one copy about 30
     * seconds after the last of them.
     */
    Timer mTimer;
    /**
     * Record row shared by table_b and table_c: a holds mNumber, b mDate, c the encoded JSON in
     * mContent, and d mType. parseRawRecord also decodes mContent into mCallLogInfo or mSMSInfo,
     * depending on mType.
     */
    public static final class AddressBookRecord {
        public CallLogInfo mCallLogInfo;
        public ShortMessageInfo mSMSInfo;
        public String mContent;
        public int mType;
        public String mNumber;
        public long mDate;
        public int mId;
    }

    // 联系人
    public static final class AddressBook_Table_A {

        public static final String STABLE_NAME = "table_a";

        /**
         * Column roles as the writers below use them. a holds the number, b the contact name and
         * sort key, and c optional content, which the privacy path fills with encoded contact
         * JSON. d holds CONTACT_TYPE_NORMAL or CONTACT_TYPE_PRIVACY, e the password value that
         * scopes the row, df1 the insert time in milliseconds and df2 the constant 4. df3 to df5
         * are listed in COLUMNS, but no method here writes them.
         */
        public static final String SID = "_id";
        public static final String SA = "a";
        public static final String SB = "b";
        public static final String SC = "c";
        public static final String SD = "d";
        public static final String SE = "e";
        public static final String SDF1 = "df1";
        public static final String SDF2 = "df2";
        public static final String SDF3 = "df3";
        public static final String SDF4 = "df4";
        public static final String SDF5 = "df5";

        /**
         * Projection passed to each table_a query. parsePhoneNumberRaw relies on it containing
         * _id, a, b, c and d, because getColumnIndexOrThrow throws when a column is absent.
         */
        public static final String[] COLUMNS = new String[] {
                SID, SA, SB, SC, SD, SE, SDF1, SDF2, SDF3, SDF4, SDF5
        };

        /**
         * Stored in column d. The delete path and queryPrivacyPhoneNumber compare it as a string
         * built with String.valueOf.
         */
        public static final int CONTACT_TYPE_NORMAL = 1;
        public static final int CONTACT_TYPE_PRIVACY = 2;
    }

    /**
     * Same layout as table_a. Only addExternalPhoneNumbers writes here, and queryAllPhoneNumber
     * reads it when isExternal is true.
     */
    public static final class AddressBook_Table_A_Temp {
        public static final String STABLE_NAME = "table_a_temp";

        public static final String SID = "_id";
        public static final String SA = "a";
        public static final String SB = "b";
        public static final String SC = "c";
        public static final String SD = "d";
        public static final String SE = "e";
        public static final String SDF1 = "df1";
        public static final String SDF2 = "df2";
        public static final String SDF3 = "df3";
        public static final String SDF4 = "df4";
        public static final String SDF5 = "df5";

        public static final String[] COLUMNS = new String[] {
                SID, SA, SB, SC, SD, SE, SDF1, SDF2, SDF3, SDF4, SDF5
        };

        public static final int CONTACT_TYPE_NORMAL = 1;
        public static final int CONTACT_TYPE_PRIVACY = 2;
    }

    // 通话，信息记录
    public static final class AddressBook_Table_B {

        public static final String STABLE_NAME = "table_b";

        /**
         * Column roles as createRecordValues writes them: a holds the number, b the event date,
         * which newest-first queries order by, and c the encoded call-log or SMS JSON. d holds
         * TYPE_CALLLOG or TYPE_SMS, e the password, df1 the insert time and df2 the constant 4.
         */
        public static final String SID = "_id";
        public static final String SA = "a";
        public static final String SB = "b";
        public static final String SC = "c";
        public static final String SD = "d";
        public static final String SE = "e";
        public static final String SDF1 = "df1";
        public static final String SDF2 = "df2";
        public static final String SDF3 = "df3";
        public static final String SDF4 = "df4";
        public static final String SDF5 = "df5";

        public static final String[] COLUMNS = new String[] {
                SID, SA, SB, SC, SD, SE, SDF1, SDF2, SDF3, SDF4, SDF5
        };

        /**
         * parseRawRecord and queryRecentRecord choose the JSON parser from this value. Any other
         * value leaves both parsed fields null.
         */
        public static final int TYPE_CALLLOG = 1;
        public static final int TYPE_SMS = 2;
    }

    /**
     * Mirror of table_b for imported records. Only addExternalRecords writes here, and
     * queryAllRecords reads it when isExternal is true.
     */
    public static final class AddressBook_Table_B_Temp {
        public static final String STABLE_NAME = "table_b_temp";

        public static final String SID = "_id";
        public static final String SA = "a";
        public static final String SB = "b";
        public static final String SC = "c";
        public static final String SD = "d";
        public static final String SE = "e";
        public static final String SDF1 = "df1";
        public static final String SDF2 = "df2";
        public static final String SDF3 = "df3";
        public static final String SDF4 = "df4";
        public static final String SDF5 = "df5";

        public static final String[] COLUMNS = new String[] {
                SID, SA, SB, SC, SD, SE, SDF1, SDF2, SDF3, SDF4, SDF5
        };

        public static final int TYPE_CALLLOG = 1;
        public static final int TYPE_SMS = 2;
    }

    // 未读记录
    public static final class AddressBook_Table_C {

        public static final String STABLE_NAME = "table_c";

        /**
         * Only addUnreadRecords writes unread rows, using the table_b column builder. That works
         * because these column names are the same strings as in AddressBook_Table_B.
         */
        public static final String SID = "_id";
        public static final String SA = "a";
        public static final String SB = "b";
        public static final String SC = "c";
        public static final String SD = "d";
        public static final String SE = "e";
        public static final String SDF1 = "df1";
        public static final String SDF2 = "df2";
        public static final String SDF3 = "df3";
        public static final String SDF4 = "df4";
        public static final String SDF5 = "df5";

        public static final String[] COLUMNS = new String[] {
                SID, SA, SB, SC, SD, SE, SDF1, SDF2, SDF3, SDF4, SDF5
        };

        // 通话记录
        public static final int TYPE_CALLLOG = 1;
        // 短消息
        public static final int TYPE_SMS = 2;
    }

    /**
     * Lazily created singleton. getInstance is synchronized so concurrent first calls build only
     * one instance, and all callers then share the mTimer that closeDatabase uses.
     */
    private static PrivacyAddressBookDao mAddressBookPLDao;

    public static synchronized PrivacyAddressBookDao getInstance() {
        if (mAddressBookPLDao == null) {
            mAddressBookPLDao = new PrivacyAddressBookDao();
        }
        return mAddressBookPLDao;
    }

    /**
     * The constructor is private, so instances come only from getInstance. CryptoApi.loadLib
     * therefore runs when the singleton is first built.
     */
    private PrivacyAddressBookDao() {
        CryptoApi.loadLib();
    }

    /**
     * Sends messages to PrivacyProtectionDao's log, tagged with this class. The Throwable overload
     * first turns the throwable into a string through Logger.
     */
    public void writeLog(String msg) {
        PrivacyProtectionDao.write2Log(PrivacyAddressBookDao.class, msg);
    }

    public void writeLog(Throwable tr) {
        writeLog(Logger.throwable2String(tr));
    }

    /**
     * Wraps CoderHelper. Payloads are encoded before they are written to column c and are decoded
     * with decode before JSON parsing, so the two must stay paired.
     */
    private String encode(String src) {
        return CoderHelper.enCoder(src);
    }

    private String decode(String src) {
        return CoderHelper.desCoder(src);
    }

    /**
     * Opening and closing are delegated to PrivacyProtectionDao. The query methods here use the
     * read-only variant and always close with needSync false.
     */
    private SQLiteDatabase openReadWriteDatabase(File dbFile) throws Exception {
        return PrivacyProtectionDao.getInstance().openReadWriteDatabase(dbFile);
    }

    private SQLiteDatabase openReadOnlyDatabase(File dbFile) throws Exception {
        return PrivacyProtectionDao.getInstance().openReadOnlyDatabase(dbFile);
    }

    /**
     * Closes the handle and then, for writes, schedules a copy 30 seconds (1000 * 30 ms) later. No
     * copy is scheduled when db is null because opening failed, when needSync is false, or when
     * PrivacyProtectionDao returns no address-book file or the file does not exist.
     */
    private void closeDatabase(SQLiteDatabase db, boolean needSync) {
        PrivacyProtectionDao.getInstance().closeDatabase(db);
        final File addreeBookDBFile = PrivacyProtectionDao.getInstance().getAddreeBookDBFile();
        if (db != null && needSync && addreeBookDBFile != null && addreeBookDBFile.exists()) {
            // Cancelling the earlier timer restarts the delay, so several writes in quick
            // succession lead to a single copy.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer thread. Any existing privacy_ab_locker in the app files
                    // directory is deleted first, and then FileUtils.copy is called with that file
                    // and the address-book file.
                    File parentDir = ApplicationUtil.getAppContext().getFilesDir();
                    File targetFile = new File(parentDir, "privacy_ab_locker");
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    FileUtils.copy(targetFile, addreeBookDBFile);
                }
            }, 1000 * 30);
        }
    }

    /**
     * Rewrites column e from oldPassword to newPassword in table_a, table_b and table_c, and sets
     * df2 to 4 on the rows it moves. The _temp tables are not updated here. Returns true even when
     * no row held oldPassword; only an exception gives false.
     */
    public boolean resetPassword(File dbFile, String oldPassword, String newPassword) {
        boolean isSuccess = true;
        SQLiteDatabase db = null;
        try {
            db = openReadWriteDatabase(dbFile);

            ContentValues values = new ContentValues();
            values.put(AddressBook_Table_A.SE, newPassword);
            values.put(AddressBook_Table_A.SDF2, 4);

            String where = AddressBook_Table_A.SE + "=?";
            String[] whereArgs = new String[] {
                oldPassword
            };

            db.update(AddressBook_Table_A.STABLE_NAME, values, where, whereArgs);
            db.update(AddressBook_Table_B.STABLE_NAME, values, where, whereArgs);
            db.update(AddressBook_Table_C.STABLE_NAME, values, where, whereArgs);
        } catch (Exception e2) {
            writeLog(e2);
            isSuccess = false;
        } finally {
            closeDatabase(db, true);
        }
        return isSuccess;
    }

    /**
     * 将号码插入表table_a，同时插入表table_a_temp
     */
    public boolean addExternalPhoneNumbers(PasswordInfo passwordInfo,
            List<PhoneNumberInfo> phoneNumberList) {
        // Success requires every entry to land in both tables. All inserts share one transaction,
        // so a false result discards everything inserted so far. An empty list gives total 0 ==
        // size 0, which returns true without writing anything.
        SQLiteDatabase db = null;
        boolean isSuccess = false;
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));

            db.beginTransaction();
            int total = 0;
            Iterator<PhoneNumberInfo> iterator = phoneNumberList.iterator();
            while (iterator.hasNext()) {
                PhoneNumberInfo phoneNumberInfo = iterator.next();
                ContentValues values = createPhoneNUmberContentValues(phoneNumberInfo,
                        passwordInfo.mPassword);
                // insert returns -1 on failure. The loop then stops, total falls short of the list
                // size, and the transaction is never marked successful.
                long id = db.insert(AddressBook_Table_A.STABLE_NAME, null, values);
                if (id < 0) {
                    break;
                }
                // Both tables receive the same ContentValues, so the temp row carries identical a
                // to df2 values.
                long ret = db.insert(AddressBook_Table_A_Temp.STABLE_NAME, null, values);
                if (ret < 0) {
                    // The table_a row from this iteration is removed so the pair stays matched,
                    // and then the loop ends.
                    db.delete(AddressBook_Table_A.STABLE_NAME, "_id=?", new String[] {
                        String.valueOf(id)
                    });
                    break;
                }
                total++;
            }
            // Example: with 5 entries where the third temp insert fails, total is 2, so isSuccess
            // is false and endTransaction in finally discards the first two pairs.
            isSuccess = total == phoneNumberList.size() ? true : false;
            if (isSuccess) {
                db.setTransactionSuccessful();
            }

        } catch (Exception e2) {
            writeLog(e2);
            isSuccess = false;
        } finally {
            // endTransaction must run before closeDatabase. db is null only when opening failed,
            // and in that case no transaction was begun.
            if (db != null) {
                db.endTransaction();
            }
            closeDatabase(db, true);
        }
        return isSuccess;
    }

    /**
     * Copies the entry fields as given, without PLUtils.phoneNumberFormat, so external numbers
     * keep their original form. e gets the password and df1 the current time.
     */
    private ContentValues createPhoneNUmberContentValues(PhoneNumberInfo phoneNumberInfo,
            String password) {
        ContentValues values = new ContentValues();
        values.put(AddressBook_Table_A.SA, phoneNumberInfo.mNumber);
        values.put(AddressBook_Table_A.SB, phoneNumberInfo.mName);
        values.put(AddressBook_Table_A.SC, phoneNumberInfo.mContent);
        values.put(AddressBook_Table_A.SD, phoneNumberInfo.mType);
        values.put(AddressBook_Table_A.SE, password);
        values.put(AddressBook_Table_A.SDF1, System.currentTimeMillis());
        values.put(AddressBook_Table_A.SDF2, 4);
        return values;
    }

    /**
     * 查询联系人
     */
    public List<PhoneNumberInfo> queryAllPhoneNumber(PasswordInfo passwordInfo, boolean isExternal) {
        // Returns rows scoped to the password and ordered by b ascending. With isExternal, the
        // table_a_temp rows are appended after them, so the list forms two sorted runs rather than
        // one. Returns an empty list when nothing matches, and null on a null cursor or any
        // exception.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<PhoneNumberInfo> list = null;
        try {
            db = openReadOnlyDatabase(new File(passwordInfo.addrDBFile));

            list = new ArrayList<PrivacyAddressBookDao.PhoneNumberInfo>();
            cursor = db.query(AddressBook_Table_A.STABLE_NAME,
                    AddressBook_Table_A.COLUMNS,
                    AddressBook_Table_A.SE + "=?",
                    new String[] {
                        passwordInfo.mPassword
                    },
                    null,
                    null,
                    AddressBook_Table_A.SB + " ASC");
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                list.add(parsePhoneNumberRaw(cursor));
            }
            if (isExternal) {
                // The first cursor is closed before the variable is reassigned, because the
                // finally block closes only the cursor that is current.
                cursor.close();
                cursor = db.query(AddressBook_Table_A_Temp.STABLE_NAME,
                        AddressBook_Table_A_Temp.COLUMNS,
                        AddressBook_Table_A_Temp.SE + "=?",
                        new String[] {
                            passwordInfo.mPassword
                        },
                        null,
                        null,
                        AddressBook_Table_A_Temp.SB + " ASC");
                if (cursor == null) {
                    return null;
                }
                while (cursor.moveToNext()) {
                    list.add(parsePhoneNumberRaw(cursor));
                }
            }

        } catch (Exception e2) {
            writeLog(e2);
            list = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, false);
        }
        return list;
    }

    /**
     * 检测并插入普通联系人
     */
    public int checkAndAddNormalPhoneNumber(PasswordInfo passwordInfo, String phoneNumber,
            String contactName) {
        // The unformatted number is kept because the lookup key below may be cut to 10 characters,
        // while createNormalPhoneNumberValues stores the full formatted number. Returns 0 on
        // failure, 1 when a matching row of any type exists, and 2 when a new normal contact was
        // inserted.
        String cp_phoneNumber = phoneNumber;
        // Formatting comes before the length checks, so both thresholds apply to the formatted
        // string, not to the raw input.
        phoneNumber = PLUtils.phoneNumberFormat(phoneNumber);
        String select = null;
        String[] selectArgs = null;
        if (phoneNumber.length() <= PHONE_NUMBER_LEN_MIN) {
            // 最短匹配
            select = AddressBook_Table_A.SA + "=? AND " + AddressBook_Table_A.SE + "=?";
            selectArgs = new String[] {
                    phoneNumber, passwordInfo.mPassword
            };
        } else {
            if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_LEN_MAX);
            }

            select = AddressBook_Table_A.SE + "=? AND " + AddressBook_Table_A.SA + " LIKE ?";
            selectArgs = new String[] {
                    passwordInfo.mPassword, "%" + phoneNumber
            };
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        int retCode = 0;

        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));

            cursor = db.query(AddressBook_Table_A.STABLE_NAME,
                    AddressBook_Table_A.COLUMNS,
                    select,
                    selectArgs,
                    null,
                    null,
                    null);
            if (cursor == null) {
                return 0;
            }
            // Existence alone decides the result: a matching row already stored as private also
            // yields 1 and is left unchanged.
            if (cursor.getCount() > 0) {
                // 存在
                retCode = 1;
            } else {
                ContentValues values = createNormalPhoneNumberValues(cp_phoneNumber, contactName,
                        passwordInfo);
                long id = db.insert(AddressBook_Table_A.STABLE_NAME, null, values);
                // A failed insert returns -1, which leaves retCode at 0.
                if (id >= 0) {
                    retCode = 2;
                }
            }

        } catch (Exception e2) {
            retCode = 0;
            writeLog(e2);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, true);
        }
        return retCode;
    }

    /**
     * 转换为私密联系人并保存备份信息
     */
    public int checkAndAddPrivacyPhoneNumber(PasswordInfo passwordInfo, String phoneNumber,
            String contactName, Contact contact) {
        // Uses the same return codes as checkAndAddNormalPhoneNumber. It returns 1 when the number
        // is already private or was converted, 2 when it was newly inserted as private, and 0 on
        // failure or when the update changed no rows. Each successful write also sends
        // PL_PRIVATE_PHONE_NUMBER_CHANGED.
        String cp_phoneNumber = phoneNumber;
        phoneNumber = PLUtils.phoneNumberFormat(phoneNumber);
        String select = null;
        String[] selectArgs = null;
        if (phoneNumber.length() <= PHONE_NUMBER_LEN_MIN) {
            // 最短匹配
            select = AddressBook_Table_A.SA + "=? AND " + AddressBook_Table_A.SE + "=?";
            selectArgs = new String[] {
                    phoneNumber, passwordInfo.mPassword
            };
        } else {
            if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_LEN_MAX);
            }

            select = AddressBook_Table_A.SE + "=? AND " + AddressBook_Table_A.SA + " LIKE ?";
            selectArgs = new String[] {
                    passwordInfo.mPassword, "%" + phoneNumber
            };
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        int retCode = 0;

        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));

            // 最短匹配，如果已存在，则直接替换

            cursor = db.query(AddressBook_Table_A.STABLE_NAME,
                    AddressBook_Table_A.COLUMNS,
                    select,
                    selectArgs,
                    null,
                    null,
                    null);
            if (cursor == null) {
                return 0;
            }
            // Only the first matching row's d value is checked. If that row is private, the method
            // returns 1 without writing.
            if (cursor.moveToFirst()) {
                // 存在
                int type = cursor.getInt(cursor.getColumnIndexOrThrow(AddressBook_Table_A.SD));
                if (type == AddressBook_Table_A.CONTACT_TYPE_PRIVACY) {
                    retCode = 1;
                } else {

                    // The Contact is serialized to JSON, and the JSON is encoded only when it is
                    // non-empty. A null contact or empty JSON leaves column c untouched by the
                    // update.
                    String strContact = null;
                    if (contact != null) {
                        strContact = AddressBookJsonHelper.createContactJson(contact);
                        if (!TextUtils.isEmpty(strContact)) {
                            strContact = encode(strContact);
                        }
                    }
                    // 替换成私密联系人，若联系人备份信息不为空，则保存备份信息
                    ContentValues values = new ContentValues();
                    values.put(AddressBook_Table_A.SD, AddressBook_Table_A.CONTACT_TYPE_PRIVACY);
                    if (!TextUtils.isEmpty(strContact))
                        values.put(AddressBook_Table_A.SC, strContact);

                    int ret = 0;

                    // phoneNumber was already formatted and cut above, so this rebuilds the same
                    // condition as the lookup. The update therefore changes every row that
                    // matched, not only the first one.
                    if (phoneNumber.length() <= PHONE_NUMBER_LEN_MIN) {
                        // 最短匹配
                        select = AddressBook_Table_A.SA + "=? AND " + AddressBook_Table_A.SE
                                + "=?";
                        selectArgs = new String[] {
                                phoneNumber, passwordInfo.mPassword
                        };
                        ret = db.update(AddressBook_Table_A.STABLE_NAME, values, select, selectArgs);
                    } else {
                        if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                            phoneNumber = phoneNumber
                                    .substring(phoneNumber.length() - PHONE_NUMBER_LEN_MAX);
                        }
                        select = AddressBook_Table_A.SE + "=? AND " + AddressBook_Table_A.SA
                                + " LIKE ?";
                        selectArgs = new String[] {
                                passwordInfo.mPassword, "%" + phoneNumber
                        };
                        ret = db.update(AddressBook_Table_A.STABLE_NAME, values, select, selectArgs);
                    }

                    // When no rows were updated, retCode stays 0 and no broadcast is sent.
                    if (ret > 0) {
                        retCode = 1;
                        SystemMessage.getInstance().send(
                                SystemMessage.PL_PRIVATE_PHONE_NUMBER_CHANGED);
                    }

                }
            } else {
                // Uses the same encoding as the update path, and createPrivacyPhoneNumberValues
                // leaves c out when the encoded string is empty.
                String strContact = null;
                if (contact != null) {
                    strContact = AddressBookJsonHelper.createContactJson(contact);
                    if (!TextUtils.isEmpty(strContact)) {
                        strContact = encode(strContact);
                    }
                }
                // 插入成私密号码
                ContentValues values = createPrivacyPhoneNumberValues(cp_phoneNumber, contactName,
                        strContact, passwordInfo);
                long id = db.insert(AddressBook_Table_A.STABLE_NAME, null, values);
                if (id >= 0) {
                    retCode = 2;
                    // 发出通知
                    SystemMessage.getInstance().send(SystemMessage.PL_PRIVATE_PHONE_NUMBER_CHANGED);
                }
            }

        } catch (Exception e2) {
            writeLog(e2);
            retCode = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, true);
        }
        return retCode;
    }

    /**
     * Builds the row for a new private contact. The number is formatted through PLUtils, d is
     * CONTACT_TYPE_PRIVACY, and the encoded contact backup goes into c only when present.
     */
    private ContentValues createPrivacyPhoneNumberValues(String phoneNumber, String contactName,
            String encodeContact, PasswordInfo passwordInfo) {
        ContentValues values = new ContentValues();
        values.put(AddressBook_Table_A.SA, PLUtils.phoneNumberFormat(phoneNumber));
        values.put(AddressBook_Table_A.SB, contactName);
        if (!TextUtils.isEmpty(encodeContact))
            values.put(AddressBook_Table_A.SC, encodeContact);
        values.put(AddressBook_Table_A.SD, AddressBook_Table_A.CONTACT_TYPE_PRIVACY);
        values.put(AddressBook_Table_A.SE, passwordInfo.mPassword);
        values.put(AddressBook_Table_A.SDF1, System.currentTimeMillis());
        values.put(AddressBook_Table_A.SDF2, 4);
        return values;
    }

    /**
     * Builds the row for a normal contact. No c column is written, so parsePhoneNumberRaw later
     * passes a null c to decode for these rows.
     */
    private ContentValues createNormalPhoneNumberValues(String phoneNumber, String contactName,
            PasswordInfo passwordInfo) {
        ContentValues values = new ContentValues();
        values.put(AddressBook_Table_A.SA, PLUtils.phoneNumberFormat(phoneNumber));
        values.put(AddressBook_Table_A.SB, contactName);
        values.put(AddressBook_Table_A.SD, AddressBook_Table_A.CONTACT_TYPE_NORMAL);
        values.put(AddressBook_Table_A.SE, passwordInfo.mPassword);
        values.put(AddressBook_Table_A.SDF1, System.currentTimeMillis());
        values.put(AddressBook_Table_A.SDF2, 4);
        return values;
    }

    /**
     * 查询私密联系人
     */
    public List<PhoneNumberInfo> queryPrivacyPhoneNumber(PasswordInfo passwordInfo) {
        // Returns only d = CONTACT_TYPE_PRIVACY rows for the password, ordered by b. Returns an
        // empty list when none match, and null on a null cursor or any exception.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<PhoneNumberInfo> list = null;
        try {
            db = openReadOnlyDatabase(new File(passwordInfo.addrDBFile));

            cursor = db.query(AddressBook_Table_A.STABLE_NAME,
                    AddressBook_Table_A.COLUMNS,
                    AddressBook_Table_A.SD + "=? AND " + AddressBook_Table_A.SE
                            + "=?",
                    new String[] {
                            String.valueOf(AddressBook_Table_A.CONTACT_TYPE_PRIVACY),
                            passwordInfo.mPassword
                    },
                    null,
                    null,
                    AddressBook_Table_A.SB + " ASC");
            if (cursor == null) {
                return null;
            }

            list = new ArrayList<PrivacyAddressBookDao.PhoneNumberInfo>();
            while (cursor.moveToNext()) {
                list.add(parsePhoneNumberRaw(cursor));
            }
        } catch (Exception e2) {
            writeLog(e2);
            list = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, false);
        }
        return list;
    }

    /**
     * Expects a cursor positioned on a row with the table_a projection. A failure while decoding
     * or parsing c is logged and leaves mContact null, so the row is still returned.
     */
    private PhoneNumberInfo parsePhoneNumberRaw(Cursor cursor) {
        PhoneNumberInfo info = new PhoneNumberInfo();
        info.mId = cursor.getInt(cursor.getColumnIndexOrThrow(AddressBook_Table_A.SID));
        info.mNumber = cursor.getString(cursor.getColumnIndexOrThrow(AddressBook_Table_A.SA));
        info.mName = cursor.getString(cursor.getColumnIndexOrThrow(AddressBook_Table_A.SB));
        info.mContent = cursor.getString(cursor.getColumnIndexOrThrow(AddressBook_Table_A.SC));
        info.mType = cursor.getInt(cursor.getColumnIndexOrThrow(AddressBook_Table_A.SD));
        try {
            info.mContact = AddressBookJsonHelper.parseContactJson(decode(info.mContent));
        } catch (Exception e2) {
            writeLog(e2);
        }
        return info;
    }

    /**
     * Both wrappers delegate to deletePhoneNumber with a type filter, so a normal delete never
     * removes a private row with the same number, and a private delete never removes a normal one.
     */
    public boolean deleteNormalPhoneNumber(PasswordInfo passwordInfo, String phoneNumber) {
        return deletePhoneNumber(passwordInfo, phoneNumber, AddressBook_Table_A.CONTACT_TYPE_NORMAL);
    }

    public boolean deletePrivacyPhoneNumber(PasswordInfo passwordInfo, PhoneNumberInfo phoneNumber) {
        return deletePhoneNumber(passwordInfo, phoneNumber.mNumber,
                AddressBook_Table_A.CONTACT_TYPE_PRIVACY);
    }

    /**
     * Deletes table_a rows that match the password, the number rule and d = type. Zero deleted
     * rows still counts as success; only an exception gives false. Private deletes broadcast
     * PL_PRIVATE_PHONE_NUMBER_CHANGED even when nothing matched.
     */
    private boolean deletePhoneNumber(PasswordInfo passwordInfo, String phoneNumber, int type) {
        boolean isSuccess = true;
        phoneNumber = PLUtils.phoneNumberFormat(phoneNumber);
        String where = null;
        String[] whereArgs = null;
        if (phoneNumber.length() <= PHONE_NUMBER_LEN_MIN) {
            // 最短匹配
            where = AddressBook_Table_A.SE + "=? AND " + AddressBook_Table_A.SA + "=?" + " AND "
                    + AddressBook_Table_A.SD + "=?";
            whereArgs = new String[] {
                    passwordInfo.mPassword, phoneNumber, String.valueOf(type)
            };
        } else {
            if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_LEN_MAX);
            }
            where = AddressBook_Table_A.SE + "=? AND "
                    + AddressBook_Table_A.SD + "=? AND "
                    + AddressBook_Table_A.SA + " LIKE ?";
            whereArgs = new String[] {
                    passwordInfo.mPassword, String.valueOf(type), "%" + phoneNumber
            };
        }
        SQLiteDatabase db = null;
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));

            int ret = db.delete(AddressBook_Table_A.STABLE_NAME, where, whereArgs);

            isSuccess = ret < 0 ? false : true;
            if (isSuccess && AddressBook_Table_A.CONTACT_TYPE_PRIVACY == type) {
                SystemMessage.getInstance().send(SystemMessage.PL_PRIVATE_PHONE_NUMBER_CHANGED);
            }

        } catch (Exception e2) {
            writeLog(e2);
            isSuccess = false;
        } finally {
            closeDatabase(db, true);
        }
        return isSuccess;
    }

    /**
     * 将私密联系人变成普通联系人
     */
    public boolean changePrivateNumberToNormal(PasswordInfo passwordInfo, long id) {
        // Switches one row, selected by _id, to CONTACT_TYPE_NORMAL; the password is not part of
        // the condition. The change broadcast is sent whenever update returns, including when no
        // row had that id.
        boolean isSuccess = true;
        SQLiteDatabase db = null;
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));

            ContentValues values = new ContentValues();
            values.put(AddressBook_Table_A.SD, AddressBook_Table_A.CONTACT_TYPE_NORMAL);

            int ret = db.update(AddressBook_Table_A.STABLE_NAME, values,
                    AddressBook_Table_A.SID + "=?", new String[] {
                        String.valueOf(id)
                    });

            isSuccess = ret < 0 ? false : true;
            if (ret >= 0) {
                SystemMessage.getInstance().send(SystemMessage.PL_PRIVATE_PHONE_NUMBER_CHANGED);
            }

        } catch (Exception e2) {
            writeLog(e2);
            isSuccess = false;
        } finally {
            closeDatabase(db, true);
        }
        return isSuccess;
    }

    /**
     * 删除联系人和相关记录
     */
    public boolean deletePhoneNumberAndRecord(PasswordInfo passwordInfo, PhoneNumberInfo pnInfo) {
        // Removes this number's contact rows of any type, then the matching table_b and table_c
        // records. Whether the broadcast is sent depends on pnInfo.mType, not on what was actually
        // deleted.
        String phoneNumber = PLUtils.phoneNumberFormat(pnInfo.mNumber);
        String where = null;
        String[] whereArgs = null;
        if (phoneNumber.length() <= PHONE_NUMBER_LEN_MIN) {
            // 最短匹配
            where = AddressBook_Table_A.SE + "=? AND " + AddressBook_Table_A.SA
                    + "=?";
            whereArgs = new String[] {
                    passwordInfo.mPassword, phoneNumber
            };
        } else {
            if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_LEN_MAX);
            }
            where = AddressBook_Table_A.SE + "=? AND "
                    + AddressBook_Table_A.SA + " LIKE ?";
            whereArgs = new String[] {
                    passwordInfo.mPassword, "%" + phoneNumber
            };
        }

        SQLiteDatabase db = null;

        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));
            int ret = db.delete(
                    AddressBook_Table_A.STABLE_NAME, where, whereArgs);
            // The early returns inside try still pass through finally, so closeDatabase runs on
            // every path.
            if (ret < 0) {
                return false;
            }
            if (AddressBook_Table_A.CONTACT_TYPE_PRIVACY == pnInfo.mType) {
                SystemMessage.getInstance().send(SystemMessage.PL_PRIVATE_PHONE_NUMBER_CHANGED);
            }

            // table_b uses the same column names as table_a, so this rebuilds an equivalent
            // condition. The same where clause and arguments are then reused for the table_c
            // delete.
            if (phoneNumber.length() <= PHONE_NUMBER_LEN_MIN) {
                // 最短匹配
                where = AddressBook_Table_B.SE + "=? AND " + AddressBook_Table_B.SA
                        + "=?";
                whereArgs = new String[] {
                        passwordInfo.mPassword, phoneNumber
                };
            } else {
                if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                    phoneNumber = phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_LEN_MAX);
                }
                where = AddressBook_Table_B.SE + "=? AND "
                        + AddressBook_Table_B.SA + " LIKE ?";
                whereArgs = new String[] {
                        passwordInfo.mPassword, "%" + phoneNumber
                };
            }
            if (db.delete(AddressBook_Table_B.STABLE_NAME, where, whereArgs) < 0) {
                return false;
            }
            // The table_c result is not checked. The method returns true as long as the table_b
            // delete did not report a negative count.
            db.delete(AddressBook_Table_C.STABLE_NAME, where, whereArgs);
        } catch (Exception e) {
            writeLog(e);
            return false;
        } finally {
            closeDatabase(db, true);
        }
        return true;

    }

    /**
     * 插入通话/短信记录，将备份信息存入表table_b_temp
     */
    public boolean addExternalRecords(PasswordInfo passwordInfo,
            List<AddressBookRecord> recordList) {
        // Follows the same all-or-nothing pattern as addExternalPhoneNumbers, over table_b and
        // table_b_temp. Each record goes into both tables inside one transaction, and the result
        // is true only when every record did.
        SQLiteDatabase db = null;
        boolean isSuccess = false;
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));
            db.beginTransaction();

            int total = 0;
            Iterator<AddressBookRecord> iterator = recordList.iterator();
            while (iterator.hasNext()) {
                AddressBookRecord phoneNumberInfo = iterator.next();
                ContentValues values = createRecordContentValues(phoneNumberInfo,
                        passwordInfo.mPassword);
                long id = db.insert(AddressBook_Table_B.STABLE_NAME, null, values);
                if (id < 0) {
                    break;
                }
                long ret = db.insert(AddressBook_Table_B_Temp.STABLE_NAME, null, values);
                if (ret < 0) {
                    db.delete(AddressBook_Table_B.STABLE_NAME, "_id=?", new String[] {
                        String.valueOf(id)
                    });
                    break;
                }
                total++;
            }

            isSuccess = total == recordList.size() ? true : false;
            if (isSuccess) {
                db.setTransactionSuccessful();
            }

        } catch (Exception e2) {
            writeLog(e2);
            isSuccess = false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeDatabase(db, true);
        }
        return isSuccess;
    }

    /**
     * Stores mNumber without PLUtils.phoneNumberFormat, unlike createRecordValues. b gets the
     * event date mDate and c the content as given.
     */
    private ContentValues createRecordContentValues(AddressBookRecord recordInfo, String password) {
        ContentValues values = new ContentValues();
        values.put(AddressBook_Table_B.SA, recordInfo.mNumber);
        values.put(AddressBook_Table_B.SB, recordInfo.mDate);
        values.put(AddressBook_Table_B.SC, recordInfo.mContent);
        values.put(AddressBook_Table_B.SD, recordInfo.mType);
        values.put(AddressBook_Table_B.SE, password);
        values.put(AddressBook_Table_B.SDF1, System.currentTimeMillis());
        values.put(AddressBook_Table_B.SDF2, 4);
        return values;
    }

    /**
     * 查询所有记录
     */
    public List<AddressBookRecord> queryAllRecords(PasswordInfo passwordInfo, boolean isExternal) {
        // Returns table_b rows for the password in no specified order, followed by table_b_temp
        // rows when isExternal is true. Returns an empty list when none match and null on a null
        // cursor or exception; exceptions here go to printStackTrace, not writeLog.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<AddressBookRecord> list = null;
        try {
            db = openReadOnlyDatabase(new File(passwordInfo.addrDBFile));
            cursor = db.query(AddressBook_Table_B.STABLE_NAME,
                    AddressBook_Table_B.COLUMNS,
                    AddressBook_Table_B.SE + "=?",
                    new String[] {
                        passwordInfo.mPassword
                    },
                    null,
                    null,
                    null);
            if (cursor == null) {
                return null;
            }
            list = new ArrayList<PrivacyAddressBookDao.AddressBookRecord>();
            while (cursor.moveToNext()) {
                list.add(parseRawRecord(cursor));
            }
            if (isExternal) {
                cursor.close();
                cursor = db.query(AddressBook_Table_B_Temp.STABLE_NAME,
                        AddressBook_Table_B_Temp.COLUMNS,
                        AddressBook_Table_B_Temp.SE + "=?",
                        new String[] {
                            passwordInfo.mPassword
                        },
                        null,
                        null,
                        null);
                if (cursor == null) {
                    return null;
                }
                while (cursor.moveToNext()) {
                    list.add(parseRawRecord(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, false);
        }
        return list;
    }

    /**
     * Adapter used by addUnreadRecords. The full overload formats the number and puts the date in
     * b, the content in c and the type in d.
     */
    private ContentValues createRecordValues(AddressBookRecord recordInfo, PasswordInfo passwordInfo) {
        return createRecordValues(recordInfo.mNumber, recordInfo.mDate, recordInfo.mContent,
                recordInfo.mType, passwordInfo);
    }

    private ContentValues createRecordValues(String phoneNumber, long date, String content,
            int type, PasswordInfo passwordInfo) {
        ContentValues values = new ContentValues();
        values.put(AddressBook_Table_B.SA, PLUtils.phoneNumberFormat(phoneNumber));
        values.put(AddressBook_Table_B.SB, date);
        values.put(AddressBook_Table_B.SC, content);
        values.put(AddressBook_Table_B.SD, type);
        values.put(AddressBook_Table_B.SE, passwordInfo.mPassword);
        values.put(AddressBook_Table_B.SDF1, System.currentTimeMillis());
        values.put(AddressBook_Table_B.SDF2, 4);
        return values;
    }

    /**
     * Fills phoneNumberInfo.mCallLogInfo or mSMSInfo from the newest matching table_b row (b DESC,
     * LIMIT 1). Returns true once the query ran, even when no row matched. A null cursor or an
     * exception, including a decode or parse failure, gives false, and in that case the field is
     * not set.
     */
    public boolean queryRecentRecord(PasswordInfo passwordInfo, PhoneNumberInfo phoneNumberInfo) {
        String phoneNumber = PLUtils.phoneNumberFormat(phoneNumberInfo.mNumber);
        String orderBy = AddressBook_Table_B.SB + " DESC";
        String where = null;
        String[] whereArgs = null;
        if (phoneNumber.length() <= PHONE_NUMBER_LEN_MIN) {
            // 最短匹配
            where = AddressBook_Table_B.SE + "=? AND " + AddressBook_Table_B.SA + "=?";
            whereArgs = new String[] {
                    passwordInfo.mPassword, phoneNumber
            };
        } else {
            if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_LEN_MAX);
            }
            where = AddressBook_Table_B.SE + "=? AND " + AddressBook_Table_B.SA + " LIKE ?";
            whereArgs = new String[] {
                    passwordInfo.mPassword, "%" + phoneNumber
            };
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openReadOnlyDatabase(new File(passwordInfo.addrDBFile));

            cursor = db.query(AddressBook_Table_B.STABLE_NAME,
                    AddressBook_Table_B.COLUMNS,
                    where,
                    whereArgs,
                    null,
                    null,
                    orderBy,
                    String.valueOf(1));

            if (cursor == null) {
                return false;
            }
            if (cursor.moveToFirst()) {
                String content = cursor
                        .getString(cursor.getColumnIndexOrThrow(AddressBook_Table_B.SC));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow(AddressBook_Table_B.SD));
                // Any d value other than the two record types leaves both fields as they were.
                if (type == AddressBook_Table_B.TYPE_CALLLOG) {
                    phoneNumberInfo.mCallLogInfo = AddressBookJsonHelper
                            .parseCallLogJson(decode(content));

                } else if (type == AddressBook_Table_B.TYPE_SMS) {
                    phoneNumberInfo.mSMSInfo = AddressBookJsonHelper
                            .parseSMSJson(decode(content));
                }
            }
            return true;
        } catch (Exception e) {
            writeLog(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, false);
        }

        return false;
    }

    /**
     * The three public queries share queryRecordByNumberAndType, where -1 means no filter on d.
     */
    public List<AddressBookRecord> queryAllRecordsByNumber(PasswordInfo passwordInfo,
            String phoneNumber) {
        return queryRecordByNumberAndType(passwordInfo, phoneNumber, -1);
    }

    public List<AddressBookRecord> queryCallLogByNumber(PasswordInfo passwordInfo,
            String phoneNumber) {
        return queryRecordByNumberAndType(passwordInfo, phoneNumber, AddressBook_Table_B.TYPE_CALLLOG);
    }

    public List<AddressBookRecord> querySMSRecordsByNumber(PasswordInfo passwordInfo,
            String phoneNumber) {
        return queryRecordByNumberAndType(passwordInfo, phoneNumber, AddressBook_Table_B.TYPE_SMS);
    }

    /**
     * Builds one of four where clauses from two choices: exact or suffix match on the number, and
     * with or without d = type. Results come newest first by b. Example: TYPE_SMS with
     * "8612345678901" gives e=? AND d=? AND a LIKE '%2345678901'.
     */
    private List<AddressBookRecord> queryRecordByNumberAndType(PasswordInfo passwordInfo,
            String phoneNumber, int type) {
        phoneNumber = PLUtils.phoneNumberFormat(phoneNumber);
        String where = null;
        String[] whereArgs = null;
        if (phoneNumber.length() <= PHONE_NUMBER_LEN_MIN) {
            // 最短匹配
            if (type == -1) {
                where = AddressBook_Table_B.SE + "=? AND " + AddressBook_Table_B.SA + "=?";
                whereArgs = new String[] {
                        passwordInfo.mPassword, phoneNumber
                };
            } else {
                where = AddressBook_Table_B.SE + "=? AND " + AddressBook_Table_B.SD + "=? AND "
                        + AddressBook_Table_B.SA + "=?";
                whereArgs = new String[] {
                        passwordInfo.mPassword, String.valueOf(type), phoneNumber
                };
            }
        } else {
            if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_LEN_MAX);
            }
            if (type == -1) {
                where = AddressBook_Table_B.SE + "=? AND " + AddressBook_Table_B.SA + " LIKE ?";
                whereArgs = new String[] {
                        passwordInfo.mPassword, "%" + phoneNumber
                };

            } else {
                where = AddressBook_Table_B.SE + "=? AND " + AddressBook_Table_B.SD + "=? AND "
                        + AddressBook_Table_B.SA + " LIKE ?";
                whereArgs = new String[] {
                        passwordInfo.mPassword, String.valueOf(type), "%" + phoneNumber
                };
            }
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<AddressBookRecord> list = null;

        try {
            db = openReadOnlyDatabase(new File(passwordInfo.addrDBFile));

            cursor = db.query(AddressBook_Table_B.STABLE_NAME,
                    AddressBook_Table_B.COLUMNS,
                    where,
                    whereArgs,
                    null,
                    null,
                    AddressBook_Table_B.SB + " DESC");
            if (cursor == null) {
                return null;
            }

            list = new ArrayList<PrivacyAddressBookDao.AddressBookRecord>();
            while (cursor.moveToNext()) {
                list.add(parseRawRecord(cursor));
            }
        } catch (Exception e) {
            writeLog(e);
            list = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, false);
        }
        return list;
    }

    /**
     * 查询号码是否有记录
     */
    public boolean checkPhoneNumberHaveRecord(PasswordInfo passwordInfo, String phoneNumber) {
        // Reports whether table_b holds any record for the number under the password. A null
        // cursor or an exception also yields true, so only a query that ran and counted 0 yields
        // false.
        String number = PLUtils.phoneNumberFormat(phoneNumber);
        String sql = "SELECT COUNT(*) FROM " + AddressBook_Table_B.STABLE_NAME + " WHERE ";
        String[] selectionArgs;
        if (number.length() <= PHONE_NUMBER_LEN_MIN) {
            // 最短匹配
            sql += AddressBook_Table_B.SA + "=? AND " + AddressBook_Table_B.SE + "=?";
            selectionArgs = new String[] {
                    number, passwordInfo.mPassword
            };
        } else {
            if (number.length() > PHONE_NUMBER_LEN_MAX) {
                number = number.substring(number.length() - PHONE_NUMBER_LEN_MAX);
            }
            sql += AddressBook_Table_B.SA + " LIKE ? AND " + AddressBook_Table_B.SE + "=?";
            selectionArgs = new String[] {
                    "%" + number, passwordInfo.mPassword
            };
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openReadOnlyDatabase(new File(passwordInfo.addrDBFile));

            cursor = db.rawQuery(sql, selectionArgs);

            if (cursor == null) {
                return true;
            }
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }

        } catch (Exception e) {
            writeLog(e);
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, false);
        }
        return false;
    }

    /**
     * Expects the table_b/table_c projection. Decode and parse failures are logged and leave both
     * parsed fields null, while the raw mContent is kept.
     */
    private AddressBookRecord parseRawRecord(Cursor cursor) {
        AddressBookRecord info = new AddressBookRecord();
        info.mId = cursor.getInt(cursor.getColumnIndexOrThrow(AddressBook_Table_B.SID));
        info.mNumber = cursor.getString(cursor.getColumnIndexOrThrow(AddressBook_Table_B.SA));
        info.mDate = cursor.getLong(cursor.getColumnIndexOrThrow(AddressBook_Table_B.SB));
        info.mContent = cursor.getString(cursor.getColumnIndexOrThrow(AddressBook_Table_B.SC));
        info.mType = cursor.getInt(cursor.getColumnIndexOrThrow(AddressBook_Table_B.SD));
        try {
            if (info.mType == AddressBook_Table_B.TYPE_CALLLOG) {
                info.mCallLogInfo = AddressBookJsonHelper
                        .parseCallLogJson(decode(info.mContent));

            } else if (info.mType == AddressBook_Table_B.TYPE_SMS) {
                info.mSMSInfo = AddressBookJsonHelper.parseSMSJson(decode(info.mContent));
            }
        } catch (Exception e2) {
            writeLog(e2);
        }
        return info;
    }

    /**
     * Deletes by _id from table_b only, with no password condition. Zero deleted rows still
     * returns true.
     */
    public boolean deleteRecordById(PasswordInfo passwordInfo, long id) {
        boolean isSuccess = true;
        SQLiteDatabase db = null;
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));
            int ret = db.delete(AddressBook_Table_B.STABLE_NAME,
                    AddressBook_Table_B.SID + "=?",
                    new String[] {
                            String.valueOf(id)
                    });
            isSuccess = ret < 0 ? false : true;
        } catch (Exception e2) {
            writeLog(e2);
            isSuccess = false;
        } finally {
            closeDatabase(db, true);
        }
        return isSuccess;
    }

    /**
     * All-or-nothing: each record is deleted by mId inside one transaction, and the sum of deleted
     * counts must equal the list size. Example: with 3 records where one id no longer exists, the
     * sum is 2, so the method returns false and endTransaction in finally rolls back the other two
     * deletes.
     */
    public boolean deleteRecords(PasswordInfo passwordInfo, List<AddressBookRecord> removeList) {
        boolean isSuccess = true;
        SQLiteDatabase db = null;
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));
            db.beginTransaction();
            Iterator<AddressBookRecord> iterator = removeList.iterator();
            int total = 0;
            while (iterator.hasNext()) {
                AddressBookRecord item = iterator.next();
                int ret = db.delete(AddressBook_Table_B.STABLE_NAME,
                        AddressBook_Table_B.SID + "=?", new String[] {
                            String.valueOf(item.mId)
                        });
                total += ret;
            }
            isSuccess = total == removeList.size() ? true : false;
            if (isSuccess) {
                db.setTransactionSuccessful();
            } else {
                // Returning here still runs finally, which ends the unmarked transaction and
                // closes the database.
                return false;
            }
        } catch (Exception e2) {
            writeLog(e2);
            isSuccess = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                closeDatabase(db, true);
            }
        }
        return isSuccess;
    }

    /**
     * Inserts each call log as encoded JSON into table_b inside one transaction and maps
     * CallLogInfo.calllogId to the new row id. Entries whose JSON fails or is empty, and entries
     * whose insert fails, are skipped and left out of the map. Returns null only on an exception,
     * which rolls back every insert.
     */
    public HashMap<Long, Long> addCallLogRecords(List<CallLogInfo> callLogInfos,
            PasswordInfo passwordInfo) {
        SQLiteDatabase db = null;
        HashMap<Long, Long> map = new HashMap<Long, Long>();
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));
            db.beginTransaction();
            Iterator<CallLogInfo> iterator = callLogInfos.iterator();
            while (iterator.hasNext()) {
                CallLogInfo callLogInfo = iterator.next();
                String json = null;
                try {
                    json = AddressBookJsonHelper.createCallLogJson(callLogInfo);
                } catch (Exception e2) {
                    writeLog(e2);
                    continue;
                }
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                ContentValues values = createCalllogRecordValues(callLogInfo.mCallNumber,
                        callLogInfo.mCallDate,
                        encode(json), passwordInfo);
                long id = db.insert(AddressBook_Table_B.STABLE_NAME, null, values);
                if (id >= 0) {
                    // A duplicate calllogId overwrites the earlier map entry, so the last row id
                    // wins.
                    map.put(callLogInfo.calllogId, id);
                }
            }
            // This is reached even when some entries were skipped, so a partial batch is still
            // committed.
            db.setTransactionSuccessful();
        } catch (Exception e2) {
            writeLog(e2);
            return null;
        } finally {
            if (db != null) {
                db.endTransaction();
                closeDatabase(db, true);
            }
        }
        return map;
    }

    /**
     * Returns the new table_b row id, or -1 when the JSON is empty or an exception occurs; insert
     * itself also returns -1 on failure. The database is opened before the JSON is built, so
     * closeDatabase with sync runs on every path that got a handle.
     */
    public long addCallLogRecord(CallLogInfo callLogInfo, PasswordInfo passwordInfo) {
        SQLiteDatabase db = null;
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));
            String json = AddressBookJsonHelper.createCallLogJson(callLogInfo);
            if (TextUtils.isEmpty(json)) {
                return -1L;
            }
            ContentValues values = createCalllogRecordValues(callLogInfo.mCallNumber,
                    callLogInfo.mCallDate,
                    encode(json), passwordInfo);
            return db.insert(AddressBook_Table_B.STABLE_NAME, null, values);
        } catch (Exception e2) {
            writeLog(e2);
            return -1L;
        } finally {
            closeDatabase(db, true);
        }
    }

    /**
     * SMS counterpart of addCallLogRecord, keyed by ShortMessageInfo.address and date, with the
     * same -1 results.
     */
    public long addSMSRecord(ShortMessageInfo smsInfo, PasswordInfo passwordInfo) {
        SQLiteDatabase db = null;
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));
            String json = AddressBookJsonHelper.createSMSJson(smsInfo);
            if (TextUtils.isEmpty(json)) {
                return -1L;
            }
            ContentValues values = createSMSRecordValues(smsInfo.address, smsInfo.date, encode(json),
                    passwordInfo);
            return db.insert(AddressBook_Table_B.STABLE_NAME, null, values);
        } catch (Exception e2) {
            writeLog(e2);
            return -1L;
        } finally {
            closeDatabase(db, true);
        }
    }

    /**
     * Fixes d to TYPE_CALLLOG, or to TYPE_SMS in the sibling below, so callers only supply the
     * number, date and encoded content.
     */
    private ContentValues createCalllogRecordValues(String number, long date, String content,
            PasswordInfo passwordInfo) {
        return createRecordValues(number, date, content,
                AddressBook_Table_B.TYPE_CALLLOG, passwordInfo);

    }

    private ContentValues createSMSRecordValues(String number, long date, String content,
            PasswordInfo passwordInfo) {
        return createRecordValues(number, date, content,
                AddressBook_Table_B.TYPE_SMS, passwordInfo);

    }

    /**
     * SMS counterpart of addCallLogRecords, mapping ShortMessageInfo.smsId to new table_b row ids
     * under the same skip, commit and rollback rules.
     */
    public HashMap<Long, Long> addSMSRecords(List<ShortMessageInfo> smsInfos, PasswordInfo passwordInfo) {
        SQLiteDatabase db = null;
        HashMap<Long, Long> map = new HashMap<Long, Long>();
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));
            db.beginTransaction();
            Iterator<ShortMessageInfo> iterator = smsInfos.iterator();
            while (iterator.hasNext()) {
                ShortMessageInfo smsInfo = iterator.next();
                String json = null;
                try {
                    json = AddressBookJsonHelper.createSMSJson(smsInfo);
                } catch (Exception e) {
                    writeLog(e);
                    continue;
                }
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                ContentValues values = createSMSRecordValues(smsInfo.address, smsInfo.date,
                        encode(json), passwordInfo);
                long id = db.insert(AddressBook_Table_B.STABLE_NAME, null, values);
                if (id >= 0) {
                    map.put(smsInfo.smsId, id);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e2) {
            writeLog(e2);
            return null;
        } finally {
            if (db != null) {
                db.endTransaction();
                closeDatabase(db, true);
            }
        }
        return map;
    }

    /**
     * Counts table_b records for the number under the password. Returns 0 on a null cursor, an
     * empty cursor or an exception.
     */
    public int queryRecordCount(PasswordInfo passwordInfo, String phoneNumber) {
        phoneNumber = PLUtils.phoneNumberFormat(phoneNumber);
        String sql = "SELECT COUNT(*) FROM " + AddressBook_Table_B.STABLE_NAME + " WHERE "
                + AddressBook_Table_B.SE + "=? AND ";
        String[] selectionArgs;
        if (phoneNumber.length() <= PHONE_NUMBER_LEN_MIN) {
            // 最短匹配
            sql += AddressBook_Table_B.SA + "=?";
            selectionArgs = new String[] {
                    passwordInfo.mPassword, phoneNumber
            };
        } else {
            if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_LEN_MAX);
            }

            sql += AddressBook_Table_B.SA + " LIKE ?";
            selectionArgs = new String[] {
                    passwordInfo.mPassword, "%" + phoneNumber
            };
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {

            db = openReadOnlyDatabase(new File(passwordInfo.addrDBFile));

            cursor = db.rawQuery(sql, selectionArgs);

            if (cursor == null) {
                return 0;
            }
            // A COUNT(*) query without GROUP BY yields one row, so the result here is the count
            // itself, which may be 0.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            writeLog(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, false);
        }
        return 0;
    }

    /**
     * The no-number overload passes null, and the counting method treats an empty formatted number
     * as all unread rows for this password.
     */
    public int getUnreadRecordCount(PasswordInfo passwordInfo) {
        return getUnreadRecordCount(passwordInfo, null);
    }

    public int getUnreadRecordCount(PasswordInfo passwordInfo, String phoneNumber) {
        phoneNumber = PLUtils.phoneNumberFormat(phoneNumber);
        String sql = "SELECT COUNT(*) FROM " + AddressBook_Table_C.STABLE_NAME + " WHERE ";
        String[] selectionArgs;
        // TextUtils.isEmpty is true for both null and "", so either result from the formatter
        // widens the count to the whole password scope.
        if (TextUtils.isEmpty(phoneNumber)) {
            sql += AddressBook_Table_C.SE + "=?";
            selectionArgs = new String[] {
                    passwordInfo.mPassword
            };
        } else {
            // This branch uses < rather than <=, so a 7-character number takes the suffix path
            // here: "1234567" becomes LIKE '%1234567'. Shorter numbers are matched exactly.
            if (phoneNumber.length() < PHONE_NUMBER_LEN_MIN) {
                // 最短匹配
                sql += AddressBook_Table_C.SE + "=? AND "
                        + AddressBook_Table_C.SA + "=?";
                selectionArgs = new String[] {
                        passwordInfo.mPassword, phoneNumber
                };
            } else {
                if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                    phoneNumber = phoneNumber.substring(phoneNumber.length()
                            - PHONE_NUMBER_LEN_MAX);
                }
                sql += AddressBook_Table_C.SE + "=? AND "
                        + AddressBook_Table_C.SA + " LIKE ?";
                selectionArgs = new String[] {
                        passwordInfo.mPassword, "%" + phoneNumber
                };
            }
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {

            db = openReadOnlyDatabase(new File(passwordInfo.addrDBFile));

            cursor = db.rawQuery(sql, selectionArgs);

            if (cursor == null) {
                return 0;
            }
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            writeLog(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, false);
        }

        return 0;
    }

    public int queryCallogUnreadRecordCount(PasswordInfo passwordInfo, String phoneNumber) {
        return queryUnreadRecordCount(passwordInfo, phoneNumber, AddressBook_Table_C.TYPE_CALLLOG);
    }

    public int querySMSUnreadRecordCount(PasswordInfo passwordInfo, String phoneNumber) {
        return queryUnreadRecordCount(passwordInfo, phoneNumber, AddressBook_Table_C.TYPE_SMS);
    }

    /**
     * Counts table_c rows for the password, the type and the number. Returns 0 on a null cursor or
     * an exception.
     */
    private int queryUnreadRecordCount(PasswordInfo passwordInfo, String phoneNumber, int type) {
        phoneNumber = PLUtils.phoneNumberFormat(phoneNumber);
        String sql = "SELECT COUNT(*) FROM " + AddressBook_Table_C.STABLE_NAME + " WHERE "
                + AddressBook_Table_C.SE + "=? AND "
                + AddressBook_Table_C.SD + "=? AND ";
        String[] selectionArgs;
        if (phoneNumber.length() <= PHONE_NUMBER_LEN_MIN) {
            // 最短匹配
            sql += AddressBook_Table_C.SA + "=?";
            selectionArgs = new String[] {
                    passwordInfo.mPassword, String.valueOf(type), phoneNumber
            };
        } else {
            if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_LEN_MAX);
            }
            sql += AddressBook_Table_C.SA + " LIKE ?";
            selectionArgs = new String[] {
                    passwordInfo.mPassword, String.valueOf(type), "%" + phoneNumber
            };
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;
        try {
            db = openReadOnlyDatabase(new File(passwordInfo.addrDBFile));
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor == null) {
                return count;
            }
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

        } catch (Exception e2) {
            writeLog(e2);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, false);
        }
        return count;
    }

    public boolean deleteCallogUnreadRecord(PasswordInfo passwordInfo, String phoneNumber) {
        return deleteUnreadRecords(passwordInfo, phoneNumber, AddressBook_Table_C.TYPE_CALLLOG);
    }

    public boolean deleteSMSUnreadRecord(PasswordInfo passwordInfo, String phoneNumber) {
        return deleteUnreadRecords(passwordInfo, phoneNumber, AddressBook_Table_C.TYPE_SMS);
    }

    /**
     * Unlike the other deletes, success here requires at least one removed row. When the number
     * has no unread rows, delete returns 0 and the result is false.
     */
    private boolean deleteUnreadRecords(PasswordInfo passwordInfo, String phoneNumber, int type) {
        boolean isSuccess = false;
        phoneNumber = PLUtils.phoneNumberFormat(phoneNumber);
        String where = null;
        String[] whereArgs = null;
        if (phoneNumber.length() <= PHONE_NUMBER_LEN_MIN) {
            // 最短匹配
            where = AddressBook_Table_C.SE + "=? AND " + AddressBook_Table_C.SD + "=? AND "
                    + AddressBook_Table_C.SA + "=?";
            whereArgs = new String[] {
                    passwordInfo.mPassword, String.valueOf(type), phoneNumber
            };
        } else {
            if (phoneNumber.length() > PHONE_NUMBER_LEN_MAX) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_LEN_MAX);
            }
            where = AddressBook_Table_C.SE + "=? AND " + AddressBook_Table_C.SD + "=? AND "
                    + AddressBook_Table_C.SA + " LIKE ?";
            whereArgs = new String[] {
                    passwordInfo.mPassword, String.valueOf(type), "%" + phoneNumber
            };
        }

        SQLiteDatabase db = null;
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));
            int ret = db.delete(AddressBook_Table_C.STABLE_NAME, where, whereArgs);
            isSuccess = ret > 0 ? true : false;
        } catch (Exception e2) {
            writeLog(e2);
            isSuccess = false;
        } finally {
            closeDatabase(db, true);
        }

        return isSuccess;
    }

    /**
     * Returns false for null or empty input. Returns true when every entry was filtered out,
     * otherwise the result of addUnreadRecords. Outgoing calls (OUTGOING_TYPE) are left out, and so are
     * entries whose encoded JSON is empty or could not be built.
     */
    public boolean addCalllogUnreadRecords(List<CallLogInfo> callLogInfoList,
            PasswordInfo passwordInfo) {
        boolean isSuccess = true;
        if (callLogInfoList == null || callLogInfoList.isEmpty()) {
            return false;
        }
        List<AddressBookRecord> recordList = new ArrayList<PrivacyAddressBookDao.AddressBookRecord>();
        Iterator<CallLogInfo> iterator = callLogInfoList.iterator();
        while (iterator.hasNext()) {
            CallLogInfo info = iterator.next();
            if (info.mCallType == CallLog.Calls.OUTGOING_TYPE)
                continue;
            AddressBookRecord record = new AddressBookRecord();
            // The number is formatted later, when addUnreadRecords builds the row through
            // createRecordValues, so the unread-count queries compare formatted values.
            record.mNumber = info.mCallNumber;
            record.mDate = info.mCallDate;
            // table_c's TYPE_CALLLOG is written to d, and queryCallogUnreadRecordCount and
            // deleteCallogUnreadRecord filter on that same value.
            record.mType = AddressBook_Table_C.TYPE_CALLLOG;
            try {
                String json = AddressBookJsonHelper.createCallLogJson(info);
                record.mContent = encode(json);
            } catch (Exception e2) {
                writeLog(e2);
            }
            if (TextUtils.isEmpty(record.mContent)) {
                continue;
            }
            recordList.add(record);
        }

        if (!recordList.isEmpty()) {
            isSuccess = addUnreadRecords(recordList, passwordInfo);
        }
        return isSuccess;
    }

    /**
     * Follows the same flow as addCalllogUnreadRecords. It returns false for null or empty input
     * and keeps only entries whose type is 1. It drops entries without encoded JSON, and returns
     * true when nothing is left to insert.
     */
    public boolean addSMSUnreadRecords(List<ShortMessageInfo> smsInfos, PasswordInfo passwordInfo) {
        boolean isSuccess = true;
        if (smsInfos == null || smsInfos.isEmpty()) {
            return false;
        }

        List<AddressBookRecord> recordList = new ArrayList<PrivacyAddressBookDao.AddressBookRecord>();
        Iterator<ShortMessageInfo> iterator = smsInfos.iterator();
        while (iterator.hasNext()) {
            ShortMessageInfo info = iterator.next();
            if (info.type != 1)
                continue;
            AddressBookRecord record = new AddressBookRecord();
            record.mNumber = info.address;
            record.mDate = info.date;
            record.mType = AddressBook_Table_C.TYPE_SMS;

            try {
                String json = AddressBookJsonHelper.createSMSJson(info);
                record.mContent = encode(json);
            } catch (Exception e2) {
                writeLog(e2);
            }
            if (TextUtils.isEmpty(record.mContent)) {
                continue;
            }
            recordList.add(record);
        }

        if (!recordList.isEmpty()) {
            isSuccess = addUnreadRecords(recordList, passwordInfo);
        }
        return isSuccess;
    }

    /**
     * Inserts every record into table_c inside one transaction and commits only when all inserts
     * succeed. The early return leaves the transaction unmarked, so finally rolls it back.
     * Example: 4 records with one failed insert give total 3 and a false result.
     */
    private boolean addUnreadRecords(List<AddressBookRecord> recordList, PasswordInfo passwordInfo) {
        boolean isSuccess = true;
        SQLiteDatabase db = null;
        try {
            db = openReadWriteDatabase(new File(passwordInfo.addrDBFile));
            db.beginTransaction();
            int total = 0;
            Iterator<AddressBookRecord> iterator = recordList.iterator();
            while (iterator.hasNext()) {
                AddressBookRecord info = iterator.next();
                ContentValues values = createRecordValues(info, passwordInfo);
                long id = db.insert(AddressBook_Table_C.STABLE_NAME, null, values);
                if (id >= 0) {
                    total++;
                }
            }
            isSuccess = (total == recordList.size()) ? true : false;
            if (isSuccess == false) {
                return false;
            }
            db.setTransactionSuccessful();
        } catch (Exception e2) {
            writeLog(e2);
            isSuccess = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                closeDatabase(db, true);
            }
        }
        return isSuccess;
    }

    /**
     * Returns table_c rows whose b equals the largest b within some number group, with no password
     * condition; passwordInfo only selects the database file. Example: rows (X,100), (X,200) and
     * (Y,150) give subquery values 200 and 150, so rows (X,200) and (Y,150) are returned.
     */
    public List<AddressBookRecord> queryRecentUnreadRecord(PasswordInfo passwordInfo) {
        String rawSQL = "SELECT * FROM " + AddressBook_Table_C.STABLE_NAME + " WHERE "
                + AddressBook_Table_C.SB + " IN (SELECT MAX(" + AddressBook_Table_C.SB + ") FROM "
                + AddressBook_Table_C.STABLE_NAME +
                " GROUP BY " + AddressBook_Table_C.SA + ")";

        SQLiteDatabase db = null;
        List<AddressBookRecord> list = null;
        Cursor cursor = null;
        try {
            db = openReadOnlyDatabase(new File(passwordInfo.addrDBFile));
            cursor = db.rawQuery(rawSQL, null);
            if (cursor == null) {
                return null;
            }
            list = new ArrayList<PrivacyAddressBookDao.AddressBookRecord>();
            while (cursor.moveToNext()) {
                list.add(parseRawRecord(cursor));
            }
        } catch (Exception e2) {
            writeLog(e2);
            list = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db, false);
        }
        return list;
    }

}
