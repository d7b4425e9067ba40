/*
 * Base for list screens that load their rows through a LoadDataTask once a password result
 * arrives. Subclasses supply loadItems, onItemsLoaded and showLoading, and loadData drives them in
 * that order: showLoading, then loadItems, then onItemsLoaded. The last step is skipped if the
 * activity is gone.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;

import java.util.List;

public abstract class AbstractListFragment<E, VH extends BaseViewHolder>
        extends BasePasswordFragment implements OnItemClickListener {

    protected PrivacyLockerStore dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Fetched in onCreate, so subclasses can use it from loadItems only after super.onCreate
        // has run.
        dataManager = PrivacyLockerStore.getInstance();
    }

    public void loadData(boolean show, boolean async) {

        // The async flag is passed on as the task's refresh argument and reaches loadItems
        // unchanged.
        new LoadDataTask(this, show, async).execute();
    }

    protected abstract List<E> loadItems(boolean async);

    protected abstract void onItemsLoaded(List<E> list);

    protected abstract void showLoading(boolean show);

    @Override
    public void onPasswordResult(PasswordInfo passwordInfo) {
        this.passwordInfo = passwordInfo;
        // Stores the result first so loadItems can read it, then loads with the loading state
        // shown and async false.
        loadData(true, false);
    }

    @Override
    public boolean isVerified() {
        return false;
    }

    @Override
    public boolean handleKey(int key, KeyEvent event) {
        return false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Goes straight to the activity and so skips BaseFragment's slide transition; the result
        // is delivered to the activity's onActivityResult.
        getActivity().startActivityForResult(intent, requestCode);
    }
}
