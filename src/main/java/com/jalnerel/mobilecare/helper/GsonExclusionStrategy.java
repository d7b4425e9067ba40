package com.jalnerel.mobilecare.helper;

import com.google.b.b_2;
import com.google.b.c_2;

/**
 * Skips fields carrying ExcludeFromGson while parsing PromotionInfo; no class is ever skipped.
 */
public class GsonExclusionStrategy implements b_2 {

   final PromotionListLoader owner;

    public GsonExclusionStrategy(PromotionListLoader loader) {
        super();
        this.owner = loader;
    }



    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    @Override
    public boolean shouldSkipField(c_2 f) {
        return f.a(ExcludeFromGson.class) != null;
    }

}
