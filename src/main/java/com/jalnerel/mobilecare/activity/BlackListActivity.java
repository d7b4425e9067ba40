/*
 * Shows the blacklist from BlackListDao and reloads it on every resume, so entries added in
 * AddBlockItemActivity appear on return. The right top-bar button, given an add icon, opens that
 * screen with block_type "block_type_black". Tapping a row asks for confirmation, then deletes the
 * entry from both the database and the in-memory list.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.BlackListDao;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.MessageDialog.DialogButtonListener;
import com.jalnerel.mobilecare.model.BlackEntity;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseTopBarActivity implements
        AdapterView.OnItemClickListener {
    private ListView listView;
    BlackListAdapter adapter;
    List<BlackEntity> entities = new ArrayList<BlackEntity>();

    BlackListDao dao = new BlackListDao(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_list_layout);
        listView = findViewById(R.id.view_listView);

        // rightButton is only assigned once setContentView has run, so this line must follow that
        // call.
        rightButton.setImageResource(R.drawable.topbar_icon_add_selector);
        adapter = new BlackListAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onRightButtonClick() {
        // 添加黑名单
        openAddBlockItem();
        super.onRightButtonClick();
    }

    @Override
    protected int getTitleRes() {
        return R.string.black_list_str;
    }

    @Override
    protected void onResume() {
        refreshList();
        super.onResume();
    }

    public void refreshList() {
        entities = dao.queryAll();
        adapter.notifyDataSetChanged();
    }

    /**
     * position is used as an index into entities, so the adapter's rows must be in the same order
     * as that list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 删除
        showDeleteDialog(entities.get(position));
    }

    public void showDeleteDialog(final BlackEntity entity) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTipText(R.string.delete_block_log_dialog_tip);

        dialog.setOkButton(getString(R.string.ok), new DialogButtonListener() {

            @Override
            public void onButtonClick(Button button) {
                // Deleting in the DAO and removing the same object from entities keeps the screen
                // and storage in step without a new query.
                dao.delete(entity);
                entities.remove(entity);
                adapter.notifyDataSetChanged();
            }
        });

        // Cancel gets no listener, so nothing is deleted on that path.
        dialog.setCancelButton(getString(R.string.cancel), null);

        dialog.show();
    }

    public void openAddBlockItem() {
        Intent intent = new Intent();
        intent.setClass(this, AddBlockItemActivity.class);
        intent.putExtra("block_type", "block_type_black");
        startActivity(intent);
    }

}
