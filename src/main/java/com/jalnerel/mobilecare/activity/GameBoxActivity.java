/*
 * Shows a popup panel with a grid of games, drawn from a launch tracker plus an optional "play
 * now" link entry, and opens a booster screen for a tapped game. The same gameList instance feeds
 * both the GridPager and the BoxAdapter, so every change to it is followed by a notify or refresh.
 * Games are added by opening an app selector; added package names later arrive as EventBus events
 * and go through addPackages, and a handler message with what 1 prepends the built items. Remove
 * events take entries out of the list. onDestroy unregisters the listeners and releases the list,
 * engine and pager.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.engine.LaunchScanItem;
import com.jalnerel.mobilecare.engine.LaunchTracker;
import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.helper.AppSelectorIgnoreList;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.PathListManager;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.storage.GameBoxPrefs;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.GridCallback;
import com.jalnerel.mobilecare.util.GridPager;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.UiCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

public class GameBoxActivity extends BaseActivity implements OnItemClickListener,
        OnItemLongClickListener, IntentListener {

    /**
     * Message code handled in handleMessage; that message's obj must be an ArrayList<BoxItem>,
     * which is cast without a check.
     */
    private final int addItemWhat = 1;

    LoadingIndicator statusHelper;

    private TextView titleLabel;

    private TextView subTitleLabel;

    private TextView titleText;

    Button addButton;

    private LoadingDialog progressDialog;

    private MessageDialog messageDialog;

    private View overlayView;

    /**
     * Request code passed to startActivityForResult when the app selector is opened.
     */
    private final int requestCode = 202;

    /**
     * Compared with the launching intent's action to detect a shortcut-creation request.
     */
    private final String createShortcutAction = "android.intent.action.CREATE_SHORTCUT";

    private GridView gameGrid;

    Semaphore loadSemaphore;

    /**
     * Width of one grid cell in pixels, recomputed by resizeContainer as a third of the panel's
     * usable width.
     */
    int cellSize;

    protected GridPager gridHelper;

    private ViewGroup contentLayout;

    // ////// data
    ArrayList<BoxItem> gameList = new ArrayList<BoxItem>();

    /**
     * Stores the shortcut-creation time, the manual-shortcut flag, the loading state and the
     * add-empty flag.
     */
    private GameBoxPrefs shortcutPrefs = new GameBoxPrefs();

    /**
     * Created in loadGames; onItemClick uses it to record launches and read counts, and onDestroy
     * stops it.
     */
    LaunchTracker gameEngine;

    BoxAdapter boxAdapter;

    GridCallback itemCallback = new BoxCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews. On a shortcut request it calls finish(), but initViews still runs
        // afterwards because finish() does not return from onCreate.
        handleShortcutIntent();
        initViews();
    }

    private void initViews() {
        // Four actions are registered here, and onDestroy removes the same four so the bus keeps
        // no reference to a destroyed activity.
        EventBus.getInstance().addListener(EventBus.gameBoxAddAction, this);
        EventBus.getInstance().addListener(EventBus.gameBoosterAddAction, this);
        EventBus.getInstance().addListener(EventBus.gameRemoveAction, this);
        EventBus.getInstance().addListener(EventBus.appRemoveAction, this);

        setContentView(R.layout.actrivity_game_box);
        // A transparent window background leaves only the overlay and the panel visible over
        // whatever is behind.
        getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));

        contentLayout = (LinearLayout) findViewById(R.id.main_ll);
        overlayView = findViewById(R.id.btn_close);
        gameGrid = findViewById(R.id.app_grid);
        loadSemaphore = new Semaphore(1);
        // The one-shot layout callback runs after the overlay is first laid out, when view sizes
        // are known rather than zero.
        UiCompat.addOneShotLayoutListener(overlayView, new AnimationListenerA(this));

        overlayView.setOnClickListener(new ViewClickListenerB(this));
        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(new ButtonClickListener(this));
        titleText = findViewById(R.id.bottom_text);

        statusHelper = new LoadingIndicator(this, false);


        titleLabel = findViewById(R.id.title_text);
        subTitleLabel = findViewById(R.id.sub_title_text);

        titleLabel.setText(getLocalizedString("widget_gb_title"));
        subTitleLabel.setText(getLocalizedString("widget_gb_sub_title"));
        // The status text is set only when the prefs report no load in progress.
        if (!shortcutPrefs.isLoading()) {
            statusHelper.setMessage(getString(R.string.gb_box_status));

        }


        // The pager and the adapter get the same list object, so later additions and removals show
        // up in both.
        gridHelper = new GridPager(this, gameGrid, gameList, R.layout.item_game_box_app, itemCallback);
        gridHelper.load();

        boxAdapter = new BoxAdapter(this, this, gameList);

        gameGrid.setAdapter(boxAdapter);

        gameGrid.setOnItemClickListener(this);
        gameGrid.setOnItemLongClickListener(this);


    }

    final void showAnimation() {
        // Fades the overlay in and scales the panel from nothing to full size around its centre,
        // both over 300 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        overlayView.startAnimation(alphaAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        contentLayout.startAnimation(scaleAnimation);
    }

    /**
     * Reverses showAnimation. setFillAfter keeps both views in their hidden end state so they do
     * not snap back before HideAnimationListener reacts to the end.
     */
    private void hideAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        overlayView.startAnimation(alphaAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setAnimationListener(new HideAnimationListener(this));
        contentLayout.startAnimation(scaleAnimation);
    }

    // Sizes the panel to hold the header plus a 3x3 grid of square cells
    private void resizeContainer() {
        // The spacing is 0 px, so the spacing terms below add nothing, but they stay in both sums.
        int colSpacing = DeviceUtils.dpToPx(0f);
        int horizontalTotal = contentLayout.getWidth() - contentLayout.getPaddingLeft()
                - contentLayout.getPaddingRight() - colSpacing * 2;
        // Example: width 960 with 30 px padding on each side gives 900 usable pixels, so cellSize
        // is 300.
        cellSize = horizontalTotal / 3;
        int vertical = contentLayout.getPaddingTop() + contentLayout.getPaddingBottom();
        View header = findViewById(R.id.header);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header
                .getLayoutParams();
        vertical += header.getHeight() + headerParams.topMargin + headerParams.bottomMargin
                + colSpacing * 2;
        // The height is vertical padding, plus header height and margins, plus three cell rows.
        // With 20+20 padding, a 100 px header and no margins, that is 40+100+900=1040.
        vertical += cellSize * 3;
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) contentLayout
                .getLayoutParams();
        // The cast requires contentLayout's parent to be a RelativeLayout.
        rlParams.height = vertical;
        contentLayout.setLayoutParams(rlParams);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case addItemWhat:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ArrayList<BoxItem> boxlist = (ArrayList<BoxItem>) msg.obj;
                // Inserting at index 0 puts newly added games ahead of the existing entries.
                gameList.addAll(0, boxlist);
                boxAdapter.notifyDataSetChanged();
                // Also resizes the panel, so this should run only after layout, when widths are
                // real.
                refreshState();
                break;
        }
    }

    protected void refreshState() {
        updateEmptyState();
    }

    /**
     * When empty, the status helper is hidden and the no-data text is shown; otherwise that text
     * is removed. In both cases the add button is re-enabled.
     */
    private void updateEmptyState() {
        resizeContainer();
        if (gameList == null || gameList.isEmpty()) {
            statusHelper.setVisibility(View.INVISIBLE);
            statusHelper.setMessage(getLocalizedString("gb_no_data_text"));
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(getLocalizedString("gb_widget_no_data_text"));
        } else {
            titleText.setVisibility(View.GONE);
        }
        addButton.setEnabled(true);
    }

    /**
     * Items are inserted at index 0 while the play-now entry is appended first. Tracker items A
     * then B therefore give [B, A, play now] for unpaid accounts.
     */
    protected void loadGames() {
        gameEngine = new LaunchTracker();
        gameEngine.loadItems();

        // gameList is null once onDestroy has run, so a late load stops here.
        if (isFinishing() || gameList == null) {
            return;
        }
        gameList.clear();

        if (!AccountChecker2.getInstance().isPaid()) {
            addPlayNowItem();
        }

        for (LaunchScanItem s : gameEngine.getItems()) {
            // Stops part-way if the activity starts finishing, which leaves a partial list.
            if (!isFinishing()) {
                BoxItem item = new BoxItem(this);
                item.name = s.extractItemName();
                item.icon = s.extractDrawableIcon();
                item.packageName = s.getPackageName();
                item.launchItem = s;
                // lock marks tracker-backed games; onItemClick launches only entries with lock
                // set.
                item.lock = true;
                gameList.add(0, item);
            } else {
                return;
            }
        }
    }

    private void handleShortcutIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (createShortcutAction.equals(action)) {
                shortcutPrefs.setCreateShortcutTime(System.currentTimeMillis());
                shortcutPrefs.setManualCreateShortcut();
                // Installs a launcher shortcut that points back to this activity class, using the
                // game booster label.
                new LauncherShortcutHelper().installShortcut(R.drawable.widget_gb,
                        getLocalizedString("game_booster"), this.getClass());
                finish();
            }
        }
    }

    // 添加游戏
    final void openAppSelector() {
        // The selector is a shared singleton, so its cache is cleared first. Every current entry's
        // launch item is then added to the ignore list so those apps are not offered again.
        AppSelectorIgnoreList.getInstance().clearCacheDatas();
        AppSelectorIgnoreList.getInstance().setTitle(R.string.app_selector_title);
        AppSelectorIgnoreList.getInstance().setNoChoiceTip(R.string.gb_select_add_game);
        AppSelectorIgnoreList.getInstance().setIsIgnoreSelf(true);
        AppSelectorIgnoreList.getInstance().setIsIgnoreNoLaunch(true);
        for (BoxItem item : gameList) {
            AppSelectorIgnoreList.getInstance().addIgnoreItem(item.launchItem);
        }

        // "gamebox" tells the selector which screen is asking.
        Intent intent = new Intent(GameBoxActivity.this, AppSelectorActivity.class);
        intent.putExtra("param1", "gamebox");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shows a blocking loading dialog that handleMessage dismisses when the add message arrives.
     * The thread gets both a copy and the caller's list.
     */
    public void addPackages(List<String> packageNames) {
        if (packageNames.size() == 0 || packageNames == null) {
            return;
        }
        progressDialog = new LoadingDialog(this);
        progressDialog.show();

        List<String> list = new ArrayList<String>();
        list.addAll(packageNames);
        new BoxPackageAddThread(this, list, packageNames).start();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().removeListener(EventBus.gameBoosterAddAction, this);
        EventBus.getInstance().removeListener(EventBus.gameRemoveAction, this);
        EventBus.getInstance().removeListener(EventBus.appRemoveAction, this);
        EventBus.getInstance().removeListener(EventBus.gameBoxAddAction, this);

        // Nulling the list makes later loadGames calls return early.
        if (gameList != null) {
            gameList.clear();
            gameList = null;
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if (gameEngine != null) {
            gameEngine.stop();
            gameEngine = null;
        }
        if (gridHelper != null) {
            gridHelper.cancel();
            gridHelper = null;
        }
        boxAdapter = null;
        super.onDestroy();
    }

    /**
     * Removes only the first entry whose package matches, then refreshes the pager. Duplicates
     * after it stay in the list.
     */
    private void removePackage(String pkgName) {
        if (gameList == null && gameList.size() == 0) {
            return;
        }

        Iterator<BoxItem> itr = gameList.iterator();
        while (itr.hasNext()) {
            BoxItem item = itr.next();
            if (item != null && item.packageName != null && item.packageName.equals(pkgName)) {
                itr.remove();
                break;
            }
        }
        gridHelper.refresh();
    }

    @Override
    public void onEvent(Intent intent) {
        String action = intent.getAction();
        // Both add actions read the pending package paths from PathListManager and add them.
        // gameRemoveAction also clears the add-empty flag and updates the empty state.
        if (!EventBus.gameBoxAddAction.equals(action) && !EventBus.gameBoosterAddAction.equals(action)) {
            if (EventBus.gameRemoveAction.equals(action)) {
                String pkgName = intent.getStringExtra("param1");
                removePackage(pkgName);
                shortcutPrefs.setAddEmpty(false);
                updateEmptyState();
            }
        } else {
            Logger.logError("game box add");
            List<String> listData = PathListManager.getInstance().getPaths();
            Logger.logError("game box add listData " + listData.toString());
            addPackages(listData);
        }
        // Checked separately from the branch above. App removals drop the entry but leave the
        // empty-state text and flag unchanged.
        if (EventBus.appRemoveAction.equals(action)) {
            String pkgName = intent.getStringExtra("param1");
            removePackage(pkgName);
        }
    }

    @Override
    public void onBackPressed() {
        hideAnimation();
    }

    /**
     * The entry has no package or launch item. Clicks recognise it by its localized name and open
     * its description as a URL.
     */
    void addPlayNowItem() {
        BoxItem item = new BoxItem(this);
        item.setIcon(getResources().getDrawable(R.drawable.icon_gamebooster_message_center));
        item.setName(StringResources.getString("booster_game_play_now"));

        item.setDescription("http://www.rayjump.com/?s=YOUR_KEY&appId=YOUR_APP_ID");
        gameList.add(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long rowid) {
        BoxItem item = boxAdapter.getBoxItem(pos);
        if (item.lock) {
        }
        // Returning true consumes every long press, so no click follows it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long rowid) {
        BoxItem item = boxAdapter.getBoxItem(pos);
        // The match is by display name, so any entry whose name equals the play-now string takes
        // this branch.
        if (item.getName().equals(StringResources.getString("booster_game_play_now"))) {
            Uri uri = Uri.parse(item.getDescription());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (item.lock) {
            // The launch is recorded first, so the count copied into the launch item already
            // includes this tap. The booster screen then gets the package and display name.
            gameEngine.recordLaunch(item.packageName);
            BoxItem target = boxAdapter.getBoxItem(pos);
            target.launchItem.setLaunches(gameEngine.getLaunchCountFor(item.packageName));
            Intent intent = new Intent();
            intent.setClass(this, BoosterActivity.class);
            intent.putExtra("pkgName", item.packageName);
            intent.putExtra("param1", target.name);
            startActivity(intent);
        }
    }
}
