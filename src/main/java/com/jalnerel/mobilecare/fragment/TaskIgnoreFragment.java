/*
 * Supplies the fixed category name "task_enum" to the inherited ignore-list screen, which provides
 * all other behaviour.
 */
package com.jalnerel.mobilecare.fragment;

import com.jalnerel.mobilecare.privacy.IgnoreListFragment;

public class TaskIgnoreFragment extends IgnoreListFragment {

    @Override
    public String getCategoryName() {
        return "task_enum";
    }

}
