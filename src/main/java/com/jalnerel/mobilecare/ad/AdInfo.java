/*
 * Holds one ad's fields and turns them into, and back from, a single string joined by ####.
 * toString writes adNumber, eight string fields, enabled and score, then the word end, giving
 * twelve parts. The package-private string constructor splits on #### and accepts exactly twelve
 * parts. A Parcel carries the object as that one string. An adNumber of -1 marks an object that
 * was never set, or one whose string could not be parsed.
 */
package com.jalnerel.mobilecare.ad;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 广告信息数据模型
 */
public class AdInfo implements Parcelable {
    public static final Parcelable.Creator<AdInfo> CREATOR = new AdInfoCreator();

    /**
     * -1 means no valid number. It is the default, and it is what the string constructor leaves on
     * empty input, a wrong part count or a non-numeric first part.
     */
    private long adNumber = -1L;

    private String iconUrl;
    private String description;
    private String title;
    private String bannerUrl;
    private String packageName;
    private String actionUrl;
    private String endDate;
    private String category;
    private boolean enabled;
    private String startDate;
    private String extraInfo;
    private double score;

    public AdInfo() {
    }

    // 从 toString() 生成的以 #### 分隔的字符串还原
    AdInfo(String adInfoStr) {
        if (TextUtils.isEmpty(adInfoStr)) {
            this.adNumber = -1L;
            return;
        }
        // A null field written by toString comes back as an empty string, not null. A field that
        // itself contains #### changes the part count, so the whole string is rejected and
        // adNumber becomes -1.
        String[] params = adInfoStr.split("####");
        // Twelve parts means eleven values plus the closing end marker, which is read past and
        // ignored. Example: 7####a####b####c####d####e####f####g####h####true####1.5####end splits
        // into twelve parts.
        if (params.length != 12) {
            this.adNumber = -1L;
            return;
        }
        try {
            this.adNumber = Long.parseLong(params[0]);
        } catch (Exception e) {
            this.adNumber = -1L;
            return;
        }
        this.iconUrl = params[1];
        this.description = params[2];
        this.packageName = params[3];
        this.actionUrl = params[4];
        this.extraInfo = params[5];
        this.startDate = params[6];
        this.endDate = params[7];
        this.category = params[8];
        // Anything other than true, ignoring case, becomes false.
        this.enabled = Boolean.parseBoolean(params[9]);
        try {
            // Parsed as a float and then widened to double; a malformed value leaves score at its
            // default of 0.
            this.score = Float.parseFloat(params[10]);
        } catch (Exception e) {
        }
    }

    /**
     * @see #adNumber
     */
    public void setAdNumber(long adNumber) {
        this.adNumber = adNumber;
    }
    public long getAdNumber() {
        return adNumber;
    }

    /**
     * @see #title
     */
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    /**
     * @see #iconUrl
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * @see #description
     */
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }

    /**
     * @see #packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getPackageName() {
        return packageName;
    }

    /**
     * @see #actionUrl
     */
    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
    public String getActionUrl() {
        return actionUrl;
    }

    /**
     * @see #bannerUrl
     */
    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * @see #endDate
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public String getEndDate() {
        return endDate;
    }
    
    /**
     * @see #category
     */
    public void setCategory(String extra) {
        this.category = extra;
    }
    public String getCategory() {
        return category;
    }
 
    /**
     * @see #enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean getEnabled() {
        return enabled;
    }

    public void setScore(double score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as the one string from toString, in the form the string
        // constructor parses.
        dest.writeString(this.toString());
    }

    @Override
    public String toString() {
        // 以 #### 分隔各字段，可由 AdInfo(String) 还原
        StringBuilder adInfoStrBuf = new StringBuilder();
        adInfoStrBuf.append(adNumber).append("####");
        // nullToEmpty keeps a null field from appearing as the text null. title and bannerUrl are
        // not written, so they are not carried by this string.
        adInfoStrBuf.append(nullToEmpty(iconUrl)).append("####");
        adInfoStrBuf.append(nullToEmpty(description)).append("####");
        adInfoStrBuf.append(nullToEmpty(packageName)).append("####");
        adInfoStrBuf.append(nullToEmpty(actionUrl)).append("####");
        adInfoStrBuf.append(nullToEmpty(extraInfo)).append("####");
        adInfoStrBuf.append(nullToEmpty(startDate)).append("####");
        adInfoStrBuf.append(nullToEmpty(endDate)).append("####");
        adInfoStrBuf.append(nullToEmpty(category)).append("####");
        adInfoStrBuf.append(enabled).append("####");
        adInfoStrBuf.append(score).append("####");
        // The string constructor expects this marker as the twelfth part.
        adInfoStrBuf.append("end");
        return adInfoStrBuf.toString();
    }

    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
