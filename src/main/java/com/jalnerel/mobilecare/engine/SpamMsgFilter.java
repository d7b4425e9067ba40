/*
 * Decides whether a message text is spam by matching it against keyword patterns stored in a
 * bundled SQLite database. The lazily created singleton extracts the raw spam_msg resource into
 * the app's files directory once. Each isSpamMsg call then opens that database, reads and decodes
 * the keywords of the spam type, and closes it. It tries each keyword as a regular expression
 * until one is found in the text.
 */
package com.jalnerel.mobilecare.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Encryption;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpamMsgFilter {
    private static SpamMsgFilter mSpamMsgFilter;
    private static final Object synObj = new Object();
    private String dbPath;
    private final String SPAM_KEYWORDS = "1";//垃圾词汇
    public static final String SPAM_MSG_FILE = "spam_msg.db";
    /**
     * Only the first column is read: getBlob(0) in getWordsString takes the content column, so
     * that column must stay first.
     */
    private String[] columns = { Column.COLUMN_CONTENT, Column.COLUMN_TYPE,
            Column.COLUMN_COUNTRY, Column.COLUMN_DEF1, Column.COLUMN_DEF2,
            Column.COLUMN_DEF3 };

    /**
     * Double-checked creation under synObj, so concurrent first calls build only one instance.
     */
    public static SpamMsgFilter getInstance() {
        if (mSpamMsgFilter == null) {
            synchronized (synObj) {
                if (mSpamMsgFilter == null) {
                    mSpamMsgFilter = new SpamMsgFilter();
                }
            }
        }
        return mSpamMsgFilter;
    }

    private SpamMsgFilter() {
        dbPath = ApplicationUtil.getAppContext().getFilesDir() + "/" + SPAM_MSG_FILE;
        File file = new File(dbPath);
        // When extraction fails the file is removed. openDatabase then returns null, and every
        // message is treated as not spam.
        if(!FileUtils.extractFromRawCheckLength(R.raw.spam_msg, file)) {
            file.delete();
        }
    }

    private SQLiteDatabase openDatabase() {
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    /**
     * Null or empty text is never spam. A keyword containing "$" is escaped so it matches a
     * literal dollar sign: "win $100" becomes the pattern "win \$100". A keyword that is not a
     * valid regular expression makes Pattern.compile throw out of this method.
     */
    public boolean isSpamMsg(String smsStr) {
        boolean isMatch = false;
        if (smsStr == null || "".equals(smsStr))
            return false;

        String[] spamKeywords = getWordsString(Column.COLUMN_TYPE + "="
                + "'" + SPAM_KEYWORDS + "'");
        if (spamKeywords != null) {
            for (String str : spamKeywords) {
                if (str.contains("$")) {
                    //$ maybe a flag of regex end, just use \ in front of "$"
                    str = str.replace("$", "\\" + "$");
                }
                boolean flag = matchFilter(str, smsStr);
                if (flag) {
                    isMatch = true;
                    Logger.d("-----match sms:" + smsStr + "  " + str);
                    break;
                }
            }
        }
        return isMatch;
    }

    private String[] getWordsString(String selection) {
        String[] keywords = null;
        SQLiteDatabase mDatabase = openDatabase();
        if (mDatabase == null)
            return null;
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(Column.TABLE_NAME, columns, selection,
                    null, null, null, null);
            if (cursor == null)
                return null;
            // The array is sized from the row count and filled in cursor order. Any failure while
            // reading or decoding yields null, which isSpamMsg treats as no keywords.
            keywords = new String[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                byte[] values = cursor.getBlob(0);
                keywords[index] = new String(Encryption.deCode(values));
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            keywords = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mDatabase.close();
        }
        return keywords;
    }

    class Column {
        public static final String TABLE_NAME = "words";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_COUNTRY = "country";
        public static final String COLUMN_DEF1 = "def1";
        public static final String COLUMN_DEF2 = "def2";
        public static final String COLUMN_DEF3 = "def3";
    }

    /**
     * Uses find, so the pattern may match anywhere in the text rather than having to match the
     * whole text.
     */
    private boolean matchFilter(String filter, String subject) {
        Pattern p = Pattern.compile(filter);
        Matcher m = p.matcher(subject);
        boolean isMatch = false;
        if (m.find()) {
            isMatch = true;
        } else {
            m.reset();
        }
        return isMatch;
    }
}
