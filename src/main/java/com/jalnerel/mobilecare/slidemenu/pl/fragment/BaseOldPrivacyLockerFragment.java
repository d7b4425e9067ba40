/*
 * Base for privacy-locker list screens whose items of type E are fetched off the main thread and
 * then handed to the subclass. reload calls setLoading, then queryItems(force) in the background,
 * then showData with the result on the UI thread unless isUnavailable reports true. A password
 * result replaces the inherited passwordInfo and reloads with the loading state shown, so the next
 * query runs with the new credentials.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.framework.util.AsyncWorker;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.model.PasswordInfo;

import java.util.List;

public abstract class BaseOldPrivacyLockerFragment<E, VH extends BaseViewHolder> extends
        BasePrivacyLockerFragment implements FreeRockRecyclerView.OnItemClickListener {
    protected PrivacyLockerStore dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so subclasses can use it from queryItems and the other hooks that run
        // after creation.
        dataManager = PrivacyLockerStore.getInstance();
    }

    /**
     * loading goes straight to setLoading before the query starts; force is only forwarded to
     * queryItems, and its meaning is left to the subclass.
     */
    public void reload(final boolean loading, final boolean force) {
        new AsyncWorker<Void, Void, List<E>>() {
            @Override
            protected void onPreExecute() {
                setLoading(loading);
            }

            @Override
            protected List<E> doInBackground(Void... unused) {
                return queryItems(force);
            }

            @Override
            protected void onPostExecute(List<E> result) {
                // When the fragment reports itself unavailable after the query, the result is
                // dropped and showData is not called.
                if (!isUnavailable()) {
                    showData(result);
                }
            }

        }.execute();
    }

    @Override
    public void onPasswordResult(PasswordInfo info) {
        passwordInfo = info;
        reload(true, false);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            getActivity().startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    protected abstract void showData(List<E> result);

    protected abstract void setLoading(boolean loading);

    protected abstract List<E> queryItems(boolean force);

    @Override
    public boolean isVerified() {
        return false;
    }

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void reset() {

    }
}
