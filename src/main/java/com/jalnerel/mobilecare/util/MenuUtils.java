/*
 * Builds and handles a two-entry options menu (exit and settings) using the application context.
 * menuOnCreate applies the configured language, adds the items and records each item's string
 * resource id, so updateMenu can later re-read the titles after a language change; menuItemSelect
 * dispatches a selection by item id.
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.helper.LanguageHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.preference.MobileCarePreferenceActivity;

import java.util.HashMap;

public class MenuUtils {
    /**
     * Maps each added item to the string resource id of its title; refilled on every menuOnCreate.
     */
    private HashMap<MenuItem, Integer> mMenuItems;
    public Context context;
    private LanguageHelper mLanguageHelper;
    private MobileCareConfig mMobileCareConfig;

    private final int MENU_EXIT = Menu.FIRST;
    private final int MENU_SETTING = Menu.FIRST + 1;
    private final int MENU_DELETE_PRIVACY = Menu.FIRST + 2;

    public MenuUtils() {
        context = ApplicationUtil.getAppContext();
        mMenuItems = new HashMap<MenuItem, Integer>();
        mLanguageHelper = new LanguageHelper();
        mMobileCareConfig = MobileCareConfig.getInstance();
    }

    public void menuOnCreate(Menu menu) {
        mMenuItems.clear();
        String code = mMobileCareConfig.getLanguageCode();
        // Switching language before the getString calls makes the initial titles use the
        // configured language.
        mLanguageHelper.switchLanguageByCode(code);
        // 退出菜单
        MenuItem menuItem = menu.add(0, MENU_EXIT, 0, context.getString(R.string.exit));
        mMenuItems.put(menuItem, R.string.exit);
        // 设置
        menuItem = menu.add(0, MENU_SETTING, 0, context.getString(R.string.menu_settings));
        mMenuItems.put(menuItem, R.string.menu_settings);
    }

    public void updateMenu() {
        if (mMenuItems == null || mMenuItems.size() == 0) {
            return;
        }
        for (MenuItem menu : mMenuItems.keySet()) {
            // setTitle with a resource id loads the string again, picking up whatever language is
            // active now.
            menu.setTitle(mMenuItems.get(menu));
        }
    }

    public void menuItemSelect(MenuItem item) {
        switch (item.getItemId()) {
            // 退出
            case MENU_EXIT:
                SystemMessage.getInstance().send(SystemMessage.EXIT);
                break;
            // 设置
            case MENU_SETTING:
                Intent intent = new Intent();
                intent.setClass(context, MobileCarePreferenceActivity.class);
                // NEW_TASK is required because context is the application context, not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
