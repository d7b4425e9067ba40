/*
 * Shows the boosted games in a grid and lets the user add, launch and remove them. setupGrid wires
 * a GridPager and a GameBoosterAppAdapter over the same items list, and loadGames fills that list:
 * the play-now entry goes in directly, then each game arrives as an MSG_ADD_ITEM_ENABLED message.
 * Apps chosen in AppSelectorActivity come back through onActivityResult to addGames, which starts
 * GameBoosterScanThread behind a loading dialog. Edit mode, the empty view and the enabled state
 * of rightIcon and reboundButton are kept in step by handleMessage, refreshEmptyState and
 * toggleEditMode, and package removals from MessageCenter drop the matching item.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AccountManager;
import com.jalnerel.mobilecare.dao.GameBoosterConfig;
import com.jalnerel.mobilecare.engine.GbEngine;
import com.jalnerel.mobilecare.engine.GameItem;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.lollipop.ReboundImageView;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.AppSelectorIgnoreList;
import com.jalnerel.mobilecare.helper.DrawableCallback;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.preference.GamePreferenceActivity;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Grid of boosted games. Items are added one at a time through mHandler messages, edit mode
 * toggles per-item checks, and the "play now" entry is a non-game item recognised by its localized
 * name.
 */
public class GameBoosterActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        DrawableCallback,
        MessageListener {

    /**
     * Created and shown by addGames and dismissed on MSG_ADD_ITEM or MSG_ADD_END; it is null until
     * the first add.
     */
    private LoadingDialog progressDialog;
    /**
     * Created by loadGames; onItemClick uses it to count launches, and onDestroy stops it and sets
     * it to null.
     */
    GbEngine engine;
    LauncherShortcutHelper shortcutCreator;
    protected LoadingIndicator loadingIndicator;
    private GridView gridView;
    private TextView emptyView;
    ReboundImageView reboundButton;

    /**
     * Request code for AppSelectorActivity; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private final int REQUEST_SELECT_APP = 202;
    private final int MSG_ADD_ITEM = 1;
    private final int MSG_ADD_ITEM_ENABLED = 2;
    /** MSG_ADD_END ends a user add, also when no game was added (no engine yet). */
    private final int MSG_ADD_END = 3;
    LauncherShortcutHelper pendingLoader = new LauncherShortcutHelper();
    GameBoosterConfig shortcutGate = new GameBoosterConfig();
    /**
     * A single list is handed to both appAdapter and gridAdapter, so a change made here shows in
     * both once they are notified or refreshed.
     */
    protected ArrayList<GameBoosterAppItem> items = new ArrayList<GameBoosterAppItem>();
    private boolean editMode = false;
    private int columns = 4;
    GameBoosterAppAdapter gridAdapter = null;
    protected com.jalnerel.mobilecare.util.GridPager appAdapter;
    com.jalnerel.mobilecare.util.GridCallback itemListener = new GameBoosterListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_game_booster);
        // initViews has to run first, because setupGrid uses the gridView and reboundButton it
        // looks up.
        initViews();
        setupGrid();
    }

    private void initViews() {
        loadingIndicator = new LoadingIndicator(this, false);
        loadingIndicator.show();
        LayoutInflater inflater = LayoutInflater.from(this);
        gridView = findViewById(R.id.gb_grid_view);
        reboundButton = findViewById(R.id.rb_img_view);
        reboundButton.setOnClickListener(this);

        if (DisplayUtil.isTablet()) {
            columns = 4;
        }
        gridView.setNumColumns(columns);
        emptyView = findViewById(R.id.no_data_text_view);
    }

    private void setupGrid() {
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.btn_menu_dot);
        // Both controls stay disabled until the first loaded game arrives through
        // MSG_ADD_ITEM_ENABLED, or the load ends (GameBoosterListener.onLoadEnd) with no game.
        rightIcon.setEnabled(false);
        reboundButton.setEnabled(false);
        appAdapter = new com.jalnerel.mobilecare.util.GridPager(this, gridView, items,
                R.layout.gb_item, itemListener);
        appAdapter.load();
        gridAdapter = new GameBoosterAppAdapter(this, this, items);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        reboundButton.attachToGridView(gridView);
        // This registration is undone at the start of onDestroy, before items is set to null.
        MessageCenter.getInstance().register(MessageCenter.GROUP_GAME_BOOSTER, this);
    }

    @Override
    protected void onDataReady() {
        startActivity(new Intent(this, GamePreferenceActivity.class));
    }

    @Override
    protected void handleMessage(Message msg) {
        // MSG_ADD_ITEM is the user-add path: it closes the dialog, leaves edit mode and runs
        // refreshEmptyState. MSG_ADD_ITEM_ENABLED only appends and turns the controls on.
        // MSG_ADD_END closes the dialog and makes the menu button clickable again.
        switch (msg.what) {
            case MSG_ADD_ITEM:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                editMode = false;
                // msg.obj must be a GameBoosterAppItem, or the cast throws.
                GameBoosterAppItem item = (GameBoosterAppItem) msg.obj;
                items.add(item);
                gridAdapter.notifyDataSetChanged();
                refreshEmptyState();
                break;
            case MSG_ADD_ITEM_ENABLED:
                rightIcon.setEnabled(true);
                reboundButton.setEnabled(true);
                item = (GameBoosterAppItem) msg.obj;
                items.add(item);
                gridAdapter.notifyDataSetChanged();
                break;
            case MSG_ADD_END:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                rightIcon.setClickable(true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reboundButton.registerSpringListener();
    }

    /**
     * OK hands the package and grid position to GameBoosterRemoveListener; cancel has no listener.
     */
    private void confirmDelete(String pkgName, final int itemPosition) {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setContent(getLocalizedString("gb_delete_content"));
        dialog.setOkButton(getLocalizedString("clear_privacy"),
                new GameBoosterRemoveListener(this, pkgName, itemPosition));
        dialog.setCancelButton(getLocalizedString("cancel"), null);
        dialog.show();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, then offers the shortcut dialog once, and only after that
        // closes the screen. Example: a back press in edit mode only toggles; the next shows the
        // dialog if no shortcut was recorded; the one after finishes.
        if (editMode) {
            toggleEditMode();
        } else if (!offerShortcut()) {
            super.onBackPressed();
        }
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("game_booster");
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop message delivery, stop the engine and pager, detach the grid
        // listeners, then drop the list. reboundButton is used at the end because it is never set
        // to null.
        MessageCenter.getInstance().unregister(MessageCenter.GROUP_GAME_BOOSTER, this);
        if (engine != null) {
            engine.stop();
            engine = null;
        }
        if (appAdapter != null) {
            appAdapter.cancel();
            appAdapter = null;
        }
        if (gridView != null) {
            gridView.setOnItemClickListener(null);
            gridView.setOnItemLongClickListener(null);
            gridView = null;
        }
        // items is set to null here. refreshEmptyState and addPlayNowItem check for null so
        // that late calls do not fail.
        if (items != null) {
            items.clear();
            items = null;
        }
        gridAdapter = null;
        reboundButton.unregisterSpringListener();
        super.onDestroy();
    }

    /**
     * rightIcon is enabled on every call. A null or empty list hides the loading indicator with
     * INVISIBLE, so it keeps its space, leaves edit mode and shows the no-data text. Otherwise
     * both the indicator and the empty text become GONE.
     */
    protected void refreshEmptyState() {
        rightIcon.setEnabled(true);
        if (items == null || items.isEmpty()) {
            loadingIndicator.setVisibility(View.INVISIBLE);
            loadingIndicator.setMessage(getString(R.string.game_booster_title));
            if (editMode) {
                toggleEditMode();
            }
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getLocalizedString("gb_no_data_text"));
        } else {
            loadingIndicator.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        if (editMode && (items == null || items.isEmpty())) {
            editMode = false;
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * engine.load runs before any check. isFinishing is tested after the load and again before
     * each game, so a closing screen stops adding. items is cleared first so a reload does not
     * duplicate entries. The play-now item is added directly and so sits first, while each game is
     * appended later in handleMessage.
     */
    protected void loadGames() {
        engine = new GbEngine();
        engine.load();
        if (isFinishing()) {
            return;
        }

        if (items != null) {
            items.clear();
        }
        if (canShowGames()) {
            addPlayNowItem();
        }
        for (GameItem game : engine.getCurrentGameList()) {
            if (isFinishing()) {
                return;
            }

            GameBoosterAppItem item = new GameBoosterAppItem(this);
            item.name = game.extractItemName();
            item.icon = game.extractDrawableIcon();
            item.packageName = game.getPackageName();
            item.engineItem = game;
            item.isGame = true;
            mHandler.sendMessage(mHandler
                    .obtainMessage(MSG_ADD_ITEM_ENABLED, item));
        }
    }

    /**
     * Returns false only for a pro account whose AccountManager type is not 3. Any other case,
     * including pro with type 3, adds the play-now item.
     */
    private boolean canShowGames() {
        AccountTypeHelper licenseHelper = AccountTypeHelper.getInstance();
        AccountManager accountManager = AccountManager.getInstance();
        if (licenseHelper.isPro()
                && accountManager.getAccountType() != 3) {
            return false;
        }
        return true;
    }

    /**
     * Needs items and appAdapter, both of which onDestroy sets to null; every item's checked flag
     * is cleared on each toggle.
     */
    private void toggleEditMode() {
        editMode = !editMode;

        if (editMode) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setVisibility(View.VISIBLE);
        }

        Iterator<GameBoosterAppItem> iter = items.iterator();
        while (iter.hasNext()) {
            GameBoosterAppItem item = iter.next();
            item.checked = false;
        }

        appAdapter.refresh();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key is always reported as handled, so it does nothing here; other keys go to
        // the base class.
        return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyUp(keyCode, event);

    }

    @Override
    protected void viewOnClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.right_icon) {

            if (editMode) {
                toggleEditMode();
            } else {
                pickApps();
            }

        } else if (viewId == R.id.emptyButton) {
            toggleEditMode();
        }
    }

    /**
     * Resets the shared AppSelectorIgnoreList singleton before each pick, then registers the
     * engineItem of every current item as an item to ignore.
     */
    private void pickApps() {
        AppSelectorIgnoreList.getInstance().clearCacheDatas();
        AppSelectorIgnoreList.getInstance().setTitle(R.string.app_selector_title);
        AppSelectorIgnoreList.getInstance().setNoChoiceTip(R.string.gb_select_add_game);
        AppSelectorIgnoreList.getInstance().setIsIgnoreSelf(true);
        AppSelectorIgnoreList.getInstance().setIsIgnoreNoLaunch(true);
        Iterator<GameBoosterAppItem> iter = items.iterator();
        while (iter.hasNext()) {
            GameBoosterAppItem item = iter.next();
            AppSelectorIgnoreList.getInstance().addIgnoreItem(item.engineItem);
        }

        Intent intent = new Intent(this, AppSelectorActivity.class);
        intent.putExtra("param1", "gamebooster");
        startActivityForResult(intent, REQUEST_SELECT_APP);
    }

    @SuppressLint("SimpleDateFormat")
    private boolean offerShortcut() {
        // The flag is stored before the dialog appears, so the offer happens once even if the
        // dialog is dismissed; returning true keeps onBackPressed on this screen.
        if (shortcutGate.isGameShortCutCreated()) {
            return false;
        }

        shortcutGate.setGameShortCutCreated();

        showShortcutDialog();

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_APP && resultCode == RESULT_OK) {
            // The chosen package names arrive in the "pagename" extra; refreshEmptyState runs
            // right away, before the scan thread has added anything.
            ArrayList<String> apps = data.getStringArrayListExtra("pagename");
            addGames(apps);
            refreshEmptyState();
        }
    }

    public void addGames(final ArrayList<String> apps) {
        // Null or empty input returns before any dialog is shown or the button is locked.
        if (apps == null || apps.size() == 0) {
            return;
        }
        progressDialog = new LoadingDialog(this, getLocalizedString("loading"), false);
        progressDialog.show();
        // The menu button stays unclickable while the add thread runs (until MSG_ADD_END), so the
        // picker cannot be reopened mid-add.
        rightIcon.setClickable(false);
        Thread thread = new GameBoosterScanThread(this, apps);
        thread.start();
    }

    private void showShortcutDialog() {
        CustomAlertDialog shortcutDialog = new GameBoosterDialog(this,
                this);
        shortcutDialog.setTitle(getLocalizedString("game_booster"));
        shortcutDialog.setCanceledOnTouchOutside(true);
        shortcutDialog.setContent(getLocalizedString("gb_create_short_cut"));
        shortcutDialog.setOkButton(getLocalizedString("ok"),
                new GameBoosterOpenGameBoxListener(this, shortcutDialog));
        shortcutDialog.setCancelButton(getLocalizedString("cancel"),
                new GameBoosterDismissListener(this, shortcutDialog));
        shortcutDialog.show();
    }

    @Override
    public void onMessageReceived(Intent intent) {
        String action = intent.getAction();

        // Only the first item whose package matches is removed; removing through the iterator
        // keeps the loop valid while deleting.
        if (MessageCenter.ACTION_PACKAGE_REMOVED.equals(action)) {
            Iterator<GameBoosterAppItem> iter = items.iterator();
            while (iter.hasNext()) {
                GameBoosterAppItem item = iter.next();
                if (intent.getStringExtra("param1").equals(item.packageName)) {
                    iter.remove();
                    break;
                }
            }

            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String filename) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GameBoosterAppItem item = gridAdapter.getItemAt(position);
        // The play-now entry is recognised only by its localized name, and its description is the
        // URI opened with ACTION_VIEW; if nothing can open it, a toast is shown instead.
        if (item.getName().equals(StringResources.getString("booster_game_play_now"))) {
            InstallTracker.recordAction(9);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getDescription()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast(getLocalizedString("play_now_browser_not_found_tips"));
            }
        } else {
            // Items that are neither play-now nor games do nothing on tap.
            if (!item.isGame) {
                return;
            }
            // The launch is counted before the booster screen opens.
            engine.addStartCount(item.packageName);
            Intent intent = new Intent();
            intent.setClass(GameBoosterActivity.this, BoosterActivity.class);
            intent.putExtra("pkgName", item.packageName);
            intent.putExtra("param1", item.name);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        GameBoosterAppItem item = gridAdapter.getItemAt(position);
        // Only games offer deletion; returning true in every case consumes the long press, so no
        // click follows it.
        if (item.isGame) {
            confirmDelete(item.engineItem.getPackageName(), position);
        }
        return true;
    }

    /**
     * Does nothing once onDestroy has set items to null. The item gets a name, icon and
     * description but no package name or engineItem, and isGame is not set, unlike game items.
     */
    void addPlayNowItem() {
        if (items != null) {
            GameBoosterAppItem item = new GameBoosterAppItem(this);
            item.setIcon(getResources().getDrawable(R.drawable.game_play_now));
            item.setName(StringResources.getString("booster_game_play_now"));
            item.setDescription("http://www.rayjump.com/?s=YOUR_SECRET&appId=YOUR_APP_ID");
            items.add(item);
        }
    }

    @Override
    public void onClick(View v) {
        // reboundButton opens the picker with no edit-mode check, unlike rightIcon in viewOnClick.
        if (v == reboundButton) {
            pickApps();
        }
    }

}
