/*
 * Places launcher home-screen shortcuts that open this app's activities, and checks whether one is
 * already there. Adding sends a broadcast with the launcher install action that carries a label,
 * an icon resource and a launch intent for the target activity. Checking finds the launcher's
 * settings provider by its read-settings permission. It then queries that provider's favorites for
 * a row whose stored intent string equals the launch intent that adding would embed, so both paths
 * must build that intent the same way.
 */
package com.jalnerel.mobilecare.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.PaymentAppSetActivity;
import com.jalnerel.mobilecare.activity.TaskOneKeyCleanActivity;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

/**
 * Helper class used to add shortcut.
 */
public class LauncherShortcutHelper {
    private final String installAction = "com.android.launcher.action.INSTALL_SHORTCUT";
    private final String uninstallAction = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    private final String jumpAction = "com.android.action.jump";
    /**
     * getLauncherAuthority compares this permission with each provider's read and write permission
     * to find the launcher's settings provider.
     */
    private final String readSettingsPermission = "com.android.launcher.permission.READ_SETTINGS";

    private Context context = null;

    public LauncherShortcutHelper() {
        this.context = AppEnv.getContext();
    }

    /**
     * Add task killer shortcut.
     */
    public void addTaskKillerShortcut() {
        sendShortcut(installAction, "task_killer", R.drawable.ic_task_killer, TaskOneKeyCleanActivity.class);
    }

    public void addPaymentShortcut() {
        sendShortcut(installAction, "payment_protection", R.drawable.payment_protection_icon,
                PaymentAppSetActivity.class);
    }

    public boolean hasPaymentShortcut() {
        // Rebuilds the same launch intent that addPaymentShortcut embeds, so the favorites lookup
        // compares like with like.
        return isShortcutInstalled(buildLaunchIntent(PaymentAppSetActivity.class));
    }

    /**
     * Looks up the launcher's favorites for a shortcut with the given intent.
     */
    private boolean isShortcutInstalled(Intent intent) {
        Cursor c = null;
        Logger.logError("getAuthority() = " + getLauncherAuthority());
        // getLauncherAuthority scans the packages again on each of its calls here; when it finds
        // nothing, the stock launcher's authority is used instead.
        final Uri uri = Uri
                .parse(getLauncherAuthority() == null
                        ? "content://com.android.launcher.settings/favorites?notify=true"
                        : "content://" + getLauncherAuthority() + "/favorites?notify=true");

        final ContentResolver resolver = context.getContentResolver();
        try {
            // The intent is serialised with toUri(0) and matched as an exact string against the
            // intent column, so a stored intent that differs in any flag, category or extra is not
            // found; one matching row is enough, and the finally block still closes the cursor
            // before true is returned.
            c = resolver.query(uri, new String[] { "intent" },
                    "intent=?", new String[] { intent.toUri(0) }, null);
            if (c != null && c.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return false;
    }

    private void sendShortcut(String action, String key, int iconRes, Class<?> clz) {
        Intent intentShortcut = buildShortcutIntent(action, key, iconRes);

        // Intent to launch shortcut
        Intent intentLaunch = buildLaunchIntent(clz);
        intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentLaunch);
        context.sendBroadcast(intentShortcut);
    }

    private Intent buildShortcutIntent(String action, String key, int iconRes) {
        Intent intentShortcut = new Intent(action);

        /* Label of shortcut */
        String name = StringResources.getString(key);
        intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

        /* Icon of shortcut */
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, iconRes);
        intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        /* not duplicate */
        intentShortcut.putExtra("duplicate", false);
        return intentShortcut;
    }

    private Intent buildLaunchIntent(Class<?> clz) {
        Intent intentLaunch = new Intent(context, clz);
        intentLaunch.setAction(Intent.ACTION_MAIN);
        intentLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
        return intentLaunch;
    }

    /**
     * Install shortcut.
     */
    public void installShortcut(int iconRes, String name, Class<?> clz) {
        // Unlike the two add methods, this takes the label as literal text rather than a resource
        // key, and builds both intents inline rather than through the private builders.
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, iconRes);
        Intent in = new Intent(installAction);
        in.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        in.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        in.putExtra("duplicate", false);

        Intent launchIntent = new Intent(context, clz);
        launchIntent.setAction(jumpAction);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        in.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        context.sendBroadcast(in);
    }

    /**
     * Get the launcher's authority.
     * 
     * @return authority
     */
    private String getLauncherAuthority() {
        // Candidate packages come from PackageManagerHelper; a null or empty list means no
        // authority can be found.
        List<String> pkgs = PackageManagerHelper.getPackageNames();
        if (pkgs == null || pkgs.isEmpty()) {
            return null;
        }

        for (String pkg : pkgs) {
            try {
                PackageManager pm = PackageManagerHelper.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_PROVIDERS);
                if (pi == null || pi.providers == null) {
                    continue;
                }

                for (ProviderInfo pro : pi.providers) {
                    String readPermission = pro.readPermission;
                    String writePermission = pro.writePermission;

                    // The first provider wins, in package list order, whose read or write
                    // permission is the launcher read-settings permission; its authority is
                    // returned.
                    if (readSettingsPermission.equals(readPermission)
                            || readSettingsPermission.equals(writePermission)) {
                        return pro.authority;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found by name is skipped, and the scan goes on with the
                // next one.
                e.printStackTrace();
            }
        }

        return null;
    }
}
