/*
 * Lists saved scan logs with multiple selection. A SelectableListHelper binds logItems to the list
 * view through a ScanLogSelector and loads the data. The left button toggles select-all, and the
 * right button hands the current selection to a DeleteLogTask.
 */
package com.jalnerel.mobilecare.clean.scan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.ListItemListener;
import com.jalnerel.mobilecare.framework.util.SelectableListHelper;
import com.jalnerel.mobilecare.framework.widget.ChoiceMode;
import com.jalnerel.mobilecare.framework.widget.LoadingView;

import java.util.ArrayList;

public class ScanLogActivity extends BaseActivity {
    protected LoadingView loadingView;
    protected ListView logList;
    protected String logName;
    protected SelectableListHelper selectionHelper;
    protected TextView emptyTip;
    Button selectAllButton;
    Button deleteButton;
    ScanLogSelector selector;

    protected ArrayList<ScanLogItem> logItems = new ArrayList<>();
    ListItemListener itemListener = new ScanLogItemListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.scan_log_list_act);
        loadingView = new LoadingView(this);
        emptyTip = (TextView) findViewById(R.id.tv_empty_msg);
        emptyTip.setText(getLocalString("no_scan_log_tip"));
        logList = (ListView) findViewById(R.id.loglist_lv);
        selectAllButton = (Button) findClickableView(R.id.btn_left);
        deleteButton = (Button) findClickableView(R.id.btn_right);
        selectAllButton.setText(getLocalString("select_all_item_str"));
        deleteButton.setText(getLocalString("delete"));
        // Delete starts disabled because nothing is selected when the screen opens.
        deleteButton.setEnabled(false);

        // The selector gets multiple-choice mode and its own item click listener before the helper
        // below receives it.
        selector = new ScanLogSelector(this, this);
        selector.setChoiceMode(ChoiceMode.CHOICE_MODE_MULTIPLE);
        selector.setItemClickListener(new ListItemClickListener(this));

        // logItems is passed to the helper as the backing list, and loadData runs only once the
        // helper holds the configured selector.
        selectionHelper = new SelectableListHelper(this, logList, logItems, R.layout.scan_log_list_item_act, itemListener, selector);
        selectionHelper.loadData();
    }

    @Override
    protected Object getPageTitle() {
        return getLocalString("scan_log");
    }

    @Override
    protected void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void viewOnClick(View view) {
        if (view.getId() == R.id.btn_left) {
            // With nothing selected, the button selects every item. With one or more selected, it
            // clears all, so a partial selection is cleared rather than completed.
            if (selector.getSelectedCount() == 0) {
                selector.selectAll();
            } else {
                selector.deselectAll();
            }
        } else if (view.getId() == R.id.btn_right) {
            // The items selected at click time are handed to the delete task in one call.
            new DeleteLogTask(this).executeTask(selector.getSelectedItems());
        }
    }
}
