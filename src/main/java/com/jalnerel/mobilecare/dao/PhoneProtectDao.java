/*
 * Reads and writes stolen-phone records through an ORMLite Dao obtained from getHelper(), matching
 * on the stolen_phone_num column. Every method closes the database in its finally block, so each
 * call releases it on its own. A SQLException is printed and turned into a null or false result
 * rather than thrown.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.PhoneProtectInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class PhoneProtectDao extends DbHelperUtil{

    private final String STOLEN_PHONE_NUM = "stolen_phone_num";
    /**
     * Static lock shared by all instances, so inserts from different PhoneProtectDao objects do
     * not interleave their delete and create steps.
     */
    private static final Object sysObj = new Object();

    public PhoneProtectDao(Context context) {
        super(context);
    }

    /**
     * 获取要找回手机的信息
     * @return
     */
    public List<PhoneProtectInfo> queryFindPhones(){
        // Returns null, not an empty list, if the query fails.
        List<PhoneProtectInfo> list = null;
        try {
            Dao<PhoneProtectInfo, Integer> dao = getHelper().getPhoneProtectDao();
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            closeDataBase();
        }

        return list;
    }

    public PhoneProtectInfo queryPhoneByNum(String phone){
        PhoneProtectInfo info = null;
        try {
            Dao<PhoneProtectInfo, Integer> dao = getHelper().getPhoneProtectDao();
            QueryBuilder<PhoneProtectInfo, Integer> builder = dao.queryBuilder();
            // Matches on the phone number column and returns the first hit. It returns null when
            // there is no match or the query fails.
            builder.where().eq(STOLEN_PHONE_NUM, phone);

            PreparedQuery<PhoneProtectInfo> query = builder.prepare();
            info = dao.queryForFirst(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            closeDataBase();
        }

        return info;
    }

    public boolean insertFindPhones(PhoneProtectInfo info){
        // A null record is rejected before any database work.
        if (info == null)
            return false;

        synchronized (sysObj){

            boolean flag = false;
            try {
                Dao<PhoneProtectInfo, Integer> dao = getHelper().getPhoneProtectDao();
                DeleteBuilder<PhoneProtectInfo,Integer> deleteBuilder = dao.deleteBuilder();
                // Deleting every row with the same number before creating makes this an upsert, so
                // repeated inserts for one number leave a single row.
                deleteBuilder.where().eq("stolen_phone_num", info.stolen_phone_num);
                PreparedDelete<PhoneProtectInfo> preparedDelete = deleteBuilder.prepare();
                dao.delete(preparedDelete);

                int i = dao.create(info);
                // create reports the number of rows added; only a positive count is treated as
                // success.
                if (i > 0)
                    flag = true;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                closeDataBase();
            }

            return flag;
        }
    }

    public boolean deleteAll(){
        boolean flag = false;
        try {
            Dao<PhoneProtectInfo, Integer> dao = getHelper().getPhoneProtectDao();
            DeleteBuilder<PhoneProtectInfo,Integer> deleteBuilder = dao.deleteBuilder();
            int i = deleteBuilder.delete();
            // An already empty table deletes zero rows, so this returns false even though nothing
            // failed.
            if (i > 0) {
                flag = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }finally {
            closeDataBase();
        }

        return flag;
    }

    public boolean delete(String phone){
        boolean flag = false;
        try {
            Dao<PhoneProtectInfo, Integer> dao = getHelper().getPhoneProtectDao();
            DeleteBuilder<PhoneProtectInfo,Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("stolen_phone_num", phone);
            PreparedDelete<PhoneProtectInfo> preparedDelete = deleteBuilder.prepare();

            int i = dao.delete(preparedDelete);
            // Likewise returns false when no row has the given number.
            if (i > 0) {
                flag = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }finally {
            closeDataBase();
        }

        return flag;
    }
}
