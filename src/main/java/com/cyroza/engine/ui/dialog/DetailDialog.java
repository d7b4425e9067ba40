/*
 * Shows the details of one scanned app: icon, name, virus name, type and family, file path,
 * risk-colored text, advice and up to three description lines. bind fills the views from an
 * AppInfo. When the app has no stored description, LanguageSettings is asked for one and answers
 * through onScanResult, which caches the text on the app and shows it. The buttons and popup menu
 * lead to ActionDialog for delete, ignore and misinformation, and the listeners read the
 * package-private fields.
 */
package com.cyroza.engine.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.engine.framework.dialog.BaseDialog;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.LanguageSettings;
import com.cyroza.engine.security.content.ScanResultCallback;
import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.engine.ui.widget.MorePopupWindow;
import com.cyroza.engine.util.AppUtils;
import com.cyroza.engine.util.IconUtils;
import com.cyroza.resources.Colors;
import com.cyroza.resources.Drawables;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.Strings;
import com.cyroza.resources.Styles;
import com.cyroza.resources.ViewIds;

public class DetailDialog extends BaseDialog implements ScanResultCallback {
    /**
     * Set by bind and read by the click listeners to know which app to act on.
     */
    AppInfo appInfo;
    private LanguageSettings scanHelper;
    private int systemColor;
    private int riskyColor;
    private int blackColor;
    private LinearLayout filePathLayout;

    private TextView describeTitleView;
    private View describeLineView;

    Button closeButton;
    Button uninstallButton;
    Button moreButton;
    private ImageView iconView;
    private TextView appNameView;
    private TextView virusNameView;
    private TextView virusTypeView;
    private TextView familyView;
    private TextView describe1View;
    private TextView describe2View;
    private TextView describe3View;
    private TextView suggestView;
    private TextView legitimateView;
    private TextView suggestTitleView;
    private TextView filePathView;

    View.OnClickListener clickListener = new DetailButtonClickListener(this);
    MorePopupWindow popupMenu;

    /**
     * Each pair holds the icon for risk level 1 at index 0 and the icon for level 2 at index 1,
     * which is how applyRiskIcon picks them.
     */
    private final int[] payIcons = {Drawables.avl_resolve_pay_icon_red, Drawables.avl_resolve_pay_icon_yellow};
    private final int[] privacyIcons = {Drawables.avl_resolve_privacy_icon_red, Drawables.avl_resolve_privacy_icon_yellow};
    private final int[] othersIcons = {Drawables.avl_resolve_others_icon_red, Drawables.avl_resolve_others_icon_yellow};

    public DetailDialog(Context context) {
        this(context, Styles.UpdateDialog);
    }

    public DetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentLayout(LayoutIds.avl_detail_dialog);
    }

    /**
     * Drops the first len characters and trims the rest, e.g. cutPrefix(4, "pay: sends SMS") gives
     * "sends SMS". The callers only pass items that start with a prefix of that length.
     */
    private String cutPrefix(int len, String input) {
        return input.substring(len, input.length()).trim();
    }

    /**
     * Levels 1 and 2 choose from riskIcons. Any other level passes null, which removes a left icon
     * set by an earlier bind.
     */
    private void applyRiskIcon(TextView descView, AppInfo app, int[] riskIcons) {
        Drawable img = null;
        int level = app.getRiskLevel();
        if (level == 1) {
            img = context.getResources().getDrawable(riskIcons[0]);
        } else if (level == 2) {
            img = context.getResources().getDrawable(riskIcons[1]);
        }
        if (img != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
            // would have zero size.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }
        descView.setCompoundDrawables(img, null, null, null);
    }

    // sections are joined by "&&&" and start with "pay:", "prv:" or "behavior:"
    private void showDescriptions(AppInfo app, String input) {
        // Example: "pay:sends SMS&&&prv:&&&behavior:reads contacts" shows describe1 and describe3
        // and hides describe2. A view whose prefix does not appear is hidden.
        describe1View.setVisibility(View.GONE);
        describe2View.setVisibility(View.GONE);
        describe3View.setVisibility(View.GONE);
        String[] items = input.split("&&&");
        for (int i = 0; i < items.length; ++i) {
            if (items[i].startsWith("pay:")) {
                if (items[i].equals("pay:")) {
                    describe1View.setVisibility(View.GONE);
                } else {
                    describe1View.setVisibility(View.VISIBLE);
                    describe1View.setText(cutPrefix(4, items[i]));
                    applyRiskIcon(describe1View, app, payIcons);
                }
            } else if (items[i].startsWith("prv:")) {
                if (items[i].equals("prv:")) {
                    describe2View.setVisibility(View.GONE);
                } else {
                    describe2View.setVisibility(View.VISIBLE);
                    describe2View.setText(cutPrefix(4, items[i]));
                    applyRiskIcon(describe2View, app, privacyIcons);
                }
            } else if (items[i].startsWith("behavior:")) {
                if (items[i].equals("behavior:")) {
                    describe3View.setVisibility(View.GONE);
                } else {
                    describe3View.setVisibility(View.VISIBLE);
                    // 9 is the length of "behavior:", just as 4 is the length of "pay:" and
                    // "prv:".
                    describe3View.setText(cutPrefix(9, items[i]));
                    applyRiskIcon(describe3View, app, othersIcons);
                }
            } else {
                // An item with no known prefix hides the description title and line but keeps any
                // description view already shown, and the loop goes on to later items.
                showDescriptionArea(false);
            }
        }
    }

    private boolean hasValue(String descs) {
        // Null, the empty string and the literal "none" all count as no description.
        return descs != null && !descs.equals("") && !descs.equals("none");
    }

    private void bindDescription(AppInfo app) {
        // A null description starts a query whose answer returns later through onScanResult. Once
        // applyResult has stored a description, later binds of that app use it directly.
        if (app.getDescription() == null) {
            scanHelper.queryDescription(app, null, app.getVirusName());
        } else {
            // showDescriptions does not touch the title and line, so they keep whatever state the
            // previous result left them in.
            showDescriptions(app, app.getDescription());
        }
    }

    private void bindFileInfo(AppInfo app) {
        // APK files show their path and a delete label, and DetailButtonClickListener then asks
        // for delete confirmation instead of uninstalling.
        if (app.isApkFile()) {
            filePathLayout.setVisibility(View.VISIBLE);
            filePathView.setText(app.getFilePath());
            uninstallButton.setText(getLocalizedString(Strings.avl_delete_file));
        } else {
            filePathLayout.setVisibility(View.GONE);
            uninstallButton.setText(getLocalizedString(Strings.avl_uninstall));
        }
    }

    private void bindFamily(AppInfo app) {
        // App type 1 shows a system label and hides the family. Because bind runs this after
        // bindLevelColors, the system color replaces the level color on the type view.
        if (app.getAppType() == 1) {
            familyView.setVisibility(View.GONE);
            virusTypeView.setTextColor(systemColor);
            virusTypeView.setText(getLocalizedString(Strings.avl_system));
        } else {
            familyView.setVisibility(View.VISIBLE);
            virusTypeView.setText(AppUtils.getVirusTypeName(app.getVirusName(), context));
            // The family name is followed by a localized suffix.
            familyView.setText(AppUtils.getFamilyName(app.getVirusName()) + getLocalizedString(Strings.avl_family));
        }
    }

    private void bindLevelColors(AppInfo app) {
        // Only levels 1 and 2 set colors and advice. Any other level leaves what the previous app
        // bound, because the same dialog can be bound again.
        int level = app.getRiskLevel();
        if (level == 1) {
            // black
            familyView.setTextColor(blackColor);
            virusTypeView.setTextColor(blackColor);
            virusNameView.setTextColor(blackColor);
            filePathView.setTextColor(blackColor);
            legitimateView.setVisibility(View.GONE);
            suggestTitleView.setVisibility(View.VISIBLE);
            if (!app.isApkFile())
                suggestView.setText(getLocalizedString(Strings.avl_or_suggestions));
            else
                suggestView.setText(getLocalizedString(Strings.avl_file_sugges));
        } else if (level == 2) {
            // risky
            familyView.setTextColor(riskyColor);
            virusTypeView.setTextColor(riskyColor);
            virusNameView.setTextColor(riskyColor);
            filePathView.setTextColor(riskyColor);
            bindLegitimate(app);
        }
    }

    private void bindLegitimate(AppInfo app) {
        // Flag 1 shows the legitimate note and hides the advice title. In both branches, the
        // advice text depends on installed app versus APK file.
        if (app.getLegitimateFlag() == 1) {
            legitimateView.setVisibility(View.VISIBLE);
            suggestTitleView.setVisibility(View.GONE);
            if (!app.isApkFile())
                suggestView.setText(getLocalizedString(Strings.avl_suggestions));
            else
                suggestView.setText(getLocalizedString(Strings.avl_is_apk));
        } else {
            legitimateView.setVisibility(View.GONE);
            suggestTitleView.setVisibility(View.VISIBLE);
            if (!app.isApkFile())
                suggestView.setText(getLocalizedString(Strings.avl_or_suggestions));
            else
                suggestView.setText(getLocalizedString(Strings.avl_file_sugges));
        }
    }

    @Override
    protected void initViews(View view) {
        // The helper is given this dialog as its callback, so query answers arrive in
        // onScanResult.
        scanHelper = new LanguageSettings(context);
        scanHelper.setCallback(this);
        riskyColor = context.getResources().getColor(Colors.avl_risky_color);
        blackColor = context.getResources().getColor(Colors.avl_black_color);
        systemColor = context.getResources().getColor(Colors.avl_system_app_color);

        iconView = findViewById(ViewIds.t_icon);
        appNameView = findViewById(ViewIds.t_name);
        virusNameView = findViewById(ViewIds.virus_name);
        virusTypeView = findViewById(ViewIds.t_virus);
        familyView = findViewById(ViewIds.t_family);
        describe1View = findViewById(ViewIds.virus_describe1);
        describe2View = findViewById(ViewIds.virus_describe2);
        describe3View = findViewById(ViewIds.virus_describe3);
        suggestView = findViewById(ViewIds.suggest);
        legitimateView = findViewById(ViewIds.legitimate);
        suggestTitleView = findViewById(ViewIds.suggest_t);
        filePathView = findViewById(ViewIds.file_path);
        describeTitleView = findViewById(ViewIds.miaoshu_title);
        describeLineView = findViewById(ViewIds.miaoshu_line);
        filePathLayout = findViewById(ViewIds.file_path_layout);
        closeButton = findViewById(ViewIds.close);
        uninstallButton = findViewById(ViewIds.uninstall);
        moreButton = findViewById(ViewIds.t_more);
        ((TextView) findViewById(ViewIds.virus_name_title)).setText(I18nDelegate.getInstance().getString(Strings.avl_virus_name));
        ((TextView) findViewById(ViewIds.file_path_title)).setText(I18nDelegate.getInstance().getString(Strings.avl_file_path));
        describeTitleView.setText(I18nDelegate.getInstance().getString(Strings.avl_describe));
        suggestTitleView.setText(I18nDelegate.getInstance().getString(Strings.avl_suggest));
        legitimateView.setText(I18nDelegate.getInstance().getString(Strings.avl_legitimate));
        closeButton.setText(I18nDelegate.getInstance().getString(Strings.avl_close));
        // The popup wraps its content, and its two entries open ActionDialog for ignore and for
        // misinformation.
        popupMenu = new MorePopupWindow(context, ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setOnIgnoreClickListener(new IgnoreClickListener(this));
        popupMenu.setOnMisinformationClickListener(new MisinformationClickListener(this));
        closeButton.setOnClickListener(clickListener);
        uninstallButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    /**
     * Uses the view fields found in initViews. A null app changes nothing, so the dialog keeps its
     * previous content. bindFamily must stay after bindLevelColors for the system color to win.
     */
    public void bind(AppInfo app) {
        if (app != null) {
            appInfo = app;
            iconView.setBackgroundDrawable(IconUtils.getAppIcon(context, app.getPackageName()));
            appNameView.setText(app.getAppName());
            virusNameView.setText(app.getVirusName());

            bindFileInfo(app);
            bindLevelColors(app);
            bindFamily(app);
            bindDescription(app);
        }
    }

    /**
     * Storing descs on the app lets the next bind of that app skip the query. An empty or "none"
     * result hides the title and line but leaves the description views as they are.
     */
    public void applyResult(AppInfo app, View view, String descs) {
        if (hasValue(descs)) {
            app.setDescription(descs);
            showDescriptionArea(true);
            showDescriptions(app, descs);
        } else
            showDescriptionArea(false);
    }

    @Override
    public void onScanResult(Object object, View view, String descs) {
        // The cast relies on the query object being the AppInfo that bindDescription passed.
        AppInfo app = (AppInfo) object;
        applyResult(app, view, descs);
    }

    public void showDescriptionArea(boolean visible) {
        if (visible) {
            describeTitleView.setVisibility(View.VISIBLE);
            describeLineView.setVisibility(View.VISIBLE);
        } else {
            describeTitleView.setVisibility(View.GONE);
            describeLineView.setVisibility(View.GONE);
        }
    }
}
