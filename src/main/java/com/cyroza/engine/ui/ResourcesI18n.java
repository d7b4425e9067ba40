/*
 * Adapts Android Resources to AVLi18nSupport by passing every call straight to the matching
 * Resources method.
 */
package com.cyroza.engine.ui;

import android.content.res.Resources;

import com.cyroza.engine.AVLi18nSupport;

public final class ResourcesI18n implements AVLi18nSupport {
  /**
   * I18nDelegate.getInstance returns this while no custom implementation is set, so it must be
   * assigned before strings are requested.
   */
  public static ResourcesI18n defaultInstance;
  
  private final Resources resources;
  
  public ResourcesI18n(Resources resources) {
    this.resources = resources;
  }

  @Override
  public String getQuantityString(int resId, int quantity) {
    // Resources picks the plural form for quantity by the current locale's plural rules; for
    // example, in English 1 and 5 map to different strings.
    return resources.getQuantityString(resId, quantity);
  }

  @Override
  public String getQuantityString(int resId, int quantity, Object... formatArgs) {
    return resources.getQuantityString(resId, quantity, formatArgs);
  }

  @Override
  public String getString(int resId) {
    return resources.getString(resId);
  }

  @Override
  public String getString(int resId, Object... formatArgs) {
    return resources.getString(resId, formatArgs);
  }

  @Override
  public String[] getStringArray(int resId) {
    return resources.getStringArray(resId);
  }

}
