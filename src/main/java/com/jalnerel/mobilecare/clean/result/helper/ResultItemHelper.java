package com.jalnerel.mobilecare.clean.result.helper;

import com.jalnerel.mobilecare.clean.result.loader.ResultItemLoader;
import com.jalnerel.mobilecare.clean.result.model.ResultItem;
import com.jalnerel.mobilecare.helper.PromotionItemHelper;
import com.jalnerel.mobilecare.model.AppRecommendInfo;
import com.jalnerel.mobilecare.model.PromotionItem;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns promotion config rows into clean result rows, by their tag: "modules"/"new_modules" are
 * module cards, "ads" (a promoted app) promotion cards, "news" the news card. Keeps the default
 * rows (the bundled config's) until the result screen clears them.
 */
public class ResultItemHelper {

    private static List<ResultItem> defaultItems;

    public static synchronized List<ResultItem> getDefaultItems() {
        if (defaultItems == null) {
            defaultItems = new ResultItemLoader(AppEnv.getContext()).loadBundled();
        }
        return defaultItems;
    }

    public static synchronized void clear() {
        defaultItems = null;
    }

    public static List<ResultItem> toItems(List<AppRecommendInfo> infos) {
        List<ResultItem> items = new ArrayList<>();
        if (infos == null) {
            return items;
        }
        for (AppRecommendInfo info : infos) {
            PromotionItem row = PromotionItemHelper.toPromotionItem(info);
            if (row == null) {
                continue;
            }
            String type = row.category;
            if ("modules".equals(type) || "new_modules".equals(type)) {
                type = "module";
            } else if ("ads".equals(type)) {
                type = "promotion";
            }
            items.add(new ResultItem(type, null, row));
        }
        return items;
    }
}
