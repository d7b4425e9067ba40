package com.jalnerel.mobilecare.storage;

/**
 * Record the launch conditions
 */
public class AppStartPrefs extends BasePrefs {

    /**
     * App launch sort
     */
    private final String appSortKey = "app_sort";

    /**
     * used to judge, the enter mode
     */
    private final String enterKey = "is_enter";

    /**
     * judge it need or not to update
     */
    private final String needUpdateKey = "need_to_update";

    /**
     * pick tab tips
     */
    private final String pickTabTipsKey = "pick_tab_tips";

    /**
     * judge whether the preinstall entry has been entered
     */
    private final String preinstallEnterKey = "is_enter_preinstall";

    public AppStartPrefs() {
    }

    /**
     * @return true: first time to start the preset. false: had started
     */
    public boolean isPreinstallFirstEntry() {
        // Inverts the stored flag, so once true is stored this returns false.
        return !getBoolean(preinstallEnterKey);
    }

    /**
     * @param flag true: the preinstall entry has been entered
     */
    public void setPreinstallEntered(boolean flag) {
        putBoolean2(preinstallEnterKey, flag);
    }
}
