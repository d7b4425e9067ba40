/*
 * Writes log records through LogDao, stamping each with DateUtil's current time. Operation records
 * use type 1 and the caller's level. Threat records use type 0 and level 1, plus a description.
 * Charge records use the caller's type and are stored only while fewer than three of that type
 * exist. Each call builds its own LogDao from the application context.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.dao.BatteryModeConfig;
import com.jalnerel.mobilecare.dao.LogDao;
import com.jalnerel.mobilecare.model.LogItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;

import java.util.List;

public class LogHelper {

    public static void logOperation(int level, String content){
        LogItem logItem = new LogItem();
        logItem.type = 1;
        logItem.level = level;
        logItem.content = content;
        logItem.datetime = DateUtil.getCurrentTime();
        LogDao dao = new LogDao(ApplicationUtil.getAppContext());
        dao.insert(logItem);
    }

    public static void logThreat(String content, String des){
        LogItem logItem = new LogItem();
        logItem.type = 0;
        logItem.level = 1;
        logItem.content = content;
        logItem.description = des;
        logItem.datetime = DateUtil.getCurrentTime();
        LogDao dao = new LogDao(ApplicationUtil.getAppContext());
        dao.insert(logItem);
    }

    public static void logCharge(int type,String content,String des){
        LogDao dao = new LogDao(ApplicationUtil.getAppContext());
        // The stored records of this type are fetched only to count them against the limit.
        List<LogItem> list = dao.get(type);
        // at most three records per type; once reached, recording of that type is stopped
        if(list.size() >= 3){
            // For example, with three type-2 records stored, the call inserts nothing and sets the
            // charging stop flag; other types at the limit are dropped with no flag.
            if(type == 2){
                new BatteryModeConfig().setCharingRecordStop(true);
            }else if (type == 4){
                new BatteryModeConfig().setDisCharingRecordStop(true);
            }
        }else{
            // Charge records are given no level.
            LogItem logItem = new LogItem();
            logItem.type = type;
            logItem.content = content;
            logItem.description = des;
            logItem.datetime = DateUtil.getCurrentTime();
            dao.insert(logItem);
        }
    }

}
