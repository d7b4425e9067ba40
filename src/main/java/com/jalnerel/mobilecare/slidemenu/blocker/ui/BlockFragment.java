/*
 * Shows the block history for the category passed as argument "param1", loaded from
 * BlockHistoryDao into historyList, which the inner adapter reads directly. A long press enters
 * edit mode, where rows show checkboxes and a bottom bar deletes the checked entries, cancels or
 * checks all. Resuming, back, a page switch and cancel each leave edit mode and reload. A plain
 * click on an unread entry marks it read and posts the new unread count. The add button opens a
 * popup whose choices start import screens, and the numbers they return go to the black list.
 */
package com.jalnerel.mobilecare.slidemenu.blocker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.event.EventBus;
import com.jalnerel.mobilecare.activity.AddManuallyActivity;
import com.jalnerel.mobilecare.activity.BlackWhiteListActivity;
import com.jalnerel.mobilecare.activity.ImportFromCallRecords;
import com.jalnerel.mobilecare.activity.ImportFromContacts;
import com.jalnerel.mobilecare.activity.ImportFromSmsRecords;
import com.jalnerel.mobilecare.activity.ImportNumberBase;
import com.jalnerel.mobilecare.customview.lollipop.AddNumberPopup;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.storage.BlackWhiteListManager;
import com.jalnerel.mobilecare.storage.BlockHistoryDao;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.framework.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BlockFragment extends BaseBlockAFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Sent with every import screen so onActivityResult handles only their results.
     */
    private static final int REQUEST_CODE = 200;
    protected ListView listView = null;
    private LinearLayout noHistoryLayout = null;
    private TextView noHistoryText = null;
    private RelativeLayout bottomBar = null;
    private HistoryAdapter adapter = null;
    private CheckBox selectAllBox = null;
    /**
     * Replaced wholesale by reloadHistory; the adapter and click handlers read this field each
     * time, so they follow the newest list once the adapter is notified.
     */
    private List<BlockHistoryEntity> historyList = new ArrayList<BlockHistoryEntity>();
    /**
     * Rebuilt by collectSelected from the choice flags just before a delete.
     */
    private List<BlockHistoryEntity> selectedList = new ArrayList<BlockHistoryEntity>();
    private BlackWhiteListManager blockManager = null;
    private BlockHistoryDao blockStore = null;
    /**
     * "call_log" hides message text and skips the unread-count event; "sms" on Android 4.4 and
     * later shows a tip instead of a list.
     */
    private String category = "";
    /**
     * Read by the adapter on each bind and by onItemClick; setting it alone does not redraw rows,
     * updateEditBar does.
     */
    private boolean editMode = false;
    /**
     * A new popup is made on each add click; the popup-row cases and dismissPopup act on the
     * latest one.
     */
    private AddNumberPopup popupWindow;
    private BlockConfig blockSettings = new BlockConfig();;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getArguments().getString("param1");
        Logger.log("-----category:" + category);
        Activity activity = getActivity();
        // A missing or empty category finishes the host activity and leaves the store, manager and
        // broadcast registration unset.
        if (category == null || TextUtils.isEmpty(category)) {
            activity.finish();
        } else {
            blockManager = new BlackWhiteListManager(activity.getApplicationContext());
            blockStore = new BlockHistoryDao(activity.getApplicationContext());
            // Paired with unregisterBroadcast in onDestroy; arrivals are handled in
            // onBroadcastReceived.
            registerBroadcast("com.jalnerel.mobilecare.event.block_notification");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        // Each return to the screen starts outside edit mode with a fresh list from the store.
        setEditMode(false);
        reloadHistory();
        updateEditBar();
        super.onResume();
    }

    @Override
    public void onPause() {
        dismissPopup();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainContainer = inflater.inflate(R.layout.block_list_main_layout, container, false);
        listView = mainContainer.findViewById(R.id.block_list);
        listView.setDividerHeight(0);
        noHistoryLayout = mainContainer.findViewById(R.id.layout_no_block_history);
        noHistoryText = mainContainer.findViewById(R.id.text_no_block_history);
        noHistoryText.setText(getLocalizedString("no_content"));
        adapter = new HistoryAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // The bar is hidden or shown by updateEditBar; its cancel button has the id restore.
        bottomBar = findView(mainContainer, R.id.bottom_oprate);
        ((Button) findClickableViewIn(bottomBar, R.id.delete)).setText(getLocalizedString("delete"));
        ((Button) findClickableViewIn(bottomBar, R.id.restore)).setText(getLocalizedString("cancel"));
        selectAllBox = findClickableViewIn(bottomBar, R.id.select);
        selectAllBox.setChecked(false);
        return mainContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast("com.jalnerel.mobilecare.event.block_notification");
    }

    @Override
    protected void onViewClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.delete:
            // Choice flags are read from the current list before reloadHistory replaces it with
            // entries from the store.
            collectSelected();
            setEditMode(false);
            if (!selectedList.isEmpty()) {
                for (int i = 0; i < selectedList.size(); i++) {
                    BlockHistoryEntity blockHistoryEntity = selectedList.get(i);
                    blockStore.delete(blockHistoryEntity);
                }
            }
            reloadHistory();
            updateEditBar();
            break;

        case R.id.restore:
            // Cancel leaves edit mode and reloads, so the rows come fresh from the store.
            setEditMode(false);
            reloadHistory();
            updateEditBar();
            break;

        case R.id.select:
            // Copies the box state to every entry; updateEditBar then rebinds the rows so their
            // checkboxes match.
            if (selectAllBox.isChecked()) {
                for (BlockHistoryEntity historyEntity : historyList) {
                    historyEntity.setChoice(true);
                }
            } else {
                for (BlockHistoryEntity historyEntity : historyList) {
                    historyEntity.setChoice(false);
                }
            }
            updateEditBar();
            break;
        case R.id.add_num:
            if (isClickTooFast()) {
                return;
            }
            // When blocking is disabled only a toast is shown and no popup opens.
            int blockMode = blockSettings.getBlockMode();
            if (blockMode == BlockConfig.BLOCK_MODE_DISABLED){
                showLongToast(getLocalizedString("call_sms_block_disable_tips"));
                return;
            }
            popupWindow = new AddNumberPopup(getActivity(), clickListener);
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAtLocation((View) getActivity().findViewById(R.id.block_list_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            break;
        case R.id.add_contacts_layout:
            // Each popup choice starts an import screen under REQUEST_CODE; the chosen numbers
            // come back in onActivityResult.
            popupWindow.dismiss();
            intent.setClass(getActivity(), ImportFromContacts.class);
            startActivityForResult(intent, REQUEST_CODE);
            dismissPopup();
            break;
        case R.id.add_call_logs_layout:
            popupWindow.dismiss();
            intent.setClass(getActivity(), ImportFromCallRecords.class);
            startActivityForResult(intent, REQUEST_CODE);
            dismissPopup();
            break;
        case R.id.add_sms_layout:
            popupWindow.dismiss();
            intent.setClass(getActivity(), ImportFromSmsRecords.class);
            startActivityForResult(intent, REQUEST_CODE);
            dismissPopup();
            break;
        case R.id.add_manually_layout:
            popupWindow.dismiss();
            intent.setClass(getActivity(), AddManuallyActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
            dismissPopup();
            break;
        }
    }

    public void reloadHistory() {
    	// On Android 4.4 and later the sms category shows a tip in the empty layout and returns
    	// without querying the store.
    	if("sms".equals(category) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
    			noHistoryLayout.setVisibility(View.VISIBLE);
    			noHistoryText.setText(getLocalizedString("tip_sms_block_up4.4"));
    			return;
		}
        historyList = blockStore.listByCategory(category);
        if (historyList != null) {
            adapter.notifyDataSetChanged();
        }
        // A null or empty result shows the empty layout; for example 3 rows hide it and 0 rows
        // show it.
        if (historyList == null || historyList.isEmpty()) {
            noHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            noHistoryLayout.setVisibility(View.GONE);
        }
    }

    public void collectSelected() {
        // A fresh list each time, so entries from an earlier delete never carry over.
        selectedList = new ArrayList<BlockHistoryEntity>();
        for (BlockHistoryEntity historyEntity : historyList) {
            if (historyEntity.isChoice()) {
                selectedList.add(historyEntity);
            }
        }
    }

    public void updateEditBar() {
        // Entering edit mode also closes the add popup; notifying the adapter rebinds rows so
        // checkboxes appear or vanish with editMode.
        if (editMode) {
            bottomBar.setVisibility(View.VISIBLE);
            dismissPopup();
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Binds the outer historyList, so getCount and getItem use whatever list reloadHistory last
     * stored; item ids are just positions.
     */
    class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public HistoryAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return historyList != null ? historyList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in their tag; only new rows are inflated.
            ItemViewHolder holder = convertView != null ? (ItemViewHolder) convertView.getTag() : null;
            if (holder == null) {
                holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.block_list_item, parent, false);
                holder.numberText = convertView.findViewById(R.id.item_number);
                holder.dateText = convertView.findViewById(R.id.item_date);
                holder.contentText = convertView.findViewById(R.id.item_content);
                holder.checkBox = convertView.findViewById(android.R.id.toggle);
                convertView.setTag(holder);
            }
            final BlockHistoryEntity historyEntity = historyList.get(position);
            holder.numberText.setText(historyEntity.getPhoneNumber());
            holder.dateText.setText(DateFormatUtil.format(historyEntity.getDate()));
            // Call logs have no message text, so the content line is hidden; other categories show
            // the message body.
            if ("call_log".equals(category)) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(historyEntity.getMsgBody());
            }
            // Unread entries are drawn green and read ones bright; the content color is set only
            // while that line is visible.
            if (historyEntity.isUnRead()) {
                holder.dateText.setTextColor(getResources().getColor(R.color.green));
                holder.numberText.setTextColor(getResources().getColor(R.color.green));
                if (holder.contentText.getVisibility() == View.VISIBLE) {
                    holder.contentText.setTextColor(getResources().getColor(R.color.green));
                }
            } else {
                holder.dateText.setTextColor(getResources().getColor(R.color.bright));
                holder.numberText.setTextColor(getResources().getColor(R.color.bright));
                if (holder.contentText.getVisibility() == View.VISIBLE) {
                    holder.contentText.setTextColor(getResources().getColor(R.color.bright));
                }
            }
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.checkBox.setChecked(historyEntity.isChoice());
            // Set anew on each bind because a recycled row may now show another entry; it flips
            // that entry's choice and rechecks select-all.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    historyEntity.setChoice(!historyEntity.isChoice());
                    updateSelectAllState();
                }
            });
            return convertView;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a row click toggles its checkbox and copies the new state into the entry.
        if (editMode) {
            BlockHistoryEntity historyEntity = historyList.get(position);
            if (view != null) {
                ItemViewHolder holder = (ItemViewHolder) view.getTag();
                if (holder != null && holder.checkBox != null) {
                    CheckBox checkBox = holder.checkBox;
                    if (checkBox.isEnabled()) {
                        checkBox.setChecked(!checkBox.isChecked());
                        historyEntity.setChoice(checkBox.isChecked());
                        updateSelectAllState();
                    }
                }
            }
        } else {
            // Outside edit mode only unread entries react: the entry is marked read, the unread
            // count is posted for categories other than call logs, and the list reloads to redraw
            // colors.
            BlockHistoryEntity historyEntity = historyList.get(position);
            if (historyEntity.isUnRead()) {
            	blockStore.markRead(historyEntity);
                int unReadCount = blockStore.countUnread(category);
                if(!"call_log".equals(category)){
                	 EventBus.getInstance().post("com.jalnerel.mobilecare.event.refresh_unread_sms_count", "param1", unReadCount);
                }
                reloadHistory();
            }
        }
    }

    // Checks the "select all" box only when every leading item up to the end is selected.
    private void updateSelectAllState() {
        // The loop stops at the first unchecked entry, so the count reaches the size only when all
        // are checked; for example checked, unchecked, checked stops at 1 of 3 and clears the box.
        // An empty list leaves the box as it is.
        if (historyList.size() > 0) {
            int selectCount = 0;
            for (BlockHistoryEntity historyEntity : historyList) {
                if (historyEntity.isChoice()) {
                    selectCount++;
                } else {
                    break;
                }
            }
            if (selectCount == historyList.size()) {
                selectAllBox.setChecked(true);
            } else {
                selectAllBox.setChecked(false);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press always enters edit mode and toggles the pressed row; returning true
        // consumes the press so no item click follows.
        setEditMode(true);
        BlockHistoryEntity historyEntity = historyList.get(position);
        if (view != null) {
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            if (holder != null && holder.checkBox != null) {
                CheckBox checkBox = holder.checkBox;
                if (checkBox.isEnabled()) {
                    checkBox.setChecked(!checkBox.isChecked());
                    historyEntity.setChoice(checkBox.isChecked());
                    updateEditBar();
                    updateSelectAllState();
                }
            }
        }
        return true;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back first leaves edit mode, otherwise closes an open popup, and either one consumes the
        // key; else the base returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                setEditMode(false);
                reloadHistory();
                updateEditBar();
                return true;
            } else if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public boolean canSwitchPage(int position) {
        // Edit mode is dropped and the list reloaded before the pager moves; the switch is always
        // allowed.
        setEditMode(false);
        reloadHistory();
        updateEditBar();
        return super.canSwitchPage(position);
    }

    /**
     * Stored as each row's tag so getView and the click handlers reach the row's views without new
     * lookups.
     */
    class ItemViewHolder {
        TextView numberText;
        TextView dateText;
        TextView contentText;
        CheckBox checkBox;
    }

    /**
     * Only sets the flag; callers follow with updateEditBar to redraw.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = null;
        // Every returned number is stored in the black list, and the list screen is then opened
        // with "param1" set to it.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            HashSet<BlackWhiteList> blackWhiteListSet = (HashSet<BlackWhiteList>) data.getSerializableExtra(ImportNumberBase.EXTRA_NUMBERS);
            for (BlackWhiteList blackWiteList : blackWhiteListSet) {
                blackWiteList.setType(BlackWhiteList.BLACK_LIST);
                blockManager.add(blackWiteList);
                Logger.log("result number:" + blackWiteList.getPhoneNumber());
            }
            intent = new Intent();
            intent.setClass(getActivity(), BlackWhiteListActivity.class);
            intent.putExtra("param1", BlackWhiteList.BLACK_LIST);
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
        // Only the block-notification action reloads the list.
        if (intent != null && "com.jalnerel.mobilecare.event.block_notification".equals(intent.getAction())) {
            reloadHistory();
        }
    }
}
