/*
 * Screen with a radio group of four blocking modes. onCreate binds and labels the buttons,
 * attaches a BlockModeCheckedListener to the group, then checks the button matching the mode
 * BlockConfig reports.
 */
package com.jalnerel.mobilecare.preference;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.dao.BlockConfig;

public class BlockModeSettingActivity extends BaseActivity {

    BlockConfig blockSettings;

    private RadioGroup modeGroup;

    private RadioButton blackListButton;

    private RadioButton whiteListButton;

    private RadioButton whiteContactsButton;

    RadioButton disableButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initLayout(R.layout.layout_block_mode);
        blockSettings = new BlockConfig();

        // bindViews has to run first; before it the button fields are null and updateCheckedMode
        // would throw.
        bindViews();
        // The listener is attached before this call, so checking the stored mode's button here
        // also notifies the group's listener.
        updateCheckedMode();
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("block_mode_str");
    }

    private void bindViews() {
        modeGroup = findViewById(R.id.block_mode);
        blackListButton = findViewById(R.id.block_mode_black_list);
        blackListButton.setText(getLocalizedString("anti_harass_block_black_list"));
        whiteListButton = findViewById(R.id.block_mode_white_list);
        whiteListButton.setText(getLocalizedString("anti_harass_accept_white_list"));
        whiteContactsButton = findViewById(R.id.block_list_contacts);
        whiteContactsButton.setText(getLocalizedString("anti_harass_accept_white_list_contacts"));
        disableButton = findViewById(R.id.block_disable);
        disableButton.setText(getLocalizedString("disable"));
        modeGroup.setOnCheckedChangeListener(new BlockModeCheckedListener(this));
    }

    /**
     * Maps the four BlockConfig constants to their buttons; a mode matching none of them checks
     * nothing and leaves the group as it is.
     */
    public void updateCheckedMode(){
        // 0: black list, 1: white list, 2: white list and contacts, 3: disabled
        switch (blockSettings.getBlockMode()){
            case BlockConfig.BLOCK_MODE_BLACK_LIST:
                blackListButton.setChecked(true);
                break;
            case BlockConfig.BLOCK_MODE_ALLOW_LIST:
                whiteListButton.setChecked(true);
                break;
            case BlockConfig.BLOCK_MODE_ALLOW_LIST_AND_CONTACT:
                whiteContactsButton.setChecked(true);
                break;
            case BlockConfig.BLOCK_MODE_DISABLED:
                disableButton.setChecked(true);
                break;
        }
    }
}
