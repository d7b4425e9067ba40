/*
 * Lists scan log entries with multiple selection and lets the user select all or delete the
 * checked ones. onCreate builds ScanLogAdapter in multiple-choice mode and registers
 * SelectAllStateListener on it. It then hands the adapter, logEntries, the row layout and
 * itemListener to GridPager and calls load. Select-all and delete clicks both arrive through
 * viewOnClick and act on the adapter's checked state.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.ChoiceMode;
import com.jalnerel.mobilecare.util.GridCallback;
import com.jalnerel.mobilecare.util.GridPager;

import java.util.ArrayList;

public class ScanLogActivity extends BaseActivity {
    /**
     * Passed to GridPager together with logAdapter, so the pager and adapter work on this same
     * list.
     */
    protected ArrayList<ScanLogEntry> logEntries = new ArrayList<>();
    GridCallback itemListener = new ScanLogListener(this);
    protected LoadingIndicator loadingHelper;
    protected String logName;
    protected ListView logList;
    Button selectAllButton;
    Button deleteButton;
    ScanLogAdapter logAdapter;
    protected GridPager listController;
    protected TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_scan_log);
        loadingHelper = new LoadingIndicator(this);
        emptyView = findViewById(R.id.empty_view_tip);
        emptyView.setText(getLocalizedString("no_scan_log_tip"));

        logList = findViewById(R.id.scan_log_list);

        selectAllButton = (Button) findClickable(R.id.btn_select_all);
        deleteButton = (Button) findClickable(R.id.btn_log_delete);
        selectAllButton.setText(getLocalizedString("select_all_item_str"));
        deleteButton.setText(getLocalizedString("delete"));
        // Delete starts disabled, before any item is checked.
        deleteButton.setEnabled(false);
        logAdapter = new ScanLogAdapter(this, this);
        logAdapter.setChoiceMode(ChoiceMode.CHOICE_MODE_MULTIPLE);
        logAdapter.setListener(new SelectAllStateListener(this));

        // Binds logEntries to logList through logAdapter and loads them.
        listController = new GridPager(this, logList, logEntries, R.layout.scan_log_item, itemListener, logAdapter);
        listController.load();
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("scan_log");
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void viewOnClick(View v) {
        if (v.getId() == R.id.btn_select_all) {
            // The button toggles: with nothing checked it selects all, and with any item checked,
            // even one, it clears the selection.
            if (logAdapter.getCheckedCount() == 0) {
                logAdapter.selectAll();
            } else {
                logAdapter.clearSelection();
            }
        } else if (v.getId() == R.id.btn_log_delete) {
            // Deletes the currently selected items through DeleteFilesTask.
            new DeleteFilesTask(this).execute(logAdapter.getCheckedItems());
        }
    }
}
