/*
 * Shows a three-tab list of recommended apps under an auto-playing banner, and acts on a tapped
 * item by downloading an APK, opening an app store page or opening a web view. The banner helper
 * and the app load helper report through listeners that pack each result into a Message for
 * mHandler. handleMessage then fills the banner and sorts the loaded apps by category into the
 * three PageHelper pages, each backed by its own ContentAdapter. onCreate must build the page
 * views before the pager and indicator use them, and build the banner list before any load starts.
 */
package com.jalnerel.mobilecare.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockBannerView;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockTopLinePageIndicator;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.helper.AppLoadHelper;
import com.jalnerel.mobilecare.helper.AsyncAppIconLoader;
import com.jalnerel.mobilecare.helper.BannerHelper;
import com.jalnerel.mobilecare.helper.BaseAppLoadHelper;
import com.jalnerel.mobilecare.helper.DownloadHelper;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.model.AppRecommendInfo;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 更多免费精品应用页面。
 *
 */
public class AppRecommendActivity extends BaseActivity {
    /**
     * 最新tab页的下标值。
     */
    public static final int TAB_INDEX_NEW = 0;
    /**
     * 热门游戏tab页的下标值。
     */
    public static final int TAB_INDEX_GAME = 1;
    /**
     * 免费精彩应用tab页的下标值。
     */
    public static final int TAB_INDEX_APP = 2;

    /**
     * Message.what values that tell apart the results handled by mHandler;
     * sendLoadCompletedMessage puts success in arg1 and end-of-data in arg2, each as 1 or 0.
     */
    private final int HANDLER_WHAT_BANNER_LOAD_COMPLETED = 1;
    private final int HANDLER_WHAT_ICON_LOAD_COMPLETED = 2;
    private final int HANDLER_WHAT_APP_LOAD_COMPLETED = 3;
    private final int HANDLER_WHAT_APPLIFT_LOAD_COMPLETED = 4;

    /**
     * Banner items in the same order as the images given to mBannerView, so a banner click
     * position indexes straight into this list.
     */
    private List<AppRecommendInfo> mBannerData;
    /**
     * Page views indexed by pager position; mMyPagerAdapter reads its count and items from this
     * list.
     */
    private ArrayList<View> mViews;

    private FreeRockTopLinePageIndicator mIndicator;
    private FreeRockBannerView mBannerView;
    private TextView newText;
    private TextView gameText;
    private TextView appText;

    /**
     * Created in loadData and also used by ContentAdapter.getView to fetch icons, so lists are
     * only drawn with icons after loadData has run.
     */
    private AppLoadHelper mAppLoadHelper;
    /**
     * Created lazily on the first APK click; showAlreadyBeginDownloadTips uses it and is only
     * reached from that branch, after creation.
     */
    private DownloadHelper mDownloadHelper;

    private ViewPager mPager;

    /**
     * One helper per tab; each owns that tab's list view, loading view and adapter.
     */
    private PageHelper mNewPageHelper;
    private PageHelper mGamePageHelper;
    private PageHelper mAppPageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarContentView(R.layout.common_tab_layout);
        // 打开应用推荐页，显示tip消失
        MobileCareConfig.getInstance().appRecommendIsTip(false);
        // 打开指定的tab页
        Intent intent = this.getIntent();
        int tabIndex = 0;
        if (intent != null) {
            // The "param1" extra picks the tab to open first, using the TAB_INDEX_ values.
            // Without it the newest tab opens.
            tabIndex = intent.getIntExtra("param1", 0);
        }
        // Order matters: the page views must exist before the pager adapter is attached in
        // initPageIndicator, and before loadData calls startLoading, which touches each page's
        // views.
        initPageViews();

        // The requested tab is applied only after the pager and indicator are wired together.
        initPageIndicator(tabIndex);

        // initBanner creates mBannerData before any banner result can reach the handler, which
        // clears and fills it.
        initBanner();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Object getTopTitle() {
        return R.string.hot_deals;
    }

    /**
     * 初始化各tab页的View视图组件及显示的内容。
     */
    private void initPageViews() {
        // Pages are added in TAB_INDEX_ order, so each index is also the pager position of its
        // page.
        mViews = new ArrayList<View>();

        // The tab index also goes to the page's ContentAdapter as its type, which decides the
        // "free" label text for the app tab.
        mNewPageHelper = new PageHelper(this, TAB_INDEX_NEW);
        mViews.add(mNewPageHelper.createPageView());

        mGamePageHelper = new PageHelper(this, TAB_INDEX_GAME);
        mViews.add(mGamePageHelper.createPageView());

        mAppPageHelper = new PageHelper(this, TAB_INDEX_APP);
        mViews.add(mAppPageHelper.createPageView());
    }

    /**
     * 初始化各tab页的顶部菜单及滑动显示。
     * @param tabIndex -- 显示指定的tab页下标。
     */
    private void initPageIndicator(int tabIndex) {
        findViewById(R.id.label_layout).setBackgroundColor(getColor(R.color.sky_blue_dark));
        newText = findViewById(R.id.view_textView1);
        gameText = findViewById(R.id.view_textView2);
        appText = findViewById(R.id.view_textView3);
        // The third label is shown because this screen uses all three tabs.
        appText.setVisibility(View.VISIBLE);
        newText.setText(getString(R.string.hot_deals_new));
        gameText.setText(getString(R.string.hot_deals_hot));
        appText.setText(getString(R.string.hot_deals_featured));

        // Maps each label to pager positions 0, 1 and 2, the same values as TAB_INDEX_NEW,
        // TAB_INDEX_GAME and TAB_INDEX_APP.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_textView1:
                        mIndicator.setCurrentItem(0);
                        break;
                    case R.id.view_textView2:
                        mIndicator.setCurrentItem(1);
                        break;
                    case R.id.view_textView3:
                        mIndicator.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        };
        newText.setOnClickListener(onClickListener);
        gameText.setOnClickListener(onClickListener);
        appText.setOnClickListener(onClickListener);

        // The adapter must be set before setViewPager, so the indicator binds to a pager that
        // already has its pages.
        mPager = findViewById(R.id.pager);
        //绑定适配器
        mPager.setAdapter(mMyPagerAdapter);
        //设置指示器
        mIndicator = findViewById(R.id.indicator);
        mIndicator.setBackgroundColor(getColor(R.color.white_1));
        mIndicator.setViewPager(mPager);
        mIndicator.setFades(false);
        // Called after setViewPager so the indicator can move the bound pager to the requested
        // tab.
        mIndicator.setCurrentItem(tabIndex);

        // On each page change the selected label turns cyan and the other two turn bright;
        // positions outside 0 to 2 leave the colours unchanged.
        mIndicator.setOnPageSelectedListener(new FreeRockTopLinePageIndicator.OnPageSelectedListener() {

            @Override
            public void setOnSelectedListener(int position) {
                switch (position) {
                    case 0:
                        newText.setTextColor(getColor(R.color.cyan));
                        gameText.setTextColor(getColor(R.color.bright));
                        appText.setTextColor(getColor(R.color.bright));
                        break;
                    case 1:
                        newText.setTextColor(getColor(R.color.bright));
                        gameText.setTextColor(getColor(R.color.cyan));
                        appText.setTextColor(getColor(R.color.bright));
                        break;
                    case 2:
                        newText.setTextColor(getColor(R.color.bright));
                        gameText.setTextColor(getColor(R.color.bright));
                        appText.setTextColor(getColor(R.color.cyan));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化Banner页面的组件视图。
     */
    private void initBanner() {
        // Starts empty; it stays empty, and the banner is hidden, until a non-empty result
        // arrives.
        mBannerData = new ArrayList<>();

        mBannerView = findViewById(R.id.banner_view);
        mBannerView.setVisibility(View.VISIBLE);
        mBannerView.setDotViewBackgroundResource(R.drawable.banner_dot_selector);
        mBannerView.setFixXY(0.45833334f);
        mBannerView.setOnBannerItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the data because the banner can report a
                // position with no matching item, such as before data has loaded.
                if (position < mBannerData.size()) {
                    AppRecommendInfo info = mBannerData.get(position);
                    if (info != null) {
                        AppRecommendActivity.this.onListItemClick(info.label, info.url);
                    }
                }
            }
        });
        mBannerView.setAutoPlay(true);
        // The banner result is always sent as a success; it is dropped if the activity is already
        // finishing, and otherwise handled in mHandler.
        new BannerHelper(this, new BannerHelper.OnLoadListener() {
            @Override
            public void onLoadCompleted(List<AppRecommendInfo> data, boolean isEnd) {
                if (!isFinishing()) {
                    sendLoadCompletedMessage(HANDLER_WHAT_BANNER_LOAD_COMPLETED, true, isEnd, data);
                }
            }
        }).loadBannerData();
    }

    /**
     * 加载各视图页的内容数据。
     */
    private void loadData() {
        // Each page shows its loading view and disables its list until updateUI finds content or
        // is told loading has ended.
        mNewPageHelper.startLoading();
        mGamePageHelper.startLoading();
        mAppPageHelper.startLoading();

        // A single recommend load feeds all three tabs; its results come back through
        // mOnLoadListener.
        mAppLoadHelper = new AppLoadHelper(this, mOnLoadListener);
        mAppLoadHelper.loadRecommendApps();
    }

    /**
     * 发送加载完成的消息。
     * @param what -- 消息的id值。
     * @param success -- true标示加载成功，false为失败。
     * @param isEnd -- true标示读取结束，false标示还有数据可以读取。
     * @param obj -- 加载的数据对象。
     */
    private void sendLoadCompletedMessage(int what, boolean success, boolean isEnd, Object obj) {
        // The message is obtained from mHandler so that it is handled in handleMessage. For
        // example, success true and isEnd false give arg1 = 1 and arg2 = 0, and obj carries the
        // list.
        Message message = mHandler.obtainMessage(what);
        message.arg1 = success ? 1 : 0;
        message.arg2 = isEnd ? 1 : 0;
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * 事件处理接口类，瞬间加载到数据后调用接口方法通知显示。
     */
    private BaseAppLoadHelper.OnLoadListener mOnLoadListener = new BaseAppLoadHelper.OnLoadListener() {
        @Override
        public void onAppLoadCompleted(int type, boolean success, List<AppRecommendInfo> infolist, boolean isEnd) {
            // The type argument is ignored, so every app result goes into the same message and is
            // split by category in the handler.
            sendLoadCompletedMessage(HANDLER_WHAT_APP_LOAD_COMPLETED, success, isEnd, infolist);
        }

        @Override
        public void onCountryChanged(String country) {
        }
    };

    /**
     * 处理列表项的点击事件。
     * @param appName -- 应用名称。
     * @param url -- 应用下载URL地址。
     */
    private void onListItemClick(String appName, String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, getString(R.string.hot_deals_invalid_url), Toast.LENGTH_SHORT).show();
        } else if (url.toLowerCase(Locale.getDefault()).trim().endsWith(".apk")) {
            if (mDownloadHelper == null) {
                mDownloadHelper = new DownloadHelper(this);
            }
            // A false result is treated as a download already begun, which shows the dialog
            // instead of the start toast.
            boolean status = mDownloadHelper.download(url, appName, getString(R.string.hot_deals_download_description));
            if (status) {
                Toast.makeText(this, getString(R.string.hot_deals_begin_download_tips, appName), Toast.LENGTH_SHORT)
                        .show();
            } else {
                showAlreadyBeginDownloadTips(appName);
            }
        } else if (url.startsWith("market://details?id=")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse(url));
            String marketPkg = "com.android.vending";
            // The store activity is targeted explicitly only when that package is installed;
            // otherwise the system resolves the VIEW intent itself.
            if (ApkUtil.isPackageInstalled(marketPkg)) {
                ComponentName cn = new ComponentName(marketPkg, "com.android.vending.AssetBrowserActivity");
                intent.setComponent(cn);
            }
            // If starting the activity throws, for example because no activity handles the URI,
            // the same URL falls back to the web view without a transition animation.
            try {
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } catch (Exception e) {
                IntentUtils.openWebView(url);
                overridePendingTransition(0, 0);
            }
        } else {
            IntentUtils.openWebView(url);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 显示apk文件已经下载的提示对话框，用户可以打开下载列表。
     * @param appName -- 应用名称。
     */
    private void showAlreadyBeginDownloadTips(String appName) {
        // Cancel only closes the dialog; the positive button opens the download list through
        // mDownloadHelper.
        FreeRockDialog dialog = new FreeRockDialog(AppRecommendActivity.this);
        dialog.setMessage(getString(R.string.hot_deals_already_download_tips, appName));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.setPositiveButton(getString(R.string.hot_deals_show_download_view), new FreeRockDialog.FreeRockDialogListener() {
            @Override
            public void onClick(Button btn) {
                mDownloadHelper.gotoDownloadActivity();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        dialog.show();
    }

    /**
     * 列表项的数据类型适配器。
     */
    private class ContentAdapter extends BaseAdapter {

        /**
         * Caches the row's child views on the row through setTag, so a recycled row skips
         * findViewById.
         */
        private class Holder {
            ImageView iconView;
            TextView nameView;
            TextView descView;
            ImageView starView;
            TextView  freeView;
        }

        private LayoutInflater mInflater;
        /**
         * Rows from datas come first, followed by rows from extraDatas.
         */
        private ArrayList<AppRecommendInfo> extraDatas;
        private ArrayList<AppRecommendInfo> datas;
        private int mType;

        public ContentAdapter(Context context, int type) {
            mType = type;
            mInflater = LayoutInflater.from(context);
            datas = new ArrayList<AppRecommendInfo>();
            extraDatas = new ArrayList<AppRecommendInfo>();
        }

        public boolean isEmpty() {
            // The adapter counts as empty only when both lists are empty.
            return (datas.isEmpty() && extraDatas.isEmpty()) ? true : false;
        }

        public ArrayList<AppRecommendInfo> getDatas() {
            return datas;
        }

        public ArrayList<AppRecommendInfo> getExtraDatas() {
            return extraDatas;
        }

        @Override
        public int getCount() {
            // The row count is the sum of both lists, which matches how getItem splits positions.
            return datas.size() + extraDatas.size();
        }

        @Override
        public AppRecommendInfo getItem(int position) {
            // Positions run through datas first, then extraDatas. For example, with 3 datas and 2
            // extras, position 4 becomes 4 - 3 = 1 and returns extraDatas[1]; position 5 or more
            // returns null.
            AppRecommendInfo info = null;
            if (position < datas.size()) {
                info = datas.get(position);
            } else {
                position -= datas.size();
                if (position < extraDatas.size()) {
                    info = extraDatas.get(position);
                }
            }
            return info;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row without a Holder tag is treated like no row and a new one is
            // inflated.
            Holder holder = null;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            }
            if (holder == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.app_recommend_list_item, null);
                holder.iconView = convertView.findViewById(R.id.app_icon);
                holder.nameView = convertView.findViewById(R.id.app_name);
                holder.descView = convertView.findViewById(R.id.app_desc);
                holder.starView = convertView.findViewById(R.id.recommend_star);
                holder.freeView = convertView.findViewById(R.id.app_item_free_textview);
                convertView.setTag(holder);
            }


            // Only the app tab changes its label by language: "zh-TW" shows get_str, and every
            // other case shows free_str.
            if (mType == TAB_INDEX_APP) {
                String languageCode = MobileCare.getInstance().getLanguageUtils().getCurrentLanguage();
                Logger.i("--languageCode: " + languageCode);
                if ("zh-TW".equals(languageCode)) {
                    holder.freeView.setText(R.string.get_str);
                } else {
                    holder.freeView.setText(R.string.free_str);
                }
            } else {
                holder.freeView.setText(R.string.free_str);
            }


            AppRecommendInfo info = getItem(position);
            // The icon is fetched only once per item. Whatever loadDrawable returns is stored on
            // the item, and a later IconCallback can set it and trigger a redraw.
            if (info.icon == null && !TextUtils.isEmpty(info.icon_url)) {
                info.icon = mAppLoadHelper.loadDrawable(info.fileName,
                        info.icon_url, info.type, new IconCallback(
                                this, info));
            }
            // Until an icon is present, the default icon is shown, which also overwrites an icon
            // left on a recycled row.
            if (info.icon != null) {
                holder.iconView.setImageDrawable(info.icon);
            } else {
                holder.iconView.setImageResource(R.drawable.appicon_default_2);
            }

            holder.nameView.setText(info.label);
            holder.descView.setText(info.description);

            // The star image is a ClipDrawable whose level runs from 0 to 10000. For example,
            // starLevel 3 gives level 3000, showing three tenths, and starLevel 10 shows it full.
            ClipDrawable starDrawable = (ClipDrawable) holder.starView
                    .getDrawable();
            starDrawable.setLevel(info.starLevel * 1000);

            return convertView;
        }
    }

    /**
     * 应用显示的图标回调类。
     */
    private class IconCallback implements AsyncAppIconLoader.ImageCallback {

        /**
         * Holds the adapter to refresh and the item whose icon is being fetched.
         */
        private ContentAdapter mAdapter;
        private AppRecommendInfo mAppInfo;

        public IconCallback(ContentAdapter adapter, AppRecommendInfo info) {
            this.mAdapter = adapter;
            this.mAppInfo = info;
        }

        @Override
        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
            // A null drawable, or a finishing activity, is ignored. Otherwise the icon is stored
            // on the item and the refresh goes through mHandler, so notifyDataSetChanged runs in
            // handleMessage.
            if (imageDrawable != null && !isFinishing()) {
                mAppInfo.icon = imageDrawable;
                mHandler.obtainMessage(HANDLER_WHAT_ICON_LOAD_COMPLETED, mAdapter).sendToTarget();
            }
        }
    }

    /**
     * Every load result is turned into UI changes here, and nothing is done once the activity is
     * finishing.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case HANDLER_WHAT_BANNER_LOAD_COMPLETED: {
                    // A non-empty result replaces the banner items and images in matching order. A
                    // null or empty result keeps the previous banner, which stays hidden if
                    // nothing has loaded yet.
                    List<AppRecommendInfo> newData = (List<AppRecommendInfo>) msg.obj;
                    if (!AppLoadHelper.isEmpty(newData)) {
                        mBannerData.clear();
                        mBannerData.addAll(newData);
                        List<Drawable> list = new ArrayList<Drawable>();
                        for (AppRecommendInfo info : mBannerData) {
                            list.add(info.icon);
                        }
                        mBannerView.updateBannerImages(list);
                    }
                    if (AppLoadHelper.isEmpty(mBannerData)) {
                        mBannerView.setVisibility(View.GONE);
                    } else {
                        mBannerView.setVisibility(View.VISIBLE);

                    }
                    break;
                }

                // The message object is the adapter that owns the updated item, so only that list
                // is redrawn.
                case HANDLER_WHAT_ICON_LOAD_COMPLETED:
                    ContentAdapter adapter = (ContentAdapter) msg.obj;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case HANDLER_WHAT_APP_LOAD_COMPLETED: {

                    // On success, items are split by category: "n" goes to the new tab's extras,
                    // "g" to the game tab's extras, and "b" is dropped. Any other value, including
                    // null, goes to the app tab's main data. For example, categories n, g, b and x
                    // give one item each to new, game and app.
                    if (msg.arg1 == 1) {
                        List<AppRecommendInfo> infolist = (List<AppRecommendInfo>) msg.obj;
                        if (infolist != null && !infolist.isEmpty()) {
                            List<AppRecommendInfo> newData = new ArrayList<AppRecommendInfo>();
                            List<AppRecommendInfo> hotData = new ArrayList<AppRecommendInfo>();
                            List<AppRecommendInfo> levelUpData = new ArrayList<AppRecommendInfo>();
                            for (AppRecommendInfo info : infolist) {
                                if ("n"
                                        .equals(info.category)) {
                                    newData.add(info);
                                } else if ("g"
                                        .equals(info.category)) {
                                    hotData.add(info);
                                } else if (!"b"
                                        .equals(info.category)) {
                                    levelUpData.add(info);
                                }
                            }

                            // Each set call replaces that page's previous list; an empty split
                            // clears it, so a tab with no matching items becomes empty.
                            mNewPageHelper.setExtraData(newData);
                            mGamePageHelper.setExtraData(hotData);
                            mAppPageHelper.setData(levelUpData);
                        }
                    }

                    // All three pages are updated even on failure; arg2 tells whether loading is
                    // over, which decides whether an empty page shows its no-content tip or keeps
                    // loading.
                    mNewPageHelper.updateUI(msg.arg2 == 1);
                    mGamePageHelper.updateUI(msg.arg2 == 1);
                    mAppPageHelper.updateUI(msg.arg2 == 1);
                    break;
                }

                case HANDLER_WHAT_APPLIFT_LOAD_COMPLETED:
                    if (msg.arg1 == 1) {
                        mGamePageHelper.setData((List<AppRecommendInfo>) msg.obj);
                    }
                    mGamePageHelper.updateUI(msg.arg2 == 1);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 各TAB页的帮助类对象。
     */
    private class PageHelper {
        /**
         * These views are set by createPageView, which must run before startLoading, setData,
         * setExtraData or updateUI are used.
         */
        private LayoutInflater mInflater;
        private LoadingHelper mLoadingHelper;
        private ListView mListView;
        private TextView mNoContentView;
        private ContentAdapter mAdapter;
        private Context mContext;
        private int mType;

        public PageHelper(Context context, int type) {
            mContext = context;
            mType = type;

            mInflater = LayoutInflater.from(context);
        }

        public View createPageView() {
            View view = mInflater.inflate(R.layout.app_recommand_page_layout, null);

            mLoadingHelper = new LoadingHelper(view);
            mListView = view.findViewById(R.id.view_listview);
            mNoContentView = view.findViewById(R.id.textview_no_content_tip);
            mAdapter = new ContentAdapter(mContext, mType);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long id) {
                    // getItem returns null for a position past both lists, and such clicks are
                    // ignored.
                    AppRecommendInfo info = mAdapter.getItem(position);
                    if (info != null) {
                        switch (info.type) {
                            // Only items of type 1 open anything. A missing label becomes "", so
                            // onListItemClick gets a non-null name from this list.
                            case 1:
                                AppRecommendActivity.this.onListItemClick(info.label == null ? "" : info.label, info.url);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

            return view;
        }

        public void startLoading() {
            mNoContentView.setVisibility(View.GONE);
            // The list stays disabled until updateUI finds content, so rows cannot be tapped while
            // loading.
            mListView.setEnabled(false);
            mLoadingHelper.startLoading();
        }

        public void setExtraData(List<AppRecommendInfo> list) {
            // Replaces the extra rows; a null or empty list leaves them cleared.
            mAdapter.getExtraDatas().clear();
            if (!AppLoadHelper.isEmpty(list)) {
                mAdapter.getExtraDatas().addAll(list);
            }
        }

        public void setData(List<AppRecommendInfo> list) {
            // Replaces the main rows in the same way, leaving them cleared when given a null or
            // empty list.
            mAdapter.getDatas().clear();
            if (!AppLoadHelper.isEmpty(list)) {
                mAdapter.getDatas().addAll(list);
            }
        }

        public void updateUI(boolean stopLoad) {
            // With no content and loading not finished, nothing changes and the loading view
            // stays. With no content at the end, the no-content tip replaces the list. With
            // content, the list is shown, enabled and redrawn whichever way.
            if (mAdapter.isEmpty()) {
                if (stopLoad) {
                    mNoContentView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mLoadingHelper.stopLoading();
                }
            } else {
                mNoContentView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                mListView.setEnabled(true);
                mAdapter.notifyDataSetChanged();
                mLoadingHelper.stopLoading();
            }
        }
    }

    /**
     * 切换不同的tab页的视图适配器。
     */
    private PagerAdapter mMyPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // There are three pages, fixed when initPageViews builds mViews.
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    };

    /**
     * 激活Banner图的旋转播放功能。
     */
    @Override
    protected void onResume() {
        // Auto-play runs only while the screen is visible; onStop stops it again.
        mBannerView.startAutoPlay();
        super.onResume();

    }

    /**
     * 停止Banner图的旋转播放功能。
     */
    @Override
    protected void onStop() {
        mBannerView.stopAutoPlay();
        super.onStop();
    }
}
