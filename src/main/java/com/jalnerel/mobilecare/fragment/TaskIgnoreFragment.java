package com.jalnerel.mobilecare.fragment;

public class TaskIgnoreFragment extends IgnoreListFragment {

    @Override
    protected String initType() {
        return "task_enum";
    }

}
