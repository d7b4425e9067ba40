/*
 * Restores new-format records by adding only those whose key is missing locally. onRestore zeroes
 * the restore count and then runs the base download-and-match flow. Each line's onMatch looks up
 * the subclass key in the shared map. When the key is missing, it stores the record returned by
 * add2Local. Every record, new or existing, is then passed to add2Db.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.util.SparseArray;

public abstract class BaseNewDataRestoreHelper<E> extends BaseCloudDataHandleHelper<E> {

    private int mRestoreCount;

    public BaseNewDataRestoreHelper(Context context) {
        super(context);
    }

    @Override
    public void stop() {
        super.stop();
    }

    public int onRestore(String url) {
        mRestoreCount = 0;

        return onHandle(url);
    }

    public int getRestoreCount() {
        return mRestoreCount;
    }

    @Override
    protected boolean onMatch(SparseArray<E> mapLocalObjects, E object) {
        int fnv1 = getObjectFnv1(object);
        E record;

        // An absent key means a new object; a null from add2Local makes onMatch return false,
        // which ends the whole match with code 7.
        if (mapLocalObjects.indexOfKey(fnv1) < 0) {
            record = add2Local(object);
            if (record == null) {
                return false;
            }

            mapLocalObjects.put(fnv1, record);
            mRestoreCount++;
        } else {
            // A duplicate key reuses the stored record and does not raise the restore count.
            record = mapLocalObjects.get(fnv1);
        }

        return add2Db(record, fnv1);
    }

    protected abstract int getObjectFnv1(E object);

    protected abstract E add2Local(E object);

    protected abstract boolean add2Db(E record, int fnv1);

    @Override
    protected abstract SparseArray<E> getLocalObjectAndFnv1();
}
