/*
 * Describes one placement's settings: display limits, video timing, an icon URL, a type and
 * weight, and a read-only map of named MPlacement sub-placements. The id is held in two forms that
 * setId keeps in step. toString dumps every field in a JSON-like layout.
 */
package com.norlanex.mdt.sdk.bean;

import java.util.Collections;
import java.util.Map;

public class Placement {

    private int ad_mark;   //广告标记
    private boolean admuing;
    private String ic_url;
    private String id;
    /**
     * id is the decimal string form of idInt, and both change only through setId, so they stay
     * consistent. Before any setId call, idInt is 0 and id is null.
     */
    private int idInt;
    private int impr_interval;
    private int max_alert;
    private int max_impr;
    /**
     * The map starts as an empty immutable map, and setMplacements rejects null, so getMplacements
     * never returns null.
     */
    private Map<String, MPlacement> mplacements = Collections.emptyMap();
    private int pop_space;
    private int type;
    private int video_duration;
    private int video_skip;
    private int weights;

    public int getAd_mark() {
        return this.ad_mark;
    }

    public boolean getAdmuing() {
        return this.admuing;
    }

    public String getIc_url() {
        return this.ic_url;
    }

    public String getId() {
        return this.id;
    }

    public int getIdInt() {
        return this.idInt;
    }

    public int getImpr_interval() {
        return this.impr_interval;
    }

    public int getMax_alert() {
        return this.max_alert;
    }

    public int getMax_impr() {
        return this.max_impr;
    }

    /**
     * The returned map is read-only; to change it, a caller must build a new map and pass it to
     * setMplacements.
     */
    public Map<String, MPlacement> getMplacements() {
        return this.mplacements;
    }

    public int getPop_space() {
        return this.pop_space;
    }

    public int getType() {
        return this.type;
    }

    public int getVideo_duration() {
        return this.video_duration;
    }

    public int getVideo_skip() {
        return this.video_skip;
    }

    public int getWeights() {
        return this.weights;
    }

    public void setAd_mark(int ad_mark) {
        this.ad_mark = ad_mark;
    }

    public void setAdmuing(boolean admuing) {
        this.admuing = admuing;
    }

    public void setIc_url(String ic_url) {
        this.ic_url = ic_url;
    }

    /**
     * For example, setId(42) sets idInt to 42 and id to "42"; no setter takes a string id.
     */
    public void setId(int id) {
        this.idInt = id;
        this.id = String.valueOf(this.idInt);
    }

    public void setImpr_interval(int impr_interval) {
        this.impr_interval = impr_interval;
    }

    public void setMax_alert(int max_alert) {
        this.max_alert = max_alert;
    }

    public void setMax_impr(int max_impr) {
        this.max_impr = max_impr;
    }

    /**
     * Wraps the caller's map in a read-only view rather than copying it, so later changes to that
     * map still show here. Passing null throws NullPointerException.
     */
    public void setMplacements(Map<String, MPlacement> mplacements) {
        this.mplacements = Collections.unmodifiableMap(mplacements);
    }

    public void setPop_space(int pop_space) {
        this.pop_space = pop_space;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public void setVideo_skip(int video_skip) {
        this.video_skip = video_skip;
    }

    public void setWeights(int weights) {
        this.weights = weights;
    }

    /**
     * Every scalar is written as a quoted string, and the id appears twice, as id and id_str.
     * mplacements is appended through Map.toString, so that part is key=value pairs holding
     * MPlacement's JSON-like text rather than JSON.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"id\":\"").append(this.idInt).append("\"");
        builder.append(", \"id_str\":\"").append(this.id).append("\"");
        builder.append(", \"admuing\":\"").append(this.admuing).append("\"");
        builder.append(", \"type\":\"").append(this.type).append("\"");
        builder.append(", \"pop_space\":\"").append(this.pop_space).append("\"");
        builder.append(", \"max_alert\":\"").append(this.max_alert).append("\"");
        builder.append(", \"weights\":\"").append(this.weights).append("\"");
        builder.append(", \"ic_url\":\"").append(this.ic_url).append("\"");
        builder.append(", \"video_duration\":\"").append(this.video_duration).append("\"");
        builder.append(", \"video_skip\":\"").append(this.video_skip).append("\"");
        builder.append(", \"max_impr\":\"").append(this.max_impr).append("\"");
        builder.append(", \"impr_interval\":\"").append(this.impr_interval).append("\"");
        builder.append(", \"ad_mark\":\"").append(this.ad_mark).append("\"");
        builder.append(", \"mplacements\":").append(this.mplacements);
        builder.append('}');
        return builder.toString();
    }

}
