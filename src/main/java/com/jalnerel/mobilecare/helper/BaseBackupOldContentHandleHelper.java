/*
 * Collects old records with no duplicate hashes: onMatch uses each record's hash as the key in the
 * shared map, keeps only the first record per hash and always returns true. getContent returns the
 * kept records.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

public abstract class BaseBackupOldContentHandleHelper<E> extends
		BaseOldContentHandleHelper<E> {

	private ArrayList<E> mList;

	public BaseBackupOldContentHandleHelper(Context context) {
		super(context);
		mList = new ArrayList<E>();
	}

	@Override
	protected boolean onMatch(SparseArray<Long> ids, E data) {
		int fnv1 = getObjectFnv1(data);
		if (ids.indexOfKey(fnv1) < 0) {
			ids.put(fnv1, 0L);
			mList.add(data);
		}
		return true;
	}

	protected abstract int getObjectFnv1(E obj);

	public ArrayList<E> getContent() {
		return mList;
	}

}
