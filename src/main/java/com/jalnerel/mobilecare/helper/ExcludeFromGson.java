/*
 * Marker annotation kept at runtime, so GsonExclusionStrategy can read it through reflection and
 * skip the marked field.
 */
package com.jalnerel.mobilecare.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ExcludeFromGson {
}
