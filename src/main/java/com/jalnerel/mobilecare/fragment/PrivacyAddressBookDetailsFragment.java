/*
 * Shows the private call-log or SMS records stored for one phone number, lets the user pick some
 * or all of them, and deletes or restores the picked ones. The arguments read in onCreate fix the
 * record type, number, number kind and PasswordInfo that every PrivacyAddressBookDao call uses.
 * loadData queries on a worker thread and swaps the results into mData on the UI thread.
 * ContentAdapter draws mData and keeps the selection state that enables the delete and restore
 * buttons. Delete and restore run on worker threads, post throttled percentages through mHandler
 * to a progress dialog, then either finish the activity or reload.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Telephony.Sms;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.PrivacyAddressBookDetailsActivity;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.PrivacyAddressBookDao;
import com.jalnerel.mobilecare.dao.PrivacyAddressBookDao.AddressBookRecord;
import com.jalnerel.mobilecare.helper.CallLogUtils;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.service.CallLogScanner;
import com.jalnerel.mobilecare.service.PrivateSmsService;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.PrivacySMSUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by PrivacyAddressBookDetailsActivity: setLoading and both result handlers cast
 * getActivity() to it, so any other host throws ClassCastException.
 */
public class PrivacyAddressBookDetailsFragment extends BaseFragment {
    /**
     * Values of the param1 argument; mType picks which DAO query loadData runs and which strings
     * the dialogs and empty view use, and any other value loads no records.
     */
    public final static int TYPE_CALLLOG = 1;
    public final static int TYPE_SMS = 2;

    /**
     * Rows shown by the adapter, each wrapping one record with its own selection flag; loadData
     * replaces its contents only on the UI thread.
     */
    private List<Content> mData;
    private ExpandableListView mListView;
    private Button btnDelete, btnRestore, btnSeclectAll;
    private TextView mTextView;
    private LoadingHelper mLoadingHelper;

    private ContentAdapter mAdapter;

    private int mType;
    private String mNumber;
    /**
     * Passed to every DAO call; onCreate finishes the activity when it is missing.
     */
    private PasswordInfo mPasswordInfo;
    /**
     * Compared with 1 after a delete or restore to decide whether the number's own entry is
     * removed once it has no records left.
     */
    private int mNumberType;

    private ProgressBar mProgress;
    private FreeRockDialog mProgressDialog;
    private TextView mPercentTextView;
    /**
     * Time of the last progress message sent; it starts at 0, so the first updateProgress call
     * always passes the 200 ms check.
     */
    private long mTime;

    /**
     * Reads the arguments under keys param1 to param4 and creates mData first, since the adapter
     * reads it. Without a number or PasswordInfo there is nothing to query, so the host activity
     * is finished and no receivers are registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = new ArrayList<Content>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("param1");
            mNumber = bundle.getString("param2");
            mNumberType = bundle.getInt("param3");
            mPasswordInfo = (PasswordInfo) bundle.getSerializable("param4");
        }
        if (TextUtils.isEmpty(mNumber) || mPasswordInfo == null) {
            getActivity().finish();
            return;
        }
        // Both change broadcasts reload the list, whichever record type this screen shows.
        registerMessageReceiver(SystemMessage.PRIVACY_PRIVATE_CALLLOG_CHANGED);
        registerMessageReceiver(SystemMessage.PRIVACY_PRIVATE_SMS_CHANGED);
    }

    @Override
    public void onDestroy() {
        unregisterMessageReceiver(SystemMessage.PRIVACY_PRIVATE_CALLLOG_CHANGED);
        unregisterMessageReceiver(SystemMessage.PRIVACY_PRIVATE_SMS_CHANGED);
        super.onDestroy();
    }

    /**
     * A change broadcast reloads quietly: loadData(false) skips startLoading, so the buttons and
     * loading view stay as they are until the reload's UI step resets them.
     */
    @Override
    protected void messageOnRecv(Intent intent) {
        final String action = intent.getAction();
        if (SystemMessage.PRIVACY_PRIVATE_CALLLOG_CHANGED.equals(action)) {
            loadData(false);
        } else if (SystemMessage.PRIVACY_PRIVATE_SMS_CHANGED.equals(action)) {
            loadData(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy_address_book_details_layout, container, false);

        mLoadingHelper = new LoadingHelper(view);
        mListView = view.findViewById(R.id.listview);
        // No expand arrow is drawn, but SMS rows still expand on click to show their body as a
        // child.
        mListView.setGroupIndicator(null);
        mAdapter = new ContentAdapter();
        mListView.setAdapter(mAdapter);

        // For call logs a row click toggles that row's selection and is consumed, so the row never
        // expands. For SMS, returning false lets the list expand or collapse the row, and
        // selection happens only through the check icon.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (mType == TYPE_CALLLOG) {
                    mAdapter.onItemClick(groupPosition);
                } else {
                    return false;
                }
                return true;
            }
        });

        mTextView = view.findViewById(R.id.no_content_tv);
        mTextView.setVisibility(View.GONE);
        // Delete and restore start disabled; only the adapter enables them once something is
        // selected.
        btnDelete = (Button) setOnClickListener(view, R.id.btn_left);
        btnDelete.setEnabled(false);
        btnRestore = (Button) setOnClickListener(view, R.id.btn_middle);
        btnRestore.setEnabled(false);
        btnSeclectAll = (Button) setOnClickListener(view, R.id.btn_right);
        // The first load shows the loading state, and its posted UI step uses the view fields
        // assigned above, so this call must stay after them.
        loadData(true);

        return view;
    }

    /**
     * The left button asks before deleting, the middle one restores without asking, and the right
     * one cycles the bulk selection mode.
     */
    @Override
    protected void viewOnClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            onDelete();
            break;

        case R.id.btn_middle:
            onRestore();
            break;

        case R.id.btn_right:
            mAdapter.selectAll();
            break;
        }
    }

    /**
     * Only shows the confirmation; the work runs in delete() when the positive button is pressed,
     * and cancel does nothing.
     */
    private void onDelete() {
        FreeRockDialog dialog = new FreeRockDialog(getActivity());

        if (mType == TYPE_CALLLOG) {
            dialog.setMessage(R.string.privacy_call_log_delete_tips);
        } else {
            dialog.setMessage(R.string.privacy_sms_delete_tips);
        }
        dialog.setTitle(R.string.delete);
        dialog.cherry();
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.continue_str, new FreeRockDialog.FreeRockDialogListener() {
            @Override
            public void onClick(Button btn) {
                delete();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the selected records from the private store on a worker thread, then on the UI
     * thread reports the result and either closes the screen or reloads.
     */
    private void delete() {
        final List<AddressBookRecord> list = mAdapter.getSelected();
        // An empty selection returns before any dialog or loading state is shown, so nothing has
        // to be undone.
        if (null == list || list.isEmpty()) {
            return;
        }
        setLoading(true);
        if (mType == TYPE_CALLLOG) {
            showProgressDialog(R.string.delete_call_log);
        } else {
            showProgressDialog(R.string.delete_sms);
        }
        new Thread() {
            @Override
            public void run() {
                // Deletion reports only 0 and then 100; the 100 bypasses the 200 ms throttle in
                // updateProgress, so it is always sent.
                updateProgress(1, 0);
                final PrivacyAddressBookDao dao = PrivacyAddressBookDao.getInstance();
                final boolean success = dao.deleteRecords(mPasswordInfo, list);
                // Only after a successful delete is the number's own entry considered for removal,
                // and it goes only when no call log or message remains for the number.
                if (success) {
                    if (mNumberType == 1) { // 当前电话号码不是私密联系人
                        boolean noRecords = !dao.checkPhoneNumberHaveRecord(mPasswordInfo, mNumber); // 当前号码没有通话记录和短信记录
                        if (noRecords) {
                            dao.deleteNormalPhoneNumber(mPasswordInfo, mNumber);
                        }
                    }
                }
                updateProgress(1, 100);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        stopLoading();
                        // On success the activity refreshes first, then the store is queried
                        // again: with no records left for the number the screen closes, otherwise
                        // the list reloads with the loading state.
                        if (success) {
                            ((PrivacyAddressBookDetailsActivity) getActivity()).refresh();
                            showTip(R.string.delete_success_str);
                            if (!dao.checkPhoneNumberHaveRecord(mPasswordInfo, mNumber)) {
                                getActivity().finish();
                            } else {
                                loadData(true);
                            }
                        } else {
                            showTip(R.string.delete_failed_str);
                            // stopLoading disabled both buttons; on failure they are enabled again
                            // so the same selection, still held by the adapter, can be tried
                            // again.
                            btnDelete.setEnabled(true);
                            btnRestore.setEnabled(true);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Restores the selection with no confirmation. Success is judged by the size of the list
     * restoreCallLogAndSMS returns, not by the result of the DAO delete.
     */
    private void onRestore() {
        final List<AddressBookRecord> list = mAdapter.getSelected();
        if (null == list || list.isEmpty()) {
            return;
        }
        // This only marks the activity busy; the list's own loading view is not started during a
        // restore.
        setLoading(true);
        if (mType == TYPE_CALLLOG) {
            showProgressDialog(R.string.restore_call_log);
        } else {
            showProgressDialog(R.string.restore_sms);
        }
        new Thread() {
            @Override
            public void run() {
                final List<AddressBookRecord> restoredList = restoreCallLogAndSMS(list);
                final PrivacyAddressBookDao dao = PrivacyAddressBookDao.getInstance();
                // Only the records written back are removed from the private store; the others
                // stay in it. If none were written back, the store is left unchanged.
                if (!restoredList.isEmpty()) {
                    dao.deleteRecords(mPasswordInfo, restoredList);
                    if (mNumberType == 1) { // 当前电话号码不是私密联系人
                        boolean noRecords = !dao.checkPhoneNumberHaveRecord(mPasswordInfo, mNumber); // 当前号码没有通话记录和短信记录
                        if (noRecords) {
                            dao.deleteNormalPhoneNumber(mPasswordInfo, mNumber);
                        }
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        stopLoading();
                        // A partial restore counts as success: one record written back is enough
                        // for the success tip and the reload.
                        if (restoredList.size() > 0) {
                            ((PrivacyAddressBookDetailsActivity) getActivity()).refresh();
                            showTip(R.string.restore_success_str);
                            if (!dao.checkPhoneNumberHaveRecord(mPasswordInfo, mNumber)) {
                                getActivity().finish();
                            } else {
                                loadData(true);
                            }
                        } else {
                            showTip(R.string.restore_failed_str);
                            btnDelete.setEnabled(true);
                            btnRestore.setEnabled(true);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Runs on the worker thread. It hands all call logs and all messages in the selection to
     * CallLogScanner and PrivateSmsService in one batch each, then writes each record back with
     * CallLogUtils or PrivacySMSUtils, keeping those whose insert returned more than 0. The
     * returned list keeps selection order, and a record carrying both a call log and a message is
     * added once per successful insert.
     */
    private List<AddressBookRecord> restoreCallLogAndSMS(List<AddressBookRecord> list) {
        List<AddressBookRecord> temp = new ArrayList<AddressBookRecord>();
        CallLogUtils callLogUtils = new CallLogUtils();
        PrivacySMSUtils smsUtils = new PrivacySMSUtils();
        List<CallLogInfo> callLogInfoList = new ArrayList<CallLogInfo>();
        List<ShortMessageInfo> shortMessageInfoList = new ArrayList<ShortMessageInfo>();
        // Null entries are skipped only in this gathering loop.
        for (AddressBookRecord item : list) {
            if (null == item) {
                continue;
            }
            if (null != item.mCallLogInfo) {
                callLogInfoList.add(item.mCallLogInfo);
            }
            if (null != item.mSMSInfo) {
                shortMessageInfoList.add(item.mSMSInfo);
            }
        }
        // A batch call is skipped when the selection has nothing of that kind; for example, an
        // all-call-log selection never calls PrivateSmsService.
        if (!callLogInfoList.isEmpty()) {
            CallLogScanner.syncCallLogs(callLogInfoList);
            callLogInfoList.clear();
        }
        if (!shortMessageInfoList.isEmpty()) {
            PrivateSmsService.moveSmsToPrivate(shortMessageInfoList);
            shortMessageInfoList.clear();
        }

        // i counts records handled so far and starts at 1 so the last record yields 100; e is the
        // percentage sent for that record.
        int i = 1, count = list.size(), e;
        boolean hasRestoredSMS = false;
        for (AddressBookRecord info : list) {
            if (info.mCallLogInfo != null) {
                if (callLogUtils.addNewCallLog(info.mCallLogInfo) > 0) {
                    temp.add(info);
                }
            }
            if (info.mSMSInfo != null) {
                if (smsUtils.addNewSMS(info.mSMSInfo) > 0) {
                    hasRestoredSMS = true;
                    temp.add(info);
                }
            }
            // Integer division: with 3 records e runs 33, 66, 100, and with 7 records the first
            // value is 14. Type 2 travels in arg1, which the handler does not read.
            e = i * 100 / count;
            // 还有短信待更新时不显示100%
            if (e == 100 && hasRestoredSMS) {
                e = 99;
            }
            updateProgress(2, e);
            i++;
        }
        // update runs once after all the inserts rather than once per message; the 99% cap above
        // covers this last step.
        if (hasRestoredSMS) {
            smsUtils.update();
        }
        return temp;
    }

    /**
     * Any earlier dialog is dismissed first, so mProgress and mPercentTextView belong to the
     * dialog being shown. The dialog cannot be cancelled, so it stays until hideProgressDialog.
     */
    private void showProgressDialog(int title) {
        hideProgressDialog();
        mProgressDialog = new FreeRockDialog(getActivity());
        mProgressDialog.setTitle(title);
        mProgressDialog.setCancelable(false);
        // The db_updating layout supplies the bar and the percentage label; its view_updating part
        // is hidden.
        ViewGroup view = (ViewGroup) mProgressDialog.replaceContentView(R.layout.db_updating);
        mProgress = view.findViewById(R.id.view_progress);
        view.findViewById(R.id.view_updating).setVisibility(View.GONE);
        mPercentTextView = view.findViewById(R.id.view_percentage);

        // Stretches the percentage label to full width and centres it by changing the existing
        // params object in place, before show() lays the dialog out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPercentTextView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        mPercentTextView.setGravity(Gravity.CENTER);
        mProgressDialog.show();
    }

    /**
     * The dialog and progress view fields keep their references after dismiss; with no dialog
     * built yet this does nothing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * builds the fragment, and the worker threads post their progress to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Progress that arrives before any dialog has been built is dropped by the null check.
            if (msg.what == 1) {
                if (mProgress != null && mPercentTextView != null) {
                    mProgress.setProgress(msg.arg2);
                    mPercentTextView.setText(msg.arg2 + "%");
                }
            }
        }
    };

    /**
     * Sends at most one message per 200 ms, except that 100 is always sent. For example, with the
     * last send at t=1000, a 40% call at 1150 is dropped, a 60% call at 1210 is sent and sets
     * mTime to 1210, and a 100% call at 1300 is sent anyway.
     */
    private void updateProgress(int type, int percent) {
        long time = System.currentTimeMillis();
        if (time - mTime >= 200 || percent == 100) { // 满足时间间隔
            mTime = time;
            mHandler.obtainMessage(1, type, percent).sendToTarget();
        }
    }

    private void setLoading(boolean loading) {
        PrivacyAddressBookDetailsActivity activity = ((PrivacyAddressBookDetailsActivity) getActivity());
        activity.setLoading(loading);
    }

    /**
     * Disables all three buttons while a load runs; loadData's UI step enables select-all again
     * only when rows were found.
     */
    private void startLoading() {
        setLoading(true);
        mLoadingHelper.startLoading();
        btnDelete.setEnabled(false);
        btnRestore.setEnabled(false);
        btnSeclectAll.setEnabled(false);
    }

    /**
     * Delete and restore stay disabled until the adapter sees a new selection; select-all keeps
     * whatever state it had.
     */
    private void stopLoading() {
        setLoading(false);
        mLoadingHelper.stopLoading();
        btnDelete.setEnabled(false);
        btnRestore.setEnabled(false);
    }

    /**
     * With loading true, the loading view is shown and the buttons disabled first, while
     * broadcasts pass false. Each call starts its own thread, and the UI step of each call
     * replaces mData in full.
     */
    private void loadData(boolean loading) {
        if (loading) {
            startLoading();
        }
        new Thread() {
            @Override
            public void run() {
                PrivacyAddressBookDao dao = PrivacyAddressBookDao.getInstance();
                List<AddressBookRecord> result = null;
                if (mType == TYPE_CALLLOG) {
                    result = dao.queryCallLogByNumber(mPasswordInfo, mNumber);
                } else if (mType == TYPE_SMS) {
                    result = dao.querySMSRecordsByNumber(mPasswordInfo, mNumber);
                }

                // Built off the UI thread and handed over complete. A null result, or a type other
                // than the two constants, gives an empty list.
                final List<Content> list = new ArrayList<Content>();
                if (null != result) {
                    for (AddressBookRecord info : result) {
                        list.add(new Content(info));
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        btnDelete.setEnabled(false);
                        btnRestore.setEnabled(false);
                        // Clearing before adding means a reload always replaces the rows and never
                        // appends to them.
                        mData.clear();
                        if (!list.isEmpty()) {
                            mData.addAll(list);
                        }
                        // When there are no rows, the list is hidden and the no-records text for
                        // the current type is shown, with select-all disabled because there is
                        // nothing to pick.
                        if (mData.isEmpty()) {
                            mListView.setVisibility(View.GONE);
                            mTextView.setVisibility(View.VISIBLE);
                            if (mType == TYPE_CALLLOG) {
                                mTextView.setText(R.string.privacy_no_calllog_tips);
                            } else {
                                mTextView.setText(R.string.privacy_no_sms_tips);
                            }
                            btnSeclectAll.setEnabled(false);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mTextView.setVisibility(View.GONE);
                            // The adapter's mode and count return to per-item with none selected,
                            // matching the new Content objects, whose flags start false.
                            mAdapter.resetSelectStatus();
                            mAdapter.notifyDataSetChanged();
                            btnSeclectAll.setEnabled(true);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Pairs a record with its selection flag; the flag starts false and is written by selectAll,
     * onItemClick and getGroupView.
     */
    class Content {
        AddressBookRecord mContent;
        boolean isSelected;

        public Content(AddressBookRecord content) {
            mContent = content;
            isSelected = false;
        }
    }

    /**
     * Each group is one record: an SMS record has one child, its body, and a call log has none.
     * The adapter also holds the selection mode and count that enable the action buttons.
     */
    private class ContentAdapter extends BaseExpandableListAdapter {
        /**
         * Selection mode: 0 is per-item, 1 is everything selected, and 2 is everything cleared.
         */
        private int mStatus = 0;
        /**
         * Number of selected rows, stepped by onItemClick and set in bulk by selectAll;
         * onItemClick compares it with getGroupCount.
         */
        protected int SelectedCount = 0;
        private LayoutInflater mInflater;

        public ContentAdapter() {
            mInflater = LayoutInflater.from(getActivity());
        }

        /**
         * Resets only the mode and the count; the row flags come from the fresh Content objects.
         */
        public void resetSelectStatus() {
            mStatus = 0;
            SelectedCount = 0;
        }

        /**
         * Cycles the mode 0 to 1, 1 to 2, then 2 to 1. From per-item mode one press selects
         * everything, even if some rows were already picked, and the next press clears everything.
         * Every row flag is then set from the new mode.
         */
        public void selectAll() {
            if (mStatus == 0) { // 按条目选择
                mStatus = 1;
                SelectedCount = getGroupCount();
                btnDelete.setEnabled(true);
                btnRestore.setEnabled(true);
                btnSeclectAll.setText(R.string.cancel_all_item_str);
            } else if (mStatus == 1) { // 全部选中
                mStatus = 2;
                SelectedCount = 0;
                btnDelete.setEnabled(false);
                btnRestore.setEnabled(false);
                btnSeclectAll.setText(R.string.select_all_item_str);
            } else if (mStatus == 2) { // 全部取消
                mStatus = 1;
                SelectedCount = getGroupCount();
                btnDelete.setEnabled(true);
                btnRestore.setEnabled(true);
                btnSeclectAll.setText(R.string.cancel_all_item_str);
            }
            for (Content info : mData) {
                info.isSelected = mStatus == 1;
            }
            notifyDataSetChanged();
        }

        /**
         * In mode 1 every record is returned whatever its flag, in mode 2 none are, and in mode 0
         * only the flagged ones are, in list order.
         */
        public List<AddressBookRecord> getSelected() {
            List<AddressBookRecord> list = new ArrayList<AddressBookRecord>();
            if (mStatus != 2) { // 非全部取消
                for (Content info : mData) {
                    if (mStatus == 1 || info.isSelected) {
                        list.add(info.mContent);
                    }
                }
            }
            return list;
        }

        @Override
        public int getGroupCount() {
            return mData.size();
        }

        /**
         * Only SMS records expand, each to one child holding the message body.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            Content item = getGroup(groupPosition);
            return item.mContent.mSMSInfo != null ? 1 : 0;
        }

        @Override
        public Content getGroup(int groupPosition) {
            return mData.get(groupPosition);
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            Content item = getGroup(groupPosition);
            return item.mContent.mSMSInfo != null ? item.mContent.mSMSInfo.body : null;
        }

        /**
         * Ids are positions, and because hasStableIds returns true, the list treats the row at a
         * given position as the same item across reloads.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses a row only when it carries a Holder tag; otherwise it inflates a new row without
         * a parent and caches its views in the tag.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            }
            if (holder == null) {
                holder = new Holder();

                convertView = mInflater.inflate(R.layout.address_book_details_item, null);

                holder.tvTitle = convertView.findViewById(R.id.title);
                holder.tvDate = (TextView) convertView.findViewById(R.id.date);
                holder.tvTime = (TextView) convertView.findViewById(R.id.time);
                holder.ivCheck = convertView.findViewById(R.id.select_view);
                convertView.setTag(holder);
            }
            Content item = getGroup(groupPosition);
            if (item.mContent.mCallLogInfo != null) {
                String temp;
                // Any call type other than outgoing or incoming is labelled as missed.
                if (item.mContent.mCallLogInfo.mCallType == CallLog.Calls.OUTGOING_TYPE) {
                    temp = getString(R.string.privacy_outgoing_call);
                } else if (item.mContent.mCallLogInfo.mCallType == CallLog.Calls.INCOMING_TYPE) {
                    temp = getString(R.string.privacy_incoming_call);
                } else {
                    temp = getString(R.string.privacy_missed_call);
                }
                holder.tvTitle.setText(temp);
                holder.tvDate.setText(DateUtil.formatDate(item.mContent.mCallLogInfo.mCallDate,
                        "yyyy-MM-dd HH:mm:ss"));
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvTime.setText(formatCallogDate(item.mContent.mCallLogInfo.mDuration));
            } else if (item.mContent.mSMSInfo != null) {
                String temp;
                if (item.mContent.mSMSInfo.type == Sms.MESSAGE_TYPE_SENT) {
                    temp = getString(R.string.privacy_sent_str);
                } else {
                    temp = getString(R.string.privacy_received_str);
                }
                // For messages the title is the body and the date line gets a sent or received
                // prefix, with any type other than sent treated as received. The duration view is
                // hidden here and shown again for call-log rows because views are reused.
                holder.tvTitle.setText(item.mContent.mSMSInfo.body);
                holder.tvDate.setText(temp + " "
                        + DateUtil.formatDate(item.mContent.mSMSInfo.date, "yyyy-MM-dd HH:mm:ss"));
                holder.tvTime.setVisibility(View.GONE);
            }
            // selectAll writes the bulk mode into every item's flag, drawn or not; a drawn row
            // writes it again.
            if (mStatus == 2) {
                item.isSelected = false;
            } else if (mStatus == 1) {
                item.isSelected = true;
            }
            if (item.isSelected) {
                holder.ivCheck.setImageResource(R.drawable.input_checkbox_select_normal);
            } else {
                holder.ivCheck.setImageResource(R.drawable.input_checkbox_unselect_normal);
            }
            // The position travels in the icon's tag, so the click toggles the row currently bound
            // to this reused view.
            holder.ivCheck.setTag(groupPosition);
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    onItemClick(position);
                }
            });

            return convertView;
        }

        /**
         * Toggles one row and works out the mode from the count. For example, with 3 rows all
         * selected (mode 1, count 3), a click clears one, giving count 2 and mode 0 with the
         * buttons still on; clicking it again makes the count 3, equal to getGroupCount, so the
         * mode returns to 1. After a clear-all (mode 2) the flags are false and the count is 0, so
         * the first click gives count 1.
         */
        public void onItemClick(int position) {
            Content item = getGroup(position);
            if (null == item) {
                return;
            }
            item.isSelected = !(item.isSelected);
            if (item.isSelected) {
                SelectedCount++;
            } else {
                SelectedCount--;
            }

            if (SelectedCount == getGroupCount()) {
                mStatus = 1;
                btnDelete.setEnabled(true);
                btnRestore.setEnabled(true);
                btnSeclectAll.setText(R.string.cancel_all_item_str);
            } else {
                mStatus = 0;
                btnSeclectAll.setText(R.string.select_all_item_str);
                if (SelectedCount <= 0) {
                    btnDelete.setEnabled(false);
                    btnRestore.setEnabled(false);
                } else {
                    btnDelete.setEnabled(true);
                    btnRestore.setEnabled(true);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Creates a new TextView for every child instead of reusing convertView; the padding is 10
         * dp converted to pixels.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            TextView tv = new TextView(getActivity());
            int padding = DeviceUtil.dip2px(10);
            tv.setPadding(padding, padding, padding, padding);
            tv.setBackgroundColor(getResources().getColor(R.color.deep_gray_light));
            tv.setTextColor(getResources().getColor(R.color.bright));
            tv.setText(getChild(groupPosition, childPosition));
            return tv;
        }

        /**
         * Children are for display only and cannot be selected.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * View lookups cached on each inflated row through setTag.
         */
        class Holder {
            TextView tvTitle, tvDate, tvTime;
            ImageView ivCheck;
        }
    }

    /**
     * The long duration is cast to int before it is formatted.
     */
    private String formatCallogDate(long duration) {
        return DateUtil.showTimer((int) duration);
    }
}
