package com.cmcm.newssdk.onews.model;

/**
 * Stand-in for the news SDK's scenario (the SDK is not served): one news channel, named by its
 * type, sub-type and channel id.
 */
public class ONewsScenario {

    private final byte type;
    private final byte subType;
    private final byte channelId;

    private ONewsScenario(byte type, byte subType, byte channelId) {
        this.type = type;
        this.subType = subType;
        this.channelId = channelId;
    }

    public static ONewsScenario create(byte type, byte subType, byte channelId) {
        return new ONewsScenario(type, subType, channelId);
    }
}
