/*
 * Shows a switch for browser protection, kept in SecurityZoneConfig, and a list of the browsers
 * that BrowserHelper reports as protected. onCreate builds the views, subscribes to install and
 * remove messages and loads the list on a background thread, then hands it to the UI thread, where
 * mRunnable ends the loading state. onRecv keeps the list current: a newly installed package is
 * looked up in the background and added if BrowserHelper accepts it, and a removed package is
 * dropped from the list. Turning protection on takes effect at once and slides the list in.
 * Turning it off needs confirmation in a dialog and then slides the list out.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockDialog.FreeRockDialogListener;
import com.jalnerel.mobilecare.dao.SecurityZoneConfig;
import com.jalnerel.mobilecare.helper.BrowserHelper;
import com.jalnerel.mobilecare.helper.BrowserHelper.BrowserAppInfo;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;

import java.util.ArrayList;

public class MaliciousURLBlockerActivity extends BaseActivity implements
        ISystemMessageCallback, View.OnClickListener {
    /**
     * Source of the enabled flag: initView, onClick and the dialog all read or write it here, so
     * the switch, the label and the list visibility follow this value.
     */
    private SecurityZoneConfig mConfig;
    private ToggleButton btnToggle;
    private TextView mToggleState;
    private ListView mListView;
    /**
     * Backing list for ContentAdapter. The load and install paths change it only inside
     * runOnUiThread, each followed by notifyDataSetChanged, so the adapter never sees a change it
     * was not told about.
     */
    private ArrayList<BrowserAppInfo> mData;
    private ContentAdapter mContentAdapter;
    private RelativeLayout mAppListLayout;
    private LoadingHelper mLoadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarContentView(R.layout.browser_protection_layout);
        initView();

        // Subscriptions made here must be matched by the unRegister calls in onDestroy, or
        // callbacks would keep arriving after the activity is gone.
        SystemMessage.getInstance().register(SystemMessage.APP_INSTALL, this);
        SystemMessage.getInstance().register(SystemMessage.APP_REMOVE, this);

        // The indicator stays up until mRunnable stops it, once the first background load has
        // posted its result.
        mLoadingHelper.startLoading();
        runchildThread(new Runnable() {

            @Override
            public void run() {
                // Loads on a child thread, then rebuilds the list from scratch on the UI thread,
                // so an empty result leaves the list empty. The view is refreshed by running
                // mRunnable on the UI thread.
                final ArrayList<BrowserAppInfo> data = BrowserHelper
                        .getProtectBorwsers(MaliciousURLBlockerActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mData.clear();
                        if (!data.isEmpty()) {
                            mData.addAll(data);
                        }

                        mRunnable.run();
                    }
                });
            }
        });
    }

    /**
     * Shared last step for the initial load and for installs. It hides the loading indicator and
     * refreshes the list, and always runs on the UI thread.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mLoadingHelper.stopLoading();
            mContentAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy() {
        // Both actions are unsubscribed before super.onDestroy so no message reaches a destroyed
        // activity.
        SystemMessage.getInstance().unRegister(SystemMessage.APP_INSTALL, this);
        SystemMessage.getInstance().unRegister(SystemMessage.APP_REMOVE, this);
        super.onDestroy();
    }

    @Override
    public void onRecv(Intent intent) {
        // For both actions the package name travels in the "param1" extra.
        String action = intent.getAction();
        if (SystemMessage.APP_INSTALL.equals(action)) {
            final String pkgName = intent
                    .getStringExtra("param1");
            runchildThread(new Runnable() {

                @Override
                public void run() {
                    // The membership check and the info lookup both run on the child thread; only
                    // the list change and refresh are posted to the UI thread.
                    boolean contain = BrowserHelper.containProtectBorwser(
                            MaliciousURLBlockerActivity.this, pkgName);
                    if (contain) {
                        // 加入浏览器
                        final BrowserAppInfo appInfo = BrowserHelper
                                .getBrowserAppInfo(
                                        MaliciousURLBlockerActivity.this,
                                        pkgName);
                        // A null lookup result adds nothing, so the list is left as it was.
                        if (appInfo != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mData.add(appInfo);
                                    // The list is re-sorted after each add, so a new browser takes
                                    // the place sortBorwserApp gives it instead of sitting at the
                                    // end.
                                    BrowserHelper.sortBorwserApp(mData);
                                    mRunnable.run();
                                }
                            });
                        }
                    }
                }
            });

        } else if (SystemMessage.APP_REMOVE.equals(action)) {
            String pkgName = intent
                    .getStringExtra("param1");
            // A null or unknown package matches no entry and changes nothing. Returning right
            // after remove ends the for-each, which would otherwise throw
            // ConcurrentModificationException on its next step; only the first match is removed.
            for (BrowserAppInfo appInfo : mData) {
                if (appInfo.pkgName.equals(pkgName)) {
                    mData.remove(appInfo);
                    mContentAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    protected Object getTopTitle() {
        return R.string.anti_virus;
    }

    /**
     * Must run before the background load starts, because mRunnable uses mLoadingHelper and
     * mContentAdapter created here.
     */
    protected void initView() {
        mConfig = new SecurityZoneConfig();
        mData = new ArrayList<BrowserAppInfo>();

        mToggleState = findViewById(R.id.toggle_state);
        btnToggle = findViewById(R.id.toggle);

        mListView = findViewById(R.id.view_listView);
        mAppListLayout = findViewById(R.id.app_list_layout);

        mContentAdapter = new ContentAdapter(this);
        mListView.setAdapter(mContentAdapter);
        mListView.setEnabled(true);

        mLoadingHelper = new LoadingHelper(this);

        btnToggle.setOnClickListener(this);
        // The switch, its label and the list visibility are all set from the same config value, so
        // they agree when the screen opens.
        btnToggle.setChecked(mConfig.BrowserProtectEnabled());
        mToggleState
                .setText(mConfig.BrowserProtectEnabled() ? R.string.enabled
                        : R.string.disabled);

        mAppListLayout.setVisibility(mConfig.BrowserProtectEnabled() ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A tap has already flipped the switch. While protection is on, setChecked(true) flips it
        // back so it stays on until the dialog confirms.
        if (mConfig.BrowserProtectEnabled()) {
            // 点击关闭处理
            btnToggle.setChecked(true);
            browserProtectDisableTips();
            return;
        }

        // 点击开启处理
        mConfig.setBrowserProtectEnabled(true);
        btnToggle.setChecked(true);
        mToggleState.setText(R.string.enabled);
        openAnimation();
    }

    /**
     * Slides the list down from one layout height above its place, e.g. with a measured height of
     * 400 px from y = -400 to 0 over 300 ms. The view is made visible first so it is drawn while
     * it moves.
     */
    private void openAnimation() {
        TranslateAnimation trans = new TranslateAnimation(0f, 0f,
                -mAppListLayout.getMeasuredHeight(), 0f);
        trans.setFillEnabled(true);
        trans.setDuration(300);
        mAppListLayout.setVisibility(View.VISIBLE);
        mAppListLayout.startAnimation(trans);
    }

    /**
     * The reverse slide: the list stays VISIBLE while it moves up and is hidden only in
     * onAnimationEnd, after clearAnimation, so it does not jump back into place first.
     */
    private void closeAnimation() {
        TranslateAnimation trans = new TranslateAnimation(0f, 0f, 0f,
                -mAppListLayout.getMeasuredHeight());
        trans.setFillEnabled(true);
        trans.setDuration(300);
        mAppListLayout.setVisibility(View.VISIBLE);
        trans.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mAppListLayout.clearAnimation();
                mAppListLayout.setVisibility(View.GONE);
            }
        });

        mAppListLayout.startAnimation(trans);
    }

    /**
     * Only the positive button turns protection off. Cancel or a touch outside closes the dialog
     * and leaves protection on, with the switch still checked.
     */
    private void browserProtectDisableTips() {
        FreeRockDialog dialog = new FreeRockDialog(this);
        dialog.setMessage(R.string.browser_protection_disable_alert);
        dialog.setPositiveButton(getString(R.string.ok),
                new FreeRockDialogListener() {

                    @Override
                    public void onClick(Button btn) {
                        mConfig.setBrowserProtectEnabled(false);
                        btnToggle.setChecked(false);
                        mToggleState.setText(R.string.disabled);
                        closeAnimation();
                    }
                });
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Starts a new thread for each call. Work done there must reach views through runOnUiThread,
     * as both callers do.
     */
    private void runchildThread(Runnable r) {
        new Thread(r).start();
    }

    /**
     * Empty AnimationListener, so callers override only the callbacks they need, as closeAnimation
     * does with onAnimationEnd.
     */
    class SimpleAnimationListener implements AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }

    class ContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ContentAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // With no list the adapter reports zero rows, so getView is never asked for a
            // position.
            return null == mData ? 0 : mData.size();
        }

        @Override
        public BrowserAppInfo getItem(int position) {
            return null == mData ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: child views are looked up once per inflated row and kept in the
            // tag, so recycled rows skip findViewById.
            Holder holder = null;
            if (null == convertView) {
                convertView = mInflater.inflate(
                        R.layout.base_function_item_layout, null);

                holder = new Holder();
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.imageview_icon);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.textview_title);
                holder.summaryView = (TextView) convertView
                        .findViewById(R.id.textview_summary);
                holder.countView = (TextView) convertView
                        .findViewById(R.id.textview_count);
                holder.arrowView = (ImageView) convertView
                        .findViewById(R.id.arrow_right_img);

                // The background is set only when a row is first inflated, and recycled rows keep
                // it.
                convertView.findViewById(R.id.item_root_layout)
                        .setBackgroundColor(
                                getResources().getColor(
                                        R.color.deep_gray_neutral));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            BrowserAppInfo info = getItem(position);

            holder.nameView.setText(info.label);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(info.icon);

            // Rows show only icon and label. Summary and arrow are hidden on every bind because
            // recycled views may come in with any state.
            holder.summaryView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);

            return convertView;
        }
    }

    protected class Holder {
        public ImageView iconView;
        public TextView nameView;
        public TextView summaryView;
        public TextView countView;
        public ImageView arrowView;
    }
}
