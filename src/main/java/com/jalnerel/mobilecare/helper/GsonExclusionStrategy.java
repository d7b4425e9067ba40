/*
 * Gson exclusion strategy used by PromotionListLoader.parsePromotionInfo. No class is ever
 * skipped. A field is skipped exactly when it carries the ExcludeFromGson annotation, so such
 * fields are left unset when the promotion JSON is read.
 */
package com.jalnerel.mobilecare.helper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class GsonExclusionStrategy implements ExclusionStrategy {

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
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(ExcludeFromGson.class) != null;
    }

}
