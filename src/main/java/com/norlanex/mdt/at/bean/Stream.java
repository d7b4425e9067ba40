/*
 * Holds one stream record that points to an Action both by id and by reference and carries
 * parameters and timing values. It sorts by id through compareTo, and toString prints it as
 * JSON-like text.
 */
package com.norlanex.mdt.at.bean;

import java.io.Serializable;
import java.util.HashMap;

public class Stream implements Serializable, Comparable<Stream> {

    private int actionId;

    /**
     * Set independently of actionId; neither setter updates the other, so callers must keep the
     * two in line.
     */
    private Action action;

    private int execRate;

    private int id;

    private HashMap<String, String> param = new HashMap<>();

    /**
     * Defaults to the empty string, so toString prints "param":"" when no value was set, while the
     * param map is never printed.
     */
    private String paramStr = "";

    private String sleep;

    private int streamType;

    /**
     * Orders streams by ascending id. Comparing with < and > instead of subtracting keeps the sign
     * right even for ids such as Integer.MIN_VALUE and 1, whose difference overflows int.
     */
    @Override
    public int compareTo(final Stream stream) {
        if (this.id < stream.id) {
            return -1;
        } else if (this.id > stream.id) {
            return 1;
        } else {
            return 0;
        }
    }

    public Action getAction() {
        return action;
    }

    public int getActionId() {
        return actionId;
    }

    public int getExec_rate() {
        return execRate;
    }

    public int getId() {
        return id;
    }

    public HashMap<String, String> getParam() {
        return param;
    }

    public String getParamStr() {
        return paramStr;
    }

    public String getSleep() {
        return sleep;
    }

    public int getStream_type() {
        return streamType;
    }

    public void setAction(final Action action) {
        this.action = action;
    }

    public void setActionId(final int actionId) {
        this.actionId = actionId;
    }

    public void setExec_rate(final int execRate) {
        this.execRate = execRate;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setParam(final HashMap<String, String> param) {
        this.param = param;
    }

    public void setParamStr(final String param) {
        paramStr = param;
    }

    public void setSleep(final String sleep) {
        this.sleep = sleep;
    }

    public void setStream_type(final int streamType) {
        this.streamType = streamType;
    }

    @Override
    public String toString() {
        return "{\"id\":\"" + this.id + "\", \"action\":\"" + this.actionId + "\", \"exec_rate\":" + this.execRate
                + ", \"stream_type\":" + this.streamType + ", \"sleep\":\"" + this.sleep + "\", \"param\":\"" + this.paramStr
                + "\"" + "}";
    }


}
