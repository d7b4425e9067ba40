/*
 * Shows the block history of one category passed as the "param1" argument, lets the user select
 * and delete entries, marks an entry read when tapped, and offers a popup to add numbers to the
 * black list. The history list is shared with the adapter, which reads it directly. The row
 * checkboxes, row taps, long presses and the select-all box all write the entities' choice flags.
 * collectSelected reads those flags before a delete. After most edit mode changes loadData and
 * refreshEditBar run, so the list, checkboxes and edit bar agree. A block history update broadcast
 * triggers a reload.
 */
package com.jalnerel.mobilecare.privacy;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.activity.AddManuallyActivity;
import com.jalnerel.mobilecare.activity.BlackWhiteListActivity;
import com.jalnerel.mobilecare.activity.ImportFromCallRecords;
import com.jalnerel.mobilecare.activity.ImportFromContacts;
import com.jalnerel.mobilecare.activity.ImportFromSmsRecords;
import com.jalnerel.mobilecare.activity.ImportNumberBase;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.AddNumberPopup;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.storage.BlockHistoryDao;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.slidemenu.blocker.ui.BaseBlockAFragment;
import com.jalnerel.mobilecare.message.MessageBus;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.util.ContextHolder;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BlockHistoryFragment extends BaseBlockAFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    protected ListView listView;
    private AddNumberPopup popupWindow;
    private BlockHistoryAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private RelativeLayout editBar;
    private Button deleteButton;
    private Button cancelButton;
    private CheckBox selectAllCheckBox;
    private BlackWhiteListDao blackWhiteListDao = new BlackWhiteListDao(ContextHolder.getContext());
    /**
     * Package-visible so the adapter and its listener can read it; loadData assigns a new list
     * here instead of filling this one.
     */
    List<BlockHistoryEntity> history = new ArrayList<>();
    private List<BlockHistoryEntity> selectedList = new ArrayList<>();
    private BlockHistoryDao blockHistoryDao = new BlockHistoryDao(ContextHolder.getContext());
    /**
     * Also read by the adapter; the values "call_log" and "sms" change what is shown and sent.
     */
    String category = "";
    boolean editMode = false;
    private BlockConfig blockSettings = new BlockConfig();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A null or empty category closes the host activity instead of registering for history
        // updates.
        category = getArguments().getString("param1");
        Logger.debug("-----category:" + category);
        if (category != null && !TextUtils.isEmpty(category)) {
            registerBroadcast(MessageBus.ACTION_BLOCK_HISTORY_UPDATED);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onResume() {
        // Every resume leaves edit mode and re-reads the list before the edit bar is refreshed.
        setEditMode(false);
        loadData();
        refreshEditBar();
        super.onResume();
    }

    @Override
    public void onPause() {
        // The add-number popup is closed whenever the page pauses.
        dismissPopup();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(2130903103, group, false);
        listView = view.findViewById(2131624359);
        listView.setDividerHeight(0);
        emptyLayout = view.findViewById(2131624357);
        emptyText = view.findViewById(2131624358);
        emptyText.setText(getLocalizedString("no_content"));
        adapter = new BlockHistoryAdapter(this, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        editBar = findView(view, 2131624356);
        deleteButton = findClickableViewIn(editBar, 2131624400);
        deleteButton.setText(getLocalizedString("delete"));
        cancelButton = findClickableViewIn(editBar, 2131624401);
        cancelButton.setText(getLocalizedString("cancel"));
        selectAllCheckBox = findClickableViewIn(editBar, 2131624399);
        selectAllCheckBox.setChecked(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast(MessageBus.ACTION_BLOCK_HISTORY_UPDATED);
    }

    @Override
    protected void onViewClick(View view) {
        int index = 0;
        Intent intent = new Intent();
        int id = view.getId();
        if (id == 2131624400) {
            // Delete button: the chosen entities are gathered before the reload, because loadData
            // replaces history and the flags on it.
            collectSelected();
            setEditMode(false);
            if (!selectedList.isEmpty()) {
                for (; index < selectedList.size(); index++) {
                    blockHistoryDao.delete(selectedList.get(index));
                }
            }
            loadData();
            refreshEditBar();
        } else if (id == 2131624401) {
            setEditMode(false);
            loadData();
            refreshEditBar();
        } else if (id == 2131624399) {
            // Select-all copies the box's state onto every entity in the current history;
            // refreshEditBar then notifies the adapter so each row checkbox is rebound from its
            // entity.
            if (selectAllCheckBox.isChecked()) {
                for (BlockHistoryEntity entity : history) {
                    entity.setChoice(true);
                }
            } else {
                for (BlockHistoryEntity entity : history) {
                    entity.setChoice(false);
                }
            }
            refreshEditBar();
        } else if (id == 2131624360) {
            // Add button: taps in quick succession are ignored, and with blocking disabled a tip
            // is shown instead of the popup.
            if (!isClickTooFast()) {
                if (blockSettings.getBlockMode() == BlockConfig.BLOCK_MODE_DISABLED) {
                    showToast(getLocalizedString("call_sms_block_disable_tips"));
                } else {
                    this.popupWindow = new AddNumberPopup(getActivity(), clickListener);
                    if (this.popupWindow != null && !this.popupWindow.isShowing()) {
                        this.popupWindow.showAtLocation((View) getActivity().findViewById(2131624355), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        } else if (id == R.id.add_contacts_layout) {
            this.popupWindow.dismiss();
            // Each source option starts its picker with request code 200, the code
            // onActivityResult accepts.
            intent.setClass(getActivity(), ImportFromContacts.class);
            startActivityForResult(intent, 200);
            dismissPopup();
        } else if (id == R.id.add_call_logs_layout) {
            this.popupWindow.dismiss();
            intent.setClass(getActivity(), ImportFromCallRecords.class);
            startActivityForResult(intent, 200);
            dismissPopup();
        } else if (id == R.id.add_sms_layout) {
            this.popupWindow.dismiss();
            intent.setClass(getActivity(), ImportFromSmsRecords.class);
            startActivityForResult(intent, 200);
            dismissPopup();
        } else if (id == R.id.add_manually_layout) {
            this.popupWindow.dismiss();
            intent.setClass(getActivity(), AddManuallyActivity.class);
            startActivityForResult(intent, 200);
            dismissPopup();
        }
    }

    public void loadData() {
        // from Android 4.4 on only a tip is shown for SMS
        if ("sms".equals(category) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getLocalizedString("tip_sms_block_up4.4"));
        } else {
            // The empty layout is shown when the store returns null or an empty list, and hidden
            // otherwise.
            history = blockHistoryDao.listByCategory(category);
            if (history != null) {
                adapter.notifyDataSetChanged();
            }
            if (history != null && !history.isEmpty()) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void collectSelected() {
        // A new list per call, so a choice from an earlier round is not carried into the next
        // delete.
        selectedList = new ArrayList<>();
        for (BlockHistoryEntity entity : history) {
            if (entity.isChoice()) {
                selectedList.add(entity);
            }
        }
    }

    public void refreshEditBar() {
        if (editMode) {
            editBar.setVisibility(View.VISIBLE);
            dismissPopup();
        } else {
            editBar.setVisibility(View.GONE);
        }
        // The adapter is notified even when only the mode changed, so rows rebind their checkbox
        // visibility.
        adapter.notifyDataSetChanged();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
        // In edit mode a tap toggles the row's checkbox through the holder tag and copies the
        // result to the entity; a disabled checkbox makes the tap do nothing.
        if (editMode) {
            BlockHistoryEntity entity = history.get(position);
            if (itemView != null) {
                BlockHistoryViewHolder tag = (BlockHistoryViewHolder) itemView.getTag();
                if (tag != null) {
                    CheckBox checkBox = tag.checkBox;
                    if (checkBox != null && checkBox.isEnabled()) {
                        checkBox.setChecked(!checkBox.isChecked());
                        entity.setChoice(checkBox.isChecked());
                        updateSelectAll();
                    }
                }
            }
        } else {
            BlockHistoryEntity entity = history.get(position);
            // Outside edit mode only unread entries react: the entry is marked read, the
            // category's unread count is recounted and sent except for call logs, and the list is
            // reloaded.
            if (entity.isUnRead()) {
                blockHistoryDao.markRead(entity);
                int unreadCount = blockHistoryDao.countUnread(category);
                if (!"call_log".equals(category)) {
                    MessageBus.getInstance()
                            .sendMessage(MessageBus.ACTION_UNREAD_COUNT_CHANGED, "param1", Integer.valueOf(unreadCount));
                }
                loadData();
            }
        }
    }

    // checks the select-all box only when every entry is chosen
    final void updateSelectAll() {
        if (history.size() > 0) {
            Iterator<BlockHistoryEntity> iterator = history.iterator();
            int chosenCount = 0;
            // The loop stops at the first entity that is not chosen, so the count equals the size
            // only when all are chosen; for choices true, false, true it ends at 1 and the box is
            // unchecked. An empty history leaves the box as it was.
            while (iterator.hasNext() && iterator.next().isChoice()) {
                chosenCount++;
            }
            if (chosenCount == history.size()) {
                selectAllCheckBox.setChecked(true);
            } else {
                selectAllCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long rowId) {
        // A long press enters edit mode and toggles the pressed row as its first selection;
        // returning true consumes the long press so no item click follows.
        setEditMode(true);
        BlockHistoryEntity entity = history.get(position);
        if (itemView != null) {
            BlockHistoryViewHolder tag = (BlockHistoryViewHolder) itemView.getTag();
            if (tag != null) {
                CheckBox checkBox = tag.checkBox;
                if (checkBox != null && checkBox.isEnabled()) {
                    checkBox.setChecked(!checkBox.isChecked());
                    entity.setChoice(checkBox.isChecked());
                    refreshEditBar();
                    updateSelectAll();
                }
            }
        }
        return true;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back first leaves edit mode, then closes an open popup, each consuming the key; in any
        // other case the base class decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                setEditMode(false);
                loadData();
                refreshEditBar();
                return handled;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return handled;
            }
        }
        handled = super.onKeyEvent(keyCode, event);
        return handled;
    }

    @Override
    public boolean canSwitchPage(int tab) {
        // Switching tabs leaves edit mode and reloads before the base class answers.
        setEditMode(false);
        loadData();
        refreshEditBar();
        return super.canSwitchPage(tab);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The extra is cast to a HashSet of BlackWhiteList, each stored with type 1, after which
        // the list screen opens with param1 set to 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            for (BlackWhiteList list : (HashSet<BlackWhiteList>) intent.getSerializableExtra(ImportNumberBase.EXTRA_NUMBERS)) {
                list.setType(BlackWhiteList.BLACK_LIST);
                blackWhiteListDao.insert(list);
                Logger.debug("result number:" + list.getPhoneNumber());
            }
            Intent listIntent = new Intent();
            listIntent.setClass(getActivity(), BlackWhiteListActivity.class);
            listIntent.putExtra("param1", BlackWhiteList.BLACK_LIST);
            startActivity(listIntent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
        if (intent != null) {
            String action = intent.getAction();
            // Only this action causes a reload; it is registered in onCreate and unregistered in
            // onDestroy.
            if (MessageBus.ACTION_BLOCK_HISTORY_UPDATED.equals(action)) {
                loadData();
            }
        }
    }
}
