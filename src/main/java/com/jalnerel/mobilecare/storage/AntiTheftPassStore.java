/*
 * Stores one anti-theft password row through the inherited helper's AntiTheftPass DAO and releases
 * the helper after every operation. savePass first empties the table through clearPass, then fills
 * the given object's two random fields from generatePassPair and inserts or updates it by its pass
 * column. getPass reads back the first row. Instances come from getInstance, which builds one
 * shared object on first use, or from the public constructor.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Random;

/**
 * 反盗抢密码数据库操作
 */

public class AntiTheftPassStore extends DatabaseAccess {

    private static final Object lock = new Object();
    public static AntiTheftPassStore instance = null;

    /**
     * Index d holds the digit written in place of d. Each of 0 to 9 appears once, so the mapping
     * is one-to-one and the second string of a pair also has six digits.
     */
    private final int[] digitMap = {9, 5, 1, 7, 2, 0, 4, 3, 6, 8};

    public AntiTheftPassStore(Context context) {
        super(context);
    }

    /**
     * Get an instance of this class.
     */
    public static AntiTheftPassStore getInstance(Context context) {
        // Creation is double-checked under lock. Only the first call's context is used, and later
        // contexts are ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AntiTheftPassStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds a random six-digit number and its digit-mapped counterpart.
     */
    private String[] generatePassPair() {
        StringBuffer passOriginal = new StringBuffer();
        StringBuffer passDischarged = new StringBuffer();
        Random random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            // nextInt(10) yields 0 to 9, so digitMap[digit] is always in range.
            int digit = random.nextInt(10);
            String temp = String.valueOf(digit);
            passOriginal.append(temp);
            passDischarged.append(String.valueOf(digitMap[digit]));
        }
        return new String[]{passOriginal.toString(), passDischarged.toString()};
    }

    /**
     * 保存密码到数据库
     */
    public boolean savePass(AntiTheftPass antiTheftPass) {
        boolean isAdd = true;

        // This runs before the lookup below, so every earlier row is deleted, whatever its pass
        // value.
        clearPass();

        String[] twoPass = generatePassPair();
        // These calls write into the caller's object, so it carries the new pair even if the save
        // then fails.
        antiTheftPass.setRannum(twoPass[0]);
        antiTheftPass.setRan_pass(twoPass[1]);

        try {
            Dao<AntiTheftPass, Integer> dao = getHelper().getAntiTheftPassDao();
            // 检测具有唯一标识的 Pass 是否存在
            QueryBuilder<AntiTheftPass, Integer> builder = dao.queryBuilder();
            Where<AntiTheftPass, Integer> where = builder.where();
            where.eq("pass", antiTheftPass.getPass());
            AntiTheftPass tempPass = dao.queryForFirst(builder.prepare());
            if (tempPass == null) {
                // 插入数据
                dao.create(antiTheftPass);
                isAdd = true;
            } else {
                // 更新数据
                dao.update(antiTheftPass);
                isAdd = false;
            }

        } catch (SQLException e) {
            e.printStackTrace();
            isAdd = false;
        } finally {
            releaseHelper();
        }

        // True only for an insert. An update and a SQLException both give false.
        return isAdd;
    }

    /**
     * 从数据库获取密码
     */
    public AntiTheftPass getPass() {
        AntiTheftPass pass = new AntiTheftPass();

        try {
            Dao<AntiTheftPass, Integer> dao = getHelper().getAntiTheftPassDao();
            // queryForFirst returns null on an empty table, so callers get null then. If the query
            // throws, they get the fresh empty object instead.
            pass = dao.queryForFirst(dao.queryBuilder().prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }

        return pass;
    }

    /**
     * 删除所有的密码
     */
    public boolean clearPass() {
        boolean result = false;
        try {
            Dao<AntiTheftPass, Integer> dao = getHelper().getAntiTheftPassDao();
            int r = dao.deleteBuilder().delete();
            // An already empty table gives false, the same as a failed delete.
            if (r > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }

        return result;
    }

}
