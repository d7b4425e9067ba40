/*
 * Holds an ad whose content the host fills in through setters, for use wherever an IONewsAd is
 * expected. Mid, position id and placement id are fixed at construction; title, images, body,
 * type, ad object, call-to-action, ext params, star rate and click callback are set later, and
 * each getter returns null or 0 until its setter runs. Registering a view only sets the isRegister
 * flag and attaches no view listeners. Nothing in this class invokes the stored click callback; it
 * is only handed out by getAdOnClickListener.
 */
package com.cmcm.newssdk.combined;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.newssdk.ad.IONewsAd;
import com.cmcm.newssdk.ad.IONewsAdClick;
import com.cmcm.newssdk.onews.sdk.SdkTestMode;

import java.util.List;
import java.util.Map;

/**
 * 由外部填充数据的广告
 */
public class ONewsExtenalAd implements IONewsAd {


    private Context mContext;

    private String mMid;
    private String mPosId;
    private String mPlancementId;
    private String mAdTitle;
    private String mAdCoverImageUrl;
    private String mAdIconUrl;
    private Map<String, String> mExtParams;
    private String mAdBody;
    private String mAdCallToAction;
    private IONewsAdClick mAdOnClickListener;
    private Object mAdObject;
    private String mAdType;
    private Double mAdStarRate;

    /**
     * Set to true by either register method and not cleared by unRegisterViewForInteraction;
     * protected, so subclasses can read it.
     */
    protected boolean isRegister;

    /**
     * Context, mid and position id are marked non-null; the placement id may be null.
     */
    public ONewsExtenalAd(@NonNull Context context, @NonNull String mMid, @NonNull String mPosId, String mPlamcementId) {
        this.mContext = context;
        this.mMid = mMid;
        this.mPosId = mPosId;
        this.mPlancementId = mPlamcementId;
    }

    @Override
    public void registerViewForInteraction(View adContent) {
        isRegister = true;
    }

    @Override
    public void registerViewForInteraction_withExtraReportParams(View adContent, Map<String, String> params) {
        isRegister = true;
    }

    @Override
    public void unRegisterViewForInteraction() {

    }

    @Override
    public String getAdMid() {
        return mMid;
    }

    @Override
    public String getAdPosId() {
        return mPosId;
    }

    public void setAdTitle(String mAdTitle) {
        this.mAdTitle = mAdTitle;
    }

    @Override
    public CharSequence getAdTitle() {
        return mAdTitle;
    }

    public void setAdCoverImageUrl(String mAdCoverImageUrl) {
        this.mAdCoverImageUrl = mAdCoverImageUrl;
    }

    @Override
    public String getAdCoverImageUrl() {
        return mAdCoverImageUrl;
    }

    public void setAdIconUrl(String mAdIconUrl) {
        this.mAdIconUrl = mAdIconUrl;
    }

    @Override
    public String getAdIconImageUrl() {
        return mAdIconUrl;
    }

    /**
     * An ad counts as big when its cover URL is non-empty: with a cover URL set it is big, and
     * with a null or empty one it is small.
     */
    @Override
    public boolean isAdBig() {
        return !TextUtils.isEmpty(this.getAdCoverImageUrl());
    }

    @Override
    public boolean isAdSmall() {
        // Always the opposite of isAdBig, so exactly one of the two is true; isAdThree is always
        // false.
        return !this.isAdBig();
    }

    @Override
    public boolean isAdThree() {
        return false;
    }

    public void setAdBody(String mAdBody) {
        this.mAdBody = mAdBody;
    }

    @Override
    public String getAdBody() {
        return mAdBody;
    }


    /**
     * Returns whatever setAdOnClickListener stored last, or null.
     */
    @Override
    public IONewsAdClick getAdOnClickListener() {
        SdkTestMode.log("ONewsExtenalAd", " getAdOnClickListener " );
        return mAdOnClickListener;
    }

    /**
     * The map reference is stored as given, so later changes the caller makes to it show through
     * getExtParamsc.
     */
    @Override
    public void setExtparams(Map<String, String> params) {
        mExtParams = params;
    }

    @Override
    public Map<String, String> getExtParamsc() {
        return mExtParams;
    }

    @Override
    public void setAdOnClickListener(IONewsAdClick onAdClickListener) {
        mAdOnClickListener = onAdClickListener;
    }

    /**
     * Fixed values for a host-filled ad: not a download app, show type 0, no extra pictures and
     * icon resource id 0.
     */
    @Override
    public boolean isDownLoadApp() {
        return false;
    }

    @Override
    public String getPlancementId() {
        return mPlancementId;
    }

    @Override
    public int getAdAppShowType() {
        return 0;
    }


    @Override
    public List<String> getExtPics() {
        return null;
    }

    @Override
    public int getResourceIconResId() {
        return 0;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }

    @Override
    public String adType() {
        return mAdType;
    }


    public void setAdObject(Object adObject) {
        this.mAdObject = adObject;
    }

    @Override
    public Object getAdObject() {
        return mAdObject;
    }

    @Override
    public void setAdCallToAction(String adCallToAction) {
        mAdCallToAction = adCallToAction;
    }

    @Override
    public String getAdCallToAction() {
        return this.mAdCallToAction;
    }


    /**
     * The value is boxed when stored, so after any call the getter returns it instead of the 0
     * default.
     */
    public void setAdStarRate(double mAdStarRate) {
        this.mAdStarRate = mAdStarRate;
    }

    /**
     * mAdStarRate is a boxed Double that is unboxed here; 0 is returned while it is unset.
     */
    public double getAdStarRate() {
        return this.mAdStarRate == null ? 0 : this.mAdStarRate;
    }
}
