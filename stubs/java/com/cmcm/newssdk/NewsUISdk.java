package com.cmcm.newssdk;

/**
 * Stand-in for the news SDK's display options (the SDK is not served): keeps the options the host
 * screen sets; with no news to show, nothing reads them.
 */
public enum NewsUISdk {
    INSTANCE;

    private boolean scenarioSettingEnabled;
    private int detailViewShowType;
    private int detailActionBarShowType;
    private boolean actionBarHidden;
    private boolean statusBarHidden;

    public void setScenarioSettingEnabled(boolean enabled) {
        scenarioSettingEnabled = enabled;
    }

    public void setDetailViewShowType(int type) {
        detailViewShowType = type;
    }

    public void setDetailActionBarShowType(int type) {
        detailActionBarShowType = type;
    }

    public void setActionBarHidden(boolean hidden) {
        actionBarHidden = hidden;
    }

    public void setStatusBarHidden(boolean hidden) {
        statusBarHidden = hidden;
    }
}
