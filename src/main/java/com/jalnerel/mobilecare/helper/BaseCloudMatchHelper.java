/*
 * Runs a cloud config string through the inherited handling and, for each object, inserts the
 * stored array element sharing its key.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

public abstract class BaseCloudMatchHelper<E> extends BaseCloudDataHandleHelper<E> {

	public BaseCloudMatchHelper(Context context) {
		super(context);
	}

	/**
	 * initDB runs first; a null or empty config returns 0 without handling.
	 */
	public int onMatch(String config) {
		initDB();

		int res;
		if (TextUtils.isEmpty(config)) {
			res = 0;
		} else
			res = onHandle(config);
		return res;
	}

	@Override
	protected boolean onMatch(SparseArray<E> array, E obj) {
		// Inserts the array's element, not obj, when the key exists; returns true whether or not
		// it matched.
		int key = getObjectFnv1(obj);
		if (array.indexOfKey(key) >= 0)
			insertItem(array.get(key), key);
		return true;
	}

	protected abstract int getObjectFnv1(E obj);

	protected abstract boolean insertItem(E model, int key);

	protected abstract boolean initDB();
}
