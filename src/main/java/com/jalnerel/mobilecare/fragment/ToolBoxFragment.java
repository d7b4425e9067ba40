/*
 * Fills the toolbox page with every category after the first six from getAllCategorys, the part
 * the phone first page leaves out, in a fixed four rows; initViews adds no views.
 */
package com.jalnerel.mobilecare.fragment;

import android.os.Bundle;

import com.jalnerel.mobilecare.R;

import java.util.ArrayList;

public class ToolBoxFragment extends BaseMainFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getRows() {
        // Always four rows, whatever the number of categories.
        return 4;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas(ArrayList<Category> mCategorys) {
        ArrayList<Category> allCategorys = getAllCategorys();
        if(allCategorys != null) {
            int len = allCategorys.size();
            // Starts at index 6, so a list of six or fewer gives an empty page, and nine
            // categories give indexes 6, 7 and 8.
            for(int i = 6; i < len; i++) {
                mCategorys.add(allCategorys.get(i));
            }
        }
    }

    @Override
    protected int getCategoryId() {
        return R.id.layout_category;
    }

    @Override
    protected int getChildView() {
        return R.layout.fragment_toolbox_layout;
    }
}
