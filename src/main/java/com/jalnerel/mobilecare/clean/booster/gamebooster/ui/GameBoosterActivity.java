/*
 * Shows the user's games in a grid and opens a boost screen for the tapped one. On creation, the
 * grid helper's background load builds a BoosterEngine, walks its installed apps and posts each as
 * a what 2 message, which handleMessage appends to the shared games list; onLoaded then enables
 * the add button and refreshes the empty state. Games picked in the app selector come back through
 * onActivityResult and are added on a worker thread as what 1 messages. A long press removes a
 * game after confirmation, from the adapter, the engine and through a game_remove event that
 * onReceive also handles. Back first leaves edit mode, then offers a home-screen shortcut once
 * before finishing.
 */
package com.jalnerel.mobilecare.clean.booster.gamebooster.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.GameBoxActivity;
import com.jalnerel.mobilecare.account.helper.AccountHelper;
import com.jalnerel.mobilecare.clean.booster.common.AppSelectorActivity;
import com.jalnerel.mobilecare.clean.booster.common.AppSelectorManager;
import com.jalnerel.mobilecare.clean.booster.gamebooster.enginie.BoosterAppInfo;
import com.jalnerel.mobilecare.clean.booster.gamebooster.enginie.BoosterEngine;
import com.jalnerel.mobilecare.clean.scan.model.ModelItem;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.lollipop.ReboundImageView;
import com.jalnerel.mobilecare.framework.helper.EmptyViewHelper;
import com.jalnerel.mobilecare.framework.helper.LocalizedStrings;
import com.jalnerel.mobilecare.framework.helper.ShortcutHelper;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.framework.util.GridAdapterHelper;
import com.jalnerel.mobilecare.framework.util.ViewAnimations;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.pruductpromotion.helper.AppIconLoader;
import com.jalnerel.mobilecare.settings.ui.GamePreferenceActivity;
import com.jalnerel.mobilecare.statistic.StatisticReporter;

import c4.UserAccountState;
import h4.GameBoxHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class GameBoosterActivity extends BaseActivity implements MessageListener, View.OnClickListener, AppIconLoader.IconLoadCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * openAppSelector starts the selector with the literal 202 and onActivityResult checks the
     * same literal, so this value and both call sites must change together.
     */
    private final int appSelectRequestCode = 202;
    /**
     * Same value as the what 1 case in handleMessage, used for games the user adds.
     */
    private final int addGameWhat = 1;
    /**
     * Same value as the what 2 case in handleMessage, used for installed games found at load time.
     */
    private final int addPresetWhat = 2;

    private ReboundImageView addButton;
    /**
     * One list object is shared by gridHelper and gameAdapter. loadInstalledGames clears it,
     * handleMessage and onReceive change it, and onDestroy sets it to null, which is why
     * refreshEmptyState checks for null.
     */
    protected ArrayList<GameItem> games = new ArrayList();
    private GridView gameGrid;
    /**
     * Wraps the same games list, so any change to games needs notifyDataSetChanged or a gridHelper
     * refresh before the grid shows it.
     */
    GameAdapter gameAdapter = null;
    protected GridAdapterHelper gridHelper;
    /**
     * Stays null until loadInstalledGames runs. addPackages skips every package while it is null,
     * and onDestroy releases it and sets it back to null.
     */
    private BoosterEngine engine;
    protected EmptyViewHelper emptyHelper;
    private LoadingDialog loadingDialog;
    /**
     * Tracks whether the shortcut offer has been shown. Removing a game also calls
     * setShortcutEnabled(false) on it.
     */
    private GameBoxHelper shortcutState = new GameBoxHelper();
    private TextView emptyText;
    /**
     * While true, the title right button is hidden and back leaves edit mode instead of closing
     * the screen.
     */
    private boolean editMode = false;

    private int columnCount = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before setupGrid, because setupGrid uses addButton and gameGrid,
        // which only bindViews looks up.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.b2);
        this.bindViews();
        this.setupGrid();
    }

    private void bindViews() {
        // The empty view helper is set up before the grid, so it exists when refreshEmptyState or
        // onReload use it.
        this.emptyHelper = new EmptyViewHelper(this, false);
        this.emptyHelper.init();
        LayoutInflater.from(this);
        this.gameGrid = (GridView) findViewById(R.id.Uo);
        this.addButton = (ReboundImageView) findViewById(R.id.v9);
        this.addButton.setOnClickListener(this);
        if (DeviceUtil.isTablet()) {
            this.columnCount = 4;
        }
        // Both branches give 4, so the grid always has four columns.
        this.gameGrid.setNumColumns(this.columnCount);
        this.emptyText = (TextView) findViewById(R.id.w9);
    }

    /**
     * Returns true when AccountHelper reports no login, or when UserAccountState's state equals 3.
     */
    private boolean isRestricted() {
        AccountHelper accountHelper = AccountHelper.getInstance();
        UserAccountState accountState = UserAccountState.getInstance();
        return !accountHelper.isLoggedIn() || accountState.getState() == 3;
    }

    private void setupGrid() {
        // Visibility 0 is View.VISIBLE. Both buttons start disabled and are enabled again by the
        // first what 2 message or by onLoaded.
        this.titleRightButton.setVisibility(0);
        this.titleRightButton.setImageResource(R.mipmap.u4);
        this.titleRightButton.setEnabled(false);
        this.addButton.setEnabled(false);
        // Gives the helper the shared games list, item layout Z1 and gridCallback. The helper then
        // calls back into loadInBackground, bindItemView, onLoaded and onReload.
        this.gridHelper = new GridAdapterHelper(this, this.gameGrid, this.games, R.layout.Z1, this.gridCallback);
        this.gridHelper.attach(this);
        this.gameAdapter = new GameAdapter(this, this.games);
        // The adapter is set on the grid after the helper is attached. It reads the same games
        // list the helper was given.
        this.gameGrid.setAdapter(this.gameAdapter);
        this.gameGrid.setOnItemClickListener(this);
        this.gameGrid.setOnItemLongClickListener(this);
        this.addButton.attachTo(this.gameGrid);
        // Registration is paired with the unregister at the start of onDestroy.
        MessageCenter.getInstance().register("com.jalnerel.mobilecare.event.game_remove", this);
    }

    /**
     * Visibility 8 is GONE, 4 is INVISIBLE and 0 is VISIBLE. With no games, the empty message and
     * gb_no_data_text are shown and edit mode is switched off through toggleEditMode, so the title
     * button comes back.
     */
    protected void refreshEmptyState() {
        this.titleRightButton.setEnabled(true);
        if (this.games != null && !this.games.isEmpty()) {
            this.emptyHelper.setVisibility(8);
            this.emptyText.setVisibility(8);
        } else {
            this.emptyHelper.setVisibility(4);
            this.emptyHelper.setEmptyMessage(getString(R.string.n9));
            if (this.editMode) {
                this.toggleEditMode();
            }
            this.emptyText.setVisibility(0);
            this.emptyText.setText(getLocalizedText("gb_no_data_text"));
        }

        if (this.editMode && (this.games == null || this.games.isEmpty())) {
            this.editMode = false;
            this.titleRightButton.setVisibility(0);
        }

    }

    /**
     * Only onReload, bindItemView, onLoaded and loadInBackground do any work. The other hooks are
     * empty and getItem returns null.
     */
    GridAdapterHelper.GridCallback gridCallback = new GridAdapterHelper.GridCallback() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onReload() {
            // A reload re-initialises the empty view, the same step bindViews takes.
            GameBoosterActivity.this.emptyHelper.init();
        }

        @Override
        public void bindItemView(int position, View view) {
            // Views are found by ID in each bound item view, and the item is read from games at
            // the same position.
            ImageView gameIcon = (ImageView) view.findViewById(R.id.Wo);
            TextView gameLabel = (TextView) view.findViewById(R.id.op);
            TextView gameUsed = (TextView) view.findViewById(R.id.Fo);
            GameBoosterActivity.GameItem item = (GameBoosterActivity.GameItem) games.get(position);
            // A null icon is skipped, so the view keeps whatever drawable it already has.
            if (item.icon != null) {
                ViewAnimations.fadeInDrawable(gameIcon, item.icon);
            }
            gameLabel.setText(item.name);
            // Counts above 1 use the plural key. For example, 2 launches give gb_used_times, while
            // 0 or 1 give gb_used_time.
            if (item.app.getLaunchCount() > 1L) {
                gameUsed.setText(formatLocalizedText("gb_used_times", item.app.getLaunchCount()));
            } else {
                gameUsed.setText(formatLocalizedText("gb_used_time", item.app.getLaunchCount()));
            }
        }

        @Override
        public void onLoaded() {
            // Enables the add button when loading ends. refreshEmptyState enables the title button
            // and sets the empty view.
            GameBoosterActivity.this.addButton.setEnabled(true);
            GameBoosterActivity.this.refreshEmptyState();
        }

        @Override
        public void onItemDeleted(Object item) {
        }

        @Override
        public void onItemViewCreated(View view) {
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public void loadInBackground(Context context) {
            GameBoosterActivity.this.loadInstalledGames(context);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the add button is handled here. Title bar buttons go through viewOnClick.
        if (v == this.addButton) {
            this.openAppSelector();
        }

    }

    /**
     * Builds a new engine and loads it, then rebuilds the list from the engine's installed apps.
     * The list is cleared here directly, but each new item is posted to the handler, so appending
     * and notifying happen in handleMessage.
     */
    protected void loadInstalledGames(Context context) {
        this.engine = new BoosterEngine(context);
        this.engine.load();
        // If the activity is already finishing, the list is left as it was and nothing is posted.
        if (!this.isFinishing()) {
            if (this.games != null) {
                this.games.clear();
            }

            Iterator iterator = this.engine.getInstalledApps().iterator();

            while (iterator.hasNext()) {
                BoosterAppInfo app = (BoosterAppInfo) iterator.next();
                // This is a break, not a skip: the first null app, or the activity starting to
                // finish, drops every app after it.
                if (this.isFinishing() || app == null) {
                    break;
                }

                GameItem item = new GameItem();
                item.name = app.extractItemName();
                item.icon = app.extractDrawableIcon();
                item.packageName = app.getPackageName();
                item.app = app;
                // Only launchable items respond to a tap or a long press.
                item.launchable = true;
                // Uses what 2, which also enables both buttons as soon as the first game arrives.
                this.handler.sendMessage(this.handler.obtainMessage(2, item));
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The promo entry is recognised only by its name matching the localized
        // booster_game_play_now text. Every other item must be launchable to do anything.
        final GameItem item = this.gameAdapter.getItem(position);
        if (!item.getName().equals(LocalizedStrings.get("booster_game_play_now"))) {
            if (item.launchable) {
                // The engine prepares the package before its usage is read, and the usage is
                // stored on the item's app before BoosterActivity starts with pkgName and the game
                // name as param1.
                this.engine.prepare(item.packageName);
                item.app.setUsage(this.engine.getUsage(item.packageName));
                final Intent i = new Intent();
                i.setClass(this, BoosterActivity.class);
                i.putExtra("pkgName", item.packageName);
                i.putExtra("param1", item.name);
                this.startActivity(i);
            }
        } else {
            StatisticReporter.report(9, "game_booster_play_now");
            // Opens the item's URL with an ACTION_VIEW intent. If no installed app can handle it,
            // startActivity throws ActivityNotFoundException and a toast is shown instead.
            Intent i = new Intent("android.intent.action.VIEW", Uri.parse(item.getUrl()));

            try {
                this.startActivity(i);
            } catch (ActivityNotFoundException e) {
                this.showToast(getLocalizedText("play_now_browser_not_found_tips"));
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only launchable items can be removed. Returning true consumes the long press, so
        // onItemClick does not also fire for it.
        final GameItem item = this.gameAdapter.getItem(position);
        if (item.launchable) {
            this.confirmRemoveGame(item.app.getPackageName(), position);
        }

        return true;
    }

    /**
     * position is taken at the long press, and removeItemAt maps it through extraItems first. With
     * no extra items, position 3 removes games[3].
     */
    private void confirmRemoveGame(final String packageName, final int position) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(this.getLocalizedText("gb_delete_content"));
        dialog.setPositiveButton(this.getLocalizedText("clear_privacy"), new MessageDialog.DialogButtonListener() {
            @Override
            public void onClick(Button button) {
                // Broadcasts the removed package on the same event this activity registered for
                // and handles in onReceive.
                MessageCenter.getInstance().postEvent("com.jalnerel.mobilecare.event.game_remove", "param1", packageName);
                GameBoosterActivity.this.gameAdapter.removeItemAt(position);
                // The engine drops the package after the adapter entry is removed, and the grid is
                // then notified.
                GameBoosterActivity.this.engine.removePackage(packageName);
                GameBoosterActivity.this.gameAdapter.notifyDataSetChanged();
                GameBoosterActivity.this.shortcutState.setShortcutEnabled(false);
                GameBoosterActivity.this.refreshEmptyState();
            }
        });
        dialog.setNegativeButton(this.getLocalizedText("cancel"), (MessageDialog.DialogButtonListener) null);
        dialog.show();
    }

    /**
     * Builds an item with only an icon, name and URL set. launchable stays false, so a long press
     * ignores it and onItemClick recognises it by name.
     */
    void addPromoItem() {
        if (this.games != null) {
            GameItem item = new GameItem();
            item.setIcon(this.getResources().getDrawable(R.mipmap.O2));
            item.setName(LocalizedStrings.get("booster_game_play_now"));
            item.setUrl("http://www.rayjump.com/?s=YOUR_SECRET_KEY&appId=YOUR_APP_ID");
            this.games.add(item);
        }
    }

    /**
     * Adds the selected packages on a worker thread, one "what 1" message per package and a
     * "what 3" at the end. The caller's list is emptied when the thread finishes. Null names are
     * skipped, and so is everything while engine is still null.
     */
    public void addPackages(final ArrayList<String> packageNames) {
        if (packageNames != null && packageNames.size() != 0) {
            this.loadingDialog = new LoadingDialog(this, this.getLocalizedText("loading"), false);
            this.loadingDialog.show();
            // The title right button stays unclickable until the what 3 message turns it back on.
            this.titleRightButton.setClickable(false);
            (new Thread() {
                @Override
                public void run() {
                    Iterator iterator = packageNames.iterator();

                    while (iterator.hasNext()) {
                        String packageName = (String) iterator.next();
                        BoosterAppInfo app = new BoosterAppInfo(ModelItem.instance(packageName));
                        if (packageName != null && GameBoosterActivity.this.engine != null) {
                            GameBoosterActivity.this.engine.addPackage(packageName);
                            // The engine is refreshed after every single package it adds, not once
                            // at the end.
                            GameBoosterActivity.this.engine.refresh();
                            GameBoosterActivity.GameItem item = GameBoosterActivity.this.new GameItem();
                            item.name = app.extractItemName();
                            item.icon = app.extractDrawableIcon();
                            item.packageName = app.getPackageName();
                            item.app = app;
                            item.launchable = true;
                            // Each added game goes to the UI side as a what 1 message. The first
                            // one also closes the loading dialog.
                            GameBoosterActivity.this.handler.sendMessage(GameBoosterActivity.this.handler.obtainMessage(1, item));
                        }
                    }

                    packageNames.clear();
                    // "what 3" ends the add, so the loading dialog closes even when no game was
                    // posted.
                    GameBoosterActivity.this.handler.sendEmptyMessage(3);
                }
            }).start();
        }
    }

    /**
     * AppSelectorManager is a shared singleton, so reset clears any earlier caller's settings
     * before this screen's title, confirm text, multi-select and search are set.
     */
    private void openAppSelector() {
        AppSelectorManager.getInstance().reset();
        AppSelectorManager.getInstance().setTitle(this.getLocalizedText("app_selector_title"));
        AppSelectorManager.getInstance().setConfirmText(this.getLocalizedText("gb_select_add_game"));
        AppSelectorManager.getInstance().setMultiSelect(true);
        AppSelectorManager.getInstance().setSearchEnabled(true);
        Iterator iterator = this.games.iterator();

        // Every current game's app is preselected, so games already in the grid appear as chosen.
        while (iterator.hasNext()) {
            GameItem gameItem = (GameItem) iterator.next();
            AppSelectorManager.getInstance().addPreselected(gameItem.app);
        }

        Intent i = new Intent(this, AppSelectorActivity.class);
        i.putExtra("param1", "gamebooster");
        // The result returns to onActivityResult under the same code, with the chosen package
        // names in the pagename extra.
        this.startActivityForResult(i, 202);
    }

    @Override
    protected Object getActivityTitle() {
        return this.getLocalizedText("game_booster");
    }

    @Override
    protected void viewOnClick(View v) {
        // View I5 ends edit mode if it is on and otherwise opens the selector. View K5 always
        // toggles edit mode.
        int vid = v.getId();
        if (vid == R.id.I5) {
            if (this.editMode) {
                this.toggleEditMode();
            } else {
                this.openAppSelector();
            }
        } else if (vid == R.id.K5) {
            this.toggleEditMode();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK.
        if (requestCode == 202 && resultCode == -1) {
            this.addPackages(data.getStringArrayListExtra("pagename"));
            // Runs before the worker thread has added anything, so it reflects the old list. Each
            // what 1 message calls it again.
            this.refreshEmptyState();
        }

    }

    @SuppressLint({"SimpleDateFormat"})
    private boolean offerShortcut() {
        boolean shouldOffer = false;
        if (!this.shortcutState.isShortcutCreated()) {
            shouldOffer = true;
            this.shortcutState.markShortcutCreated();
            this.showShortcutDialog();
        }

        return shouldOffer;
    }

    private void showShortcutDialog() {
        // Back does not close this dialog, but a touch outside cancels it without running either
        // listener, which leaves the activity open.
        final MessageDialog dialog = new MessageDialog(this) {
            @Override
            protected boolean isBackDismissible() {
                return false;
            }
        };
        dialog.setTitle(this.getLocalizedText("game_booster"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(this.getLocalizedText("gb_create_short_cut"));
        dialog.setPositiveButton(this.getLocalizedText("ok"), new MessageDialog.DialogButtonListener() {
            @Override
            public void onClick(Button button) {
                // Creates a home-screen shortcut to GameBoxActivity labelled game_booster. Both
                // buttons then dismiss the dialog and finish the activity.
                ShortcutHelper.createShortcut(GameBoosterActivity.this.getLocalizedText("game_booster"), GameBoosterActivity.this, GameBoxActivity.class, R.mipmap.y7);
                dialog.dismiss();
                GameBoosterActivity.this.finish();
            }
        });
        dialog.setNegativeButton(this.getLocalizedText("cancel"), new MessageDialog.DialogButtonListener() {
            @Override
            public void onClick(Button button) {
                dialog.dismiss();
                GameBoosterActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Every item's selected flag is cleared on both entering and leaving edit mode. The title
     * right button is hidden (8) while editing and shown (0) otherwise.
     */
    private void toggleEditMode() {
        this.editMode = !this.editMode;
        if (this.editMode) {
            this.titleRightButton.setVisibility(8);
        } else {
            this.titleRightButton.setVisibility(0);
        }

        Iterator iterator = this.games.iterator();

        while (iterator.hasNext()) {
            GameItem gameItem = (GameItem) iterator.next();
            gameItem.selected = false;
        }

        this.gridHelper.refresh();
    }

    @Override
    protected void onNavigateBack() {
        this.onBackPressed();
    }

    @Override
    protected void onSettingsClick() {
        this.startActivity(new Intent(this, GamePreferenceActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Order matters: edit mode is left first, then the shortcut offer is tried.
        // super.onBackPressed runs only when no offer was shown, because the dialog's buttons
        // finish the activity themselves.
        if (this.editMode) {
            this.toggleEditMode();
        } else if (!this.offerShortcut()) {
            super.onBackPressed();
        }

    }

    // Swallow the menu key (82)
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == 82 || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The add button's animation is restarted each time the screen resumes.
        this.addButton.resumeAnimation();
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        if ("com.jalnerel.mobilecare.event.game_remove".equals(action)) {
            String packageName = intent.getStringExtra("param1");
            Iterator iterator = this.games.iterator();

            while (iterator.hasNext()) {
                GameItem item = (GameItem) iterator.next();
                if (packageName.equals(item.packageName)) {
                    iterator.remove();
                    break;
                }
            }

            this.gridHelper.refresh();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering comes first, so no game_remove event reaches onReceive after games is set
        // to null below.
        MessageCenter.getInstance().unregister("com.jalnerel.mobilecare.event.game_remove", this);
        if (this.engine != null) {
            this.engine.release();
            this.engine = null;
        }

        if (this.gridHelper != null) {
            this.gridHelper.release();
            this.gridHelper = null;
        }

        if (this.gameGrid != null) {
            // The item listeners are detached before the grid reference is dropped.
            this.gameGrid.setOnItemClickListener((AdapterView.OnItemClickListener) null);
            this.gameGrid.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) null);
            this.gameGrid = null;
        }

        if (this.games != null) {
            this.games.clear();
            this.games = null;
        }

        this.gameAdapter = null;
        this.addButton.release();
        super.onDestroy();
    }

    // what 1: game added by the user, what 2: installed game loaded, what 3: the user's add ended
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The dialog closes at the first added game. what 3 dismisses it again when the
                // worker thread ends.
                if (this.loadingDialog != null) {
                    this.loadingDialog.dismiss();
                }

                // This sets editMode to false directly instead of calling toggleEditMode, so the
                // items' selected flags and the title button's visibility are left as they are
                // here.
                this.editMode = false;
                GameItem item = (GameItem) msg.obj;
                this.games.add(item);
                this.gameAdapter.notifyDataSetChanged();
                this.refreshEmptyState();
                break;
            case 2:
                // Both buttons are enabled by the first installed game, before onLoaded runs.
                this.titleRightButton.setEnabled(true);
                this.addButton.setEnabled(true);
                GameItem i = (GameItem) msg.obj;
                this.games.add(i);
                this.gameAdapter.notifyDataSetChanged();
                break;
            case 3:
                if (this.loadingDialog != null) {
                    this.loadingDialog.dismiss();
                }

                // Undoes the setClickable(false) made when addPackages started.
                this.titleRightButton.setClickable(true);
        }

    }

    @Override
    public void onIconLoaded(Drawable drawable, String packageName) {
    }

    /**
     * One grid entry. Installed and added games carry an app, a package name and launchable set to
     * true, while the promo entry carries only an icon, a name and a URL.
     */
    private class GameItem {
        public BoosterAppInfo app;
        public String name;
        public Drawable icon;
        public String packageName;
        public String url;
        /**
         * Reset to false for every item by toggleEditMode.
         */
        public boolean selected = false;
        /**
         * Defaults to false, and only true items react to a tap or a long press.
         */
        boolean launchable;

        private GameItem() {
        }

        public String getName() {
            return this.name;
        }

        public Drawable getIcon() {
            return this.icon;
        }

        public BoosterAppInfo getApp() {
            return this.app;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public String getUrl() {
            return this.url;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setApp(BoosterAppInfo app) {
            this.app = app;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Positions index extraItems first, then items. For example, with 2 extra items and 5 items
     * getCount gives 7, and position 3 maps to items[1].
     */
    protected class GameAdapter extends BaseAdapter implements AppIconLoader.IconLoadCallback {
        LayoutInflater inflater = null;
        ArrayList<GameItem> extraItems = new ArrayList();
        /**
         * The constructor replaces this empty list with the activity's games list, so both work on
         * one object.
         */
        ArrayList<GameItem> items = new ArrayList();

        GameAdapter(Context context, ArrayList<GameItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for every position, so item IDs cannot tell entries apart.
            return 0L;
        }

        @Override
        public GameItem getItem(int position) {
            return position < this.extraItems.size() ? (GameItem) this.extraItems.get(position) : (GameItem) this.items.get(position - this.extraItems.size());
        }

        public GameItem removeItemAt(int position) {
            return position < this.extraItems.size() ? (GameItem) this.extraItems.remove(position) : (GameItem) this.items.remove(position - this.extraItems.size());
        }

        @Override
        public int getCount() {
            return this.extraItems.size() + this.items.size();
        }

        /**
         * Reuses convertView when one is given, otherwise inflates Z1. The icon is set directly
         * with no fade and the Eo badge is always hidden.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GameBoosterActivity.GameItem item = this.getItem(position);
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.Z1, parent, false);
            }

            ImageView iconView = (ImageView) convertView.findViewById(R.id.Wo);
            TextView nameView = (TextView) convertView.findViewById(R.id.op);
            ImageView badgeView = (ImageView) convertView.findViewById(R.id.Eo);
            nameView.setText(item.name);
            iconView.setImageDrawable(item.icon);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            badgeView.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public void onIconLoaded(Drawable drawable, String packageName) {
        }
    }
}
