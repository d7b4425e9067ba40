/*
 * Shows the private call-log or SMS entries of one phone number and lets the user check rows in
 * edit mode. The checked rows can then be deleted or restored. Delete and restore run on
 * DeleteThread and RestoreThread. Those threads call updateProgress, which posts to
 * ProgressHandler, and they post a result runnable that calls dismissProgressDialog, endLoading
 * and loadRecords. The package-private fields are the state these helper classes read and write.
 * Subclasses supply the row view holders and react to each finished load.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.PrivacyAddressBookDetailsActivity;
import com.jalnerel.mobilecare.customview.FreeRockSpringProgressView;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.lollipop.ReboundImageView;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceListener;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener;
import com.jalnerel.mobilecare.helper.CallLogProvider;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.service.CallLogScanner;
import com.jalnerel.mobilecare.service.PrivateSmsService;
import com.jalnerel.mobilecare.storage.CallLogSmsEntry;
import com.jalnerel.mobilecare.util.MediaUtils;
import com.jalnerel.mobilecare.util.SmsRepository;

import java.util.ArrayList;
import java.util.List;

public abstract class PrivacyRecordFragment<VH extends BaseViewHolder> extends BaseFragment implements OnItemClickListener, ChoiceListener {
    /**
     * 1 selects the call-log branches (dial, call-log texts, the type-1 query). Any other value
     * takes the SMS branches, but only 2 loads records.
     */
    int dataType;
    String phoneNumber;
    /**
     * When 1, delete and restore also drop the contact's normal item once the number has no
     * private records left.
     */
    int backupMode;
    PasswordInfo passwordInfo;

    FreeRockRecyclerView recyclerView;
    protected RecordAdapter adapter;
    TextView emptyText;
    protected ReboundImageView reboundImageView;
    private LoadingIndicator stateHelper;

    protected View editBar;
    /**
     * Read by RecordAdapter on every bind and passed to bindViewHolder.
     */
    public boolean editMode;
    Button deleteButton;
    Button restoreButton;
    private CheckBox selectAllBox;

    private MessageDialog progressDialog;
    FreeRockSpringProgressView progressView;
    TextView progressText;

    /**
     * Handler() binds to the looper of the thread that builds the fragment, so progress sent from
     * worker threads is applied on that thread.
     */
    private Handler progressHandler = new ProgressHandler(this);
    /**
     * Time of the last forwarded progress message, used by updateProgress to throttle.
     */
    private long lastProgressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys param1 to param4 carry the data type, the phone number, the backup mode and the
        // password record.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataType = bundle.getInt("param1");
            phoneNumber = bundle.getString("param2");
            backupMode = bundle.getInt("param3");
            passwordInfo = (PasswordInfo) bundle.getSerializable("param4");
        }

        // Without a number or a password record the screen is closed, and the broadcast
        // subscriptions are skipped.
        if (TextUtils.isEmpty(phoneNumber) || passwordInfo == null) {
            getActivity().finish();
            return;
        }

        subscribeMessage(EventBus.privacyPrivateCalllogChangedAction);
        subscribeMessage(EventBus.privacyPrivateSmsChangedAction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (FreeRockRecyclerView) findView(view, R.id.frv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnItemClickListener(this);
        // The adapter is created here, so adapter and the other views are null until the view
        // exists.
        recyclerView.setAdapter(adapter = new RecordAdapter(this, getActivity()));
        adapter.setChoiceListener(this);

        emptyText = (TextView)findView(view, R.id.empty);
        emptyText.setText(getLocalString("privacy_no_contact_tips"));

        reboundImageView = (ReboundImageView) findViewAndBindClick(view, R.id.rebound_image);
        reboundImageView.setVisibility(View.VISIBLE);
        reboundImageView.attachToRecyclerView(recyclerView);

        stateHelper = new LoadingIndicator(view);

        editBar = findView(view, R.id.bottom_edit_bar);
        editBar.setVisibility(View.GONE);
        deleteButton = (Button)findViewAndBindClick(view, R.id.btn_delete);
        deleteButton.setText(getLocalString("delete"));
        restoreButton = (Button)findViewAndBindClick(view, R.id.btn_restore);
        restoreButton.setText(getLocalString("restore_str"));

        selectAllBox = (CheckBox) findViewAndBindClick(view, R.id.selectall);
        selectAllBox.setChecked(false);

        editMode = false;
        // The first load shows the loading indicator. Reloads triggered by broadcasts pass false.
        loadRecords(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        reboundImageView.registerSpringListener();
    }

    @Override
    public void onDestroy() {
        unsubscribeMessage(EventBus.privacyPrivateCalllogChangedAction);
        unsubscribeMessage(EventBus.privacyPrivateSmsChangedAction);
        reboundImageView.unregisterSpringListener();
        super.onDestroy();
    }

    @Override
    public void onCheckedCountChanged(int checked) {
        // "Select all" reflects whether every row is checked. With zero rows and zero checked this
        // counts as all checked.
        if (checked == adapter.getItemCount()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }

        // With a selection the delete label carries the count, for example 3 checked rows give
        // "delete(3)".
        if (checked > 0) {
            deleteButton.setEnabled(true);
            deleteButton.setText(getLocalString("delete") + "(" + checked + ")");

            restoreButton.setEnabled(true);
        } else {
            deleteButton.setText(getLocalString("delete"));
            deleteButton.setEnabled(false);

            restoreButton.setEnabled(false);
        }
    }

    @Override
    public void onCheckedPositionChanged(int position) {
    }

    @Override
    protected void handleIntent(Intent intent) {
        String action = intent.getAction();
        // A change to either private store reloads quietly, without the loading indicator.
        if (EventBus.privacyPrivateCalllogChangedAction.equals(action)
                || EventBus.privacyPrivateSmsChangedAction.equals(action)) {
            loadRecords(false);
        }
    }

    /**
     * Returns true only when it switches edit mode on. It clears the selection and disables both
     * actions until onCheckedCountChanged enables them.
     */
    protected synchronized boolean enterEditMode(View textView) {
        if (!editMode) {
            editMode = true;
            adapter.uncheckAll();
            reboundImageView.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            deleteButton.setEnabled(false);
            restoreButton.setEnabled(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onViewClicked(View view) {
        final int id = view.getId();

        if (id == R.id.btn_delete) {
            showDeleteConfirm();
        } else if (id == R.id.btn_restore) {
            restoreSelected();
        } else if (id == R.id.selectall) {
            // Acts as a toggle: if every row is checked it unchecks all, otherwise it checks all.
            if (adapter.getCheckedCount() == adapter.getItemCount()) {
                adapter.uncheckAll();
            } else {
                adapter.checkAll();
            }
        } else if (id == R.id.rebound_image) {
            // Outside edit mode this button dials the number for call logs, or opens an SMS to it
            // for any other type.
            if (dataType == 1) {
                MediaUtils.dial(getActivity(), phoneNumber);
            } else {
                MediaUtils.sendSms(getActivity(), phoneNumber);
            }
        }
    }

    private void showDeleteConfirm() {
        final MessageDialog dialog = new MessageDialog(getActivity());

        if (dataType == 1) {
            dialog.setMessage(getLocalString("privacy_call_log_delete_tips"));
        } else {
            dialog.setMessage(getLocalString("privacy_sms_delete_tips"));
        }
        dialog.setTitle(getLocalString("delete"));
        dialog.applyTheme();
        dialog.setFirstButton(getLocalString("cancel"), null);
        dialog.setSecondButton(getLocalString("continue_str"), new DeleteClickListener(this));
        dialog.show();
    }

    /**
     * Reached only through the confirm dialog. An empty selection returns before any loading state
     * or dialog is shown.
     */
    final void deleteSelected() {
        final List items = adapter.getCheckedItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        setLoading(true);
        if (dataType == 1) {
            showProgressDialog(getLocalString("delete_call_log"));
        } else {
            showProgressDialog(getLocalString("delete_sms"));
        }
        new DeleteThread(this, items).start();
    }

    private void restoreSelected() {
        final List items = adapter.getCheckedItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        setLoading(true);
        if (dataType == 1) {
            showProgressDialog(getLocalString("restore_call_log"));
        } else {
            showProgressDialog(getLocalString("restore_sms"));
        }
        new RestoreThread(this, items).start();
    }

    /**
     * Runs on RestoreThread. It first syncs the call logs and moves the SMS objects through their
     * services in batch. Then it inserts each entry one at a time and returns the entries whose
     * insert returned a positive value. An entry whose call log and SMS both insert appears twice
     * in the result.
     */
    ArrayList<CallLogSmsEntry> prepareRecords(List<CallLogSmsEntry> entries) {
        ArrayList<CallLogSmsEntry> records = new ArrayList<CallLogSmsEntry>();
        final CallLogProvider callLogProvider = new CallLogProvider();
        final SmsRepository smsRepository = new SmsRepository();
        final ArrayList<CallLogInfo> callogs = new ArrayList<CallLogInfo>();
        final ArrayList<ShortMessageInfo> smses = new ArrayList<ShortMessageInfo>();

        // The first pass skips null entries and sends the services only the non-empty batches.
        for (CallLogSmsEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            if (entry.callLog != null) {
                callogs.add(entry.callLog);
            }
            if (entry.sms != null) {
                smses.add(entry.sms);
            }
        }
        if (!callogs.isEmpty()) {
            CallLogScanner.syncCallLogs(callogs);
            callogs.clear();
        }
        if (!smses.isEmpty()) {
            PrivateSmsService.moveSmsToPrivate(smses);
            smses.clear();
        }
        final int count = entries.size();
        int index = 1;
        boolean smsInserted = false;
        for (CallLogSmsEntry entry : entries) {
            if (entry.callLog != null && callLogProvider.insertCallLog(entry.callLog) > 0) {
                records.add(entry);
            }
            if (entry.sms != null && smsRepository.insert(entry.sms) > 0) {
                records.add(entry);
                smsInserted = true;
            }
            // Integer percentage of entries processed. For 3 entries this gives 33, 66 and then
            // 100, which becomes 99 if any SMS was inserted.
            int percent = index * 100 / count;
            // Stay below 100% while the SMS repository still has to be released
            if (percent == 100 && smsInserted) {
                percent = 99;
            }
            updateProgress(2, percent);
            ++index;
        }
        // The repository is released only if at least one SMS insert succeeded.
        if (smsInserted) {
            smsRepository.release();
        }
        return records;
    }

    private void showProgressDialog(String title) {
        // Any earlier dialog is closed first, so one progress dialog is visible at a time. Its bar
        // runs from 0 to 100.
        dismissProgressDialog();
        progressDialog = new MessageDialog(getActivity());
        progressDialog.setTitle(title);
        progressDialog.setCancelable(false);
        final ViewGroup customView = progressDialog.setCustomView(R.layout.layout_progress);
        progressView = customView.findViewById(R.id.progress_view);
        progressView.setBackgroundColor(getColorValue(R.color.bg_progress_base));
        progressView.setProgressColor(getColorValue(R.color.bg_progress));
        progressView.setMax(100.0F);
        progressView.setProgress(0.0F);
        ((TextView) customView.findViewById(R.id.title)).setText(getLocalString("completed"));
        progressText = customView.findViewById(R.id.progress_text);
        progressDialog.show();
    }

    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Forwards progress at most once every 200 ms, but 100 always passes. For example, calls at 0,
     * 50 and 250 ms forward the first and the third. The type goes into arg1 and the percentage
     * into arg2.
     */
    void updateProgress(int type, int progress) {
        long now = System.currentTimeMillis();
        if ((now - lastProgressTime) >= 200 || progress == 100) {
            lastProgressTime = now;
            progressHandler.obtainMessage(1, type, progress).sendToTarget();
        }
    }

    /**
     * Requires the host activity to be a PrivacyAddressBookDetailsActivity.
     */
    private void setLoading(boolean value) {
        ((PrivacyAddressBookDetailsActivity)getActivity()).setLoading(value);
    }

    protected void beginLoading() {
        setLoading(true);
        stateHelper.show();
        editBar.setVisibility(View.GONE);
    }

    /**
     * Ending a load always leaves edit mode, so callers get a fresh list state after delete,
     * restore or reload.
     */
    protected void endLoading() {
        setLoading(false);
        stateHelper.hide();
        exitEditMode();
    }

    /**
     * Each call starts a new LoadRecordsTask, so overlapping reloads are not merged.
     */
    void loadRecords(boolean displayLoading) {
        new LoadRecordsTask(this, displayLoading).execute();
    }

    /**
     * Called after every load with the raw list, which can be null for unsupported data types.
     */
    protected abstract void onRecordsLoaded(List<CallLogSmsEntry> entries);

    public abstract VH createViewHolder(ViewGroup viewGroup, int viewType, LayoutInflater inflater);

    /**
     * isEdit is the fragment's editMode at bind time. selected is the adapter's check state for
     * that row.
     */
    public abstract void bindViewHolder(VH vh, int position, CallLogSmsEntry entry, boolean selected, boolean isEdit);

    @Override
    public void onItemClick(FreeRockRecyclerView recyclerView, View view, int position, long id) {
        // A row tap toggles its check state through the adapter, which reports the new count back
        // through onCheckedCountChanged.
        adapter.toggleItem(position);
    }

    /**
     * notifyDataSetChanged makes every row rebind with editMode now false.
     */
    public void exitEditMode() {
        editMode = false;
        this.reboundImageView.setVisibility(View.VISIBLE);
        this.editBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }
}
