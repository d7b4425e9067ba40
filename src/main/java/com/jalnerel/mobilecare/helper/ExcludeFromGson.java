package com.jalnerel.mobilecare.helper;

/**
 * Marks fields that GsonExclusionStrategy.shouldSkipField checks for.
 */
public @interface ExcludeFromGson {
}
