/*
 * Anti-spam settings screen built from cfg_block and stored in the "block_config" preferences
 * file. Clicks on the mode, black-list and white-list rows open other screens, and each onResume
 * enables or greys out the list rows and the two toggles depending on whether BlockConfig reports
 * the disabled mode. Coming back from the mode screen therefore refreshes which options can be
 * used.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BlackWhiteListActivity;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.model.BlackWhiteList;

public class BlockPreferenceActivity extends BasePreferenceActivity {

    private Preference whiteListPref;

    private Preference blackListPref;

    private CustomTogglePreference blockTipPref;

    private CustomTogglePreference blockPushPref;

    private BlockConfig blockSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.preference_block);
        addPreferencesFromResource(R.xml.cfg_block);
        // Created before onResume, which reads the block mode from it.
        blockSettings = new BlockConfig();
        findClickablePreference(getString(R.string.block_mode_key)).
                setTitle(getLocalizedString("block_mode_str"));

        // The result is cast to CustomTogglePreference; a different type in the XML for this key
        // throws ClassCastException at first use.
        blockTipPref = findChangeablePreference(getString(R.string.block_tip_show));
        blockTipPref.setTitle(getLocalizedString("block_tip_show_str"));

        blockPushPref = findChangeablePreference(getString(R.string.pref_block_push_switch));

        blockPushPref.setTitle(getLocalizedString("block_push_switch"));

        blackListPref = findClickablePreference(getString(R.string.black_list_key));
        blackListPref.setTitle(getLocalizedString("anti_harass_black_list"));

        whiteListPref = findClickablePreference(getString(R.string.white_list_key));
        whiteListPref.setTitle(getLocalizedString("anti_harass_white_list"));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume so a mode picked on BlockModeSettingActivity takes effect
        // when the user returns.
        updateEnabledState();
    }

    /**
     * In the disabled mode all four entries are disabled, and both toggles lose their summary and
     * hide their switch; any other mode enables them and shows the switches.
     */
    public void updateEnabledState(){
        // mode 3 means blocking is disabled
        if(blockSettings.getBlockMode() == BlockConfig.BLOCK_MODE_DISABLED){
            // The enabled branch does not set summaries, so text cleared here stays empty unless
            // set elsewhere.
            blackListPref.setEnabled(false);
            whiteListPref.setEnabled(false);
            blockTipPref.setEnabled(false);
            blockTipPref.setSummary("");
            blockTipPref.setToggleVisible(false);
            blockPushPref.setEnabled(false);
            blockPushPref.setSummary("");
            blockPushPref.setToggleVisible(false);
        } else {
            blackListPref.setEnabled(true);
            whiteListPref.setEnabled(true);
            blockTipPref.setEnabled(true);
            blockTipPref.setToggleVisible(true);
            blockPushPref.setEnabled(true);
            blockPushPref.setToggleVisible(true);
        }
    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("anti_spam_str");
    }


    @Override
    protected String getPreferencesName() {
        // Redirects every preference lookup on this screen, including the toggles' stored values,
        // to "block_config" instead of the base "config".
        return "block_config";
    }


    @Override
    protected boolean onPreferenceClicked(Preference preference) {
        // Keys are compared with the resource strings so the XML keys and this code stay in step;
        // every click is reported handled by returning true.
        String pre_key = preference.getKey();
        if (getString(R.string.white_list_key).equals(pre_key)) {
            Intent intent = new Intent();
            intent.setClass(BlockPreferenceActivity.this, BlackWhiteListActivity.class);
            // "param1" tells BlackWhiteListActivity which list to show.
            intent.putExtra("param1", BlackWhiteList.WHITE_LIST);
            startActivity(intent);
        } else if (getString(R.string.black_list_key).equals(pre_key)) {
            Intent intent = new Intent();
            intent.setClass(BlockPreferenceActivity.this, BlackWhiteListActivity.class);
            intent.putExtra("param1", BlackWhiteList.BLACK_LIST);
            startActivity(intent);
        }  else if (getString(R.string.block_mode_key).equals(pre_key)) {
            BlockPreferenceActivity.this.openActivity(BlockModeSettingActivity.class);
        }
        return true;
    }

}
