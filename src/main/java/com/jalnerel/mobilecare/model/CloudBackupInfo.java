/*
 * Stores one contact's backup state as a row of "backup_contact_list": contact id, version and a
 * change type of new, update or normal, plus spare columns. Rows are built from ContactRaw
 * objects, and the list methods can stamp one change type onto every contact before copying.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人备份信息
 */
@DatabaseTable(tableName = "backup_contact_list")
public class CloudBackupInfo {
	/**
	 * 新建联系人
	 */
	public static final int CHANGE_TYPE_NEW = 1;
	/**
	 * 更新联系人
	 */
	public static final int CHANGE_TYPE_UPDATE = 2;
	/**
	 * 与云端数据毫无关系的常规联系人
	 */
	public static final int CHANGE_TYPE_NOMARL = 0;

	/**
	 * 记录id
	 */
	@DatabaseField(generatedId = true)
	public int id;

	/**
	 * 联系人id
	 */
	@DatabaseField(canBeNull = false)
	public long contactID = -1;

	/**
	 * 联系人版本
	 */
	@DatabaseField(canBeNull = false)
	public int version = -1;

	/**
	 * 联系人的变化类型（新建/更新）
	 */
	@DatabaseField(canBeNull = false)
	public int changeType = CHANGE_TYPE_NOMARL;

	/**
	 * 预留定义字段
	 */
	@DatabaseField(canBeNull = true)
	public String mStrDef1;

	/**
	 * Another spare nullable column, like the ones below, with no fixed meaning in this class.
	 */
	@DatabaseField(canBeNull = true)
	public String mStrDef2;

	@DatabaseField(canBeNull = true)
	public boolean mBooleanDef1;

	@DatabaseField(canBeNull = true)
	public boolean mBooleanDef2;

	@DatabaseField(canBeNull = true)
	public int mIntDef1;

	@DatabaseField(canBeNull = true)
	public int mIntDef2;

	public CloudBackupInfo() {
		super();
	}

	/**
	 * 构造方法
	 * 
	 * @param c
	 *            联系人
	 * @param ctype
	 *            存入mIntDef1的值
	 */
	public CloudBackupInfo(ContactRaw c, int ctype) {
		super();
		// Copies id, version and change type from the contact; ctype goes only into mIntDef1,
		// never into changeType.
		this.contactID = c.contactid;
		this.version = c.version;
		this.changeType = c.changeType;
		this.mIntDef1 = ctype;
	}

	public CloudBackupInfo(ContactRaw c) {
		// Stores 0 in mIntDef1.
		this(c, 0);
	}

	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(",id").append(id);
		sBuilder.append(",contactID").append(contactID);
		sBuilder.append(",version").append(version);
		sBuilder.append(",changeType").append(changeType);
		sBuilder.append(",mStrDef1").append(mStrDef1);
		sBuilder.append(",mStrDef2").append(mStrDef2);
		sBuilder.append(",mBooleanDef1").append(mBooleanDef1);
		sBuilder.append(",mBooleanDef2").append(mBooleanDef2);
		sBuilder.append(",mIntDef1").append(mIntDef1);
		sBuilder.append(",mIntDef2").append(mIntDef2);
		return sBuilder.toString();
	}

	/**
	 * 将ContactRaw转换为CloudBackupInfo
	 */
	public List<CloudBackupInfo> contacts2CloudBackupInfos(
			List<ContactRaw> rawContacts) {
		// -1 means each contact keeps its own change type.
		return contacts2CloudBackupInfos(rawContacts, -1);
	}

	public List<CloudBackupInfo> contacts2CloudBackupInfos(
			List<ContactRaw> rawContacts, int changeType) {
		List<CloudBackupInfo> mCloudBackupInfos = null;
		// A null or empty list returns null, not an empty list.
		if (rawContacts != null && rawContacts.size() != 0) {
			mCloudBackupInfos = new ArrayList<CloudBackupInfo>();
			for (ContactRaw c : rawContacts) {
				// Any other value overwrites changeType on the caller's own ContactRaw objects,
				// e.g. passing CHANGE_TYPE_NEW marks every input contact as new before it is
				// copied.
				if (changeType != -1) {
					c.changeType = changeType;
				}
				// Uses the one-argument constructor, so mIntDef1 is 0 on each row.
				mCloudBackupInfos.add(new CloudBackupInfo(c));
			}
		}

		return mCloudBackupInfos;
	}
}
