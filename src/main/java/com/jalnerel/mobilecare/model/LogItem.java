/*
 * An ORMLite entity for the log table. Each row stores a type from 0 to 4, a level of 0 or 1, a
 * description, a content string and a datetime kept as text.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 日志对象
 */
@DatabaseTable(tableName = "log")
public class LogItem {

	/**
	 * These column names equal the field names id, type and datetime. Because datetime is a
	 * String, ordering by FIELD_NAME_DATE sorts text, which matches time order only if every
	 * stored value uses one fixed-width format.
	 */
	public static final String FIELD_NAME_DATE = "datetime";
	public static final String FIELD_NAME_ID = "id";
	public static final String FIELD_NAME_TYPE = "type";
	
	// 日志级别
	public static final int LEVEL_SAFE = 0; // 安全
	public static final int LEVEL_DANGER = 1; // 危险

	// 日志类型
	public static final int TYPE_THREAT_LOG = 0; // 威胁
	public static final int TYPE_OPERATION_LOG = 1; // 操作日志
	public static final int TYPE_AC_CHARING_LOG = 2; // 接入AC
	public static final int TYPE_USB_CHARING_LOG = 3; //接入USB
	public static final int TYPE_DISCHARING_LOG = 4; //拔出充电器

	/** 主键 **/
	@DatabaseField(generatedId = true)
	public int id;

	/** 类型 **/
	@DatabaseField(canBeNull = false)
	public int type;

	/** 安全级别 **/
	@DatabaseField(canBeNull = false)
	public int level;

	/** 威胁类型 **/
	@DatabaseField
	public String description;
	
	/** 威胁内容 **/
	@DatabaseField
	public String content;

	/** 扫描时间 **/
	@DatabaseField
	public String datetime;
}
