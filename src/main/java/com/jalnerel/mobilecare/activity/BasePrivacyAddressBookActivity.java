/*
 * Lists private phone numbers with their latest hidden call log or SMS, and runs the background
 * work that loads, imports, deletes, restores and adds those numbers. Import, delete, restore and
 * add show a non-cancelable progress dialog and do their work on a new thread. Imports, delete and
 * restore report percentages through updateProgress to mHandler. Each operation posts its result
 * back with runOnUiThread and then calls an empty hook (importEnd, onLoadCompleted,
 * onDeleteOrRestorePhoneNumberEnd, onPrivatePhoneNumberAddEnd) that subclasses override. DAO and
 * import calls all pass the PasswordInfo read in onCreate, and ContentAdapter holds the loaded
 * ItemContent rows plus the selection state that delete and restore act on.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.PrivacyAddressBookDao;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.AddressBookImportHelper;
import com.jalnerel.mobilecare.helper.BasePrivacyAddressBookHelper;
import com.jalnerel.mobilecare.helper.CallLogUtils;
import com.jalnerel.mobilecare.helper.PaymentIntentHelper;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactPhone;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.model.SimpleBaseAdapter;
import com.jalnerel.mobilecare.service.CallLogScanner;
import com.jalnerel.mobilecare.service.PrivateSmsService;
import com.jalnerel.mobilecare.util.ContactOperations;
import com.jalnerel.mobilecare.util.PLUtils;
import com.jalnerel.mobilecare.util.PrivacySMSUtils;
import com.jalnerel.mobilecare.util.StrUtil;
import com.jalnerel.mobilecare.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BasePrivacyAddressBookActivity extends BaseContactAndSMSActivity {

    /**
     * 隐藏手机号
     */
    protected final int HIDE_TYPE_NUMBER = 1;

    /**
     * 隐藏通话记录
     */
    protected final int HIDE_TYPE_CALLLOG = HIDE_TYPE_NUMBER + 1;

    /**
     * 隐藏短信
     */
    protected final int HIDE_TYPE_SMS = HIDE_TYPE_CALLLOG + 1;

    /**
     * 加载数据， 所有手机号码
     */
    protected final int LOAD_DATA_TYPE_ALL = 0;

    /**
     * 加载数据，私密电话
     */
    protected final int LOAD_DATA_TYPE_PRIVACY = 1;

    /**
     * True from the start of an import or loadData until its result is posted back on the UI
     * thread; delete, restore and add leave it alone. Subclasses read it through isLoading().
     */
    private boolean isLoading;

    /**
     * Read from the launching intent's "param2" extra and passed to every DAO and import call in
     * this class.
     */
    protected PasswordInfo mPasswordInfo;

    /**
     * 进度对话框
     */
    private FreeRockDialog mProgressDialog;

    /**
     * Progress bar and percentage label inside the current progress dialog; showProgressDialog
     * replaces them and mHandler writes to them.
     */
    private ProgressBar mProgress;
    private TextView mPercentTextView;

    private AddressBookImportHelper mImportHelper;

    /**
     * Created as a field of the activity, so it handles messages on the thread that constructs the
     * activity. Message 1 carries the percent in arg2; arg1 holds the operation type, which is not
     * read here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                if(mProgress != null && mPercentTextView != null) {
                    mProgress.setProgress(msg.arg2);
                    mPercentTextView.setText(msg.arg2 + "%");
                }
            }
        }
    };

    protected ContentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoading = false;
        mAdapter = new ContentAdapter(this);
        mImportHelper = new AddressBookImportHelper(this);
        Intent intent = getIntent();
        if(intent != null) {
            mPasswordInfo = (PasswordInfo) intent.getSerializableExtra("param2");
        }
        // A missing intent or extra leaves mPasswordInfo null and finishes the activity; finish()
        // does not stop this method, which returns normally.
        if(mPasswordInfo == null) {
            finish();
        }
    }

    protected boolean isLoading() {
        return isLoading;
    }

    /**
     * 导入电话号码相关的通话记录和短信
     * @param numbers
     */
    protected void importCallLogAndSMSByPhoneNumber(final List<String> numbers) {
        // The dialog is built before the thread starts so the first progress message already has
        // views to update. The listener forwards progress to updateProgress and completion to
        // onImportCompleted, and neither depends on the thread that calls it.
        showProgressDialog(R.string.privacy_import_calllog_sms);
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                mImportHelper.importCallLogAndSmsByPhoneNumber(numbers, mPasswordInfo, new AddressBookImportHelper.ImportListener() {

                    @Override
                    public void onProgress(float progress) {
                        // Fractional progress is truncated, so 42.9 is shown as 42.
                        updateProgress(HIDE_TYPE_NUMBER, (int) progress);
                    }

                    @Override
                    public void onCompleted(AddressBookImportHelper.ImportResult result) {
                        onImportCompleted(HIDE_TYPE_NUMBER, result);
                    }

                });
            }
        }.start();
    }

    /**
     * 导入通话记录
     * @param calllogIds
     */
    protected void importCallLog(final long[] calllogIds) {
        // Same flow as the number import, tagged HIDE_TYPE_CALLLOG and driven by call log ids.
        showProgressDialog(R.string.privacy_import_calllog);
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                mImportHelper.importCallLog(calllogIds, mPasswordInfo, new AddressBookImportHelper.ImportListener() {
                    @Override
                    public void onProgress(float progress) {
                        updateProgress(HIDE_TYPE_CALLLOG, (int) progress);

                    }

                    @Override
                    public void onCompleted(AddressBookImportHelper.ImportResult result) {
                        onImportCompleted(HIDE_TYPE_CALLLOG, result);
                    }
                });
            }
        }.start();
    }

    /**
     * 导入短信
     * @param smsIds
     */
    protected void importSMS(final long[] smsIds) {
        // Same flow again, tagged HIDE_TYPE_SMS and driven by SMS ids.
        showProgressDialog(R.string.privacy_import_sms);
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                mImportHelper.importSMS(smsIds, mPasswordInfo, new AddressBookImportHelper.ImportListener() {
                    @Override
                    public void onProgress(float progress) {
                        updateProgress(HIDE_TYPE_SMS, (int) progress);
                    }

                    @Override
                    public void onCompleted(AddressBookImportHelper.ImportResult result) {
                        onImportCompleted(HIDE_TYPE_SMS, result);
                    }
                });
            }
        }.start();
    }

    /**
     * Time of the last progress message sent. It starts at 0, so the first report is sent at once,
     * and it is shared by all callers of updateProgress.
     */
    private long mTime;

    /**
     * Throttles progress to at most one message per 200 ms but always lets 100 through. For
     * example, reports at 0, 120 and 260 ms send messages at 0 and 260 ms, and a report of 100 at
     * 300 ms is sent even though only 40 ms have passed.
     */
    private void updateProgress(int importType, int progress) {
        long time = System.currentTimeMillis();
        if(time - mTime >= 200 || progress == 100) {
            mTime = time;
            mHandler.obtainMessage(1, importType, progress).sendToTarget();
        }
    }

    /**
     * Moves the dialog dismissal and importEnd onto the UI thread, whatever thread the helper
     * calls back on.
     */
    private void onImportCompleted(final int importType, final AddressBookImportHelper.ImportResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                hideProgressDialog();
                importEnd(importType, result);
            }
        });
    }

    /**
     * 导入结束标记，
     * @param importType
     */
    protected void importEnd(int importType, AddressBookImportHelper.ImportResult ret) {

    }

    /**
     * Builds the row list on a new thread. LOAD_DATA_TYPE_PRIVACY lists every number
     * queryPrivacyPhoneNumber returns, in DAO order. Any other type lists numbers with an unread
     * record first, then numbers for which queryRecentRecord returns true, with each group sorted
     * newest first. Numbers that fall into neither group are left out.
     */
    protected void loadData(final int type) {
        isLoading = true;

        new Thread() {
            public void run() {
                final List<ItemContent>  list = new ArrayList<>();
                PrivacyAddressBookDao dao = PrivacyAddressBookDao.getInstance();

                if(type == LOAD_DATA_TYPE_PRIVACY) {
                    List<PrivacyAddressBookDao.PhoneNumberInfo> infos = dao.queryPrivacyPhoneNumber(mPasswordInfo);
                    if(!isEmpty(infos)) {
                        for(PrivacyAddressBookDao.PhoneNumberInfo info: infos) {
                            ItemContent content = new ItemContent(info);
                            list.add(content);
                        }
                        infos.clear();
                    }
                } else {
                    List<PrivacyAddressBookDao.PhoneNumberInfo> phoneNumber = dao.queryAllPhoneNumber(mPasswordInfo, false);
                    if(!isEmpty(phoneNumber)) {
                        // Unread records for all numbers are fetched once. Matched records are
                        // removed below, so the inner search shrinks as numbers are consumed.
                        List<PrivacyAddressBookDao.AddressBookRecord> unreadRecord = dao.queryRecentUnreadRecord(mPasswordInfo);

                        List<ItemContent> data = new ArrayList<>();

                        // Both lists are walked from the end. Because the inner loop breaks on the
                        // first match, only the last matching unread record is used for a number;
                        // maxDate starts at -1, so any record dated 0 or later is taken.
                        for(int i = phoneNumber.size() - 1; i >= 0; i--) {
                            PrivacyAddressBookDao.PhoneNumberInfo item = phoneNumber.get(i);
                            long maxDate = -1L;
                            boolean hasUnreadRecord = false;
                            ItemContent content = null;
                            if(!isEmpty(unreadRecord)) {
                                for(int j = unreadRecord.size() - 1; j >= 0; j--) {
                                    PrivacyAddressBookDao.AddressBookRecord tmp = unreadRecord.get(j);
                                    if(PLUtils.phoneNumberEquals(tmp.mNumber, item.mNumber)) {
                                        if(tmp.mDate > maxDate) {
                                            hasUnreadRecord = true;
                                            item.mCallLogInfo = tmp.mCallLogInfo;
                                            item.mSMSInfo = tmp.mSMSInfo;
                                            maxDate = tmp.mDate;
                                            // The item's call log and SMS info are replaced by
                                            // those of the unread record, so the row shows that
                                            // record. The badge count comes from a separate DAO
                                            // query for this number.
                                            content = new ItemContent(item, true, dao.getUnreadRecordCount(mPasswordInfo, item.mNumber));
                                        }
                                        // Removing the matched record stops it from also matching
                                        // a later number that phoneNumberEquals treats as equal.
                                        unreadRecord.remove(j);
                                        break;
                                    }
                                }
                            }

                            if(hasUnreadRecord && content != null) {
                                list.add(content);
                            } else if(dao.queryRecentRecord(mPasswordInfo, item)){
                                data.add(new ItemContent(item));
                            }
                        }

                        phoneNumber.clear();

                        // The unread rows are sorted on their own and stay ahead of the rest, so a
                        // read row with a newer date still sits below them. For example, unread
                        // rows dated 5 and 9 and a read row dated 20 appear as 9, 5, 20.
                        if(!isEmpty(list)) {
                            Collections.sort(list, new DateComparator());
                        }

                        if(!isEmpty(data)) {
                            Collections.sort(data, new DateComparator());
                            list.addAll(data);
                            data.clear();
                        }
                    }
                }

                // The result is dropped if the activity is finishing. Otherwise the adapter takes
                // the new list and clears any bulk selection, and then onLoadCompleted reports
                // whether there are rows.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()) {
                            isLoading = false;
                            mAdapter.setData(list);
                            mAdapter.resetSelectStatus();
                            mAdapter.notifyDataSetChanged();
                            onLoadCompleted(!isEmpty(list));
                        }
                    }
                });

            }
        }.start();
    }

    protected void onLoadCompleted(boolean hasData) {

    }

    /**
     * Returns true for pro accounts; otherwise it starts the payment check and returns false.
     */
    protected boolean proCheck() {
        if(AccountTypeHelper.getInstance().isPro()) {
            return true;
        }
        PaymentIntentHelper.getInstance().checkPaymentInfo();
        return false;
    }

    // position 小于0时删除所有选中项
    protected void deletePhoneNumber(final int position, final int deleteType) {
        // deleteType picks the confirmation text (0 versus any other value) and is passed on as
        // actionType. There, 1 converts numbers that still have records back to normal numbers,
        // and other values delete the numbers together with their records.
        FreeRockDialog dialog = new FreeRockDialog(this);
        if(deleteType == 0) {
            dialog.setMessage(R.string.privacy_elete_phone_number_tips);
        } else {
            dialog.setMessage(R.string.privacy_delete_private_number_tips);
        }
        dialog.setTitle(R.string.delete);
        dialog.cherry();
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.continue_str, new FreeRockDialog.FreeRockDialogListener() {
            @Override
            public void onClick(Button btn) {
                if(position < 0) {
                    // In select-none mode getSelected returns null; the worker then returns null,
                    // and the end hook is called with false.
                    deleteOrRestorePhoneNumber(1, mAdapter.getSelected(), deleteType);
                } else {
                    List<ItemContent> list = new ArrayList<>();
                    ItemContent item = mAdapter.getItem(position);
                    // A null item skips the operation, and no end hook is called.
                    if(item != null) {
                        list.add(item);
                        deleteOrRestorePhoneNumber(1, list, deleteType);
                    }
                }
            }
        });
        dialog.show();
    }

    protected void restorePhoneNumber() {
        // Restores every selected row; the restore path never reads the third argument.
        deleteOrRestorePhoneNumber(2, mAdapter.getSelected(), 0);
    }

    /**
     *
     * @param type 1:delete，2：restore
     */
    private void deleteOrRestorePhoneNumber(final int type, final List<ItemContent> data, final int actionType) {
        if(type == 1) {
            showProgressDialog(R.string.delete_private_phone_number);
        } else {
            showProgressDialog(R.string.restore_private_phone_number);
        }

        // The worker returns the subset of data that succeeded. On the UI thread those rows are
        // removed from the adapter, so rows that failed stay visible.
        new Thread() {
            @Override
            public void run() {
                final List<ItemContent> resultList;

                if(type == 1) {
                    resultList = deleteSelectedItemData(data, actionType);
                } else if(type == 2){
                    resultList = restoreSelectedItemData(data);
                } else {
                    resultList = null;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if(isEmpty(resultList)) {
                            onDeleteOrRestorePhoneNumberEnd(type, false);
                        } else {
                            List<ItemContent> totalData = mAdapter.getData();
                            // ItemContent does not override equals, so remove matches the very
                            // instances returned by the worker.
                            for(ItemContent item: resultList) {
                                totalData.remove(item);
                            }
                            resultList.clear();
                            // Selection state is reset only when rows remain; with an empty list
                            // the previous status is kept.
                            if(!isEmpty(totalData)) {
                                mAdapter.resetSelectStatus();
                            }
                            mAdapter.notifyDataSetChanged();
                            onDeleteOrRestorePhoneNumberEnd(type, true);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     *
     * @param type 1:删除，2：恢复
     */
    protected void onDeleteOrRestorePhoneNumberEnd(int type, boolean isSuccess) {

    }

    /**
     * Changes data in place and returns it, dropping each null entry and each entry whose DAO call
     * returned false, so the result holds only the rows actually processed. Iterating from the end
     * keeps the indices of unvisited entries valid after remove(i).
     */
    private List<ItemContent> deleteSelectedItemData(List<ItemContent> data, int actionType) {
        if(!isEmpty(data)) {
            PrivacyAddressBookDao dao = PrivacyAddressBookDao.getInstance();

            int total = data.size();
            for(int i = total - 1; i >= 0; i--) {
                // Progress counts the entries processed, with integer division: with 4 entries, i
                // = 3 gives 25 and i = 0 gives 100.
                updateProgress(-1, (total - i) * 100 / total);
                ItemContent item = data.get(i);
                boolean ret = false;
                if(item != null) {
                    if(actionType == 1) {
                        // A number that still has stored records goes through
                        // changePrivateNumberToNormal with its id; otherwise
                        // deletePrivacyPhoneNumber is used.
                        int cnt = dao.queryRecordCount(mPasswordInfo, item.mInfo.mNumber);
                        if(cnt > 0) {
                            ret = dao.changePrivateNumberToNormal(mPasswordInfo, item.mInfo.mId);
                        } else {
                            ret = dao.deletePrivacyPhoneNumber(mPasswordInfo, item.mInfo);
                        }
                    } else{
                        ret = dao.deletePhoneNumberAndRecord(mPasswordInfo, item.mInfo);
                    }
                }

                if(!ret) {
                    data.remove(i);
                }
            }
        }

        return data;
    }

    /**
     * Writes the selected rows' records back to the system stores and removes them from the
     * private store, returning the rows that remain in data.
     */
    private List<ItemContent> restoreSelectedItemData(List<ItemContent> data) {
        if(!isEmpty(data)) {
            ContactOperations operations = new ContactOperations();
            CallLogUtils callLogUtils = new CallLogUtils();
            PrivacySMSUtils smsUtils = new PrivacySMSUtils();
            PrivacyAddressBookDao dao = PrivacyAddressBookDao.getInstance();

            // The call log and SMS attached to each row are batched and passed to
            // CallLogScanner.syncCallLogs and PrivateSmsService.moveSmsToPrivate before any
            // per-number record is written back.
            List<CallLogInfo> callLogList = new ArrayList<>();
            List<ShortMessageInfo> smsList = new ArrayList<>();

            for(ItemContent item: data) {
                if(item == null || item.mInfo == null) {
                    continue;
                }

                if(item.mInfo.mCallLogInfo != null) {
                    callLogList.add(item.mInfo.mCallLogInfo);
                }

                if(item.mInfo.mSMSInfo != null) {
                    smsList.add(item.mInfo.mSMSInfo);
                }
            }

            if(!callLogList.isEmpty()) {
                CallLogScanner.syncCallLogs(callLogList);
                callLogList.clear();
            }

            if(!smsList.isEmpty()) {
                PrivateSmsService.moveSmsToPrivate(smsList);
                smsList.clear();
            }

            // 恢复记录
            int total = data.size();
            for(int i = total - 1; i >= 0; i--) {
                ItemContent item = data.get(i);
                if(item == null || item.mInfo == null) {
                    continue;
                }

                List<PrivacyAddressBookDao.AddressBookRecord> record = dao.queryAllRecordsByNumber(mPasswordInfo, item.mInfo.mNumber);
                // A null record list skips the rest of this item: it stays in data, and neither
                // its contact nor its private number is touched.
                if(record == null) {
                    continue;
                }

                if(!isEmpty(record)) {
                    int cnt = record.size();
                    // Records are processed from the last index. A record counts as written when
                    // addNewCallLog or addNewSMS returns 0 or more, and a record with neither info
                    // also counts. Written records are deleted from the DAO and removed from the
                    // list, failed ones stay, and null entries are simply dropped.
                    for(int k = cnt - 1; k >= 0; k--) {
                        PrivacyAddressBookDao.AddressBookRecord t = record.get(k);
                        if(t != null) {
                            boolean ret = true;
                            if(t.mCallLogInfo != null) {
                                ret = callLogUtils.addNewCallLog(t.mCallLogInfo) >= 0;
                            } else if(t.mSMSInfo != null) {
                                ret = smsUtils.addNewSMS(t.mSMSInfo) >= 0;
                            }
                            // 恢复失败的记录保留在列表中
                            if(!ret) {
                                continue;
                            }
                            dao.deleteRecordById(mPasswordInfo, t.mId);
                        }

                        record.remove(k);
                        // Progress scales this record's position by the item's position. With
                        // total = 2, i = 1, cnt = 4 and k = 3, the float product is 1.0 / 2 * 1 /
                        // 4 * 100 = 12.5, sent as 12.
                        updateProgress(-2, (int)((total - i) * 1.0f / total *  (cnt - k) / cnt * 100));
                    }
                }

                // Type 2 numbers also get a system contact. When no Contact is stored, one is
                // built holding just the number with phone type 1. A negative id or an exception
                // skips the last step, which leaves the item in data and the private number in
                // place.
                if(item.mInfo.mType == 2) {
                    if(item.mInfo.mContact == null) {
                        item.mInfo.mContact = new Contact();
                        ContactPhone phone = new ContactPhone();
                        phone.value = item.mInfo.mNumber;
                        phone.type = 1;
                        item.mInfo.mContact.phone.add(phone);
                    }
                    try {
                        long ret = operations.addNewContact(item.mInfo.mContact);
                        if(ret < 0) {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                // The item leaves the result when records remain unrestored or when deleting the
                // private number fails. Because of short-circuit evaluation,
                // deletePrivacyPhoneNumber is not called while records remain.
                if(!isEmpty(record) || !dao.deletePrivacyPhoneNumber(mPasswordInfo, item.mInfo)) {
                    data.remove(i);
                }
            }
        }

        return data;
    }

    /**
     * Adds the numbers on a new thread, naming each one by the contact name found for it or, when
     * none is found, by the number itself. A non-zero return from checkAndAddPrivacyPhoneNumber
     * counts as added. This path neither sets isLoading nor reports progress.
     */
    protected void addPrivatePhoneNumbers(final List<String> numbers) {
        showProgressDialog(R.string.privacy_add_private_phone_number);

        new Thread() {
            @Override
            public void run() {
                final List<String> successNumber = new ArrayList<>();
                PrivacyAddressBookDao dao = PrivacyAddressBookDao.getInstance();
                for(String number: numbers) {
                    String  name = PLUtils.queryNameByNumber(number);
                    if(TextUtils.isEmpty(name)) {
                        name = number;
                    }
                    int ret = dao.checkAndAddPrivacyPhoneNumber(mPasswordInfo, number, name, null);
                    if(ret != 0) {
                        successNumber.add(number);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // If any number was added, the user is offered an import of call logs and
                        // SMS for just those numbers.
                        if(isEmpty(successNumber)) {
                            onPrivatePhoneNumberAddEnd(false);
                        } else {
                            onPrivatePhoneNumberAddEnd(true);
                            addPrivatePhoneNumbersCompletedAndImportTips(successNumber);
                        }
                    }
                });
            }
        }.start();
    }

    private void addPrivatePhoneNumbersCompletedAndImportTips(final List<String> numbers) {
        FreeRockDialog dialog = new FreeRockDialog(this);
        dialog.setMessage(R.string.privacy_add_private_success_tips);
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.import_str, new FreeRockDialog.FreeRockDialogListener() {
            @Override
            public void onClick(Button btn) {
                // The import opens its own progress dialog, because the add dialog has already
                // been hidden.
                importCallLogAndSMSByPhoneNumber(numbers);
            }
        });
        dialog.show();
    }

    protected void onPrivatePhoneNumberAddEnd(boolean isSuccess) {

    }

    protected PopupWindow showPopupWindow(View anchor, View contentView) {
        // The window is full width with wrap-content height and is shown centered in the anchor's
        // window, not next to the anchor. Being focusable, it receives key input while open.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return popupWindow;
    }

    protected void call(int position) {
        // Rows without an item or without number info are ignored, both here and in sendMessage.
        ItemContent item = mAdapter.getItem(position);
        if(item == null) {
            return;
        }

        if(item.mInfo != null) {
            PLUtils.callup(this, item.mInfo.mNumber);
        }
    }

    protected void sendMessage(int position) {
        ItemContent item = mAdapter.getItem(position);
        if(item == null) {
            return;
        }

        if(item.mInfo != null) {
            PLUtils.sendMessage(this, item.mInfo.mNumber);
        }
    }

    /**
     * With mSelectStatus 0 the per-row isSelected flags and mSelectedCount decide. In the two bulk
     * states the flags are brought into line only when getView draws a row or onItemClick runs.
     * mHideSelectView starts true, so rows show dates and record summaries instead of checkboxes.
     */
    protected class ContentAdapter extends SimpleBaseAdapter<ItemContent> {
        private boolean mHideSelectView = true;
        private OnItemSelectChangeListener mListener;
        private int mSelectStatus = 0;  // 1:all selected, 2: select none
        private int mSelectedCount = 0;

        public ContentAdapter(Context context) {
            super(context);
        }

        public void setOnItemSelectChangedListener(OnItemSelectChangeListener listener) {
            mListener = listener;
        }

        public void hideSelectView(boolean hide) {
            this.mHideSelectView = hide;
        }

        public int getSelectedCount() {
            // In the bulk states the count comes from the status, not from mSelectedCount.
            if(mSelectStatus == 1) {
                return getCount();
            } else if(mSelectStatus == 2) {
                return 0;
            } else {
                return mSelectedCount;
            }
        }

        public void resetSelectStatus() {
            // Only the status and the count are cleared; per-row isSelected flags keep their
            // values.
            mSelectStatus = 0;
            mSelectedCount = 0;
        }

        public void selectAll() {
            // Cycles 0 to 1, 1 to 2 and 2 to 1, so the first press selects everything and later
            // presses switch between all and none.
            if(mSelectStatus == 0) {
                mSelectStatus = 1;
                mSelectedCount = getCount();
            } else if(mSelectStatus == 1) {
                mSelectStatus = 2;
                mSelectedCount = 0;
            } else {
                mSelectStatus = 1;
                mSelectedCount = getCount();
            }

            if(mListener != null) {
                mListener.onChanged();
            }
            notifyDataSetChanged();
        }

        public List<ItemContent> getSelected() {
            // Select-none yields null rather than an empty list, which callers handle with
            // isEmpty. In status 0 the rows' own isSelected flags decide.
            if(mSelectStatus == 2) {
                // select none
                return null;
            }

            List<ItemContent> data = getData();
            List<ItemContent> tmp = new ArrayList<>();
            for(ItemContent item: data) {
                if(mSelectStatus == 1 || item.isSelected) {
                    tmp.add(item);
                }
            }
            return tmp;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
            Holder holder = null;
            // The Holder stored in a recycled view's tag is reused, and a new row is inflated only
            // when there is none.
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            }

            if (holder == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.privacy_address_book_contact_item, null);
                holder.ivIcon = findViewById(convertView, R.id.iv_icon);
                holder.ivSelected = findViewById(convertView, R.id.select_view);
                holder.tvNew = findViewById(convertView, R.id.tv_new);
                holder.tvTitle = findViewById(convertView, R.id.tv_title);
                holder.tvDate = findViewById(convertView, R.id.tv_date);
                holder.ivChildIcon = findViewById(convertView, R.id.iv_child_icon);
                holder.tvContent = findViewById(convertView, R.id.tv_content);
                convertView.setTag(holder);
            }

            ItemContent item = getItem(position);
            // Type 1 gets one icon and every other type the second.
            if(item.mInfo.mType == 1) {
                holder.ivIcon.setImageResource(R.drawable.pl_contact_iocn_1);
            } else {
                holder.ivIcon.setImageResource(R.drawable.pl_contact_iocn_2);
            }

            // ItemContent sets isNew only for a positive count, so the badge shows that count.
            if(item.isNew) {
                holder.tvNew.setVisibility(View.VISIBLE);
                holder.tvNew.setText(String.valueOf(item.count));
            } else {
                holder.tvNew.setVisibility(View.GONE);
            }

            holder.tvTitle.setText(item.mInfo.mName);

            // The call log takes precedence over the SMS. Call types other than missed, outgoing
            // and incoming fall back to the missed-call icon and text.
            if(item.mInfo.mCallLogInfo != null) {
                holder.tvDate.setText(BasePrivacyAddressBookHelper.formatDate(item.mInfo.mCallLogInfo.mCallDate));
                if(item.mInfo.mCallLogInfo.mCallType == CallLog.Calls.MISSED_TYPE) {
                    holder.ivChildIcon.setImageResource(R.drawable.pl_calllog_miss);
                    holder.tvContent.setText(R.string.privacy_missed_call);
                } else if(item.mInfo.mCallLogInfo.mCallType == CallLog.Calls.OUTGOING_TYPE) {
                    holder.ivChildIcon.setImageResource(R.drawable.pl_calllog_out);
                    holder.tvContent.setText(R.string.privacy_outgoing_call);
                } else if(item.mInfo.mCallLogInfo.mCallType == CallLog.Calls.INCOMING_TYPE) {
                    holder.ivChildIcon.setImageResource(R.drawable.pl_calllog_in);
                    holder.tvContent.setText(R.string.privacy_incoming_call);
                } else {
                    holder.ivChildIcon.setImageResource(R.drawable.pl_calllog_miss);
                    holder.tvContent.setText(R.string.privacy_missed_call);
                }
            } else if(item.mInfo.mSMSInfo != null) {
                holder.tvDate.setText(BasePrivacyAddressBookHelper.formatDate(item.mInfo.mSMSInfo.date));
                holder.ivChildIcon.setImageResource(R.drawable.pl_hide_message_icon);
                holder.tvContent.setText(item.mInfo.mSMSInfo.body);
            } else {
                holder.tvDate.setText("");
                holder.tvContent.setText(R.string.privacy_no_records_found);
            }

            if(mHideSelectView) {
                holder.ivSelected.setVisibility(View.GONE);
            } else{
                // In selection mode the date and the record icon are hidden, and the subtitle
                // shows the number instead of the record summary.
                holder.tvDate.setVisibility(View.GONE);
                holder.tvContent.setText(item.mInfo.mNumber);
                holder.ivChildIcon.setVisibility(View.GONE);
                holder.ivSelected.setVisibility(View.VISIBLE);

                // Select-all and select-none are copied into isSelected for rows as they are
                // drawn, and for every row on the next single click.
                if(mSelectStatus == 1) {
                    item.isSelected = true;
                } else if(mSelectStatus == 2) {
                    item.isSelected = false;
                }

                if (item.isSelected) {
                    holder.ivSelected.setImageResource(R.drawable.input_checkbox_select_normal);
                } else {
                    holder.ivSelected.setImageResource(R.drawable.input_checkbox_unselect_normal);
                }
            }
            return convertView;
        }

        public void onItemClick(int position) {
            ItemContent item = getItem(position);
            if(item != null) {
                // Before toggling, a bulk status is copied into every row's flag so the count
                // stays consistent. With 5 rows, after select-all (status 1, count 5) a click sets
                // all flags true, clears the clicked one, and leaves count 4 with status 0. After
                // select-none (status 2, count 0) the same click leaves one row selected and count
                // 1.
                if(mSelectStatus != 0) {
                    for(ItemContent tmp: getData()) {
                        tmp.isSelected = mSelectStatus == 1;
                    }
                }
                item.isSelected = !item.isSelected;

                if(item.isSelected) {
                    mSelectedCount++;
                } else {
                    mSelectedCount--;
                }

                // Selecting the last unselected row by hand switches the status back to 1.
                if(mSelectedCount == getCount()) {
                    mSelectStatus = 1;
                } else {
                    mSelectStatus = 0;
                }

                if(mListener != null) {
                    mListener.onChanged();
                }
                notifyDataSetChanged();
            }
        }

        private class Holder {
            ImageView ivIcon;
            ImageView ivSelected;
            TextView tvNew;
            TextView tvTitle;
            TextView tvDate;
            ImageView ivChildIcon;
            TextView tvContent;
        }
    }

    /**
     * Sorts newest first by the row's record date. The SMS date wins over the call log date when
     * both are set, and 0 is used when neither is, so dates 9, 0 and 5 sort as 9, 5, 0. Comparing
     * explicitly avoids the overflow that casting a long difference to int could cause.
     */
    private class DateComparator implements Comparator<ItemContent> {
        @Override
        public int compare(ItemContent obj1, ItemContent obj2) {
            long date1 = 0L;
            if(obj1.mInfo.mCallLogInfo != null) {
                date1 = obj1.mInfo.mCallLogInfo.mCallDate;
            }
            if(obj1.mInfo.mSMSInfo != null) {
                date1 = obj1.mInfo.mSMSInfo.date;
            }
            long date2 =0L;
            if(obj2.mInfo.mCallLogInfo != null) {
                date2 = obj2.mInfo.mCallLogInfo.mCallDate;
            }
            if(obj2.mInfo.mSMSInfo != null) {
                date2 = obj2.mInfo.mSMSInfo.date;
            }

            return date1 > date2 ? -1 : (date1 < date2 ? 1 : 0);
        }
    }

    protected void gotoPhoneDetails(int position, int requestCode) {
        ItemContent item = mAdapter.getItem(position);
        if(item == null || item.mInfo == null) {
            return;
        }

        // Rows with a call log or SMS open the details screen, which is told through the 1 or 0
        // argument whether a call log is present. Rows without records open the empty-content
        // screen. Both screens report back under requestCode.
        if(item.mInfo.mCallLogInfo != null || item.mInfo.mSMSInfo != null) {
            Intent intent = PrivacyAddressBookDetailsActivity.createIntent(this, item.mInfo.mName, item.mInfo.mNumber, item.mInfo.mType,
                    item.mInfo.mCallLogInfo != null ? 1 : 0, mPasswordInfo);
            startActivityForResult(intent, requestCode);
        } else {
            Intent intent = PrivacyAddressBookNoContentActivity.createIntent(this, item.mInfo.mName, item.mInfo.mNumber, item.mInfo.mType, mPasswordInfo);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Wraps one PhoneNumberInfo together with the adapter's selection flag and the unread badge
     * state.
     */
    protected class ItemContent {
        public PrivacyAddressBookDao.PhoneNumberInfo mInfo;
        public boolean isSelected;
        public boolean isNew;
        public int count;

        public ItemContent(PrivacyAddressBookDao.PhoneNumberInfo info) {
            this(info, false, 0);
        }

        public ItemContent(PrivacyAddressBookDao.PhoneNumberInfo info, boolean isNew, int count) {
            this.mInfo = info;
            this.isSelected = false;
            this.count = count;
            // A count of 0 or less forces isNew to false, whatever the caller passed.
            if(count <= 0) {
                this.isNew = false;
            } else {
                this.isNew = isNew;
            }
        }
    }

    /**
     * Treats null like an empty collection, so callers can pass DAO results and getSelected's null
     * straight in.
     */
    protected boolean isEmpty(Collection<?> l) {
        return  l == null || l.isEmpty();
    }

    /**
     * Treats a null array like an empty one.
     */
    protected boolean isEmpty(long[] l) {
        return  l == null || l.length <= 0;
    }

    /**
     * Dismisses the dialog but keeps the reference. mProgress and mPercentTextView keep pointing
     * into the old dialog until the next showProgressDialog.
     */
    private void hideProgressDialog() {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    protected void showProgressDialog(int titleRes) {
        // Any previous dialog is dismissed first, so only one is on screen at a time. The
        // db_updating layout is reused with its description view hidden and its percentage label
        // stretched and centered, and setCancelable(false) keeps the dialog up until the worker
        // hides it.
        hideProgressDialog();
        mProgressDialog = new FreeRockDialog(this);
        mProgressDialog.setTitle(titleRes);
        mProgressDialog.setCancelable(false);

        ViewGroup view = mProgressDialog.replaceContentView(R.layout.db_updating);

        mProgress = view.findViewById(R.id.view_progress);

        View desContainerView = view.findViewById(R.id.view_updating);
        desContainerView.setVisibility(View.GONE);

        mPercentTextView = view.findViewById(R.id.view_percentage);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPercentTextView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPercentTextView.setGravity(Gravity.CENTER);

        mProgressDialog.show();
    }

    @Override
    public void showMessageDialog(String msg) {
        // Does nothing while the activity is finishing. The message is set on the dialog and is
        // also shown in a custom TextView that replaces the content view.
        if (!isFinishing()) {
            FreeRockDialog alert = new FreeRockDialog(this);
            alert.setCancelable(true);
            alert.setTitle(R.string.about_product_name);
            alert.setMessage(msg);

            TextView message = new TextView(this);
            message.setTextColor(getColor(R.color.bright));
            message.setTextSize(14);
            message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ViewUtils.setText(message, msg);
            alert.replaceContentView(message);

            alert.setPositiveButton(StrUtil.getResourceStr(R.string.ok), null);
            alert.show();
        }
    }

    /**
     * ContentAdapter calls this after select-all and after each row click, before the list is
     * redrawn.
     */
    public interface OnItemSelectChangeListener {
        void onChanged();
    }

}
