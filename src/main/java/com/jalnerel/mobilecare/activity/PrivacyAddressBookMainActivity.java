/*
 * Shows the list of private contacts in the privacy section and routes each action on it to other
 * screens or to inherited operations. The adapter and the load, delete, import and popup
 * operations come from the parent class. This subclass wires up the list, reacts to their
 * completion callbacks and switches between the list and the empty-state text. Every reload starts
 * the loading indicator, and onLoadCompleted stops it. Results from the add, private-number and
 * details screens return through onActivityResult, keyed by the three request codes. Broadcasts
 * about private call logs or SMS also trigger a reload.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.AddressBookImportHelper;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.message.SystemMessage;

import java.util.ArrayList;

/**
 * 隐私->加密联系人(主界面)
 */
public class PrivacyAddressBookMainActivity extends BasePrivacyAddressBookActivity {
    private ListView mListView;
    TextView mNoContentView;
    private LoadingHelper mLoadingHelper;

    /**
     * These request codes tell onActivityResult which child screen a result came from. The details
     * code is reused when the editor is reopened, so the editor's result comes back to the same
     * case.
     */
    private final int REQUESTCODE_ADD_RECORD = 1;
    private final int REQUESTCODE_ADD_PRIVACY_NUMBER = 2;
    private final int REQUESTCODE_SHOW_DETAILS = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarContentView(R.layout.privacy_address_book_layout);

        mTopBarRightImageView.setImageResource(R.drawable.privacy_btn_private_number_selector);
        mTopBarRightImageView.setVisibility(View.VISIBLE);

        moreIcon.setImageResource(R.drawable.privacy_btn_add_selector);
        moreIcon.setVisibility(View.VISIBLE);

        mLoadingHelper = new LoadingHelper(this);
        mNoContentView = findViewById(R.id.no_content_tv);
        mListView = findViewById(R.id.view_listView);

        // The per-row selection view is hidden on the main list, because rows are opened or
        // long-pressed rather than selected.
        mAdapter.hideSelectView(true);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoPhoneDetails(position, REQUESTCODE_SHOW_DETAILS);
            }
        });

        // Returning true consumes the long press, so the item click listener does not also open
        // the details screen.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 显示用户快捷操作(打电话、发短信、删除)
                showItemLongClickWindow(view, position);
                return true;
            }
        });

        // Both change broadcasts stay registered for the activity's whole lifetime, and onDestroy
        // unregisters the same two actions before calling super. Any other action that reaches
        // messageOnRecv is ignored.
        loadData();
        //注册消息接受通知
        registerMessageReceiver(SystemMessage.PRIVACY_PRIVATE_CALLLOG_CHANGED);
        registerMessageReceiver(SystemMessage.PRIVACY_PRIVATE_SMS_CHANGED);
    }

    @Override
    protected void onDestroy() {
        unregisterMessageReceiver(SystemMessage.PRIVACY_PRIVATE_CALLLOG_CHANGED);
        unregisterMessageReceiver(SystemMessage.PRIVACY_PRIVATE_SMS_CHANGED);
        super.onDestroy();
    }

    @Override
    protected void messageOnRecv(Intent msgIntent) {
        String action = msgIntent.getAction();
        if (SystemMessage.PRIVACY_PRIVATE_CALLLOG_CHANGED.equals(action) || SystemMessage.PRIVACY_PRIVATE_SMS_CHANGED.equals(action)) {
            // 私密通话记录、私密短信记录发生变化-->刷新列表
            loadData();
        }
    }

    /**
     * Inflates the call, SMS and delete popup anchored at the pressed row. itemPosition is
     * captured as final, so each button acts on the row that opened the window.
     */
    private void showItemLongClickWindow(View anchorView, final int itemPosition) {
        View mContentView = LayoutInflater.from(this).inflate(R.layout.privacy_address_book_pop_window, null);

        final PopupWindow mPopupWindow = showPopupWindow(anchorView, mContentView);

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_1:
                        // 打电话
                        call(itemPosition);
                        break;

                    case R.id.btn_2:
                        // 发短信
                        sendMessage(itemPosition);
                        break;

                    case R.id.btn_3:
                        // 删除
                        deletePhoneNumber(itemPosition, 0);
                        break;
                }

                // The popup is dismissed after any of the three buttons, including right after a
                // delete has been started.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        };

        mContentView.findViewById(R.id.btn_1).setOnClickListener(mOnClickListener);
        mContentView.findViewById(R.id.btn_2).setOnClickListener(mOnClickListener);
        mContentView.findViewById(R.id.btn_3).setOnClickListener(mOnClickListener);
    }

    /**
     * The type argument is ignored. On success, an adapter that is now empty switches to the
     * empty-state view without a reload; otherwise the list just redraws. Any failure shows the
     * delete-failed toast.
     */
    @Override
    protected void onDeleteOrRestorePhoneNumberEnd(int type, boolean isSuccess) {
        if (isSuccess) {
            if(mAdapter.getCount() <= 0) {
                mNoContentView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            showToastRes(R.string.delete_failed_str);
        }
    }

    @Override
    protected void importEnd(int importType, AddressBookImportHelper.ImportResult result) {
        // No feedback is given if the activity is already finishing when the import ends.
        if(!isFinishing()) {
            // The totals depend on importType. For example, type 1 with 3 of 4 call logs and 0 of
            // 2 SMS imported gives total 6 and success 3, which takes the partial-success branch.
            // Any other type leaves both totals at 0 and falls into the no-record branch.
            int totalCount = 0;
            int successCount = 0;
            // 1: 通话记录和短信, 2: 通话记录, 3: 短信
            if (importType == 1) {
                totalCount = result.mCalllogTotalCount + result.mSMSTotalCount;
                successCount = result.mCalllogSuccessCount + result.mSMSSuccessCount;
            } else if (importType == 2) {
                totalCount = result.mCalllogTotalCount;
                successCount = result.mCalllogSuccessCount;
            } else if (importType == 3) {
                totalCount = result.mSMSTotalCount;
                successCount = result.mSMSSuccessCount;
            }

            // Only the no-record and partial-success branches reload the list. When every record
            // fails, the dialog is shown and the list is left as it was.
            if(totalCount == 0) {
                // 没有导入电话记录、短信记录
                showToastRes(R.string.privacy_phone_number_no_record_tips);
                loadData();
            } else if(successCount == 0) {
                // 电话记录、短信记录均导入失败
                showMessageDialog(getString(R.string.privacy_record_import_failed_tips));
            } else {
                // 至少有部分记录导入成功

                if(!TextUtils.isEmpty(result.mSMSErrorTips)) {
                    // 有部分短信记录未导入 ==> 需要提示用户
                    showMessageDialog(result.mSMSErrorTips);
                }
                loadData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_ADD_RECORD:
                // The child returns a type in param1. The default of -2 matches no case and is
                // ignored. Depending on the type, param2 holds either a string list of phone
                // numbers or an array of record ids, and an empty payload starts no import.
                if (resultCode == RESULT_OK && data != null) {
                    int type = data.getIntExtra("param1", -2);
                    switch (type) {
                        case PrivacyAddressBookAddActivity.TYPE_PHONE_NUMBER: {
                            // 根据电话号码导入私密联系人
                            ArrayList<String> list = data.getStringArrayListExtra("param2");
                            if (!isEmpty(list)) {
                                importCallLogAndSMSByPhoneNumber(list);
                            }
                            break;
                        }
                        case PrivacyAddressBookAddActivity.TYPE_CALL_LOG: {
                            // 导入私密通话记录
                            long[] calllogIds = data.getLongArrayExtra("param2");
                            if (!isEmpty(calllogIds)) {
                                importCallLog(calllogIds);
                            }
                            break;
                        }
                        case PrivacyAddressBookAddActivity.TYPE_MESSAGE: {
                            // 导入私密短信记录
                            long[] smsIds = data.getLongArrayExtra("param2");
                            if (!isEmpty(smsIds)) {
                                importSMS(smsIds);
                            }
                            break;
                        }
                        // -1 is the child's request to open the private-number screen. It goes
                        // through the same handler as the top-bar button, so the isLoading() check
                        // applies here too.
                        case -1:
                            // 跳转到添加私密号码界面
                            onTopBarRightImageClick();
                            break;
                    }
                }
                break;

            case REQUESTCODE_ADD_PRIVACY_NUMBER:
                // 添加私密号码
                if (resultCode == RESULT_OK && data != null) {
                    boolean hasPrivacyNumber = data.getBooleanExtra("param1", false);
                    if (hasPrivacyNumber) {
                        // 数据发生变化-->需要刷新加密联系人
                        loadData();
                    }
                }
                break;

            case REQUESTCODE_SHOW_DETAILS:
                // 显示电话号码详情
                if(resultCode == RESULT_OK && data != null) {
                    // param1 selects the follow-up. A value of 1 means a delete was attempted,
                    // with param2 reporting success; 2 means the user asked to edit. Other values
                    // are ignored.
                    int requestType = data.getIntExtra("param1", -1);
                    if(requestType == 1) {
                        // 请求类型-->删除电话号码
                        boolean isDeleteSuccess = data.getBooleanExtra("param2", false);
                        if(isDeleteSuccess) {
                            // 删除成功
                            loadData();
                        }
                    } else if(requestType == 2) {
                        // 请求类型-->编辑电话号码
                        loadData();
                        // The edit fields come back in param2 to param5. When absent, the type
                        // defaults to mobile and the label index to 0.
                        String updatePhoneNumberName = data.getStringExtra("param2");
                        String updatePhoneNumber = data.getStringExtra("param3");
                        int updatePhoneNumberType = data.getIntExtra("param4", Phone.TYPE_MOBILE);
                        int updatePhoneNumberLabelIndex = data.getIntExtra("param5", 0);
                        // 打开编辑电话号码窗口
                        Intent intent = PrivacyAddressBookDetailsActivity.createIntent(this, updatePhoneNumberName, updatePhoneNumber, updatePhoneNumberType, updatePhoneNumberLabelIndex, mPasswordInfo);
                        // Reuses the details request code, so the editor's result is handled by
                        // this same case again.
                        startActivityForResult(intent, requestCode);
                    }
                }
                break;
        }
    }

    @Override
    protected Object getTopTitle() {
        return R.string.classified_address_book;
    }

    /**
     * Opens the private-number screen unless isLoading() is true. Its result arrives under
     * REQUESTCODE_ADD_PRIVACY_NUMBER, and the list reloads only when that result reports a private
     * number.
     */
    @Override
    protected void onTopBarRightImageClick() {
        // 跳转到添加私密号码界面
        if(!isLoading()) {
            Intent intent = PrivacyAddressPrivacyNumberActivity.createIntent(this, mPasswordInfo);
            startActivityForResult(intent, REQUESTCODE_ADD_PRIVACY_NUMBER);
        }
    }

    /**
     * Launches the add-record screen with the password info in param1, again only while
     * isLoading() is false. The user's selection returns through REQUESTCODE_ADD_RECORD.
     */
    @Override
    protected void onEnterForeground() {
        // 跳转到新建联系人记录界面
        if(!isLoading()) {
            Intent intent = new Intent(this, PrivacyAddressBookAddActivity.class);
            intent.putExtra("param1", mPasswordInfo);
            startActivityForResult(intent, REQUESTCODE_ADD_RECORD);
        }
    }

    @Override
    protected void onTopBackClick() {
        onBackPressed();
    }

    /**
     * Back, whether from the system or the top bar, does not return to the previous screen. It
     * always starts the privacy main screen with the password info and then finishes this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(PrivacyMainActivity.getIntent(this, mPasswordInfo));
        finish();
    }

    /**
     * Every refresh goes through here. It posts the runnable to the UI thread, starts the loading
     * indicator and calls the inherited loadData(0); the indicator is stopped in onLoadCompleted.
     */
    private void loadData() {
        runOnUiThread(new PrivacyAddressBookHideRunnable(this));
        mLoadingHelper.startLoading();
        loadData(0);
    }

    /**
     * haveData decides whether the list or the no-contact text is visible, and the empty-state
     * text is set again on each empty load.
     */
    @Override
    protected void onLoadCompleted(boolean haveData) {
        mLoadingHelper.stopLoading();
        if (haveData) {
            mListView.setVisibility(View.VISIBLE);
            mNoContentView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mNoContentView.setVisibility(View.VISIBLE);
            mNoContentView.setText(R.string.privacy_no_contact_tips);
        }
    }
}
