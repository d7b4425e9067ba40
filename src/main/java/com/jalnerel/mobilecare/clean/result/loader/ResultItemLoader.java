package com.jalnerel.mobilecare.clean.result.loader;

import android.content.Context;

import com.jalnerel.mobilecare.clean.result.helper.ResultItemHelper;
import com.jalnerel.mobilecare.clean.result.model.ResultItem;
import com.jalnerel.mobilecare.helper.PromotionListLoader;
import com.jalnerel.mobilecare.util.IoUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Loads the rows of the clean result list: the promotion config that the result screen's
 * promotions come from (PromotionListLoader: others_promotion_config_url for the language, else
 * English), or the copy kept from the last fetch when neither answers. Runs off the main thread.
 */
public class ResultItemLoader extends PromotionListLoader {

    public ResultItemLoader(Context context) {
        super(context, null);
    }

    public List<ResultItem> load() {
        String text = null;
        try {
            text = fetchText(null);
        } catch (Exception e) {
            logException(e);
        }
        if (text == null) {
            text = readCachedText();
        }
        return ResultItemHelper.toItems(parseRecommends(text, null));
    }

    /** The rows of the config bundled with the app (res/raw/scan_result_display_config). */
    public List<ResultItem> loadBundled() {
        byte[] data = IoUtils.readStreamBytes(context.getResources().openRawResource(getCacheResId()));
        return ResultItemHelper.toItems(parseRecommends(data == null ? null : new String(data, StandardCharsets.UTF_8), null));
    }
}
