/*
 * Looks up localized strings by resource id, optionally formatted with arguments or chosen by a
 * quantity for plural forms.
 */
package com.cyroza.engine;

/**
 * 字符串国际化接口
 */
public interface AVLi18nSupport {

	public String getString(int resId);

	public String getString(int resId, Object... formatArgs);

	public String getQuantityString(int resId, int quantity);

	public String getQuantityString(int resId, int quantity, Object... formatArgs);

	public String[] getStringArray(int resId);
}
