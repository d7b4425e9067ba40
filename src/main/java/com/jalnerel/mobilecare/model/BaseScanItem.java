/*
 * Describes one scanned item (name, category, package, size, repair and storage flags) and maps it
 * to the ignore_list table through ORMLite. Only the id, name, category and package are stored as
 * columns; the rest live in memory. Category and package are non-null columns, so both must be set
 * before a row is saved.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite assigns the generated id when the row is created, so an unsaved instance reads 0.
 */
@DatabaseTable(tableName = "ignore_list")
public class BaseScanItem {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = true)
	protected String mItemName;// 扫描项名称

	@DatabaseField(canBeNull = false)
	protected String mEnumType;// 扫描项分类

	@DatabaseField(canBeNull = false)
	protected String mPackageName;// 扫描项包名

	/**
	 * Fields from here down have no DatabaseField annotation, so they are not written to the row.
	 */
	protected String mChildEnumType;
	protected long mSize;// 扫描项大小
	protected boolean mNeedRepair;// 是否需要修复
	protected boolean mInstallSd;
	protected boolean mCanMove;

	private String mDescription;

	/**
	 * New items default to needing repair and an empty description.
	 */
	public BaseScanItem() {
		mNeedRepair = true;
		mDescription = "";
	}

	/**
	 * Copies fields through the getters but not id or description, so the copy has id 0 and a null
	 * description.
	 */
	public BaseScanItem(BaseScanItem other) {
		mItemName = other.getItemName();
		mEnumType = other.getEnumType();
		mChildEnumType = other.getChildEnumType();

		mPackageName = other.getPackageName();
		mSize = other.getSize();
		mNeedRepair = other.needRepair();
		mInstallSd = other.isInstallSd();
		mCanMove = other.canMove();
	}

	public long getSize() {
		return mSize;
	}

	public void setSize(long size) {
		mSize = size;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String mPkgName) {
		this.mPackageName = mPkgName;
	}

	public void setItemName(String itemName) {
		mItemName = itemName;
	}

	public void setEnumType(String enumType) {
		mEnumType = enumType;
	}

	public String getItemName() {
		return mItemName;
	}

	public String getEnumType() {
		return mEnumType;
	}

	public String getChildEnumType() {
		return mChildEnumType;
	}

	public void setChildEnumType(String mChildEnumType) {
		this.mChildEnumType = mChildEnumType;
	}

	public void setNeedRepair(boolean needRepair) {
		mNeedRepair = needRepair;
	}

	public boolean needRepair() {
		return mNeedRepair;
	}

	public boolean isInstallSd() {
		return mInstallSd;
	}

	public void setInstallSd(boolean mInstallSd) {
		this.mInstallSd = mInstallSd;
	}

	public boolean canMove() {
		return mCanMove;
	}

	public void setCanMove(boolean mCanMove) {
		this.mCanMove = mCanMove;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Output begins with a comma and shows only id, name, package and category.
	 */
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(",id").append(id);
		strBuilder.append(", mItemName=").append(mItemName);
		strBuilder.append(", mPkgName=").append(mPackageName);
		strBuilder.append(",mEnumType=").append(mEnumType);
		return strBuilder.toString();
	}
}
