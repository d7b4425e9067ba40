/*
 * Gives UI code one source of localized strings. getInstance returns the host-supplied wrapper
 * once setInstance has run, and otherwise returns ResourcesI18n.defaultInstance, which must
 * already be assigned or callers get null. Every string method forwards to the wrapped
 * AVLi18nSupport.
 */
package com.cyroza.engine.ui;

import com.cyroza.engine.AVLi18nSupport;

public class I18nDelegate implements AVLi18nSupport {

  private static I18nDelegate instance;
  
  private final AVLi18nSupport delegate;
  
  private I18nDelegate(AVLi18nSupport i18nSupport) {
    this.delegate = i18nSupport;
  }
  
  public static synchronized AVLi18nSupport getInstance() {
    return instance == null ? ResourcesI18n.defaultInstance : instance;
  }
  
  /**
   * Only one call is allowed, and a second throws IllegalStateException. Strings fetched before
   * this call come from the default instance, so it must run before any UI is shown.
   */
  public static synchronized void setInstance(AVLi18nSupport i18nSupport) {
    if (null != instance) {
      throw new IllegalStateException("I18N implemenation can only be set once, please set it before displaying UI.");
    } else
      instance = new I18nDelegate(i18nSupport);
  }
  
  @Override
  public String getQuantityString(int resId, int quantity) {
    return delegate.getQuantityString(resId, quantity);
  }

  @Override
  public String getQuantityString(int resId, int quantity, Object... formatArgs) {
    return delegate.getQuantityString(resId, quantity, formatArgs);
  }

  @Override
  public String getString(int resId) {
    return delegate.getString(resId);
  }

  @Override
  public String getString(int resId, Object... formatArgs) {
    return delegate.getString(resId, formatArgs);
  }

  @Override
  public String[] getStringArray(int resId) {
    return delegate.getStringArray(resId);
  }

}
