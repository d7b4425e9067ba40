/*
 * Initialises the Vungle publisher SDK with the app id under key "4" of the config's mapps map,
 * plus the key of each placement's "4" entry that has nonzero weight. initAble records the
 * outcome: the init listener sets it, and any exception during setup clears it.
 */
package com.norlanex.mdt.imp;

import android.content.Context;

import com.norlanex.mdt.sdk.bean.MPlacement;
import com.norlanex.mdt.sdk.bean.Placement;
import com.norlanex.mdt.sdk.bean.ShellConfig;
import com.norlanex.mdt.sdk.util.ADLogger;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;

public class VungleUtil {
    /**
     * Stays false until the SDK calls onSuccess.
     */
    public static boolean initAble = false;

    public static void setupVungle(Context ctx, ShellConfig config) {
        try {
            ADLogger.d("init Vungle");
            String appId = (String) config.getMapps().get("4");
            List<String> placementIds = new ArrayList();
            for (Placement p : config.getPlacements().values()) {
                MPlacement mp = (MPlacement) p.getMplacements().get("4");
                // Missing or zero-weight entries are skipped, so a config with none of them passes
                // an empty id array.
                if (mp != null && mp.getWeights() != 0) {
                    placementIds.add(mp.getKey());
                }
            }
            // Passing a zero-length array lets toArray allocate a new array of exactly the list's
            // size.
            VunglePub.getInstance().init(ctx, appId, (String[]) placementIds.toArray(new String[0]), new VungleInitListener() {
                public void onSuccess() {
                    VungleUtil.initAble = true;
                    ADLogger.d("vunglePub init success");
                }

                public void onFailure(Throwable cause) {
                    VungleUtil.initAble = false;
                    ADLogger.d("vunglePub init failure: ");
                }
            });
        } catch (Exception e) {
            initAble = false;
            ADLogger.d("Vungle seup error", e);
        }
    }
}
