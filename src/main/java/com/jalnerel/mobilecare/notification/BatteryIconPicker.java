/*
 * Maps the owner's battery level to one of 101 status-bar icons. The table is filled once in the
 * constructor. pickIcon reads currentLevel and timeEstimator from the owning
 * MainNotificationManager each time, so it only works after that manager has set currentLevel.
 * showBatteryNotification sets it before buildExpectedText calls here.
 */
package com.jalnerel.mobilecare.notification;

import com.jalnerel.mobilecare.R;

class BatteryIconPicker {
    /**
     * Index i holds batter_i, from batter_0 to batter_100, so the array is indexed directly by
     * percent.
     */
    int[] iconIds;
    /**
     * The package-private fields of this manager are read directly instead of being passed in.
     */
    final MainNotificationManager owner;

    public BatteryIconPicker(MainNotificationManager mainNotificationManager) {
        this.owner = mainNotificationManager;
        iconIds = new int[]{R.drawable.batter_0, R.drawable.batter_1, R.drawable.batter_2, R.drawable.batter_3, R.drawable.batter_4, R.drawable.batter_5,
                R.drawable.batter_6, R.drawable.batter_7, R.drawable.batter_8, R.drawable.batter_9, R.drawable.batter_10, R.drawable.batter_11,
                R.drawable.batter_12, R.drawable.batter_13, R.drawable.batter_14, R.drawable.batter_15, R.drawable.batter_16, R.drawable.batter_17,
                R.drawable.batter_18, R.drawable.batter_19, R.drawable.batter_20, R.drawable.batter_21, R.drawable.batter_22, R.drawable.batter_23,
                R.drawable.batter_24, R.drawable.batter_25, R.drawable.batter_26, R.drawable.batter_27, R.drawable.batter_28, R.drawable.batter_29,
                R.drawable.batter_30, R.drawable.batter_31, R.drawable.batter_32, R.drawable.batter_33, R.drawable.batter_34, R.drawable.batter_35,
                R.drawable.batter_36, R.drawable.batter_37, R.drawable.batter_38, R.drawable.batter_39, R.drawable.batter_40, R.drawable.batter_41,
                R.drawable.batter_42, R.drawable.batter_43, R.drawable.batter_44, R.drawable.batter_45, R.drawable.batter_46, R.drawable.batter_47,
                R.drawable.batter_48, R.drawable.batter_49, R.drawable.batter_50, R.drawable.batter_51, R.drawable.batter_52, R.drawable.batter_53,
                R.drawable.batter_54, R.drawable.batter_55, R.drawable.batter_56, R.drawable.batter_57, R.drawable.batter_58, R.drawable.batter_59,
                R.drawable.batter_60, R.drawable.batter_61, R.drawable.batter_62, R.drawable.batter_63, R.drawable.batter_64, R.drawable.batter_65,
                R.drawable.batter_66, R.drawable.batter_67, R.drawable.batter_68, R.drawable.batter_69, R.drawable.batter_70, R.drawable.batter_71,
                R.drawable.batter_72, R.drawable.batter_73, R.drawable.batter_74, R.drawable.batter_75, R.drawable.batter_76, R.drawable.batter_77,
                R.drawable.batter_78, R.drawable.batter_79, R.drawable.batter_80, R.drawable.batter_81, R.drawable.batter_82, R.drawable.batter_83,
                R.drawable.batter_84, R.drawable.batter_85, R.drawable.batter_86, R.drawable.batter_87, R.drawable.batter_88, R.drawable.batter_89,
                R.drawable.batter_90, R.drawable.batter_91, R.drawable.batter_92, R.drawable.batter_93, R.drawable.batter_94, R.drawable.batter_95,
                R.drawable.batter_96, R.drawable.batter_97, R.drawable.batter_98, R.drawable.batter_99, R.drawable.batter_100};

    }

    final int pickIcon() {
        // The parsed level must lie within 0 to 100 to index the 101-entry table, and a value
        // outside that range throws ArrayIndexOutOfBoundsException. For example, a parsed level of
        // 57 picks batter_57.
        int level = owner.timeEstimator.parsePercent(owner.currentLevel);
        return iconIds[level];
    }
}
