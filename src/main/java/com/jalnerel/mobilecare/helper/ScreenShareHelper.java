/*
 * Captures a view into a PNG file and hands the app's share text, with or without that image, to a
 * chosen sending app. captureScreenShot names the file and saves it, while getShareTargets lists
 * the activities that accept ACTION_SEND for a MIME type, with preferred packages first;
 * shareContent then sends to one package. Files are resolved through Logger.getLogFile in both the
 * save and the share step, so the same relative name must reach both.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.BitmapUtil;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenShareHelper {

    /**
     * Candidates to share
     */
    private String[] sharePackages = new String[] { "com.facebook.katana", "com.google.android.apps.plus",
            "com.twitter.android", "com.instagram.android", "com.whatsapp", "jp.naver.line.android",
            "com.kakao.talk", "com.viber.voip", "com.skype.raider", };

    /**
     * Last generated screenshot name; shareContent only logs it and takes the file from its own
     * path argument.
     */
    private String imagePath = "";

    /**
     * Capture screen shot for the current screen.
     */
    public String captureScreenShot(View sourceView) {
        // Names look like screen_shot_<millis>.png, and the name is returned whatever
        // saveScreenShot reports.
        imagePath = "screen_shot_" + System.currentTimeMillis() + ".png";
        saveScreenShot(sourceView, imagePath);
        return imagePath;
    }

    /**
     * Save screen shot.
     */
    public String saveScreenShot(View sourceView, String path) {
        // The bitmap takes the view's measured size, so the view must already be measured; a null
        // bitmap ends the save with an empty string.
        Bitmap bitmap = BitmapUtil.createBitmap(sourceView, sourceView.getMeasuredWidth(),
                sourceView.getMeasuredHeight());

        if (bitmap == null) {
            return "";
        }
        byte[] data = BitmapUtil.toByteArray(bitmap);

        // An empty string is also returned when no file can be obtained; on success, the input
        // path comes back unchanged.
        File f = Logger.getLogFile(path, true);
        if (f == null) {
            return "";
        }
        FileUtils2.writeBytes(data, f);
        bitmap.recycle();

        return path;
    }

    /**
     * Shares the app text with the given package; unless the type is plain text,
     * the image at path is attached as well.
     */
    public void shareContent(String pkg, String mimeType, String path) {
        try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_SEND);
            intent.setPackage(pkg);
            String shareText = String.format(StringResources.getString("share_text_str"),
                    "http://goo.gl/IkR1oz");

            if ("text/plain".equals(mimeType)) {
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
            } else {
                Logger.logInfo("mImagePath: " + imagePath);
                // The file is looked up again from the same name; a null result fails at getPath
                // and ends in the catch below as a logged warning.
                File f = Logger.getLogFile(path, false);
                Logger.logInfo(f.getPath());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
            }
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType(mimeType);
            AppEnv.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.logWarn(" share fail:" + e.getMessage());
        }
    }

    /**
     * Moves the preferred share targets to the front of the list.
     */
    private List<ResolveInfo> sortShareTargets(List<ResolveInfo> targets) {
        // Promoted entries are removed from the list passed in, so the caller's list changes. For
        // each preferred package, in order, only the first matching target moves up, and for one
        // listed package only the activity with a specific sign-on class name is promoted.
        // Example: targets [c, x, a], with a listed before c, give [a, c, x].
        ArrayList<ResolveInfo> topList = new ArrayList<ResolveInfo>(targets.size());
        int len = sharePackages.length;
        for (int i = 0; i < len; i++) {
            String pkg = sharePackages[i];
            int tLen = targets.size();
            for (int j = 0; j < tLen; j++) {
                ResolveInfo ri = targets.get(j);
                String targetPkg = ri.activityInfo.packageName;
                if (pkg.equals(targetPkg)) {
                    if (!"com.google.android.apps.plus".equals(targetPkg)
                            || "com.google.android.apps.plus.phone.SignOnActivity".equals(ri.activityInfo.name)) {
                        topList.add(ri);
                        targets.remove(j);
                        break;
                    }
                }
            }
        }

        topList.addAll(targets);
        return topList;
    }

    /**
     * Get the supported apps.
     */
    public List<ResolveInfo> getShareTargets(String mimeType) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(mimeType);

        Context context = AppEnv.getContext();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resList = pm.queryIntentActivities(intent, 0);

        return sortShareTargets(resList);
    }
}
