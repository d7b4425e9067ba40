/*
 * Lets the user pick one of four block modes, which BlockerDao stores as 0 for the black list, 1
 * for the white list, 2 for white-list contacts and 3 for disabled. onCreate creates the DAO, then
 * attaches the group listener, then checks the radio for the stored mode, so that first check
 * already passes through the listener. On LG devices and on non-phones the listener refuses every
 * choice and checks the disable button instead.
 */
package com.jalnerel.mobilecare.settings.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.slidemenu.blocker.dao.BlockerDao;

public class BlockModeSettingActivity extends BaseActivity {
    private RadioButton blackListRadio;
    private RadioButton whiteListRadio;
    private RadioButton whiteContactsRadio;
    private RadioButton disableRadio;
    private BlockerDao blockerDao;

    private void setupRadioGroup() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.Cg);
        blackListRadio = (RadioButton) findViewById(R.id.ug);
        blackListRadio.setText(getLocalText("anti_harass_block_black_list"));
        whiteListRadio = (RadioButton) findViewById(R.id.sg);
        whiteListRadio.setText(getLocalText("anti_harass_accept_white_list"));
        whiteContactsRadio = (RadioButton) findViewById(R.id.tg);
        whiteContactsRadio.setText(getLocalText("anti_harass_accept_white_list_contacts"));
        disableRadio = (RadioButton) findViewById(R.id.vg);
        disableRadio.setText(getLocalText("disable"));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // On these devices nothing is written to the DAO. Checking the disable button
                // re-enters this listener, which lands in the same branch, so the stored mode
                // stays as it was.
                if(DeviceUtil.isLgDevice()){
                    showMessage(getLocalText("msg_filter_lg_warning"));
                    disableRadio.setChecked(true);
                }else if(!DeviceUtil.isPhone()){
                    showMessage(getLocalText("msg_filter_tablet_warning"));
                    disableRadio.setChecked(true);
                }else{
                    // Ids not listed here write nothing.
                    if (checkId == R.id.ug) {
                        blockerDao.setBlockMode(0);
                    } else if(checkId == R.id.sg) {
                        blockerDao.setBlockMode(1);
                    }else if(checkId == R.id.tg){
                        blockerDao.setBlockMode(2);
                    }else if(checkId == R.id.vg){
                        blockerDao.setBlockMode(3);
                    }
                }
            }
        });

    }

    /**
     * Maps the stored mode back to its button, and a value outside 0 to 3 leaves every button
     * unchecked. Checking a button fires the group listener, which on a phone writes the same mode
     * again.
     */
    public void checkCurrentMode(){
        int mode = blockerDao.getBlockMode();
        switch (mode){
            case 0:
                blackListRadio.setChecked(true);
                break;
            case 1:
                whiteListRadio.setChecked(true);
                break;
            case 2:
                whiteContactsRadio.setChecked(true);
                break;
            case 3:
                disableRadio.setChecked(true);
                break;
        }
    }

    @Override
    protected Object getActivityTitle() {
        return getLocalText("block_mode_str");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.V0);
        blockerDao = new BlockerDao();
        setupRadioGroup();
        checkCurrentMode();
    }
}
