/*
 * Shows trending keywords as clickable bubbles in a wrapping flex layout. The caller passes a
 * SearchBuzzSetting first and then calls loadData, which shows a progress bar, builds a request
 * from the setting's keyword, count, tracking tag and region site, passes it together with this
 * view to the requester, and posts a timeout check. The list override turns the returned text
 * views into TrendingItems and rebuilds the children through applySettingToViews; the error
 * override, also used by the timeout, reports only while dataLoaded is false. Public flex setters
 * are overridden as no-ops, and child accessors answer only to listed caller classes.
 */
package com.cmcm.android.csk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.android.csk.R;
import com.cmcm.android.csk.SearchKitSdk;
import com.cmcm.android.csk.config.SearchConfig;
import com.cmcm.android.csk.interfaces.SearchBuzzViewListener;
import com.cmcm.android.csk.model.TrendingItem;
import com.cmcm.android.csk.stat.ClickTracker;
import com.cmcm.android.csk.util.BitmapUtils;
import com.cmcm.android.csk.widget.flexbox.FlexLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝盒SDK View, 继承自FlexLayout
 */
public class SearchBuzzView extends FlexLayout implements View.OnClickListener,
        com.yahoo.search.android.trending.f.a {

    private final static String LOG_TAG = SearchBuzzView.class.getSimpleName();
    private SearchBuzzViewListener listener;
    private ProgressBar loadingIndicator;
    private List<TrendingItem> keywordItems = new ArrayList<>();
    /**
     * Cleared by loadData and set by either outcome; the timeout and error path check it so a late
     * error is dropped.
     */
    private boolean dataLoaded;
    /**
     * Created once per view and reused by every loadData call.
     */
    private com.yahoo.search.android.trending.f.b trendingRequester;
    private SearchBuzzSetting setting; //宝盒SDK控件样式的设置相关内容
    private Drawable icon;
    /**
     * Taken from the first returned view whose padding is nonzero and kept across later loads.
     */
    private int drawablePadding;
    /**
     * Starts at 0, so an icon colour of 0 never triggers tinting.
     */
    private int lastIconColor;
    /**
     * measured and needsRelayout let onMeasure tell a first measure after loading from later ones.
     */
    private boolean measured = false;
    private boolean needsRelayout = false;
    // 允许访问子View的调用方类名
    private final String allowedCallers = FlexLayout.class.getName() + ViewGroup.class.getName()
            + "android.view.ViewRootImplandroid.view.ViewGroup$ChildListForAccessibility";

    /**
     * Posted by loadData; if neither outcome has set dataLoaded by the time it runs, it sends
     * ERROR_TIMEOUT through the error path.
     */
    private class TimeoutRunnable implements Runnable {
        @Override
        public void run() {
            if (!dataLoaded) {
                a(SearchKitSdk.ERROR_TIMEOUT, "response timeout!");
            }
        }
    }

    public SearchBuzzView(Context context) {
        this(context, null);
    }

    public SearchBuzzView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBuzzView(Context context, AttributeSet attrs, int defStyle) {
        // Layout is set through super because this class's own flex setters swallow every call.
        super(context, attrs, defStyle);
        super.setFlexWrap(1);
        super.setAlignItems(0);
        super.setAlignContent(0);
        loadingIndicator = new ProgressBar(context);
        this.trendingRequester = new com.yahoo.search.android.trending.f.b();
        addLoadingView();
    }

    /**
     * Loading layout; removeLoadingView sets justify back to 0 once results or an error arrive.
     */
    private void addLoadingView() {
        super.setFlexDirection(0);
        super.setJustifyContent(2);
        this.addView(loadingIndicator);
    }

    /**
     * After loading or a setting change, needsRelayout makes the next measure count as the first
     * and only mark measured; every later measure rebuilds all bubbles for the two flex types, so
     * rows are refitted to the current width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (needsRelayout) {
            measured = false;
            needsRelayout = false;
        }
        if (measured) {
            int settingType = null != setting ? setting.getColumnsType() : 0;
            if (null != setting && (settingType == SearchBuzzSetting.COLUMNS_TYPE_FLEX
                    || settingType == SearchBuzzSetting.COLUMNS_TYPE_FLEX_ALIGN_LEFT)) {
                applySettingToViews();
            }
        } else {
            measured = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 应用宝盒SDK控件样式的设置
     */
    public final void setSearchBuzzSetting(SearchBuzzSetting setting) {
        // If items have already arrived, the bubbles are rebuilt now and needsRelayout is set;
        // otherwise the setting is only stored for loadData.
        this.setting = setting;

        // 如果数据已经异步加载完成的情况下再调用  那么需要这里刷新
        if (!keywordItems.isEmpty() && null != this.setting) {
            applySettingToViews();
            needsRelayout = true;
        }
    }

    /**
     * 加载宝盒SDK并展示到View，需要最后调用
     */
    public final void loadData() {
        Log.i(LOG_TAG, "loadData()");
        // Precondition: a setting must be present, since the request and the listener both come
        // from it.
        if (null == setting) {
            throw new IllegalStateException("Configuration must be set before loading data," +
                    "Did you forget to call the method（setSearchBuzzSetting）？");
        }
        dataLoaded = false;
        // Drops any old bubbles and shows the progress bar again, so repeated loads start from the
        // loading state.
        removeAllViews();
        addLoadingView();
        listener = setting.getListener();
        String regionSite = SearchConfig.getInstance().getRegionSite(getContext());
        // Without a region site no request is sent and no timeout is posted; the error goes out at
        // once as ERROR_AREA.
        if (TextUtils.isEmpty(regionSite)) {
            a(SearchKitSdk.ERROR_AREA, "The current country or region is not supported");
        } else {
            measured = false;
            com.yahoo.search.android.trending.e.a.a_2 builder = new com.yahoo.search.android.trending.e.a.a_2(
                    setting.getKeyword(), com.yahoo.search.android.trending.d.a.DEFAULT);
            // Count is sent only when it is in 1 to 10, which every builder-made setting is, since
            // the builder allows only 6 to 10.
            if (11 > setting.getKeyWordsCount() && setting.getKeyWordsCount() > 0) {
                builder.a(setting.getKeyWordsCount());
                Log.i(LOG_TAG, "loadData()  count:" + setting.getKeyWordsCount());
            }
            builder.a(setting.getTrackingTag())
                    .b(regionSite);
            com.yahoo.search.android.trending.e.a request = builder.a();
            trendingRequester.a(getContext(), this, request);
            // Delay comes from the configuration, not from SearchKitSdk.DEFAULT_TIME_OUT.
            postDelayed(new SearchBuzzView.TimeoutRunnable(), SearchConfig.getInstance().getTimeout(getContext()));
        }
    }


    /**
     * Rebuilds every bubble from keywordItems and the setting; it runs after results arrive, after
     * a late setting change and on later measures of flex layouts.
     */
    private void applySettingToViews() {
        Log.i(getClass().getSimpleName(), "useSettingForView()");
        if (null != setting) {
            prepareIcon();
            // TWO and FLEX_ALIGN_LEFT pack items to the start, FLEX spreads them with justify 5;
            // other column values leave the current layout.
            if (setting.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_TWO
                    || setting.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_FLEX_ALIGN_LEFT) {
                super.setFlexDirection(0);
                super.setJustifyContent(0);
            } else if (setting.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_FLEX) {
                super.setFlexDirection(0);
                super.setJustifyContent(5);
            }
            SearchBuzzSetting.TextStyle[] styles = setting.getBubbleTextStyles();
            // Clearing here also removes the progress bar if it is still attached.
            removeAllViews();
            System.gc();
            // Example: a count of 8 with 5 items returned gives 5 bubbles; with 10 items it gives
            // 8.
            int keyWordCount = Math.min(setting.getKeyWordsCount(), keywordItems.size());
            // One params object is shared by every bubble, so the margins and width written below
            // apply to all of them; each item writes the same values.
            FlexLayoutParams params = new FlexLayoutParams(FlexLayoutParams.WRAP_CONTENT, FlexLayoutParams.WRAP_CONTENT);
            for (int i = 0; i < keyWordCount; i++) {
                TrendingItem item = keywordItems.get(i);
                TextView textView = null;
                if (null != styles) {
                    // Example: with 3 styles, item index 3 takes styles[0] and index 4 takes
                    // styles[1].
                    SearchBuzzSetting.TextStyle style = styles[i % styles.length];
                    if (null != style) {
                        if (style.useResId) {
                            // A themed view gets no placeholder background, so its background and
                            // text colour come from the style resource.
                            textView = createKeywordView(params, item, style.resId);
                        } else {
                            textView = createKeywordView(params, item, 0);
                            if (textView.getBackground() instanceof StateListDrawable) {
                                StateListDrawable bg = new StateListDrawable();
                                // Each state gets its own GradientDrawable from getBubbleDrawable,
                                // so colouring one does not recolour the other; it is non-null
                                // here because setting was checked.
                                Drawable normal = getBubbleDrawable();
                                ((GradientDrawable) normal).setColor(style.normalColor);
                                Drawable pressed = getBubbleDrawable();
                                ((GradientDrawable) pressed).setColor(style.pressedColor);
                                // Pressed is added first because a StateListDrawable uses the
                                // first matching state, and the empty state set matches every
                                // state.
                                bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
                                bg.addState(new int[]{}, normal);
                                textView.setBackgroundDrawable(bg);
                            } else {
                                textView.setBackgroundColor(style.normalColor);
                            }
                            textView.getBackground().invalidateSelf();
                            textView.setTextColor(style.textColor);
                        }
                    }
                }
                // Covers a null entry in the styles array: a plain view with an empty placeholder
                // background.
                if (null == textView) {
                    textView = createKeywordView(params, item, 0);
                }
                if (null != setting.getTypeface()) {
                    textView.setTypeface(setting.getTypeface());
                }
                // Margins land only on FlexLayoutParams; other params keep their own margins.
                if (null != setting.getTextMargin()) {
                    LayoutParams bkParams = textView.getLayoutParams();
                    if (bkParams instanceof FlexLayoutParams) {
                        ((FlexLayoutParams) bkParams).leftMargin = setting.getTextMargin()[0];
                        ((FlexLayoutParams) bkParams).topMargin = setting.getTextMargin()[1];
                        ((FlexLayoutParams) bkParams).rightMargin = setting.getTextMargin()[2];
                        ((FlexLayoutParams) bkParams).bottomMargin = setting.getTextMargin()[3];
                    }
                }
                LayoutParams layoutParams = textView.getLayoutParams();
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                if (setting.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_FLEX || setting.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_FLEX_ALIGN_LEFT) {
                    layoutParams.width = LayoutParams.WRAP_CONTENT;
                } else if (setting.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_TWO) {
                    // Before the first layout the width is 0, so an unspecified measure gives some
                    // width to divide.
                    if (getMeasuredWidth() <= 0) {
                        measure(
                                MeasureSpec.UNSPECIFIED,
                                MeasureSpec.UNSPECIFIED
                        );
                    }
                    // Example: width 720, no padding, margins 10 and 10 gives 720 - 20 - 20 = 680,
                    // so each of the two columns is 340; the margins are doubled because both
                    // columns carry them.
                    int useWdith = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                    if (layoutParams instanceof FlexLayoutParams) {
                        useWdith -= 2 * ((FlexLayoutParams) layoutParams).leftMargin;
                        useWdith -= 2 * ((FlexLayoutParams) layoutParams).rightMargin;
                    }
                    layoutParams.width = useWdith / 2;
                }

                // The icon goes on the right only for items whose source view had a right compound
                // drawable; setCompoundDrawables uses the bounds set in prepareIcon.
                if (item.hasIcon()) {
                    textView.setCompoundDrawables(null, null, icon, null);
                } else {
                    textView.setCompoundDrawables(null, null, null, null);
                }
                if (setting.getTextSize() > 0) {
                    textView.setTextSize(setting.getTextSize());
                }
                if (setting.getTextPadding() != null) {
                    textView.setPadding(setting.getTextPadding()[0], setting.getTextPadding()[1], setting.getTextPadding()[2], setting.getTextPadding()[3]);
                }
                // Gravity 0 means setColumnsType was never called, so the default gravity is kept.
                if (setting.getGravity() != 0) {
                    if (textView.getLayout() == null) {
                        if (SearchBuzzSetting.COLUMNS_TYPE_FLEX == setting.getColumnsType()) {
                            // Not laid out yet, so for FLEX the gravity is applied in a posted
                            // runnable after layout; other column types skip it here.
                            post(new GravityRunnable(setting.getGravity(), textView));
                        }
                    } else {
                        if (SearchBuzzSetting.COLUMNS_TYPE_FLEX == setting.getColumnsType() && measured) {
                            // Setting 0 first makes the next call a real change, since TextView
                            // ignores a gravity equal to its current one.
                            textView.setGravity(0);
                        }
                        textView.setGravity(setting.getGravity());
                    }
                }

                addView(textView);
            }
        }
    }

    /**
     * 获取气泡的背景Drawable
     */
    private Drawable getBubbleDrawable() {
        // Builds a new GradientDrawable on each call with a corner radius by bubble shape; it
        // returns null only when no setting is present.
        GradientDrawable normalDrawable;
        if (setting == null) {
            normalDrawable = null;
        } else {
            normalDrawable = new GradientDrawable();
            normalDrawable.mutate();
            if (setting.getBubbleShape() == SearchBuzzSetting.BUBBLE_SHAPE_OVAL_CORNER) {
                normalDrawable.setCornerRadius(getResources().getDimension(R.dimen.oval_corner_radius));
            } else if (setting.getBubbleShape() == SearchBuzzSetting.BUBBLE_SHAPE_SMALL_ROUND_CORNER) {
                normalDrawable.setCornerRadius(getResources().getDimension(R.dimen.small_corner_radius));
            }
        }
        return normalDrawable;
    }

    /**
     * 设置Icon的Drawable
     */
    private void prepareIcon() {
        // The icon resource is loaded once; it is tinted into a new BitmapDrawable only when the
        // setting's colour differs from the last applied one, so repeat rebuilds with the same
        // colour reuse it.
        if (null == icon) {
            icon = getResources().getDrawable(R.drawable.ysbsdk_commercial_icon);
        }
        int[] dimen = null;
        if (null != setting) {
            dimen = setting.getIconDimension();
            if (icon instanceof BitmapDrawable && lastIconColor != setting.getIconColor()) {
                lastIconColor = setting.getIconColor();
                Bitmap bitmap = BitmapUtils.tintBitmap(((BitmapDrawable) icon).getBitmap(), lastIconColor);
                icon = new BitmapDrawable(getResources(), bitmap);
            }
        }
        if (dimen == null) {
            dimen = new int[]{30, 30}; // 默认宽高 30x30
        }
        // Bounds are required because setCompoundDrawables draws the icon at exactly these bounds.
        icon.setBounds(0, 0, dimen[0], dimen[1]);
    }

    /**
     * These five setters are no-ops for outside callers; this class changes the layout only
     * through super.
     */
    @Override
    public final void setFlexDirection(int flexDirection) {
    }

    @Override
    public final void setJustifyContent(int justifyContent) {
    }

    @Override
    public final void setFlexWrap(int flexWrap) {
    }

    @Override
    public final void setAlignContent(int alignContent) {
    }

    @Override
    public final void setAlignItems(int alignItems) {
    }

    /**
     * Child accessors return null or 0 unless isCallerAllowed accepts the caller.
     */
    @Override
    public final View getChildAt(int index) {
        return isCallerAllowed() ? super.getChildAt(index) : null;
    }

    @Override
    public int getChildCount() {
        return isCallerAllowed() ? super.getChildCount() : 0;
    }

    /**
     * 返回是否为允许的方法调用
     */
    private boolean isCallerAllowed() {
        // Element 2 of the new stack trace is the class that called getChildAt, getChildCount or
        // getFocusedChild. allowedCallers is one joined string, so the check is a substring match:
        // any class name found inside it passes.
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        // [0] : isCallerAllowed()
        // [1] : class.method()
        // [2] : invokeClass.invokeMethod()
        boolean allowed = allowedCallers == null || allowedCallers.contains(stackTraceElements[2].getClassName());
        if (!allowed) {
            Log.i(LOG_TAG, "checkInvokeClassHavePermission()  c:" + stackTraceElements[2].getClassName() + "  m:" + stackTraceElements[2].getMethodName());
        }
        return allowed;
    }

    @Override
    public final View getFocusedChild() {
        return isCallerAllowed() ? super.getFocusedChild() : null;
    }

    /**
     * Result override: each returned view gives its first URLSpan's URL, whether its right
     * drawable (index 2 of the four compound drawables) is set, its text and a position counted
     * from 1. Each view must carry at least one URLSpan.
     */
    @Override
    public final void a(ArrayList<TextView> arrayList) {
        if (arrayList != null && !arrayList.isEmpty()) {
            removeLoadingView();
            // Set before the rebuild so a pending timeout finds the load finished and sends
            // nothing.
            dataLoaded = true;
            keywordItems.clear();
            int position = 1;
            Log.i(LOG_TAG, "onTrendingViewReady()   size:" + arrayList.size());
            for (TextView item : arrayList) {
                URLSpan[] urls = item.getUrls();
                Drawable[] drawables = item.getCompoundDrawables(); //第三个为ICON
                if (drawablePadding == 0) {
                    drawablePadding = item.getCompoundDrawablePadding();
                }
                TrendingItem trendingItem = new TrendingItem(urls[0].getURL(), drawables[2] != null, item.getText(), position++);
                keywordItems.add(trendingItem);
            }

            Log.i(LOG_TAG, "onTrendingViewReady()  use");
            applySettingToViews();
            // The show is reported after the bubbles are built, with the setting's keyword and
            // tag.
            ClickTracker.getInstance().reportShow(getContext(), setting.getKeyword(), setting.getTrackingTag());
            // Makes the next measure count as the first, so the freshly built flex bubbles are not
            // rebuilt at once.
            needsRelayout = true;
            if (null != listener) {
                listener.onSearchBuzzViewReady();
            }
        } else {
            // A null or empty list goes through the error path as ERROR_CONTENT_EMPTY, which is
            // dropped if an outcome was already reported.
            a(SearchKitSdk.ERROR_CONTENT_EMPTY, "null key word return!");
        }
    }

    /**
     * With a nonzero resId the view is themed by that style; with 0 it gets an empty
     * StateListDrawable that applySettingToViews replaces. URL and position tags are read back in
     * onClick.
     */
    @NonNull
    private TextView createKeywordView(FlexLayoutParams params, TrendingItem item, int resId) {
        TextView textView;
        if (resId != 0) {
            textView = new TextView(new ContextThemeWrapper(getContext(), resId));
        } else {
            textView = new TextView(getContext());
        }
        if (resId == 0) {
            // 先放一个空的StateListDrawable，之后按样式填充背景
            StateListDrawable bg = new StateListDrawable();
            textView.setBackgroundDrawable(bg);
        }
        textView.setText(item.getText());
        textView.setCompoundDrawablePadding(drawablePadding);
        textView.setTag(R.id.text_click_url, item.getUrl());
        textView.setTag(R.id.text_click_postion, item.getPosition());
        textView.setLines(1);
        textView.setAllCaps(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(params);
        textView.setOnClickListener(this);
        return textView;
    }


    /**
     * Removes the progress bar only while this view holds it, and resets justify to 0 for the
     * keyword layout.
     */
    private void removeLoadingView() {
        if (loadingIndicator.getParent() instanceof SearchBuzzView) {
            ((SearchBuzzView) loadingIndicator.getParent()).removeView(loadingIndicator);
            super.setJustifyContent(0);
        }
    }

    /**
     * Error override, also reached from loadData and the timeout; only the first error before a
     * result reaches the listener, later ones are dropped.
     */
    @Override
    public final void a(int errCode, String error) {
        if (!dataLoaded) {
            removeLoadingView();
            dataLoaded = true;
            if (null != listener) {
                listener.onSearchBuzzViewError(errCode, error);
            }
            Log.i(getClass().getSimpleName(), "errorCode - " + errCode + ":" + error);
        }
    }

    /**
     * Views without a String URL tag are ignored; for keyword bubbles the click is reported with
     * its text and position, then the URL is passed to the listener.
     */
    @Override
    public final void onClick(View v) {
        Object log = v.getTag(R.id.text_click_url);
        if (log instanceof String && v instanceof TextView) {
            String url = (String) log;
            //add stat
            ClickTracker.getInstance().reportClick(getContext(), setting.getKeyword(), setting.getTrackingTag(), ((TextView) v).getText().toString(), (Integer) v.getTag(R.id.text_click_postion));
            if (null != listener) {
                listener.onSearchBuzzViewClicked(url);
            }
        }
    }

    /**
     * Applies a gravity after the text view's first layout, posted from applySettingToViews for
     * FLEX columns.
     */
    class GravityRunnable implements Runnable {
        private int gravity;
        private TextView textView;

        GravityRunnable(int gravity, TextView textView) {
            this.gravity = gravity;
            this.textView = textView;
        }

        @Override
        public void run() {
            textView.setGravity(gravity);
        }
    }
}
