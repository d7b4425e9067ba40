/*
 * Sorts battery entries so that active user apps come before system-tagged or inactive ones. Each
 * entry gets a rank of 0 or 1, and rank 1 sorts first. Entries with equal rank compare as equal,
 * so a stable sort keeps their relative order.
 */
package com.jalnerel.mobilecare.helper;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.jalnerel.mobilecare.model.BatterySipper;

import java.util.Comparator;

public class BatterySipperComparator implements Comparator {
    @Override
    public int compare(Object o, Object o1) {
        // This is a raw Comparator, so any argument that is not a BatterySipper throws
        // ClassCastException here.
        return compareSipper((BatterySipper) o, (BatterySipper) o1);
    }

    public int compareSipper(BatterySipper first, BatterySipper second) {
        int v1;
        int v2;
        // On API 14 and later, a non-system entry ranks 1 only while FLAG_STOPPED is clear in its
        // flags; a stopped app ranks 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            boolean pkgFLG1 = first.isSystemTag;
            int flags1 = first.flags;
            if (pkgFLG1) {
                v1 = 0;
            } else if ((flags1 & ApplicationInfo.FLAG_STOPPED) == 0) {
                v1 = 1;
            } else {
                v1 = 0;
            }

            boolean pkgFLG2 = second.isSystemTag;
            int flags2 = second.flags;
            if (pkgFLG2) {
                v2 = 0;
            } else if ((flags2 & ApplicationInfo.FLAG_STOPPED) == 0) {
                v2 = 1;
            } else {
                v2 = 0;
            }
        } else {
            // Before API 14, rank 1 needs all of these: no system tag, a non-empty package name,
            // and a uid other than -1.
            String pkg1 = first.defaultPackageName;
            int uid1 = first.getAppUid();
            if (first.isSystemTag) {
                v1 = 0;
            } else if (pkg1 == null || pkg1.equals("") || uid1 == -1) {
                v1 = 0;
            } else {
                v1 = 1;
            }

            String pkg2 = second.defaultPackageName;
            int uid2 = second.getAppUid();
            if (second.isSystemTag) {
                v2 = 0;
            } else if (pkg2 == null || pkg2.equals("") || uid2 == -1) {
                v2 = 0;
            } else {
                v2 = 1;
            }
        }
        // The higher rank goes first. For example, v1=1 and v2=0 returns -1, which places first
        // before second.
        if (v1 < v2) {
            return 1;
        } else if (v1 > v2) {
            return -1;
        } else {
            return 0;
        }
    }

}
