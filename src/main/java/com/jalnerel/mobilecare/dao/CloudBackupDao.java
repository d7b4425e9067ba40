/*
 * Keeps the cloud backup contact table through OrmLite. Reads return all rows, the rows whose
 * change type isn't 0, or one row by contact ID. Writes replace single rows by contact ID, insert
 * whole lists in one transaction, set one change type on every row, or delete rows. Each method
 * takes the helper from getHelper() and calls closeDataBase() in finally, so no helper is kept
 * between calls. SQL errors are printed and come back as null, 0 or false instead of being thrown.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.util.Logger;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class CloudBackupDao extends DbHelperUtil {
    /**
     * Static lock shared by all instances; only insertContact, updateContactById and
     * updateAllContact hold it while they run.
     */
    private static final Object sysObj = new Object();
    private final String CHANGE_NAME = "changeType";
    private final String CONTACTID_NAME = "contactID";

    public CloudBackupDao(Context context) {
        super(context);
    }

    /**
     * A failed query returns a null list, which counts as 0; otherwise the count is the size of
     * the full changed list.
     */
    public int queryChangedContactsCount() {
        List<CloudBackupInfo> contact = queryChangedContacts();
        if (contact == null)
            return 0;
        else
            return contact.size();
    }

    public List<CloudBackupInfo> queryBackUpContacts() {
        Dao<CloudBackupInfo, Integer> contactDao;
        List<CloudBackupInfo> contacts = null;
        try {
            contactDao = getHelper().getCloudBackupInfoDao();
            contacts = contactDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();

        } finally {
            closeDataBase();
        }
        return contacts;
    }

    public List<CloudBackupInfo> queryChangedContacts() {
        Dao<CloudBackupInfo, Integer> contactDao;
        List<CloudBackupInfo> contacts = null;
        try {
            contactDao = getHelper().getCloudBackupInfoDao();
            QueryBuilder<CloudBackupInfo, Integer> qb = contactDao.queryBuilder();
            // notIn with the single value 0 keeps rows whose changeType is anything else, e.g.
            // rows with 1 or 2 come back and rows with 0 don't.
            qb.where().notIn(CHANGE_NAME, 0);
            PreparedQuery<CloudBackupInfo> preparedQuery = qb.prepare();
            contacts = contactDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();

        } finally {
            closeDataBase();
        }
        return contacts;
    }

    /**
     * Returns the first row whose contactID equals id, or null when none matches or the query
     * throws.
     */
    public CloudBackupInfo queryContactByRawId(long id) {
        Dao<CloudBackupInfo, Integer> contactDao;
        CloudBackupInfo mContact = null;
        try {
            contactDao = getHelper().getCloudBackupInfoDao();
            QueryBuilder<CloudBackupInfo, Integer> qb = contactDao.queryBuilder();
            qb.where().eq(CONTACTID_NAME, id);
            PreparedQuery<CloudBackupInfo> preparedQuery = qb.prepare();
            mContact = contactDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();

        } finally {
            closeDataBase();
        }
        return mContact;
    }

    /**
     * Works as a replace under the lock: rows with the contact's contactID are deleted, then the
     * object is created, so a contact inserted twice is stored once. Returns true only when create
     * reports a row; null input returns false without opening the database.
     */
    public boolean insertContact(CloudBackupInfo contact) {
        boolean result = false;
        if (contact == null) return result;
        synchronized (sysObj) {
            Dao<CloudBackupInfo, Integer> contactDao;
            try {
                contactDao = getHelper().getCloudBackupInfoDao();
                DeleteBuilder<CloudBackupInfo, Integer> delete = contactDao.deleteBuilder();
                Where<CloudBackupInfo, Integer> where = delete.where();
                where.eq(CONTACTID_NAME, contact.contactID);
                PreparedDelete<CloudBackupInfo> preparedDelete = delete.prepare();
                contactDao.delete(preparedDelete);
                int creates = contactDao.create(contact);
                if (creates > 0) {
                    result = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                closeDataBase();
            }
        }
        return result;
    }

    /**
     * Creates every contact inside one transaction, and an SQLException rolls back to the
     * savepoint taken before the first create. Unlike insertContact it neither deletes earlier
     * rows with the same contactID nor takes sysObj, and create counts aren't checked. Null or
     * empty lists return false.
     */
    public boolean insertContacts(List<CloudBackupInfo> contacts) {
        boolean result = false;
        if (contacts == null || contacts.size() == 0) return result;
        Dao<CloudBackupInfo, Integer> contactDao = null;
        AndroidDatabaseConnection conn = null;
        Savepoint savePoint = null;
        try {
            long start = System.currentTimeMillis();
            // One connection on the writable database carries the auto-commit switch, savepoint
            // and commit below, so they all act on the same transaction.
            conn = new AndroidDatabaseConnection(getHelper().getWritableDatabase(), true);
            contactDao = getHelper().getCloudBackupInfoDao();
            // Turning auto-commit off opens the transaction, so it must come before the savepoint.
            contactDao.setAutoCommit(conn, false);
            savePoint = conn.setSavePoint("contacts");
            for (CloudBackupInfo contact : contacts) {
                contactDao.create(contact);
            }
            conn.commit(savePoint);
            // Auto-commit back on ends the transaction that turning it off began; left open, it
            // held the database for the thread that ran the backup and every later write waited.
            contactDao.setAutoCommit(conn, true);
            result = true;
            long end = System.currentTimeMillis();
            // Logs the count and the elapsed milliseconds, e.g. "insert contacts:200,time:35" for
            // 200 rows taking 35 ms.
            Logger.d("insert contacts:" + contacts.size() + ",time:" + (end - start));
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                // savePoint is set only once the connection reached it, so an earlier failure
                // skips the rollback; auto-commit is still restored whenever the DAO was obtained.
                if (savePoint != null) conn.rollback(savePoint);
                if (contactDao != null) contactDao.setAutoCommit(conn, true);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        } finally {
            closeDataBase();
        }
        return result;
    }

    /**
     * Same delete-then-create steps as insertContact: the stored row is swapped for the whole
     * object, not updated field by field.
     */
    public boolean updateContactById(CloudBackupInfo contact) {
        boolean result = false;
        if (contact == null) return result;
        synchronized (sysObj) {
            Dao<CloudBackupInfo, Integer> contactDao;
            try {
                contactDao = getHelper().getCloudBackupInfoDao();
                DeleteBuilder<CloudBackupInfo, Integer> delete = contactDao.deleteBuilder();
                Where<CloudBackupInfo, Integer> where = delete.where();
                where.eq(CONTACTID_NAME, contact.contactID);
                PreparedDelete<CloudBackupInfo> preparedDelete = delete.prepare();
                contactDao.delete(preparedDelete);
                int creates = contactDao.create(contact);
                if (creates > 0) {
                    result = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                closeDataBase();
            }
        }
        return result;
    }

    /**
     * The update has no where clause, so every row gets changeType; e.g. after
     * updateAllContact(0), queryChangedContacts finds nothing. An empty table gives false since no
     * row is updated.
     */
    public boolean updateAllContact(int changeType) {
        boolean result = false;
        synchronized (sysObj) {
            Dao<CloudBackupInfo, Integer> contactDao;
            try {
                contactDao = getHelper().getCloudBackupInfoDao();
                UpdateBuilder<CloudBackupInfo, Integer> update = contactDao.updateBuilder();
                update.updateColumnValue(CHANGE_NAME, changeType);
                int creates = contactDao.update(update.prepare());

                if (creates > 0) {
                    result = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                closeDataBase();
            }
        }

        return result;
    }

    /**
     * An unfiltered delete builder removes all rows. Returns true only if at least one row went,
     * so an empty table gives false; the explicit return false in catch still runs closeDataBase
     * first.
     */
    public boolean deleteAll() {
        boolean result = false;
        Dao<CloudBackupInfo, Integer> contactDao;
        try {
            contactDao = getHelper().getCloudBackupInfoDao();
            DeleteBuilder<CloudBackupInfo, Integer> delete = contactDao.deleteBuilder();
            int delNum = delete.delete();
            if (delNum > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDataBase();
        }
        return result;
    }

    /**
     * Returns false when no row has this contactID or the delete throws.
     */
    public boolean delete(long contactId) {
        boolean result = false;
        Dao<CloudBackupInfo, Integer> contactDao;
        try {
            contactDao = getHelper().getCloudBackupInfoDao();
            DeleteBuilder<CloudBackupInfo, Integer> delete = contactDao.deleteBuilder();
            Where<CloudBackupInfo, Integer> where = delete.where();
            where.eq(CONTACTID_NAME, contactId);
            PreparedDelete<CloudBackupInfo> preparedDelete = delete.prepare();
            int delNum = contactDao.delete(preparedDelete);
            if (delNum > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDataBase();
        }
        return result;
    }
}
