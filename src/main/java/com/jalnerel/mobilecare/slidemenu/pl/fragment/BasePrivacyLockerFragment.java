/*
 * Reads the password and the lock type from the fragment arguments in onCreate and keeps them for
 * subclasses. buildArguments writes exactly the two keys that onCreate checks, so a Bundle built
 * with it passes that check.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.os.Bundle;

import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.activity.PasswordDialogCallback;
import com.jalnerel.mobilecare.model.PasswordInfo;

import java.util.Collection;

public abstract class BasePrivacyLockerFragment extends BaseFragment implements PasswordDialogCallback {
    private static final String TAG_TYPE = "type";
    private static final String TAG_PASSWORD = "password";
    protected PasswordInfo passwordInfo;
    protected int lockType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing Bundle or either missing key fails at once with IllegalArgumentException
        // instead of leaving passwordInfo or lockType unset.
        if (args == null || !args.containsKey(TAG_PASSWORD) || !args.containsKey(TAG_TYPE)) {
            throw new IllegalArgumentException();
        }
        passwordInfo = (PasswordInfo) args.getSerializable(TAG_PASSWORD);
        lockType = args.getInt(TAG_TYPE);
    }
    protected static Bundle buildArguments(PasswordInfo passwordInfo, int lockType) {
        Bundle data = new Bundle();
        data.putSerializable(TAG_PASSWORD, passwordInfo);
        data.putInt(TAG_TYPE, lockType);
        return data;
    }

    /**
     * Treats null the same as an empty collection.
     */
    protected boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
