/*
 * Supplies strings to the AVLi18nSupport consumer by turning each Android resource id into its
 * entry name and looking that name up in StringResources. It falls back to the app's own resources
 * when no name comes back. Quantity strings always come straight from Android resources.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;

import com.cyroza.engine.AVLi18nSupport;
import com.jalnerel.mobilecare.util.AppEnv;

public class ResourceI18nSupport implements AVLi18nSupport {

    @Override
    public String[] getStringArray(int id) {
        Context context = AppEnv.getContext();
        String name = context.getResources().getResourceEntryName(id);
        return name == null ? context.getResources().getStringArray(id) : StringResources.getStringArray(name);
    }

    @Override
    public String getString(int id, Object... args) {
        Context context = AppEnv.getContext();
        String name = context.getResources().getResourceEntryName(id);
        // The looked-up pattern is filled with String.format, so it must use Java format
        // specifiers such as %s or %d.
        return name == null ? context.getResources().getString(id, args) : String.format(StringResources.getString(name), args);
    }

    @Override
    public String getString(int id) {
        Context context = AppEnv.getContext();
        String name = context.getResources().getResourceEntryName(id);
        return name == null ? context.getResources().getString(id) : StringResources.getString(name);
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... args) {
        return AppEnv.getContext().getResources().getQuantityString(id, quantity, args);
    }

    @Override
    public String getQuantityString(int id, int quantity) {
        return AppEnv.getContext().getResources().getQuantityString(id, quantity);
    }
}
