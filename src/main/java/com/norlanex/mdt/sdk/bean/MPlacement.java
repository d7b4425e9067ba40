/*
 * Holds one sub-placement record (key, name, weight and at_rate) and renders it as JSON-like text.
 */
package com.norlanex.mdt.sdk.bean;

public class MPlacement {
    private String key;
    private String name;
    private int weights;
    /**
     * This field is exposed through getAt_rate and setAt_rate, matching the at_rate name used in
     * toString.
     */
    private int atRate;

    public int getAt_rate() {
        return atRate;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getWeights() {
        return weights;
    }

    public void setAt_rate(int at_rate) {
        atRate = at_rate;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWeights(int weights) {
        this.weights = weights;
    }

    /**
     * Every value, numbers included, is wrapped in quotes, and strings are appended as they are
     * without escaping, for example {"key":"k", "name":"n", "weights":"3", "at_rate":"0"}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"key\":\"").append(this.key).append("\"");
        builder.append(", \"name\":\"").append(this.name).append("\"");
        builder.append(", \"weights\":\"").append(this.weights).append("\"");
        builder.append(", \"at_rate\":\"").append(this.atRate).append("\"");
        builder.append('}');
        return builder.toString();
    }
}
