package com.bd.android.connect.remote;

/**
 * A command the account's owner sent to this device through a push message.
 */
public class RemoteCommand {
    private final String name;
    private final String id;

    public RemoteCommand(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
