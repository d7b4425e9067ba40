/*
 * Sends content to a chosen app with an ACTION_SEND intent and lists the apps able to receive it.
 * queryShareResolveInfo asks the PackageManager for every activity that handles ACTION_SEND for
 * the given MIME type, then reorders the list so entries from SP_LIST come first, in list order.
 * shareByApp targets one package and attaches either a formatted share text or the screenshot
 * file, depending on whether the type is TYPE_TEXT.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    /**
     * File name passed to Logger.getLogFile to find the screenshot attached for non-text shares.
     */
    public static final String SCREEN_SHOT_IMG = "screen_shot.jpg";

    public static final String TYPE_IMG = "image/*";
    public static final String TYPE_TEXT = "text/plain";

    public static final String GOOGLE_PLUS_PKGNAME = "com.google.android.apps.plus";
    /**
     * Only this activity of the GOOGLE_PLUS_PKGNAME package counts as a match in sortApp.
     */
    public static final String GOOGLE_PLUS_NAME = "com.google.android.apps.plus.phone.SignOnActivity";

    /**
     * Preference order used by sortApp; index 0 is placed first.
     */
    private String[] SP_LIST = { "com.facebook.katana", // Facebook
            "com.google.android.apps.plus", // Google+
            "com.twitter.android", // twitter
            "com.whatsapp", // whatsapp
            "jp.naver.line.android", // line
            "com.kakao.talk", // kakaotalk
            "com.viber.voip", // viber
            "com.skype.raider" // skype
    };

    /**
     * Any type other than TYPE_TEXT attaches the screenshot as EXTRA_STREAM.
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application context,
     * not from an activity. Failures, such as the package having no matching activity, are only
     * logged.
     */
    public void shareByApp(String packageName, String type) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage(packageName);
            if (TYPE_TEXT.equals(type)) {
                String text = ApplicationUtil.getAppContext()
                        .getResources()
                        .getString(R.string.share_text_str, "http://share.example/app");
                intent.putExtra(Intent.EXTRA_TEXT, text);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(Logger.getLogFile(SCREEN_SHOT_IMG, false)));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType(type);
            ApplicationUtil.getAppContext().startActivity(intent);
        } catch (Exception e) {
            Logger.w(" share fail:" + e.getMessage());
        }
    }

    /**
     * For each package in SP_LIST, moves at most one matching entry from infoList into the result,
     * then appends the rest in their original order. For example, [A, P2, P1], with P1 listed
     * before P2 in SP_LIST, becomes [P1, P2, A]. The list passed in is modified.
     */
    private List<ResolveInfo> sortApp(List<ResolveInfo> infoList) {
        int count = SP_LIST.length;
        ArrayList<ResolveInfo> mSortedInfos = new ArrayList<ResolveInfo>(infoList.size());
        for (int i = 0; i < count; i++) {
            String sp = SP_LIST[i];
            for (int j = 0, size = infoList.size(); j < size; j++) {
                ResolveInfo resolveInfo = infoList.get(j);
                String pkgName = resolveInfo.activityInfo.packageName;
                if (sp.equals(pkgName)) {
                    if (!GOOGLE_PLUS_PKGNAME.equals(pkgName) || GOOGLE_PLUS_NAME
                            .equals(resolveInfo.activityInfo.name)) {
                        mSortedInfos.add(resolveInfo);
                        // Removing at j and breaking at once keeps the inner index loop valid
                        // after the list shrinks.
                        infoList.remove(j);
                        break;
                    }
                }
            }
        }
        mSortedInfos.addAll(infoList);
        return mSortedInfos;
    }

    public List<ResolveInfo> queryShareResolveInfo(String type) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(type);
        PackageManager pm = ApplicationUtil.getAppContext().getPackageManager();
        // Flags of 0 return all matching activities, not only those in the default category.
        List<ResolveInfo> rInfos = pm.queryIntentActivities(intent, 0);
        return sortApp(rInfos);
    }
}
