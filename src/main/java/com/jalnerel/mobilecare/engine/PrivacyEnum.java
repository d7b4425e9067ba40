/*
 * Single-item handler over parallel key and value arrays. isDone builds one ScanItem tagged with
 * this enum, so whoever holds the item can reach getKey and getValue by index. Its type is null.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;

public class PrivacyEnum extends SingleItemEnum {
    PrivacyEntry entryHelper;
    Context context;
    private String[] values;
	private String[] keys;

	/**
	 * Both arrays are read by the same index, so getKey(i) and getValue(i) need i to be below each
	 * array's length.
	 */
	public PrivacyEnum(String[] keys, String[] values) {
        super();
		this.keys = keys;
		this.values = values;
    }

    /**
     * Does not call the inherited isDone, so the ignore check is skipped and the result is always
     * true.
     */
    @Override
    public boolean isDone() {
        context = AppEnv.getContext();
        item = new ScanItem();
        entryHelper = new PrivacyEntry(this);
        // The tag lets holders of the item get back to this enum and its arrays.
        item.setTag(this);
        item.setEnumType("privacy_enum");
        return true;
    }

    @Override
    public String getEnumType(){
        return null;
    }

    public String getKey(int id){
        return keys[id];
    }

    public String getValue(int id){
        return values[id];
    }

    public void clear(){

    }
}
