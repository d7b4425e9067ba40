/*
 * Wraps a password record and an integer type into fragment arguments, and reads them back when
 * the fragment is created. createArguments writes the "password" and "type" keys, and onCreate
 * requires both before it fills passwordInfo and type. Subclasses are created through
 * createArguments and then read those two fields.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Bundle;

import com.jalnerel.mobilecare.activity.PasswordDialogCallback;
import com.jalnerel.mobilecare.model.PasswordInfo;

import java.util.Collection;

public abstract class BasePasswordFragment extends BaseFragment implements PasswordDialogCallback {
    protected PasswordInfo passwordInfo;
    protected int type;

    protected boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * Builds the only bundle onCreate accepts: the record under "password" and the type under
     * "type".
     */
    protected static Bundle createArguments(PasswordInfo info, int type) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable("password", info);
        arguments.putInt("type", type);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // Fails fast instead of leaving passwordInfo or type unset, so a fragment created without
        // createArguments throws IllegalArgumentException during creation.
        if (arguments == null || !arguments.containsKey("password") || !arguments.containsKey("type")) {
            throw new IllegalArgumentException();
        }
        passwordInfo = (PasswordInfo) arguments.getSerializable("password");
        type = arguments.getInt("type");
    }

    /**
     * The storage card went away while this tab is shown; the host screen closes after it.
     */
    public void onSdCardRemoved() {
    }
}
