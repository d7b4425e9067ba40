/*
 * Shows the anti-spam settings: two list entries that open BlackWhiteListActivity, one entry that
 * opens BlockModeSettingActivity, and toggles for tips and push. Each time the screen resumes, it
 * reads the block mode from BlockerDao. When the mode is 3, the value BlockModeSettingActivity
 * stores for its disable button, it greys out both list entries and both toggles, so coming back
 * from that screen shows the new state.
 */
package com.jalnerel.mobilecare.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.preference.BasePreferenceActivity;
import com.jalnerel.mobilecare.preference.CustomImagePreference;
import com.jalnerel.mobilecare.preference.CustomTogglePreference;
import com.jalnerel.mobilecare.slidemenu.blocker.dao.BlockerDao;
import com.jalnerel.mobilecare.slidemenu.blocker.ui.BlackWhiteListActivity;

public class BlockPreferenceActivity extends BasePreferenceActivity {

    private BlockerDao blockerDao;
    private CustomImagePreference whiteListPref;
    private CustomImagePreference blackListPref;
    private CustomTogglePreference tipTogglePref;
    private CustomTogglePreference pushTogglePref;

    @Override
    protected Object getActivityTitle() {
        return getLocalString("anti_spam_str");
    }

    /**
     * The white-list field is looked up by key R.string.ig and the black-list field by
     * R.string.lg, so the white list opens with param1 0 and the black list with param1 1. Every
     * click, matched or not, is reported as handled.
     */
    @Override
    protected boolean handlePreferenceClick(Preference paramPreference) {
        String key = paramPreference.getKey();
        if (getString(R.string.ig).equals(key)) {
            Intent intent = new Intent();
            intent.setClass(this, BlackWhiteListActivity.class);
            intent.putExtra("param1", 0);
            startActivity(intent);
        }else if (getString(R.string.lg).equals(key)) {
            Intent intent = new Intent();
            intent.setClass(this, BlackWhiteListActivity.class);
            intent.putExtra("param1", 1);
            startActivity(intent);
        }else if (getString(R.string.kg).equals(key)) {
            openActivity(BlockModeSettingActivity.class);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.S3);
        addPreferencesFromResource(R.xml.c);
        // All four fields are set here, and onResume runs after onCreate, so updateEnabledState
        // always finds them assigned.
        blockerDao = new BlockerDao();
        getImagePreference(getString(R.string.kg)).setTitle(getLocalString("block_mode_str"));
        tipTogglePref = (CustomTogglePreference)getTogglePreference(getString(R.string.jg));
        tipTogglePref.setTitle(getLocalString("block_tip_show_str"));
        pushTogglePref = (CustomTogglePreference)getTogglePreference(getString(R.string.mg));
        pushTogglePref.setTitle(getLocalString("block_push_switch"));

        blackListPref = (CustomImagePreference)getImagePreference(getString(R.string.lg));
        blackListPref.setTitle(getLocalString("anti_harass_black_list"));
        whiteListPref = (CustomImagePreference)getImagePreference(getString(R.string.ig));
        whiteListPref.setTitle(getLocalString("anti_harass_white_list"));
    }

    @Override
    protected String getConfigName() {
        return "block_config";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up a mode changed in
        // BlockModeSettingActivity once the user returns.
        updateEnabledState();
    }

    public void updateEnabledState(){
        int mode = blockerDao.getBlockMode();
        // Mode 3 disables both list entries and both toggles and blanks the toggle summaries. Any
        // other mode enables them again and sets the list titles' color, without setting any
        // summary.
        if(mode == 3){
            blackListPref.setEnabled(false);
            whiteListPref.setEnabled(false);
            tipTogglePref.setEnabled(false);
            tipTogglePref.setSummary("");
            tipTogglePref.setToggleEnabled(false);
            pushTogglePref.setEnabled(false);
            pushTogglePref.setSummary("");
            pushTogglePref.setToggleEnabled(false);
        }else{
            blackListPref.setEnabled(true);
            whiteListPref.setEnabled(true);
            blackListPref.setTitleColorRes(R.color.i0);
            whiteListPref.setTitleColorRes(R.color.i0);
            tipTogglePref.setEnabled(true);
            tipTogglePref.setToggleEnabled(true);
            pushTogglePref.setEnabled(true);
            pushTogglePref.setToggleEnabled(true);
        }
    }
}
