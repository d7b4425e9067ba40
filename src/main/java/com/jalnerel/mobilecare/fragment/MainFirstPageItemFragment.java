/*
 * Builds the main screen's first page: a category grid from BaseMainFragment plus a one-key scan
 * area. initViews sets up the top-bar buttons for the account type and device. If OneKeyScanTask
 * reports scan pattern 2 or 0, it hands straight off to MainScanFragment through startScan.
 * Otherwise it shows the repair summary, opens ScanResultActivity when a repair size is pending,
 * subscribes to SystemMessage events and starts a background recommendation check. messageCallBack
 * and the scan image's onClickListener also lead into startScan, and onDestroyView sets isStop and
 * unregisters so that later callbacks are ignored.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.NewMainActivity;
import com.jalnerel.mobilecare.activity.ScanResultActivity;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.dao.ScanConfig;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.AppLoadHelper;
import com.jalnerel.mobilecare.helper.GoogleAnalyticsHelper;
import com.jalnerel.mobilecare.helper.OneKeyScanTask;
import com.jalnerel.mobilecare.helper.PaymentIntentHelper;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.FormatUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.ArrayList;

/**
 * 主界面 第一页内容
 */
public class MainFirstPageItemFragment extends BaseMainFragment {

    /**
     * Hidden and disabled for pro accounts in initViews, and hidden again by startScan for every
     * account.
     */
    private Button mGetMorBtn;

    /**
     * Set to GONE on tablets; on phones a click slides the activity to its toolbox page.
     */
    private View mToolBtn;

    // 分类内容
    private final int SHOW_COUNT=6;

    /* Scan*/
    private TextView mProgressDescTextView;
    private TextView mScanTextView;
    /**
     * Source of the repair sizes read by updateRepairResult and checkShowScanResult.
     */
    private ScanConfig mScanConfig = new ScanConfig();
    /**
     * Reset to false in initViews and set to true in onDestroyView; messageCallBack checks it so
     * that a message arriving after the view is gone does not touch views or start a scan.
     */
    private boolean isStop = false;

    @Override
    protected int getRows() {
        // On tablets this is the category count divided by two and rounded up, e.g. 7 categories
        // give 6/2+1 = 4 rows and 8 give 7/2+1 = 4. Phones always get 3 rows, which matches the at
        // most SHOW_COUNT (6) items that initDatas keeps.
        return DeviceUtil.isTablet() ? ((mCategorys.size() - 1) / 2 + 1) : 3;
    }

    @Override
    protected void initViews() {
        isStop = false;
        // The base helper returns the view it wired, and clicks on it arrive in viewOnClick below.
        mGetMorBtn = (Button) setOnClickListener(R.id.topbar_get_more_btn);
        if (AccountTypeHelper.getInstance().isPro()) {
            mGetMorBtn.setVisibility(View.INVISIBLE);
            mGetMorBtn.setEnabled(false);
        } else {
            mGetMorBtn.setVisibility(View.VISIBLE);
            mGetMorBtn.setEnabled(true);
        }
        // The cancel button lives in the activity's top bar, so it is looked up on the activity
        // and hidden while this page is shown.
        View mCancelBtn = getActivity().findViewById(R.id.topbar_btn_cancel);
        mCancelBtn.setEnabled(false);
        mCancelBtn.setVisibility(View.INVISIBLE);
        mToolBtn = setOnClickListener(R.id.tool_btn);
        if(DeviceUtil.isTablet()) {
            mToolBtn.setEnabled(false);
            mToolBtn.setVisibility(View.GONE);
        } else {
            mToolBtn.setEnabled(true);
            mToolBtn.setVisibility(View.VISIBLE);
        }
        // Marks the activity as able to go back and enables its menu; startScan later reverses
        // both.
        updateActivity(true,true);

        View scanView = getActivity().findViewById(R.id.image_scan);
        scanView.setOnClickListener(onClickListener);
        mScanTextView = getActivity().findViewById(R.id.textview_scan);
        mScanTextView.setText(R.string.scan);

        OneKeyScanTask mOneKeyScanTask = OneKeyScanTask.getInstance();
        // Scan patterns 2 and 0 replace this page with the scan fragment at once, so none of the
        // summary setup below runs in that case.
        if(mOneKeyScanTask.getScanPattern() == 2
                || mOneKeyScanTask.getScanPattern() == 0) {
            startScan();
        } else {
            // The idle state hides the scan border and progress bar and uses the progress text
            // view to show the centred repair summary instead.
            getActivity().findViewById(R.id.image_scan_border).setVisibility(View.GONE);

            mProgressDescTextView = getActivity().findViewById(R.id.textview_progress);
            mProgressDescTextView.setText("");
            mProgressDescTextView.setGravity(Gravity.CENTER);
            mProgressDescTextView.setTextColor(getResources().getColor(R.color.sky_blue_light));
            getActivity().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
            // 更新修复结果
            updateRepairResult();
            // 检测是否有修复结果
            checkShowScanResult();
            // 注册获取后台扫描通知
            SystemMessage.getInstance().register(SystemMessage.PC_SCAN_START, messageCallBack);
            // Both registrations are undone in onDestroyView. PC_SCAN_START starts a scan, while
            // LANGUAGE_CHANGE_EVENT only re-renders the summary text.
            SystemMessage.getInstance().register(SystemMessage.LANGUAGE_CHANGE_EVENT, messageCallBack);
            checkAppRecommend();
        }
    }

    @Override
    protected void languageChange(Intent intent) {
        super.languageChange(intent);
        // The get-more label is re-read from resources after the base class handles the locale
        // change.
        mGetMorBtn.setText(R.string.get_more);
    }

    private void checkAppRecommend(){
        long tipTime = MobileCareConfig.getInstance().getAppRecommendCheckTime();
        // Runs the check at most once every 259200000 ms (72 hours) after the time stored by the
        // last check.
        if(System.currentTimeMillis() - tipTime > 259200000){
            new Thread(){
                @Override
                public void run() {
                    // The check runs on a new thread. The check time is saved whatever the result,
                    // so a check that finds nothing still delays the next one by another 72 hours.
                    boolean flag = new AppLoadHelper(getActivity(), null).checkHasNewRecommend();
                    Logger.d("----116---flag:" + flag);
                    MobileCareConfig.getInstance().setAppRecommendCheckTime();
                    // getActivity() can be null if the fragment detached during the check. The
                    // flag is stored and the badge refreshed on the UI thread only when something
                    // new was found and the activity is not finishing.
                    if(getActivity() != null){
                        if(flag && !getActivity().isFinishing()){
                            Logger.d("----124---flag:" + flag);
                            MobileCareConfig.getInstance().appRecommendIsTip(flag);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateRemind();
                                }
                            });
                        }
                    }

                }
            }.start();
        }
    }

    private void updateRemind(){
        // Nothing happens if the page holds no "type_hot_deals" category. Otherwise its reminder
        // is hidden unless the stored recommendation flag is set.
        Category mCategory = getCategoryByType("type_hot_deals");
        if(mCategory != null){
            mCategory.remindViewHide = true;
            if (MobileCareConfig.getInstance().appRecommendIsTip()) {
                mCategory.remindViewHide = false;
            }
            updateCategory(mCategory);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 检测是否显示扫描结果
     */
    private void checkShowScanResult() {
        long mRepairsize = mScanConfig.getCurrentRepairSize();
        // With a positive repair size, the result screen is opened after the first global layout
        // pass. The listener removes itself first so the activity starts only once, and CLEAR_TOP
        // is used when launching it.
        if (mRepairsize > 0) {
            mProgressDescTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        mProgressDescTextView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        Intent main = new Intent(ApplicationUtil.getAppContext(),
                                ScanResultActivity.class);
                        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(main);
                    }
                });
        }
    }

    @Override
    protected void viewOnClick(View v) {
        // The tool_btn case has no break and falls into default. Every click, handled here or not,
        // is then passed to the base class.
        switch (v.getId()) {
            case R.id.topbar_get_more_btn:
                GoogleAnalyticsHelper.getInstance().sendEvent("get_more");
                PaymentIntentHelper.getInstance().checkPaymentInfo();
                break;
            case R.id.tool_btn:
                ((NewMainActivity) getActivity()).slideToToolBox();
            default:
                break;
        }
        super.viewOnClick(v);
    }

    /**
     * 更新修复结果
     */
    private void updateRepairResult() {
        long totalsize = mScanConfig.getTotalRepairSize();
        long[] tsize = mScanConfig.getTodayRepairSize();
        // The stored today value is read as a pair of day start and size. It counts only when its
        // day matches today's day start, so a value saved yesterday shows 0 for today while the
        // total is still shown.
        long ttime = DateUtil.getDayTime(System.currentTimeMillis());
        long todaySize = 0;
        if (tsize != null && tsize[0] == ttime) {
            todaySize = tsize[1];
        }
        String str = StrUtil.formatStr(R.string.scan_repair_result,
                FormatUtils.formatFileSize(todaySize, 0), FormatUtils.formatFileSize(totalsize, 0));
        mProgressDescTextView.setText(str);
    }

    /**
     * 开始扫描一键修复
     */
    private void startScan() {
        // Hides both top-bar buttons, switches the activity to its first page and disables back
        // and menu. It then replaces layout_main_content with MainScanFragment using the given
        // animations.
        mGetMorBtn.setVisibility(View.INVISIBLE);
        mGetMorBtn.setEnabled(false);
        mToolBtn.setVisibility(View.INVISIBLE);
        mToolBtn.setEnabled(false);
        NewMainActivity mNewMainActivity = (NewMainActivity) getActivity();
        mNewMainActivity.switchFirstPage();
        mNewMainActivity.isBack = false;
        mNewMainActivity.setEnable(false,false);
        replaceFragment(R.id.layout_main_content, new MainScanFragment(), R.anim.main_scan_fade,
                R.anim.push_down,true);
    }

    @Override
    public void onDestroyView() {
        isStop = true;
        super.onDestroyView();
        SystemMessage.getInstance().unRegister(SystemMessage.PC_SCAN_START, messageCallBack);
        SystemMessage.getInstance().unRegister(SystemMessage.LANGUAGE_CHANGE_EVENT, messageCallBack);
    }

    private void updateActivity(boolean isBack,boolean isShowMenu) {
        // Does nothing for other host activities, unlike startScan, which casts to NewMainActivity
        // directly.
        if(getActivity() instanceof  NewMainActivity){
            NewMainActivity mNewMainActivity = (NewMainActivity) getActivity();
            mNewMainActivity.isBack = isBack;
            mNewMainActivity.setEnable(isShowMenu,isShowMenu);
        }
    }

    ISystemMessageCallback messageCallBack = new ISystemMessageCallback() {
        @Override
        public void onRecv(Intent data) {
            // Drops messages once onDestroyView has run.
            if (isStop) {
                return;
            }
            String action = data.getAction();
            if (SystemMessage.PC_SCAN_START.equals(action)) {
                startScan();
            } else if (SystemMessage.LANGUAGE_CHANGE_EVENT.equals(action)) {
                // 更新修复结果
                updateRepairResult();
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_scan:
                    // A scan starts only when the pattern is -1; any other value shows the
                    // already-scanning tip.
                    if (OneKeyScanTask.getInstance().getScanPattern() != -1) {
                        showTip(StrUtil.getResourceStr(R.string.already_scan_tip));
                    } else {
                        startScan();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initDatas(ArrayList<Category> mCategorys) {
        ArrayList<Category> allCategorys = getAllCategorys();
        if (allCategorys != null) {
            // Tablets get every category. Phones get the first SHOW_COUNT, and ToolBoxFragment
            // takes from index 6 on, so with 10 categories this page shows 0–5 and the toolbox
            // shows 6–9.
            if (DeviceUtil.isTablet()) {
                mCategorys.addAll(allCategorys);
            } else {
                int len = Math.min(allCategorys.size(), SHOW_COUNT);
                for (int i = 0; i < len; i++) {
                    mCategorys.add(allCategorys.get(i));
                }
            }
        }
    }

    @Override
    protected int getCategoryId() {
        return R.id.layout_category;
    }

    @Override
    protected int getChildView() {
        return R.layout.fragment_main_category_layout;
    }

}
