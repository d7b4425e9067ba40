/*
 * Process-wide singleton that decides whether to launch LockScreenChargingActivity and tries the
 * launch at most once per instance. tryShowLockScreen combines PowerSettings, the public flags
 * isLocked and alarmToday, and a private canShow latch. reset clears all of these and drops the
 * singleton, so the next getInstance builds a new object.
 */
package lockscreen;

import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.LogUtil;
import com.jalnerel.mobilecare.framework.util.SystemServiceUtil;
import com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.ui.LockScreenChargingActivity;

import settings.PowerSettings;

public class LockScreenManager {

    private static LockScreenManager instance;
    private Context context;
    private PowerSettings settings;
    /**
     * One-shot latch, cleared before the launch attempt, so even a start that throws blocks
     * further attempts until reset.
     */
    private boolean canShow = true;
    public boolean isLocked = false;
    /** 今日已经存在闹钟，则不显示锁屏 */
    public boolean alarmToday = false;

    private LockScreenManager() {
        context = AppContext.get();
        settings = new PowerSettings();
    }

    /**
     * Lazy creation with a check, a lock on the class and a second check, so only one thread
     * constructs the instance.
     */
    public static LockScreenManager getInstance() {
        if (instance == null) {
            synchronized (LockScreenManager.class) {
                if (instance == null) {
                    instance = new LockScreenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nulls the static instance and this object's settings, so an old reference would hit a null
     * settings in tryShowLockScreen; callers should take a fresh object from getInstance.
     */
    public void reset() {
        instance = null;
        settings = null;
        canShow = true;
        alarmToday = false;
        isLocked = false;
    }

    public void tryShowLockScreen() {
        // Only an already-true alarmToday is rechecked, and this method can clear it but never set
        // it. Example: the flag is true, and today and the next alarm format to different days, so
        // the flag becomes false and the screen may show.
        if (alarmToday) {
            String currDay = DateUtil.formatDate(System.currentTimeMillis());
            String alarmDay = null;
            AlarmManager alarmManager = (AlarmManager) SystemServiceUtil.getService("alarm");
            if (alarmManager != null) {
                AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
                if (alarmClockInfo != null) {
                    long alarmTime = alarmClockInfo.getTriggerTime();
                    alarmDay = DateUtil.formatDate(alarmTime);
                }
            }

            // Without a known next alarm the previous state is kept
            if (alarmDay != null) {
                alarmToday = currDay.equals(alarmDay);
            }
        }

        if (!canShow) return;
        if (settings.isChargeScreenEnabled() && settings.isChargeScreenAllowed() && !isLocked && !alarmToday) {
            canShow = false;

            Intent locker = new Intent(context, LockScreenChargingActivity.class);
            locker.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK lets startActivity run from a context that is not an Activity; exceptions
            // other than the three caught below propagate to the caller.
            locker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            locker.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            try {
                context.startActivity(locker);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                LogUtil.writeLog("can not found LockScreenActivity2 in this context: "
                        + context.getPackageName());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                LogUtil.writeLog("show LockScreenActivity2 with IllegalArgumentException and cancel\n e: "
                        + e.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
                LogUtil.writeLog("show LockScreenActivity2 with NullPointException and cancel\n e: "
                        + e.toString());
            }
        }
    }
}
