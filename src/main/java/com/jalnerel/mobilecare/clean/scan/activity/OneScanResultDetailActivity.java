/*
 * Shows one scan result category in either a list or a grid, chosen by the result type passed in.
 * It then starts a ThumbnailLoadTask for the shared item adapter.
 */
package com.jalnerel.mobilecare.clean.scan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.widget.LoadingView;

public class OneScanResultDetailActivity extends BaseActivity {
    /**
     * One adapter instance serves whichever of the grid or list view is set up in onCreate.
     */
    ItemAdapter itemAdapter = new ItemAdapter(this);
    HeaderAdapter headerAdapter = new HeaderAdapter(this);
    LayoutInflater inflater;
    ListView listView;
    LoadingView loadingView;
    GridView gridView;
    String resultType;
    private String title = "";
    String subtitle;
    boolean isThumbnailMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read as follows: param1 is the result type, param2 the subtitle and
        // param3 the title shown in topTitle.
        resultType = getIntent().getStringExtra("param1");
        subtitle = getIntent().getStringExtra("param2");
        title = getIntent().getStringExtra("param3");
        setContentLayout(R.layout.one_scan_result_detail_act);
        topTitle.setText(title);
        inflater = LayoutInflater.from(this);
        loadingView = new LoadingView(this);
        // Only the "thumbnail_file_enum" type uses the grid. Every other type, including a missing
        // one, uses the list, so only one of gridView and listView is set.
        if ("thumbnail_file_enum".equals(resultType)) {
            isThumbnailMode = true;
            gridView = (GridView) findViewById(R.id.gridview);
            gridView.setAdapter(itemAdapter);
        } else {
            listView = (ListView) findViewById(R.id.listview);
            listView.setAdapter(itemAdapter);
        }
        new ThumbnailLoadTask(this).executeTask(null, null);
    }

    @Override
    protected Object getPageTitle() {
        // Returns the raw result type string, not the title extra shown in topTitle.
        return resultType;
    }

    @Override
    protected void onBackClick() {
        onBackPressed();
    }
}
