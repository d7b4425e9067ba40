/*
 * Shows the private call-log or SMS records stored for one contact, lets the user multi-select
 * them, and deletes or restores the selection. Arguments give the record type, contact id, a mode
 * and the PasswordInfo; loadRecords fetches the matching list in the background and hands it to
 * RecordAdapter, whose view holders the subclass builds and binds. Delete and restore run on plain
 * threads, send progress through progressHandler to a dialog, then reload or close the activity on
 * the UI thread. Edit mode, shared through editMode, swaps the floating button for the bottom bar,
 * and every finished load leaves it again.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.customview.lollipop.ReboundImageView;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceListener;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceRecyclerAdapter;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.helper.CallLogProvider;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.framework.util.AsyncWorker;
import com.jalnerel.mobilecare.framework.util.BitmapDecoder;
import com.jalnerel.mobilecare.util.SmsRepository;
import com.jalnerel.mobilecare.activity.PrivacyAddressBookDetailsActivity;
import com.jalnerel.mobilecare.storage.CallLogSmsEntry;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.service.CallLogScanner;
import com.jalnerel.mobilecare.service.PrivateSmsService;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePrivacyAddrRecordDetailsFragment<VH extends BaseViewHolder> extends BaseFragment implements FreeRockRecyclerView.OnItemClickListener, ChoiceListener {
    /**
     * Either TYPE_CALL_LOG or TYPE_SMS; it picks the query, the dialog texts and the floating
     * button's action, and any other value makes the background query return null.
     */
    private int type;
    private String contactId;
    /**
     * Only compared against 1: in that case, once a deletion or restore leaves no record for the
     * contact, the contact entry itself is removed through deleteNormalItem.
     */
    private int mode;
    private PasswordInfo passwordInfo;

    public static final int TYPE_CALL_LOG = 1;
    public static final int TYPE_SMS = 2;

    private TextView emptyText;
    private FreeRockRecyclerView listView;
    protected BasePrivacyAddrRecordDetailsFragment<VH>.RecordAdapter adapter;
    private LoadingIndicator progressHelper;

    private ConfirmDialog progressDialog;
    private FreeRockSpringProgressView progressView;
    private TextView percentText;

    /**
     * RecordAdapter reads this at bind time, so each notifyDataSetChanged after a change redraws
     * the rows in the new mode.
     */
    public boolean editMode;
    protected ReboundImageView floatButton;

    protected View bottomBar;
    private CheckBox selectAllBox;
    private Button deleteButton;
    protected Button restoreButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("param1");
            contactId = args.getString("param2");
            mode = args.getInt("param3");
            passwordInfo = (PasswordInfo) args.getSerializable("param4");
        }
        // Without a contact id or password no query can run, so the host activity is closed and no
        // broadcasts are registered.
        if (TextUtils.isEmpty(contactId) || passwordInfo == null) {
            getActivity().finish();
        } else {
            // A change to either kind of private record reloads the list through
            // onBroadcastReceived without showing the loading indicator.
            registerBroadcast("com.jalnerel.mobilecare.event.privacy_private_calllog_changed");
            registerBroadcast("com.jalnerel.mobilecare.event.privacy_private_sms_changed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        return inflater.inflate(R.layout.privacy_record_details_layout, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        listView = findView(view, R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setOnItemClickListener(this);
        adapter = new RecordAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setChoiceListener(this);

        emptyText = findView(view, R.id.no_content_tv);
        emptyText.setText(getLocalizedString("privacy_no_contact_tips"));

        floatButton = findClickableViewIn(view, R.id.folatBtn);
        floatButton.setVisibility(View.VISIBLE);
        floatButton.attachToRecyclerView(listView);

        progressHelper = new LoadingIndicator(view);

        bottomBar = findView(view, R.id.buttonRoot);
        bottomBar.setVisibility(View.GONE);
        deleteButton = findClickableViewIn(view, R.id.delete);
        deleteButton.setText(getLocalizedString("delete"));
        restoreButton = findClickableViewIn(view, R.id.restore);
        restoreButton.setText(getLocalizedString("restore_str"));
        selectAllBox = findClickableViewIn(view, R.id.select);
        selectAllBox.setChecked(false);
        editMode = false;
        // The first load shows the loading indicator; loads triggered later by broadcasts do not.
        loadRecords(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        floatButton.registerSpringListener();
    }

    @Override
    public void onDestroy() {
        unregisterBroadcast("com.jalnerel.mobilecare.event.privacy_private_calllog_changed");
        unregisterBroadcast("com.jalnerel.mobilecare.event.privacy_private_sms_changed");
        floatButton.unregisterSpringListener();
        super.onDestroy();
    }

    @Override
    public void onCheckedCountChanged(int count) {
        // Select-all is ticked only when every row is checked, which includes an empty list with
        // count 0. Example: 3 rows with 2 checked leave the box unticked and label the button with
        // the localized delete text plus "(2)".
        if (count == adapter.getItemCount()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }

        if (count > 0) {
            deleteButton.setEnabled(true);
            deleteButton.setText(getLocalizedString("delete") + "(" + count + ")");
            restoreButton.setEnabled(true);
        } else {
            deleteButton.setText(getLocalizedString("delete"));
            deleteButton.setEnabled(false);
            restoreButton.setEnabled(false);
        }
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        String action = intent.getAction();
        if ("com.jalnerel.mobilecare.event.privacy_private_calllog_changed".equals(action)
                || "com.jalnerel.mobilecare.event.privacy_private_sms_changed".equals(action)) {
            loadRecords(false);
        }
    }

    /**
     * Returns true only on the transition into edit mode, so a caller can tell whether its event
     * started editing. Both action buttons start disabled because the selection has just been
     * cleared; onCheckedCountChanged enables them once something is checked.
     */
    protected synchronized boolean enterEditMode(View view) {
        if (!editMode) {
            editMode = true;
            adapter.uncheckAll();
            floatButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            deleteButton.setEnabled(false);
            restoreButton.setEnabled(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.delete) {
            showDeleteConfirm();
        } else if (id == R.id.restore) {
            restoreSelected();
        } else if (id == R.id.select) {
            // Works as a toggle: with every row checked it clears the selection, and otherwise,
            // including a partial selection, it checks all rows.
            if (adapter.getCheckedCount() == adapter.getItemCount()) {
                adapter.uncheckAll();
            } else {
                adapter.checkAll();
            }
        } else if (id == R.id.folatBtn) {
            // contactId is passed to the helper as the target for both the call and the message.
            if (type == TYPE_CALL_LOG) {
                BitmapDecoder.callNumber(getActivity(), contactId);
            } else {
                BitmapDecoder.sendMessage(getActivity(), contactId);
            }
        }
    }

    private void showDeleteConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());

        if (type == TYPE_CALL_LOG) {
            dialog.setMessageText(getLocalizedString("privacy_call_log_delete_tips"));
        } else {
            dialog.setMessageText(getLocalizedString("privacy_sms_delete_tips"));
        }

        dialog.setTitle(getLocalizedString("delete"));
        dialog.applyTheme();
        dialog.setNegativeButton(getLocalizedString("cancel"), null);
        // Deletion runs only when the user confirms; the cancel button has no listener.
        dialog.setPositiveButton(getLocalizedString("continue_str"),
                new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onClick(Button button) {
                        deleteSelected();
                    }
                });
        dialog.show();
    }

    private void deleteSelected() {
        // An empty selection returns before any loading state or dialog is shown.
        final List<CallLogSmsEntry> selected = adapter.getCheckedItems();
        if (selected == null || selected.isEmpty()) {
            return;
        }
        setLoading(true);

        if (type == TYPE_CALL_LOG) {
            showProgressDialog(getLocalizedString("delete_call_log"));
        } else {
            showProgressDialog(getLocalizedString("delete_sms"));
        }

        // Database work runs off the UI thread, and all view changes are posted back through
        // runOnUiThread.
        new Thread() {
            public void run() {
                // Shows 0% at once; the closing 100% still goes out even within 200 ms, because
                // updateProgress never throttles a value of 100.
                updateProgress(TYPE_CALL_LOG, 0);
                PrivateDataDatabase store = PrivateDataDatabase.getInstance();
                boolean deleted = store.deleteCallRecords(passwordInfo, selected);
                // The contact entry is removed only when this deletion succeeded and left no
                // record for the contact.
                if (deleted && mode == 1) {
                    if (!store.hasCallRecord(passwordInfo, contactId)) { // all
                        // deleted
                        store.deleteNormalItem(passwordInfo, contactId);
                    }
                }
                updateProgress(TYPE_CALL_LOG, 100);
                Activity activity = getActivity();
                // A detached fragment has no activity to update, so the outcome is dropped without
                // any message.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // onLoadFinish also leaves edit mode, so the bottom bar is hidden before
                        // the list is reloaded or the activity is closed.
                        onLoadFinish();
                        if (deleted) {
                            ((PrivacyAddressBookDetailsActivity) getActivity())
                                    .refresh();

                            showToast(getLocalizedString("delete_success_str"));

                            // When the last record is gone there is nothing left to show, so the
                            // activity is finished instead of reloading.
                            if (!store.hasCallRecord(passwordInfo, contactId)) {
                                getActivity().finish();
                                return;
                            }
                            loadRecords(true);
                        } else {
                            showToast(getLocalizedString("delete_failed_str"));
                            deleteButton.setEnabled(true);
                            restoreButton.setEnabled(true);
                        }
                    }
                });
            }

            ;
        }.start();
    }

    /**
     * Restores the selection on a worker thread. The records that were restored are removed from
     * the private store; the others stay there.
     */
    private void restoreSelected() {
        final List<CallLogSmsEntry> selected = adapter.getCheckedItems();
        if (selected == null || selected.isEmpty()) {
            return;
        }
        setLoading(true);

        if (type == TYPE_CALL_LOG) {
            showProgressDialog(getLocalizedString("restore_call_log"));
        } else {
            showProgressDialog(getLocalizedString("restore_sms"));
        }

        new Thread() {
            public void run() {
                // prepareRestoreList does the reinsertion and reports progress itself; its result,
                // not the selection, decides what leaves the private store and which toast is
                // shown.
                List<CallLogSmsEntry> restored = prepareRestoreList(selected);
                PrivateDataDatabase store = PrivateDataDatabase.getInstance();
                if (!restored.isEmpty()) {
                    store.deleteCallRecords(passwordInfo, restored);

                    if (mode == 1) {
                        if (!store.hasCallRecord(passwordInfo, contactId)) { // all
                            // deleted
                            store.deleteNormalItem(passwordInfo, contactId);
                        }
                    }
                }

                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        onLoadFinish();
                        // Success means at least one record came back, so a partial restore is
                        // reported as a success.
                        if (restored.size() > 0) {
                            ((PrivacyAddressBookDetailsActivity) getActivity())
                                    .refresh();
                            showToast(getLocalizedString("restore_success_str"));
                            if (!store.hasCallRecord(passwordInfo, contactId)) {
                                getActivity().finish();
                                return;
                            }
                            loadRecords(true);
                        } else {
                            showToast(getLocalizedString("restore_failed_str"));
                            deleteButton.setEnabled(true);
                            restoreButton.setEnabled(true);
                        }
                    }
                });
            }

            ;
        }.start();
    }

    /**
     * Reinserts each record into the system call log or SMS store and returns those whose insert
     * returned a positive value. Before that, all call logs and all messages are passed in one
     * batch each to CallLogScanner.syncCallLogs and PrivateSmsService.moveSmsToPrivate; null
     * entries are skipped only in this batching pass.
     */
    private ArrayList<CallLogSmsEntry> prepareRestoreList(List<CallLogSmsEntry> records) {
        ArrayList<CallLogSmsEntry> restored = new ArrayList<>();
        CallLogProvider callLogSizeCalculator = new CallLogProvider();
        SmsRepository smsSizeCalculator = new SmsRepository();
        ArrayList<CallLogInfo> callLogs = new ArrayList<>();
        ArrayList<ShortMessageInfo> messages = new ArrayList<>();
        for (CallLogSmsEntry r : records) {
            if (r == null) continue;
            if (r.callLog != null) {
                callLogs.add(r.callLog);
            }
            if (r.sms != null) {
                messages.add(r.sms);
            }
        }
        if (!callLogs.isEmpty()) {
            CallLogScanner.syncCallLogs(callLogs);
            callLogs.clear();
        }
        if (!messages.isEmpty()) {
            PrivateSmsService.moveSmsToPrivate(messages);
            messages.clear();
        }

        int total = records.size();
        int current = 1;
        boolean hasSMS = false;

        for (CallLogSmsEntry r : records) {
            // A record carrying both a call log and an SMS is added once for each insert that
            // succeeds.
            if (r.callLog != null && callLogSizeCalculator.insertCallLog(r.callLog) > 0) {
                restored.add(r);
            }
            if (r.sms != null && smsSizeCalculator.insert(r.sms) > 0) {
                restored.add(r);
                hasSMS = true;
            }

            // Progress counts records, not inserts, and records is non-empty because
            // restoreSelected returns early on an empty selection. With 3 records it reports 33,
            // 66 and 100, the last becoming 99 when any SMS was inserted; only the last record can
            // reach 100, since current equals total only there.
            int curProgress = current++ * 100 / total;
            // hold at 99% until the SMS restore is completed
            if (curProgress == 100 && hasSMS) {
                curProgress = 99;
            }

            updateProgress(TYPE_SMS, curProgress);
        }
        if (hasSMS) {
            // The SMS helper is released only when at least one SMS insert succeeded.
            smsSizeCalculator.release();
        }
        return restored;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; the worker threads reach the dialog views only through it. Only messages with
     * what 1 are handled, only arg2 (the percentage) is read, and nothing happens before a dialog
     * has supplied its views.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && progressView != null && percentText != null) {
                progressView.setProgress(msg.arg2);
                percentText.setText(msg.arg2 + "%");
            }
        }

    };
    /**
     * Time of the last progress message sent; both worker paths share it for throttling.
     */
    private long lastUpdateTime;

    /**
     * Replaces any open dialog and keeps its progress and percentage views for progressHandler.
     * The dialog cannot be cancelled, so it stays open until dismissProgress.
     */
    private void showProgressDialog(String title) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ConfirmDialog(getActivity());
        progressDialog.setTitle(title);
        progressDialog.setCancelable(false);
        ViewGroup container = progressDialog.setContentLayout(R.layout.db_updating);
        progressView = container.findViewById(R.id.view_progress);
        progressView.setBackgroundColor(getColorCompat(R.color.list_item_bg_color));
        progressView.setProgressColor(getColorCompat(R.color.progress_bar_color));
        progressView.setMax(100);
        progressView.setProgress(0);
        TextView progressTitleTextView = container.findViewById(R.id.view_title);
        progressTitleTextView.setText(getLocalizedString("completed"));

        percentText = container.findViewById(R.id.view_percentage);

        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * what only becomes arg1, which handleMessage ignores. Example: calls at 0, 150 and 260 ms
     * send the first and third, while a 100 at 150 ms would still be sent.
     */
    private void updateProgress(int what, int percentage) {
        long currentTimeMillis = System.currentTimeMillis();
        // at most one update every 200 ms, the final one always goes through
        if (currentTimeMillis - lastUpdateTime < 200
                && percentage != 100)
            return;
        lastUpdateTime = currentTimeMillis;
        progressHandler.obtainMessage(1, what, percentage).sendToTarget();
    }

    /**
     * Requires the host to be PrivacyAddressBookDetailsActivity; any other host fails here with
     * ClassCastException.
     */
    private void setLoading(boolean isLoading) {
        ((PrivacyAddressBookDetailsActivity) getActivity())
                .setLoading(isLoading);
    }

    protected void onLoadStart() {
        setLoading(true);
        progressHelper.show();
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Every load finish, including those after a delete or restore, leaves edit mode.
     */
    protected void onLoadFinish() {
        setLoading(false);
        progressHelper.hide();
        exitEditMode();
    }

    /**
     * loading only decides whether onLoadStart shows the indicator; onPostExecute always calls
     * onLoadFinish, so a reload triggered by a broadcast also ends edit mode.
     */
    private void loadRecords(final boolean loading) {
        new AsyncWorker<Void, Void, List<CallLogSmsEntry>>() {
            @Override
            protected void onPreExecute() {
                if (loading) {
                    onLoadStart();
                }
            }

            ;

            @Override
            protected List<CallLogSmsEntry> doInBackground(Void... unused) {
                PrivateDataDatabase store = PrivateDataDatabase.getInstance();
                if (type == TYPE_CALL_LOG) {
                    return store.getCallRecordsType1(passwordInfo, contactId);
                } else if (type == TYPE_SMS) {
                    return store.getCallRecordsType2(passwordInfo, contactId);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<CallLogSmsEntry> result) {
                onLoadFinish();

                adapter.replaceItems(result);
                // An empty result swaps the list for a type-specific message, replacing the
                // generic text set in onViewCreated.
                if (adapter.getItemCount() <= 0) {
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);

                    if (type == TYPE_CALL_LOG) {
                        emptyText
                                .setText(getLocalizedString("privacy_no_calllog_tips"));
                    } else {
                        emptyText
                                .setText(getLocalizedString("privacy_no_sms_tips"));
                    }
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
                // The subclass receives the raw result after the adapter and the visibility have
                // been updated.
                showRecords(result);
            }

            ;
        }.execute();

    }

    /**
     * Leaves the checked items as they are; enterEditMode clears them on the next entry.
     */
    public void exitEditMode() {
        editMode = false;
        floatButton.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by RecordAdapter.newViewHolder for each new row.
     */
    public abstract VH createViewHolder(ViewGroup parent, int position,
                                        LayoutInflater inflater);

    /**
     * Receives the fragment's current editMode along with the row's checked state.
     */
    public abstract void bindViewHolder(VH holder, int position,
                                        CallLogSmsEntry data, boolean selected, boolean editMode);

    protected abstract void showRecords(List<CallLogSmsEntry> result);

    @Override
    public void onItemClick(FreeRockRecyclerView parent, View v, int position,
                            long id) {
        // Taps are forwarded to toggleItem whether or not edit mode is on.
        adapter.toggleItem(position);
    }

    @Override
    public void onCheckedPositionChanged(int position) {

    }

    /**
     * Binds rows through the fragment's abstract methods, so the same adapter serves both record
     * types.
     */
    protected class RecordAdapter extends
            ChoiceRecyclerAdapter<CallLogSmsEntry, VH> {

        public RecordAdapter(Context context) {
            super(context);
        }

        @Override
        public VH newViewHolder(ViewGroup parent, int position,
                               LayoutInflater inflater) {
            return BasePrivacyAddrRecordDetailsFragment.this.createViewHolder(parent, position, inflater);
        }

        @Override
        public void bindItem(VH holder, int position, CallLogSmsEntry data,
                               boolean selected) {
            BasePrivacyAddrRecordDetailsFragment.this.bindViewHolder(holder, position, data, selected, editMode);
        }

    }

}
