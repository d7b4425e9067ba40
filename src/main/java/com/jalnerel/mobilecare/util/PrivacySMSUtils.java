/*
 * Reads, inserts and deletes rows of the system SMS provider through one ContentResolver, taken
 * from the application context when an instance is built. Queries go through querySMS and then
 * parseCursor, which uses parseRow to keep only inbox and sent rows and fills in a display name.
 * Writes go back through createValue. Failures are printed and become null, -1 or 0 instead of
 * exceptions.
 */
package com.jalnerel.mobilecare.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import android.provider.Telephony;
import com.jalnerel.mobilecare.model.ShortMessageInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class PrivacySMSUtils {
	private Context context;
	private ContentResolver cr;
	public PrivacySMSUtils() {
		context=ApplicationUtil.getAppContext();
		cr=context.getContentResolver();
	}
	/**
	 * 查询所有短信集合
	 */
	public ArrayList<ShortMessageInfo> queryAllSMS(){
		// No selection, so every row is read, newest first by the date column.
		return querySMS(null, null, "date DESC");
	}
	
	/**
	 * 按短信Id查询短信对象
	 * @param id
	 */
	public ShortMessageInfo queryById(long id){
		ArrayList<ShortMessageInfo> li=querySMS("_id=?", new String[]{String.valueOf(id)}, null);
		// Null both when no row has this id and when the query failed.
		return (li!=null&&!li.isEmpty())?li.get(0):null;
	}
	
	
	/**
	 * 按号码查询短信集合
	 * @param number
	 * @return 短信集合
	 */
	public ArrayList<ShortMessageInfo> queryByNumber(String number){
		// number must be non-null. Spaces and dashes are stripped first, so "138-0013 8000"
		// becomes "13800138000".
		if(number.contains(" ")){
			number=number.replaceAll(" ","");
		}
		if(number.contains("-")){
			number=number.replaceAll("-","");
		}
		//7位及以下的号码精确匹配
		if(number.length()<=7){
			return querySMS("address=?", new String[]{number}, null);
		}else{
			//需要使用like对号码进行模糊匹配,符合一定的条件
			return querySMS("address LIKE ?", new String[]{"%"+number}, null);
		}
	}

	/**
	 * 查询某时间之后的短信集合
	 * @param date
	 */
	public ArrayList<ShortMessageInfo> queryByDate(long date){
		// date is in milliseconds since the epoch, and only strictly later messages are returned.
		return querySMS("date>?", new String[]{String.valueOf(date)}, null);
	}

	/**
	 * @param selection 
	 * @param selectionArgs
	 * @param sortOrder 
	 */
	private ArrayList<ShortMessageInfo> querySMS(String selection,String[] selectionArgs, String sortOrder) {
		Cursor sms=null;
		ArrayList<ShortMessageInfo> li=null;
		try {
			sms = cr.query(Telephony.Sms.CONTENT_URI,null,selection,selectionArgs, sortOrder);
			// parseCursor closes the cursor in every case, and a null cursor gives a null list.
			li=parseCursor(sms);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return li;
	}

	/**
	 * 解析cursor，解析出错时返回null
	 * @param sms
	 * @return 短信集合
	 */
	private ArrayList<ShortMessageInfo> parseCursor(Cursor sms) {
		if(sms==null){
			return null;
		}
		ArrayList<ShortMessageInfo> li=new ArrayList<ShortMessageInfo>();
		try {
			ShortMessageInfo one=null;
			// Rows that parseRow rejects are skipped, but one row that throws discards the whole
			// list.
			while(sms.moveToNext()){
				one=parseRow(sms);
				if(one!=null){
					// A missing sender name is looked up by address, and failing that the address
					// itself stands in; createValue later recognises this and does not store it.
					if(TextUtils.isEmpty(one.person)){
						one.person=PLUtils.queryNameByNumber(one.address);
					}
					if(TextUtils.isEmpty(one.person)){
						one.person=one.address;
					}
					li.add(one);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			li=null;
		}finally{
			if(sms!=null){
				sms.close();
			}
		}
		return li;
	}

	/**
	 * 解析每一行短信数据库行，只保留收件箱和已发送的短信
	 * @param sms
	 */
	private ShortMessageInfo parseRow(Cursor sms) throws Exception{
		ShortMessageInfo one=new ShortMessageInfo();
		// getColumnIndexOrThrow throws when a column is absent, and parseCursor turns that into a
		// null result.
		one.type=sms.getInt(sms.getColumnIndexOrThrow("type"));
		// Only inbox and sent messages are kept; every other type gives null.
		if(one.type==Telephony.Sms.MESSAGE_TYPE_INBOX||one.type==Telephony.Sms.MESSAGE_TYPE_SENT){
			one.smsId=sms.getLong(sms.getColumnIndexOrThrow("_id"));
			one.thread_id=sms.getInt(sms.getColumnIndexOrThrow("thread_id"));
			one.address=sms.getString(sms.getColumnIndexOrThrow("address"));
			one.date=sms.getLong(sms.getColumnIndexOrThrow("date"));
			one.read=sms.getInt(sms.getColumnIndexOrThrow("read"));
			one.seen=sms.getInt(sms.getColumnIndexOrThrow("seen"));
			one.status=sms.getInt(sms.getColumnIndexOrThrow("status"));
			one.subject=sms.getString(sms.getColumnIndexOrThrow("subject"));
			one.body=sms.getString(sms.getColumnIndexOrThrow("body"));
			one.person=sms.getString(sms.getColumnIndexOrThrow("person"));
			one.protocol=sms.getInt(sms.getColumnIndexOrThrow("protocol"));
			one.service_center=sms.getString(sms.getColumnIndexOrThrow("service_center"));
			one.locked=sms.getInt(sms.getColumnIndexOrThrow("locked"));
			one.errorCode=sms.getInt(sms.getColumnIndexOrThrow("error_code"));
			one.reply_path_present=sms.getString(sms.getColumnIndexOrThrow("reply_path_present"));
		}else{
			one=null;
		}
		return one;
	}
	/**
	 * 删除一条短信记录
	 * @param smsId
	 * @return 删除的条数，出错时为-1
	 */
	public int deleteSMS(long smsId){
		// Number of deleted rows, which is 0 when no row has this id, or -1 only when delete
		// throws.
		int result=-1;
		try {
			result=cr.delete(Telephony.Sms.CONTENT_URI, "_id=?", new String[]{String.valueOf(smsId)});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
		
	/**
	 * 更新短信记录到短信数据库
	 * 
	 */
	public void update(){
		try {
			// Issues a delete on the conversations URI with "-1" appended and no selection; any
			// exception is printed and ignored.
			cr.delete(Uri.withAppendedPath(Telephony.Sms.Conversations.CONTENT_URI, "-1"), null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加一条新的短信
	 */
	public long addNewSMS(ShortMessageInfo sms){
		long result=-1;
		if(sms!=null){
			ContentValues cv=createValue(sms);
			try {
				Uri uri=cr.insert(Telephony.Sms.CONTENT_URI, cv);
				if(uri!=null){
					// The new row id is the last segment of the returned URI; it stays -1 on null
					// input, a null URI or an exception.
					result=ContentUris.parseId(uri);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 批量添加短信到短信数据库
	 * @param list
	 * @return 添加的条数
	 */
	public int addNewSMS(List<ShortMessageInfo> list) {
		int result=0;
		if(list!=null&&(!list.isEmpty())){
			final int size=list.size();
			ContentValues[] cvs=new ContentValues[size];
			for(int i=0;i<size;i++){
				cvs[i]=createValue(list.get(i));
			}
			try {
				// The provider's count of inserted rows; 0 for a null or empty list or when
				// bulkInsert throws.
				result=cr.bulkInsert(Telephony.Sms.CONTENT_URI, cvs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 将短信信息对象描述
	 * @param sms
	 * @return 短信数据库的字段值
	 */
	private ContentValues createValue(ShortMessageInfo sms) {
		ContentValues cv=new ContentValues();
		cv.put("address", sms.address);
		cv.put("date", sms.date);
		cv.put("type", sms.type);
		cv.put("read", sms.read);
		cv.put("body", sms.body);
		// person is left out when it only repeats the address, the fallback parseCursor puts
		// there, so a round trip does not store the number as a name.
		if(!TextUtils.equals(sms.person,sms.address)){
			cv.put("person", sms.person);
		}
		cv.put("service_center", sms.service_center);
		return cv;
	}
}
