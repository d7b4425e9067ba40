/*
 * Picks ad-network placements by weight for a placement from the shell config and forwards load
 * requests to LoadService. Both selectors put a null key with the placement's own weight into the
 * weight map, so the draw can also pick no network. Entries named "2" are dropped when
 * CheckApkExist reports the Facebook app missing. getMPByWeight checks this after the draw, and
 * getMpsByWeight checks it before ranking.
 */
package com.norlanex.mdt.imp;

import android.content.Context;

import com.norlanex.mdt.core.bean.PlacementInfo;
import com.norlanex.mdt.core.common.LoadService;
import com.norlanex.mdt.sdk.bean.MPlacement;
import com.norlanex.mdt.sdk.bean.Placement;
import com.norlanex.mdt.sdk.bean.ShellConfig;
import com.norlanex.mdt.sdk.shell.AdConfigHelper;
import com.norlanex.mdt.sdk.util.ADLogger;
import com.norlanex.mdt.sdk.util.CheckApkExist;
import com.norlanex.mdt.sdk.util.ParamsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoreImp {
    /**
     * Only logs and delegates; clm is passed through unchanged.
     */
    public static void callClm(Context context, PlacementInfo info, String placementId, String clm) {
        ADLogger.d("key : " + placementId + " status : " + clm);
        LoadService.getInstance().mLoadAd(context, info, placementId, clm);
    }

    /**
     * Returns null when the draw picks the null key, when the drawn entry is "2" without the
     * Facebook app, or on any exception. For example, placement weight 20 and one network of
     * weight 80 give randomByWeight the map {null: 20, mp: 80}.
     */
    public static MPlacement getMPByWeight(Context context, Placement placement) {
        MPlacement p = null;
        try {
            ADLogger.d(String.format("run placement weight :%s", placement.toString()));
            Map<MPlacement, Integer> mpWeight = new HashMap();
            mpWeight.put(null, placement.getWeights());
            for (MPlacement mp : placement.getMplacements().values()) {
                // Zero-weight networks are left out of the map, but the null key is added even
                // when the placement weight is zero.
                if (mp.getWeights() != 0) {
                    mpWeight.put(mp, mp.getWeights());
                }
            }
            p = (MPlacement) ParamsUtil.randomByWeight(mpWeight);
            if (null == p) {
                return null;
            }
            // A "2" pick is not redrawn when the app is missing; the method just returns null.
            if (p.getName().equals("2") && !CheckApkExist.checkFacebookExist(context)) {
                ADLogger.d("facebook not found");
                p = null;
            }
        } catch (Exception e) {
            ADLogger.d("getMPByWeight error", e);
            return null;
        }
        return p;
    }

    /**
     * The map handed to sortMPByWeight includes the null key. The method returns null if an
     * exception occurs before the list is built.
     */
    public static List<MPlacement> getMpsByWeight(Context context, Placement placement) {
        List<MPlacement> list = null;
        try {
            ADLogger.d(String.format("run placement weight :%s", placement.toString()));
            Map<MPlacement, Integer> mpWeight = new HashMap();
            mpWeight.put(null, placement.getWeights());
            for (MPlacement mp : placement.getMplacements().values()) {
                // When the Facebook app is absent, entries named "2" are skipped here, so they
                // never reach the ranking.
                if (!mp.getName().equals("2") || CheckApkExist.checkFacebookExist(context)) {
                    if (mp.getWeights() != 0) {
                        mpWeight.put(mp, mp.getWeights());
                    }
                } else {
                    ADLogger.d("facebook not found");
                }
            }
            list = ParamsUtil.sortMPByWeight(mpWeight);
        } catch (Exception e) {
            ADLogger.d("getMpsByWeight error", e);
        }
        return list;
    }

    /**
     * Returns null when no shell config is stored; otherwise it returns whatever
     * config.getPlacement gives for the name.
     */
    public static Placement getPlacementById(Context context, String name) {
        ShellConfig config = AdConfigHelper.getShellConfig(context);
        if (config == null) {
            return null;
        }
        return config.getPlacement(name);
    }
}
