/*
 * Base screen for picking phone numbers from a cursor-backed list. onCreate inflates the shared
 * contacts layout, wires the search header, the Add and Cancel buttons and row clicks, then starts
 * an ImportNumberLoadTask that holds this activity; subclasses supply buildListAdapter and
 * onPostInit. A row click flips the checkbox in that row's ViewHolder and recomputes whether Add
 * is enabled. The search icon swaps the hint for a text field, and Back closes that field before
 * it leaves the screen. The confirm listener, cancel listener and search watcher each keep a
 * reference to this activity and read its public fields.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.ViewHolder;
import com.jalnerel.mobilecare.util.ViewUtil;

/**
 * 导入号码的Activity基类
 */
public abstract class ImportNumberBase extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    public ListView listView;
    protected Button addButton;
    protected Button cancelButton;
    protected ImageView searchIcon;
    protected EditText searchInput;
    /**
     * Set from the launching intent in onCreate; while it is null, updateAddButton counts no
     * items, so Add stays disabled.
     */
    public Intent resultIntent = null;
    private InputMethodManager inputMethodManager;
    private ViewGroup closeArea;
    private ViewGroup inputContainer;
    private TextView hintView;
    private TextView emptyView;

    protected ImportNumberLoadTask loadTask;
    public BaseAdapter adapter;
    public Cursor cursor;

    public static String EXTRA_NUMBERS = "extra_import_list";

    /**
     * These listeners are built when the fields initialize, before onCreate, and are attached to
     * the buttons and search field only inside onCreate.
     */
    private View.OnClickListener addClickListener = new ImportNumberConfirmListener(this);
    private View.OnClickListener cancelClickListener = new ImportNumberCancelListener(
            this);
    private TextWatcher textWatcher = new ImportNumberSearchWatcher(this);

    public abstract void buildListAdapter();

    @Override
    public abstract void onPostInit();

    /**
     * The subclass query must put the phone number at column index 1 and the name at index 2.
     */
    public String readNumber(Cursor cursor) {
        return cursor.getString(1);
    }

    public String readName(Cursor cursor) {
        return cursor.getString(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultIntent = getIntent();

        // 初始化布局界面,适用子类
        setContentView(R.layout.contacts);

        listView = findViewById(R.id.list_import_contacts);
        listView.setOnItemClickListener(this);

        hintView = findViewById(R.id.tvSearchHint);
        // ViewUtil.setText receives the page key object, which a subclass can override.
        ViewUtil.setText(hintView, getPageKey());

        emptyView = findViewById(R.id.empty_hint);
        emptyView.setText(getLocalizedString("no_content"));

        closeArea = findViewById(R.id.frame_close);
        closeArea.setOnClickListener(this);

        inputContainer = findViewById(R.id.linear_input_container);
        searchIcon = findViewById(R.id.searchIcon);
        searchIcon.setOnClickListener(this);
        searchInput = findViewById(R.id.et_search_content);
        // The field must be focusable in touch mode so that requestFocus in showSearchInput
        // succeeds and the soft keyboard can attach to it.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.addTextChangedListener(textWatcher);
        inputMethodManager = (InputMethodManager) searchInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        addButton = findViewById(R.id.add);
        addButton.setText(getLocalizedString("add"));
        // Add starts disabled; only updateAddButton can enable it, after a row is checked.
        addButton.setEnabled(false);
        addButton.setOnClickListener(addClickListener);

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setText(getLocalizedString("cancel"));
        cancelButton.setOnClickListener(cancelClickListener);

        // 加载选择项
        loadTask = new ImportNumberLoadTask(this);
        // The task gets no arguments; it reads what it needs from the activity passed to its
        // constructor.
        loadTask.execute(new Integer[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) may interrupt the running load, so it does not go on after the activity
            // is destroyed.
            loadTask.cancel(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows without a `ViewHolder` tag, or with a disabled checkbox, are ignored. Clicking
        // them never changes the Add button.
        if (view == null)
            return;
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        CheckBox checkBox = holder.checkBox;
        if (checkBox != null && checkBox.isEnabled()) {
            // Flip the current state: a checked box becomes unchecked and the other way round.
            boolean checked = !checkBox.isChecked();
            checkBox.setChecked(checked);
            updateAddButton();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close area and the search icon are handled; clicks on any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.frame_close:
                finish();
                break;
            // 搜索按钮点击
            case R.id.searchIcon:
                // Focus and the keyboard are requested first, then the hint and icon are hidden
                // and the input row is shown.
                showSearchInput();
                hintView.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                inputContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void onSearchTextChanged(CharSequence s) {

    }

    private void showSearchInput() {
        searchInput.requestFocus();
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    @Override
    public void onBackPressed() {
        // While the search row is open, Back clears the query, which fires the text watcher, and
        // restores the hint and icon without leaving the screen.
        if (inputContainer.getVisibility() == View.VISIBLE) {
            searchInput.setText("");
            hintView.setVisibility(View.VISIBLE);
            inputContainer.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public void setEmptyVisibility(int visibility) {
        // Guards calls that arrive before onCreate has looked up the view.
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    /**
     * Add is enabled when at least one list position is checked. For example, 5 items with item 3
     * checked gives true; an empty adapter or a null resultIntent gives a count of 0 and leaves
     * Add disabled.
     */
    protected void updateAddButton() {
        boolean isEnabled = false;
        int count = 0;
        if (resultIntent != null && listView.getAdapter() != null) {
            count = listView.getAdapter().getCount();
        }
        for (int i = 0; i < count; i++) {
            if (listView.isItemChecked(i)) {
                isEnabled = true;
            }
        }
        addButton.setEnabled(isEnabled);
    }

}
