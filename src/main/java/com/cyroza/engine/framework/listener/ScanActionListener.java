package com.cyroza.engine.framework.listener;

import com.cyroza.engine.security.content.AppInfo;

/**
 * The actions a scan result row or view offers on its item.
 */
public interface ScanActionListener {
    void layoutClick(AppInfo appInfo);

    void uninstallClick(AppInfo appInfo);

    void deleteApkClick(AppInfo appInfo);
}
