package com.cmcm.newssdk;

import com.cmcm.newssdk.onews.model.ONewsScenario;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the news SDK's entry point (the SDK and its news server are not served): keeps
 * the channels (scenarios) the news tab is to show.
 */
public enum NewsSdk {
    INSTANCE;

    private List<ONewsScenario> scenarios = new ArrayList<ONewsScenario>();

    public void setONewsScenarios(List<ONewsScenario> scenarios) {
        this.scenarios = new ArrayList<ONewsScenario>(scenarios);
    }
}
