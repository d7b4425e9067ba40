/*
 * Shows the device's current battery state as a two-column list of labels and values. When the
 * screen is created, getDatas reads the last battery broadcast, decodes its extras into a
 * BatteryInfo holder, formats six text values and pairs each with a label resource to build the
 * rows. A SimpleAdapter then binds those rows to the list view. clearDatas empties the row and
 * value lists at the start of each refresh and again when the activity is destroyed.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalnerel.mobilecare.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class BatteryInfoActivity extends BaseActivity {

    /**
     * Each row map has the keys "name" and "content", which the adapter maps to the two text views
     * of the item layout.
     */
    private ArrayList<HashMap<String, String>> mList;
    /**
     * Formatted values whose positions must match nameId, since both are indexed by the same loop
     * counter.
     */
    private ArrayList<String> mInfoList;
    private SimpleAdapter mAdapter;
    private ListView mListView;
    private BatteryInfo mBatteryInfo;
    /**
     * Label order must follow the order of the mInfoList.add calls. There are six labels for six
     * values, and an extra value without a label would overrun this array.
     */
    private int[] nameId = new int[]{R.string.battery_info_status,R.string.battery_info_health,R.string.battery_info_level,
            R.string.battery_info_voltage,R.string.battery_info_temperature,R.string.battery_info_technology};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarContentView(R.layout.battery_info_list_layout);

        mListView = findViewById(R.id.battery_info_listView);

        // Must run before the adapter is built, because it creates the mList instance that the
        // adapter keeps.
        getDatas();
        mAdapter = new SimpleAdapter(this,mList,R.layout.battery_info_item,
                new String[]{"name","content"},new int[]{R.id.view_name,R.id.view_content});

        mListView.setAdapter(mAdapter);
        
    }

    /**
     * Holds the decoded readings. The instance is reused across refreshes, so any field a switch
     * does not set keeps its earlier value.
     */
    class BatteryInfo{
        /**
         * 当前电池状态
         */
        public String mBatteryStatus = "";
        /**
         * 当前电池健康度
         */
        public String mBatteryHealth = "";
        /**
         * 当前电量
         */
        public int mBatteryLevel = 0;
        /**
         * 设备插入的类型
         */
        public String mBatteryPlugged = "";
        
        public String mBatteryTechnology = "";
        /**
         * 当前电压
         */
        public double mBatteryVoltage = 0.0;
        /**
         * 当前温度
         */
        public double mBatteryTemperature = 0.0;

    }
    
    @Override
    protected Object getTopTitle() {
        return R.string.battery_info;
    }
    
    /**
     * Empties and drops both lists. Clearing mList also empties the rows the adapter is still
     * holding.
     */
    public void clearDatas(){
        if(null != mList){
            mList.clear();
            mList = null;
        }
        if(null != mInfoList){
            mInfoList.clear();
            mInfoList = null;
        }
    }
    
    public void getDatas(){
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver this registers nothing and only returns the sticky battery-changed
        // broadcast, giving a one-time snapshot rather than live updates.
        Intent intent = registerReceiver(null, filter);
        clearDatas();
        if(null == mBatteryInfo){
            mBatteryInfo = new BatteryInfo();
        }
        mList = new ArrayList<HashMap<String,String>>();
        mInfoList = new ArrayList<String>();
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

        // Status codes outside these five cases leave mBatteryStatus unchanged, starting from an
        // empty string.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                mBatteryInfo.mBatteryStatus = getString(R.string.battery_info_unknown);
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                mBatteryInfo.mBatteryStatus = getString(R.string.battery_info_status_charing);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                mBatteryInfo.mBatteryStatus = getString(R.string.battery_info_status_discharing);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                mBatteryInfo.mBatteryStatus = getString(R.string.battery_info_status_not_charing);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                mBatteryInfo.mBatteryStatus = getString(R.string.battery_info_status_full);
                break;
            default:break;
        }

        switch (health) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                mBatteryInfo.mBatteryHealth = getString(R.string.battery_info_unknown);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                mBatteryInfo.mBatteryHealth = getString(R.string.battery_info_health_good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                mBatteryInfo.mBatteryHealth = getString(R.string.battery_info_health_overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                mBatteryInfo.mBatteryHealth = getString(R.string.battery_info_health_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                mBatteryInfo.mBatteryHealth = getString(R.string.battery_info_health_voltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                mBatteryInfo.mBatteryHealth = getString(R.string.battery_info_health_unspecified_failure);
                break;
            default:break;
        }
        mBatteryInfo.mBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // Only AC and USB produce a label. Other values keep the previous text, which starts empty
        // so that no brackets are shown.
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                mBatteryInfo.mBatteryPlugged = getString(R.string.battery_info_plugged_ac);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                mBatteryInfo.mBatteryPlugged = getString(R.string.battery_info_plugged_usb);
                break;
            default:break;
        }
        
        // The extra is in millivolts, so for example 4123 gives 4.123, which is shown as "4.12V".
        mBatteryInfo.mBatteryVoltage = (intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0))/ 1000.0;
        
        // The extra is in tenths of a degree Celsius, so 325 gives 32.5.
        mBatteryInfo.mBatteryTemperature = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10.0;
        mBatteryInfo.mBatteryTechnology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // Celsius to Fahrenheit. For example, 32.5 * 9/5 + 32 = 90.5, which is shown as
        // "32.5℃/90.5℉".
        double mF = mBatteryInfo.mBatteryTemperature * 9/5 + 32;
        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormat df1 = new DecimalFormat("#0.0");
        // The plug type is appended in brackets only when it is non-empty, for example
        // "Charging(AC)".
        mInfoList.add(mBatteryInfo.mBatteryStatus+("".equals(mBatteryInfo.mBatteryPlugged)?"":"("+mBatteryInfo.mBatteryPlugged+")"));
        mInfoList.add(mBatteryInfo.mBatteryHealth);
        // The raw level extra is shown with a percent sign, without being divided by the scale
        // extra.
        mInfoList.add(mBatteryInfo.mBatteryLevel+"%");
        mInfoList.add(df.format(mBatteryInfo.mBatteryVoltage)+"V");
        mInfoList.add(df1.format(mBatteryInfo.mBatteryTemperature)+"℃/"+df1.format(mF)+"℉");
        // Concatenating an empty string turns the value into text even when the extra is absent.
        mInfoList.add(mBatteryInfo.mBatteryTechnology+"");
        
        int size = mInfoList.size();

        // Builds one row per value, looking up each label text from nameId at the same index.
        for (int i = 0; i < size; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", getString(nameId[i]));
            map.put("content", mInfoList.get(i));
            mList.add(map);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the list contents before the base class tears down the activity.
        clearDatas();
        super.onDestroy();
    }
}
