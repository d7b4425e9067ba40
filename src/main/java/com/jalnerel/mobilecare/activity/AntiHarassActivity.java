/*
 * Builds the anti-harassment home screen: a header with unread and total block counts, an
 * add-number button, a settings icon and a two-row list (block mode and block history). Header
 * counts are read from BlockHistoryDao in updateStatus, which runs once from initView and again
 * whenever SystemMessage delivers an unread call-log or SMS refresh to onRecv; both subscriptions
 * are made in onCreate and dropped in onDestroy. The block-mode row shows the current BlockConfig
 * mode, re-read in onResume by refreshMode. Adding a number goes through AddBlockItemActivity, and
 * a successful add opens the black/white list screen.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.dao.BlockHistoryDao;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.preference.BlockModeSettingActivity;
import com.jalnerel.mobilecare.preference.BlockPreferenceActivity;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AntiHarassActivity extends BaseFunctionActivity implements ISystemMessageCallback {
    public final int REQUEST_CODE = 200;
    private ArrayList<ContenItem> mContenItems = new ArrayList<ContenItem>();
    private Button mAddNumberBtn;
    /**
     * Row kinds stored in ContenItem.type and switched on by itemClick to pick the screen to open.
     */
    private final int ITEM_TYPE_BLOCK_MODE = 1;
    private final int ITEM_TYPE_BLOCK_HISTORY = 2;

    @Override
    protected Object getTopTitle() {
        return R.string.anti_spam_str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);
        SystemMessage.getInstance().register(SystemMessage.REFRESH_UNREAD_CALLLOG_COUNT, this);
        SystemMessage.getInstance().register(SystemMessage.REFRESH_UNREAD_SMS_COUNT, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBarRightImageView.setImageResource(R.drawable.topbar_icon_setting_selector);
        mTopBarRightImageView.setVisibility(View.VISIBLE);
        // base_middle_btn comes from the center layout returned by getCenterLayout; its clicks
        // reach viewOnClick.
        mAddNumberBtn = (Button) setOnClickListener(R.id.base_middle_btn);
        buttonsView.setOnClickListener(clickListener);
        mAddNumberBtn.setText(getString(R.string.add_phone_number_str));
        updateStatus();
    }

    /**
     * topLayout is the header inflated from getTopLayout, which holds both the unread and the
     * total count views.
     */
    private void updateStatus() {
        refreshUnReadHistory(topLayout);
        refreshHistory(topLayout);
    }

    @Override
    protected void viewOnClick(View v) {
        if (v.getId() == R.id.base_middle_btn) {
            Intent intent = new Intent();
            intent.setClass(this, AddBlockItemActivity.class);
            // Asks AddBlockItemActivity for list type 1, and that activity stores imported numbers
            // with this type.
            intent.putExtra(AddBlockItemActivity.BLOCK_TYPE, 1);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onTopBarRightImageClick() {
        Intent intent = new Intent();
        intent.setClass(this, BlockPreferenceActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from AddBlockItemActivity means at least the add flow finished, so the list
        // screen opens on the black list with the param1 extra; the returned data is not read.
        if (RESULT_OK == resultCode && REQUEST_CODE == requestCode) {
            Intent intent = new Intent();
            intent.setClass(this, BlackWhiteListActivity.class);
            intent.putExtra("param1", BlackWhiteList.BLACK_LIST);
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getCenterLayout() {
        return R.layout.base_middle_layout;
    }

    @Override
    protected int getTopLayout() {
        return R.layout.anti_harass_top_layout;
    }

    @Override
    protected List<?> initContentItems() {
        // The first row starts as "disabled" and is corrected by refreshMode in onResume once the
        // saved mode is read.
        ContenItem item = new ContenItem();
        item.name = R.string.block_mode_str;
        item.type = ITEM_TYPE_BLOCK_MODE;
        item.state = R.string.disabled;
        mContenItems.add(item);

        ContenItem item1 = new ContenItem();
        item1.name = R.string.anti_harass_block_history;
        item1.type = ITEM_TYPE_BLOCK_HISTORY;
        // The history row keeps state 0, so getItemView hides its summary line.
        mContenItems.add(item1);

        return mContenItems;
    }

    @Override
    protected void itemClick(AdapterView<?> parentView, View convertView, int position, long id) {
        ContenItem item = mContenItems.get(position);
        Intent intent = new Intent();
        // Only the block-mode launch uses this flagged intent; the history screen is started with
        // a separate plain intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        switch (item.type) {
            case ITEM_TYPE_BLOCK_MODE:
                intent.setClass(this, BlockModeSettingActivity.class);
                startActivity(intent);
                break;
            case ITEM_TYPE_BLOCK_HISTORY:
                Intent intent2 = new Intent();
                intent2.setClass(this, BlockHistoryMainActivity.class);
                startActivity(intent2);
                break;
            default:
                break;

        }

    }

    @Override
    protected void getItemView(int position, View convertView, ViewGroup parent, Holder mHolder) {
        ContenItem item = mContenItems.get(position);
        mHolder.nameView.setText(item.name);
        mHolder.iconView.setVisibility(View.GONE);
        mHolder.countView.setVisibility(View.GONE);
        // A state of 0 means no summary; any positive value is treated as a string resource id.
        if (item.state > 0) {
            mHolder.summaryView.setVisibility(View.VISIBLE);
            mHolder.summaryView.setText(item.state);
        } else {
            mHolder.summaryView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemMessage.getInstance().unRegister(SystemMessage.REFRESH_UNREAD_SMS_COUNT, this);
        SystemMessage.getInstance().unRegister(SystemMessage.REFRESH_UNREAD_CALLLOG_COUNT, this);
    }

    class ContenItem {
        public int icon;
        public int name;
        public int state;
        public int type;
    }

    public void refreshUnReadHistory(View mBlocklayout) {
        TextView mUnReadCallView = mBlocklayout.findViewById(R.id.text_unread_calls);
        TextView mUnReadSmsView = mBlocklayout.findViewById(R.id.text_unread_sms);
        // Counts are queried per category key, "call_log" for calls and "sms" for messages, the
        // same keys refreshHistory uses for totals.
        BlockHistoryDao dao = new BlockHistoryDao(ApplicationUtil.getAppContext());
        int unReadCallSize = dao.queryUnReadSize("call_log");
        mUnReadCallView.setText(unReadCallSize + "");
        // Counts are drawn in cherry red, capped at "99", and switched to the bright color when
        // zero: 150 shows "99" in red, 5 shows "5" in red, 0 shows "0" in bright.
        mUnReadCallView.setTextColor(getResources().getColor(R.color.cherry_red));
        if (unReadCallSize > 99) {
            mUnReadCallView.setText("99");
        } else if (unReadCallSize == 0) {
            mUnReadCallView.setTextColor(getResources().getColor(R.color.bright));
        }
        mUnReadCallView.invalidate();
        int unReadSmsSize = dao.queryUnReadSize("sms");
        mUnReadSmsView.setText(unReadSmsSize + "");
        mUnReadSmsView.setTextColor(getResources().getColor(R.color.cherry_red));
        if (unReadSmsSize > 99) {
            mUnReadSmsView.setText("99");
        } else if (unReadSmsSize == 0) {
            mUnReadSmsView.setTextColor(getResources().getColor(R.color.bright));
        }
        mUnReadSmsView.invalidate();
    }

    public void refreshHistory(View mBlocklayout) {
        TextView totalCallViews = mBlocklayout.findViewById(R.id.total_block_calls_textview);
        TextView totalSmsViews = mBlocklayout.findViewById(R.id.total_block_sms_textview);
        BlockHistoryDao dao = new BlockHistoryDao(ApplicationUtil.getAppContext());
        int totalCallSize = dao.queryTotalByType("call_log");
        // The total is substituted into a format string resource, so the resource must hold one
        // integer placeholder.
        String totalCalltext = String.format(getString(R.string.total_intercepted_call_str), totalCallSize);
        totalCallViews.setText(totalCalltext);
        totalCallViews.invalidate();
        // SMS filtering is not available on KitKat
        if (DeviceUtil.isKk()) {
            totalSmsViews.setText(getString(R.string.no_filter_message_str));
        } else {
            int totalSmsSize = dao.queryTotalByType("sms");
            String totalSmstext = String.format(getString(R.string.total_intercepted_sms_str), totalSmsSize);
            totalSmsViews.setText(totalSmstext);
        }

        totalSmsViews.invalidate();
    }

    @Override
    public void onRecv(Intent intent) {
        String action = intent.getAction();
        int unReadHistory = intent.getIntExtra("param1", 0);
        Logger.d("---recv action:" + action + "  size:" + unReadHistory);
        updateStatus();
    }

    public void refreshMode() {
        // Runs only after initContentItems has added both items; before that the list is empty and
        // nothing happens.
        if (mContenItems.size() == 2) {
            ContenItem item = mContenItems.get(0);
            BlockConfig blockConfig = new BlockConfig();
            int mode = blockConfig.getBlockMode();
            // A mode outside the four listed cases leaves the row's previous state in place, but
            // the adapter is still told to redraw.
            switch (mode) {
                case BlockConfig.BLOCK_MODE_BLACK_LIST:
                    item.state = R.string.anti_harass_block_black_list;
                    break;
                case BlockConfig.BLOCK_MODE_ALLOW_LIST:
                    item.state = R.string.anti_harass_accept_white_list;
                    break;
                case BlockConfig.BLOCK_MODE_ALLOW_LIST_AND_CONTACT:
                    item.state = R.string.anti_harass_accept_white_list_contacts;
                    break;
                case BlockConfig.BLOCK_MODE_DISABLED:
                    item.state = R.string.disabled;
                    break;
            }
            mContentAdapter.notifyDataSetChanged();
        }
    }
}
