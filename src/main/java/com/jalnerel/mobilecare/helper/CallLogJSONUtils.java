/*
 * Converts call-log records to and from JSON, using the key names in CallLogJsonKey. createOneJson
 * builds one object holding name, type, number, date and duration. createOne turns that object
 * into a string, and createJson wraps it in a one-element array. parserJson reads an array back,
 * and parserOne fills a new CallLogInfo field by field.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.CallLogInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLogJSONUtils extends BaseBackUpJsonUtils{

    public String createJson(CallLogInfo callLog){
        // Every exception is caught here, so null means either a null record or a failed build.
        String jsonString = null;
        if(callLog != null){
            JSONArray jsonArray = new JSONArray();
            try{
                jsonString = createJson(jsonArray, callLog).toString();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    public JSONArray createJson(JSONArray jsons, CallLogInfo callLog) throws JSONException{
        jsons.put(createOneJson(callLog));
        return jsons;
    }

    public String createOne(CallLogInfo callLog) throws JSONException{
        return createOneJson(callLog).toString();
    }

    public JSONObject createOneJson(CallLogInfo callLog) throws JSONException{
        JSONObject jsonObj = new JSONObject();
        // Name and number pass through getStringValue, while type, date and duration are stored as
        // plain numbers.
        jsonObj.put(CallLogJsonKey.callname, getStringValue(callLog.mCallName));
        jsonObj.put(CallLogJsonKey.calltype, callLog.mCallType);
        jsonObj.put(CallLogJsonKey.callnumber, getStringValue(callLog.mCallNumber));
        jsonObj.put(CallLogJsonKey.calldate, callLog.mCallDate);
        jsonObj.put(CallLogJsonKey.callduration, callLog.mDuration);
        return jsonObj;
    }

    public ArrayList<CallLogInfo> parserJson(String jsonString) throws JSONException {
        JSONArray jsons= new JSONArray(jsonString);
        ArrayList<CallLogInfo> callsLog= new ArrayList<CallLogInfo>();
        JSONObject jsonObj;
        int length = jsons.length();
        for(int i = 0; i < length; i ++){
            // optJSONObject gives null for entries that are not objects, so those are skipped
            // instead of ending the parse; for example, [{...}, 5] yields one record.
            jsonObj = jsons.optJSONObject(i);
            if(jsonObj == null){
                continue;
            }
            callsLog.add(parserOne(jsonObj));
        }
        return callsLog;
    }

    public CallLogInfo parserOne(String jsonString) throws JSONException{
        return parserOne(new JSONObject(jsonString));
    }

    public CallLogInfo parserOne(JSONObject jsonObj) throws JSONException {
        CallLogInfo callLog = new CallLogInfo();
        // Each key is checked with has before it is read, so a missing field keeps its CallLogInfo
        // default. A value of the wrong type still throws JSONException from getInt or getLong.
        if(jsonObj.has(CallLogJsonKey.callname)){
            callLog.mCallName = performString(jsonObj.getString(CallLogJsonKey.callname));
        }

        if(jsonObj.has(CallLogJsonKey.calltype)){
            callLog.mCallType =jsonObj.getInt(CallLogJsonKey.calltype);
        }
        if(jsonObj.has(CallLogJsonKey.callnumber)){
            callLog.mCallNumber =performString( jsonObj.getString(CallLogJsonKey.callnumber));
        }
        if(jsonObj.has(CallLogJsonKey.calldate)){
            callLog.mCallDate=jsonObj.getLong(CallLogJsonKey.calldate);
        }
        if(jsonObj.has(CallLogJsonKey.callduration)){
            callLog.mDuration=jsonObj.getLong(CallLogJsonKey.callduration);
        }

        return callLog;
    }

}
