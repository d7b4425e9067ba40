/*
 * Tracks charge and discharge sessions from battery readings, keeping session start points and
 * averages in a BatteryModeConfig owned by one shared instance. getCharingRecord takes the plug
 * status and current percentage: it opens a charging session if none is open, then closes any open
 * discharge session. setCharingRecord does the reverse. A closed session that gained or lost at
 * least 5 percent over a positive number of whole minutes is logged through LogHelper.logCharge
 * under a type code: 2 for AC, 3 for other plugs, 4 for discharge. Every stored log of that type
 * is then read back from LogDao and averaged into the config.
 */
package com.jalnerel.mobilecare.helper;

import android.os.BatteryManager;

import com.jalnerel.mobilecare.dao.BatteryModeConfig;
import com.jalnerel.mobilecare.dao.LogDao;
import com.jalnerel.mobilecare.model.LogItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

public class CharingHelper {


    /**
     * Created lazily, the first time a session is logged.
     */
    private	LogDao mLogdao;
    private BatteryModeConfig mBatteryModeConfig = new BatteryModeConfig();
    private static CharingHelper mInstance = null;

    private static final Object syncObj = new Object();

    private List<LogItem> mCharingLogs,mDisCharingLogs;

    private CharingHelper(){

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static CharingHelper getInstance(){
        if(mInstance==null){
            synchronized (syncObj) {
                if(mInstance==null){
                    mInstance = new CharingHelper();
                }
            }
        }
        return mInstance;
    }


    public void getCharingRecord(int status , int percentNow){
        //if charging is not being recorded yet, start recording it
        if(!mBatteryModeConfig.getCharingRecord()){
            // Returning here also skips the discharge-closing block below, so while charging
            // recording is stopped an open discharge session stays open.
            if(mBatteryModeConfig.isCharingRecordStop()){
                return;
            }
            // Any status other than AC, USB included, is recorded in the USB fields.
            if (status == BatteryManager.BATTERY_PLUGGED_AC) {
                mBatteryModeConfig.setPluggedByAc(true);
                mBatteryModeConfig.setAcCharingRecordPower(percentNow);
                mBatteryModeConfig.setAcCharingRecordTime(System.currentTimeMillis());
                Logger.i("charing record:"+mBatteryModeConfig.getAcCharingRecordPower()+","+mBatteryModeConfig.getAcCharingRecordTime());
            } else {
                mBatteryModeConfig.setPluggedByAc(false);
                mBatteryModeConfig.setUsbCharingRecordPower(percentNow);
                mBatteryModeConfig.setUsbCharingRecordTime(System.currentTimeMillis());
                Logger.i("charing record:"+mBatteryModeConfig.getUsbCharingRecordPower()+","+mBatteryModeConfig.getUsbCharingRecordTime());
            }

            mBatteryModeConfig.setCharingRecord(true);
        }
        //if discharging was being recorded, finish that record
        if(mBatteryModeConfig.getDisCharingRecord() && !mBatteryModeConfig.isDisCharingRecordStop()){
            // The flag is cleared before the threshold check, so a session that dropped less than
            // 5 percent is discarded, not continued.
            mBatteryModeConfig.setDisCharingRecord(false);
            // Integer division gives whole minutes, so 59 seconds gives 0 and is not logged.
            // Example: a session started at 80% that reads 60% after 90 minutes gives power 20 and
            // time 90, and is logged.
            long time = (System.currentTimeMillis()-mBatteryModeConfig.getDisCharingRecordTime())/60000;
            int power =  mBatteryModeConfig.getDisCharingRecordPower()-percentNow;
            Logger.i("record:"+power+","+time);
            if(power>=5&&time>0){
                LogHelper.logCharge(4
                        ,String.valueOf(power),String.valueOf(time));
                mBatteryModeConfig.setDisCharingRecordPower(0);
                mBatteryModeConfig.setDisCharingRecordTime(0);

                if(mLogdao==null)
                    mLogdao = new LogDao(ApplicationUtil.getAppContext());
                // Example: two stored discharge logs with content "20" and "10" and description
                // "90" and "30" average to 15 percent over 60 minutes. Division truncates, and
                // content that is not an integer makes Integer.valueOf throw.
                mDisCharingLogs = mLogdao.get(4);
                if(mDisCharingLogs!=null){
                    int size =mDisCharingLogs.size();
                    if(size>0){
                        int record =0;
                        int recordtime =0;
                        for(LogItem lg : mDisCharingLogs){
                            record = record +Integer.valueOf(lg.content);
                            recordtime =  recordtime+Integer.valueOf(lg.description);
                        }
                        mBatteryModeConfig.setDisCharingUseRecordPower(record/size);
                        mBatteryModeConfig.setDisCharingUseRecordTime(recordtime/size);
                    }
                }
            }
        }
    }

    public void  setCharingRecord(int percentage ){
        //if charging was being recorded, finish that record
        if(mBatteryModeConfig.getCharingRecord()){
            // Returning here also skips opening a discharge session below.
            if(mBatteryModeConfig.isCharingRecordStop()){
                return;
            }
            mBatteryModeConfig.setCharingRecord(false);
            long time;
            long record;
            if(mBatteryModeConfig.isPluggedByAc()){
                 time = (System.currentTimeMillis() - mBatteryModeConfig.getAcCharingRecordTime())/60000;
                 // Percent gained since the start reading of the plug type chosen when the session
                 // opened.
                 record =  percentage - mBatteryModeConfig.getAcCharingRecordPower();
            }else{
                 time = (System.currentTimeMillis()-mBatteryModeConfig.getUsbCharingRecordTime())/60000;
                 record =  percentage-mBatteryModeConfig.getUsbCharingRecordPower();
            }
            //if the charged record  more than 5 then log the info
            if(record>=5&&time>0&&time<600){
                // Reached only for a gain of at least 5 percent over 1 to 599 whole minutes.
                // Smaller or out-of-range sessions keep their start values, and the next opened
                // session overwrites them.
                Logger.i("record:"+record+","+time);
                // The same code is used to read the logs back for averaging below.
                int type = (mBatteryModeConfig.isPluggedByAc() ? 2 : 3);
                LogHelper.logCharge(type,String.valueOf(record),String.valueOf(time));
                //clear the pre watchint
                mBatteryModeConfig.setUsbCharingRecordPower(0);
                // Both the AC and the USB start points are zeroed, whichever plug was used.
                mBatteryModeConfig.setUsbCharingRecordTime(0);
                mBatteryModeConfig.setAcCharingRecordPower(0);
                mBatteryModeConfig.setAcCharingRecordTime(0);


                //average the stored records of this type
                if(mLogdao==null)
                    mLogdao = new LogDao(ApplicationUtil.getAppContext());
                mCharingLogs = mLogdao.get(type);
                if(mCharingLogs!=null){
                    int size =mCharingLogs.size();
                    if(size>0){
                        int rd =0;
                        int rdtime =0;
                        for(LogItem lg : mCharingLogs){
                            rd = rd +Integer.valueOf(lg.content);
                            rdtime =  rdtime+Integer.valueOf(lg.description);
                        }
                        rd=rd/size;
                        rdtime=rdtime/size;
                        // Averages go to AC or USB fields by the same plug flag that chose the log
                        // type.
                        if(mBatteryModeConfig.isPluggedByAc()){
                            mBatteryModeConfig.setAcCharingUseRecordPower(rd);
                            mBatteryModeConfig.setAcCharingUseRecordTime(rdtime);
                        }else {
                            mBatteryModeConfig.setUsbCharingUseRecordPower(rd);
                            mBatteryModeConfig.setUsbCharingUseRecordTime(rdtime);
                        }
                    }
                }
            }
        }
        //if discharging is not being recorded yet, start recording it
        if(!mBatteryModeConfig.isDisCharingRecordStop() && !mBatteryModeConfig.getDisCharingRecord()){
            // Opens a discharge session from this reading; the next getCharingRecord call closes
            // it.
            mBatteryModeConfig.setDisCharingRecordPower( percentage );
            mBatteryModeConfig.setDisCharingRecordTime( System.currentTimeMillis() );
            mBatteryModeConfig.setDisCharingRecord(true);
        }
    }
}
