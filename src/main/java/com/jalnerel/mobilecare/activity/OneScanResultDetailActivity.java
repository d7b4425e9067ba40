/*
 * Shows the details of one scan result. onCreate reads the result type, item key and title from
 * the param1 to param3 extras, picks a grid for the "thumbnail_file_enum" type and a list for any
 * other, attaches one ScanResultDetailAdapter, and starts a ScanDetailLoadTask holding this
 * activity; the result type also serves as the page key.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingIndicator;

public class OneScanResultDetailActivity extends BaseActivity {
    LoadingIndicator helper;
    LayoutInflater inflater;
    ListView listView;
    ScanResultDetailAdapter adapter;
    GridView gridView;
    ScanResultData resultData = new ScanResultData(this);
    boolean isThumbnailMode = false;
    String resultType;
    String itemKey;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultType = getIntent().getStringExtra("param1");
        itemKey = getIntent().getStringExtra("param2");
        title = getIntent().getStringExtra("param3");

        initLayout(R.layout.act_one_scan_result_detail);
        titleText.setText(title);

        inflater = LayoutInflater.from(OneScanResultDetailActivity.this);
        helper = new LoadingIndicator(OneScanResultDetailActivity.this);

        // The constant comes first, so a null result type safely selects list mode.
        if ("thumbnail_file_enum".equals(resultType)) {
            isThumbnailMode = true;
        }
        adapter = new ScanResultDetailAdapter(this);
        if (isThumbnailMode) {
            gridView = findViewById(R.id.scan_result_grid);
            gridView.setAdapter(adapter);
        } else {
            listView = findViewById(R.id.list_dark);
            listView.setAdapter(adapter);
        }
        ScanDetailLoadTask loadDetailTask = new ScanDetailLoadTask(this);
        // The task is started with two null Void arguments.
        loadDetailTask.execute(new Void[]{null, null});
    }

    @Override
    protected Object getPageKey() {
        return resultType;
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }
}
