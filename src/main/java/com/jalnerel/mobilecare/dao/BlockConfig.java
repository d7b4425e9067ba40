/*
 * Holds call-blocking settings under the config name "block_config", which its constructor passes
 * to IConfig; the other config classes here use the no-argument form. Booleans store the switches
 * and the rule flags, and an int block mode selects one of four modes. restoreDefault derives
 * defaults from the device type and the stored rule value.
 */
package com.jalnerel.mobilecare.dao;

import com.jalnerel.mobilecare.util.DeviceUtil;

public class BlockConfig extends IConfig {

    public static final String CONFIG_NAME = "block_config";

    public static final String BLOCK_CLOUD_SWITCH = "blocking_cloud_switch";
    public static final String BLOCK_PUSH_SWITCH = "blocking_push_switch";

    public static final String BLOCK_STATUS = "call_blocking_status";
    public static final String BLOCK_TIP_SHOW = "call_blocking_tip_show";
    public static final String BLOCK_RULE = "call_blocking_rule";
    public static final String BLOCK_RULE_BLACKLIST = "call_blocking_rule_blacklist";
    public static final String BLOCK_RULE_NON_CONTACT = "call_blocking_rule_noncontact";
    public static final String BLOCK_ENABLE_TIME = "call_blocking_enable_time";

    /**
     * Mode values: 0 blacklist, 1 allow list, 2 allow list plus contacts, 3 disabled. getBlockMode
     * returns the stored int without checking it against these values.
     */
    public static final String BLOCK_MODE = "block_mode";
    public static final int BLOCK_MODE_ALLOW_LIST = 1;
    public static final int BLOCK_MODE_BLACK_LIST = 0;
    // contact allow list
    public static final int BLOCK_MODE_ALLOW_LIST_AND_CONTACT = 2;
    // on pad
    public static final int BLOCK_MODE_DISABLED = 3;

    public BlockConfig() {
        super(CONFIG_NAME);
    }
    
    public boolean getBlockStatus(){
        return getBool(BLOCK_STATUS);
    }

    public void setBlockStatus(boolean status){
        setBool(BLOCK_STATUS, status);
    }

    public boolean getBlockTipShow(){
        return getBool(BLOCK_TIP_SHOW);
    }

    public void setBlockTipShow(boolean show){
        setBool(BLOCK_TIP_SHOW, show);
    }

    public boolean getBlockPushSwitch() {
        return getBool(BLOCK_PUSH_SWITCH);
    }

    public void setBlockPushSwitch(boolean isOpen) {
        setBool(BLOCK_PUSH_SWITCH, isOpen);
    }

    public boolean getBlockCloudSwitch() {
        return getBool(BLOCK_CLOUD_SWITCH);
    }

    public void setBlockCloudSwitch(boolean isOpen) {
        setBool(BLOCK_CLOUD_SWITCH, isOpen);
    }

    public boolean getBlockRuleBlackList(){
        return getBool(BLOCK_RULE_BLACKLIST);
    }

    public void setBlockRuleBlackList(boolean blocklist){
        setBool(BLOCK_RULE_BLACKLIST, blocklist);
    }

    public boolean getBlockRuleNonContact(){
        return getBool(BLOCK_RULE_NON_CONTACT);
    }

    public void setBlockRuleNonContact(boolean blocklist){
        setBool(BLOCK_RULE_NON_CONTACT, blocklist);
    }

    public int getBlockRule(){
        return getInt(BLOCK_RULE);
    }

    public int getBlockMode(){
        return getInt(BLOCK_MODE);
    }

    public void setBlockMode(int mode){
        setInt(BLOCK_MODE, mode);
    }

    /**
     * LG devices and devices without phone support get mode 3 with the tip, push and cloud
     * switches off. All other devices get blacklist mode with those switches on.
     */
    @Override
    public void restoreDefault() {
        if (DeviceUtil.isLGDevice() || !DeviceUtil.hasPhone()) {
            setBlockMode(BLOCK_MODE_DISABLED);
            setBlockTipShow(false);
            setBlockPushSwitch(false);
            setBlockCloudSwitch(false);
        } else {
            setBlockMode(BLOCK_MODE_BLACK_LIST);
            setBlockTipShow(true);
            setBlockPushSwitch(true);
            setBlockCloudSwitch(true);
        }
        // Rule flags follow the stored rule: 0 turns the blacklist flag on and the non-contact
        // flag off, and any other value does the reverse, so exactly one flag is true afterwards.
        if (getBlockRule() == 0) {
            setBlockRuleBlackList(true);
            setBlockRuleNonContact(false);
        } else {
            setBlockRuleBlackList(false);
            setBlockRuleNonContact(true);
        }
    }
}
