package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingIndicator;

public class OneScanResultDetailActivity extends BaseActivity {
    LoadingIndicator dataHelper;
    LayoutInflater inflater;
    ListView listView;
    ListItemAdapter listAdapter = new ListItemAdapter(this);
    GridView gridView;
    GridItemAdapter gridAdapter = new GridItemAdapter(this);
    boolean isThumbnailMode = false;
    String type;
    String itemKey;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras: "param1" is the result type, "param2" the item key and "param3" the title.
        type = getIntent().getStringExtra("param1");
        itemKey = getIntent().getStringExtra("param2");
        title = getIntent().getStringExtra("param3");

        initLayout(R.layout.act_one_scan_result_detail);
        titleText.setText(title);

        inflater = LayoutInflater.from(OneScanResultDetailActivity.this);
        dataHelper = new LoadingIndicator(OneScanResultDetailActivity.this);

        // Thumbnail results use the grid and the rest use the list, so only one of `gridView` and
        // `listView` is set.
        if ("thumbnail_file_enum".equals(type)) {
            isThumbnailMode = true;
            gridView = (GridView) findViewById(R.id.scan_result_grid);
            gridView.setAdapter(listAdapter);
        } else {
            listView = (ListView) findViewById(R.id.list_dark);
            listView.setAdapter(listAdapter);
        }
        LoadDetailTask loadDetailTask = new LoadDetailTask(this);
        loadDetailTask.executeTask(new Void[]{null, null});
    }

    @Override
    protected Object getPageKey() {
        // The page key is the type extra, so it is null when the caller omits "param1".
        return type;
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }
}
