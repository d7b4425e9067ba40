/*
 * Common base for PreferenceActivity screens. onCreate fetches shared singletons and registers for
 * app-exit and locale-change messages, and onDestroy unregisters them and releases the status bar
 * tint. Every SharedPreferences lookup on the activity is redirected to the file named by
 * getPreferencesName, and preference trees loaded from XML are re-skinned with custom screen and
 * category layouts. Subclasses call initLayout to set content and fill the header from
 * getTitleText, and use the findClickable and findChangeable helpers to attach the shared listener
 * objects. Activity starts get CLEAR_TOP and custom transition animations.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.storage.LanguageSettings;
import com.jalnerel.mobilecare.util.AppEnvironment;
import com.jalnerel.mobilecare.util.StatusBarTint;

public class BasePreferenceActivity extends PreferenceActivity {

    protected MobileCareConfig settings;
    protected LanguageSettings appState;
    protected AppEnvironment session;
    protected View headerAction;
    protected TextView titleView;
    /**
     * Listener objects are built at construction, so they already exist when onCreate registers
     * them and when the find helpers attach them.
     */
    protected MessageListener messageListener = new PreferenceMessageListener(this);
    protected View.OnClickListener clickListener = new BackClickListener(this);
    protected Preference.OnPreferenceChangeListener changeListener
            = new PreferenceChangeListener(this);
    protected Preference.OnPreferenceClickListener clickPrefListener
            = new PreferenceClickListener(this);
    protected StatusBarTint statusBarTint;
    private View statusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No Title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 初始化数据
        this.settings = MobileCareConfig.getInstance();
        this.appState = LanguageSettings.getInstance();
        this.session = AppEnvironment.getInstance();
        AppEnvironment.initialize();

        // super.onCreate comes after requestWindowFeature, which has to happen before any content
        // is set, and after the singletons are fetched so subclasses see them.
        super.onCreate(savedInstanceState);

        MessageCenter.getInstance().register(MessageCenter.EVENT_APP_EXIT, messageListener);
        MessageCenter.getInstance().register(MessageCenter.EVENT_LOCALE_CHANGE, messageListener);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // The name argument is ignored: any lookup through this activity gets the file from
        // getPreferencesName, so a subclass such as the block screen switches files by overriding
        // that method.
        return super.getSharedPreferences(getPreferencesName(), mode);
    }

    protected String getPreferencesName(){
        return "config";
    }

    @Override
    public void addPreferencesFromResource(int resId) {
        super.addPreferencesFromResource(resId);
        // Re-skinning runs right after inflation, so each nested screen and category in the XML
        // gets the custom layout; other preferences keep their own.
        applyLayoutResources(this.getPreferenceScreen());
    }

    protected void initLayout(int layoutResID){
        this.setContentView(layoutResID);
        initHeader();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating here and delegating to the View overload means both overloads go through the
        // status bar tint setup.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        if (usesStatusBarTint()) {
            // Any tint from an earlier setContentView is released before a new one is made, so
            // repeated calls hold one tint; create may return null, hence both checks.
            if (this.statusBarTint != null) {
                statusBarTint.release();
            }
            statusBarTint = StatusBarTint.create(this, view);
            if (this.statusBarTint != null) {
                statusBarTint.setColor(getResources().getColor(R.color.theme_blue));
            }
        }
    }

    protected boolean usesStatusBarTint() {
        return true;
    }

    protected void setStatusBarColor(int color) {
        if (statusBarTint != null) {
            statusBarTint.setColor(color);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
    }

    private void applyLayoutResources(Preference pref) {
        // Recursion reaches screens inside categories and categories inside screens; any other
        // preference type ends the walk.
        if(pref instanceof PreferenceScreen) {
            PreferenceScreen ps = (PreferenceScreen)pref;
            ps.setLayoutResource(R.layout.preference_screen);
            int count = ps.getPreferenceCount();
            for(int n=0; n < count; n++) {
                applyLayoutResources(ps.getPreference(n));
            }
        } else if(pref instanceof PreferenceCategory) {
            PreferenceCategory pc = (PreferenceCategory)pref;
            pc.setLayoutResource(R.layout.preference_category);
            int count = pc.getPreferenceCount();
            for(int n=0; n < count; n++) {
                applyLayoutResources(pc.getPreference(n));
            }
        }
    }

    protected void initHeader() {
        statusBarView = findViewById(R.id.status_bar_top);
        titleView = findViewById(R.id.header_title);
        // initHeader expects the layout to contain header_action; findClickableView throws
        // NullPointerException if it is absent.
        headerAction = findClickableView(R.id.header_action);

        Object title = getTitleText();
        if(title != null) {
            // An Integer title is taken as a string resource id and passed to setText(int);
            // anything else is shown through toString, and a null title leaves the header text
            // untouched.
            if(title instanceof Integer) {
                titleView.setText(Integer.valueOf(title.toString()));
            } else {
                titleView.setText(title.toString());
            }
        }
    }

    protected void handleIntent(Intent intent){

    }

    /**
     * Throws NullPointerException when the id is not in the layout; the cast is unchecked, so a
     * wrong T fails only where the result is used.
     */
    protected <T extends View> T findClickableView(int id)
    {
        View view = findViewById(id);
        view.setOnClickListener(clickListener);
        return (T)view;
    }
    protected <T extends View> T findClickableChild(View parent, int id) {
        View child = parent.findViewById(id);
        child.setOnClickListener(clickListener);
        return (T)child;
    }

    protected void viewOnClick(View view) {
    }

    protected Object getTitleText() {
        return null;
    }

    /**
     * A key missing from the loaded XML makes findPreference return null and this throw; the cast
     * is unchecked like the view helpers.
     */
    protected <T extends Preference> T findClickablePreference(String key) {
        Preference pref = findPreference(key);
        pref.setOnPreferenceClickListener(clickPrefListener);
        return (T)pref;
    }

    protected <T extends Preference> T findChangeablePreference(String key) {
        Preference pref = findPreference(key);
        pref.setOnPreferenceChangeListener(changeListener);
        return (T)pref;
    }

    /**
     * Default accepts every change; returning true lets the framework store the new value, while
     * an override returning false rejects it.
     */
    protected boolean onPreferenceChanged(Preference preference, Object newValue) {
        return true;
    }

    protected boolean onPreferenceClicked(Preference preference) {
        return true;
    }

    protected void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Mirrors the two registrations in onCreate, so the message center holds no listener for a
        // destroyed activity.
        MessageCenter.getInstance().unregister(MessageCenter.EVENT_APP_EXIT, this.messageListener);
        MessageCenter.getInstance().unregister(MessageCenter.EVENT_LOCALE_CHANGE, this.messageListener);

        // The tint is released and cleared so no later call uses it.
        if (this.statusBarTint != null) {
            statusBarTint.release();
            statusBarTint = null;
        }
        super.onDestroy();
    }

    protected void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    protected void showToast(Object obj, boolean longDuration) {
        CustomToast toast
                = new CustomToast(this);
        // An Integer is taken as a string resource id; null leaves the toast's message unset.
        if (obj instanceof Integer)
            toast.setMessage((Integer)obj);
        else if (obj != null)
            toast.setMessage(obj.toString());
        toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void showMessage(Object text) {
        showDialog(null, text, false);
    }

    protected void showDialog(String title, Object text, boolean exitApp) {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        // With exitApp the dialog is made non-cancelable, leaving OK, whose listener receives the
        // same flag, as the way to close it.
        if(exitApp) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }
        if (text instanceof Integer)
            dialog.setMessage((Integer)text);
        else if (text != null)
            dialog.setMessage(text.toString());
        dialog.setPositiveButton(getLocalizedString("ok"), new FinishOnConfirmListener(this, exitApp));
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition override comes after finish so it applies to this closing animation.
        overridePendingTransition(R.anim.join_main_screen_enter, R.anim.join_main_screen_exit);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start, including those made by subclasses, adds CLEAR_TOP, so an existing instance
        // of the target in the task has the activities above it cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivity(intent);
        overridePendingTransition(R.anim.plum_main_screen_enter, R.anim.plum_main_screen_exit);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Result requests get the same CLEAR_TOP flag and transition as plain starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.plum_main_screen_enter, R.anim.plum_main_screen_exit);
    }

    protected String getLocalizedString(String key) {
        return StringResources.getString(key);
    }

    protected String formatString(String key, Object... args) {
        // The localized text is the format pattern; for a pattern "%d items" with 3 the result is
        // "3 items".
        return String.format(getLocalizedString(key), args);
    }
}
