/*
 * Sorts, searches and annotates a caller's list of AppData for an app manager screen. A sort
 * pop-up marks the sort mode held by AppManagerConfig; each row click sorts the caller's list in
 * place, stores the new mode and posts UPDATE_MSG to the handler. Launch counts come from
 * usage-stats foreground events. getAppUsage runs ps for each running non-system process and keeps
 * in mCache the samples at or above the mean CPU time; getAppLaunch uses mCache to set usageTag.
 * The no-argument constructor sets up only the managers the usage methods need, and the handler
 * constructor only the inflater and handler the pop-up and sorts need, so each group of methods
 * needs its matching constructor.
 */
package com.jalnerel.mobilecare.helper;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockQuickAction;
import com.jalnerel.mobilecare.dao.AppManagerConfig;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class AppManagerHelper {
    /**
     * App Sort is complete message types
     */
    public final static int UPDATE_MSG = 0;
    /**
     * Sent only as arg1 of the launch-count sort's message; the size and name sorts send an empty
     * UPDATE_MSG, whose arg1 is 0.
     */
    public final static int SORT_SIZE_MSG = 1;

    private PackageManager mPackageManager;
    private ActivityManager mActivityManager;
    private LayoutInflater mInflater;
    private Handler mHandler;
    private FreeRockQuickAction mQuickAction;
    /**
     * Sort mode codes match the pop-up rows: 0 launch count, 1 size, 2 name.
     */
    private AppManagerConfig mConfig = new AppManagerConfig();
    /**
     * Shared result list: each search clears and refills this same instance, so a list returned
     * earlier changes under its holder.
     */
    private ArrayList<AppData> searchDatas = new ArrayList<AppData>();
    private Context ctx = ApplicationUtil.getAppContext();

    /**
     * Sum of user plus system time over all samples of the current getAppUsage run; reset at its
     * start and divided by the sample count in getPidData.
     */
    private long usageT = 0;
    /**
     * Above-average samples; getPidData appends to it, so entries from earlier runs stay until
     * clear().
     */
    List<UsageData> mCache;
    /**
     * Raw samples from exec, emptied by getPidData at the end of each run.
     */
    private List<UsageData> mUsageList;

    /**
     * Launch counts from battery stats, keyed by package name. sortByLaunchCount loads this once
     * and keeps it; getAppLaunch loads it and drops it on each call.
     */
    private HashMap<String, Long> mAppLaunchCounts;

    /**
     * Leaves mInflater and mHandler null.
     */
    public AppManagerHelper() {
        mPackageManager = ctx.getPackageManager();
        mActivityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Leaves mPackageManager and mActivityManager null.
     */
    public AppManagerHelper(Handler handler) {
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHandler = handler;
    }

    // The pop-up windows after the selection
    public void selectAction(View mSortView, List<AppData> mList) {

        // Closes any pop-up still open, so at most one is shown.
        if (mQuickAction != null) {
            mQuickAction.dismiss();
        }
        View actionView = mInflater.inflate(R.layout.app_manager_popu_item,
                null);
        mQuickAction = new FreeRockQuickAction(mSortView);
        mQuickAction.setArrowVisibil(false);
        View mSortView1 = actionView.findViewById(R.id.view_layout1);
        View mSortView2 = actionView.findViewById(R.id.view_layout2);
        View mSortView3 = actionView.findViewById(R.id.view_layout3);
        TextView mTextView1 = (TextView) actionView
                .findViewById(R.id.view_textView1);
        TextView mTextView2 = (TextView) actionView
                .findViewById(R.id.view_textView2);
        TextView mTextView3 = (TextView) actionView
                .findViewById(R.id.view_textView3);
        View mCheck1 = actionView
                .findViewById(R.id.view_checkbox_item1);
        View mCheck2 = actionView
                .findViewById(R.id.view_checkbox_item2);
        View mCheck3 = actionView
                .findViewById(R.id.view_checkbox_item3);
        // Shows the check mark and cyan text only on the row of the current mode, with the other
        // rows bright; a mode outside 0 to 2 leaves the layout's own state.
        switch (mConfig.getSort(0)) {
        case 0:
            mCheck1.setVisibility(View.VISIBLE);
            mCheck2.setVisibility(View.INVISIBLE);
            mCheck3.setVisibility(View.INVISIBLE);
            mTextView1.setTextColor(actionView.getResources().getColor(
                    R.color.cyan));
            mTextView2.setTextColor(actionView.getResources().getColor(
                    R.color.bright));
            mTextView3.setTextColor(actionView.getResources().getColor(
                    R.color.bright));
            break;
        case 1:
            mCheck1.setVisibility(View.INVISIBLE);
            mCheck2.setVisibility(View.VISIBLE);
            mCheck3.setVisibility(View.INVISIBLE);
            mTextView1.setTextColor(actionView.getResources().getColor(
                    R.color.bright));
            mTextView2.setTextColor(actionView.getResources().getColor(
                    R.color.cyan));
            mTextView3.setTextColor(actionView.getResources().getColor(
                    R.color.bright));
            break;
        case 2:
            mCheck1.setVisibility(View.INVISIBLE);
            mCheck2.setVisibility(View.INVISIBLE);
            mCheck3.setVisibility(View.VISIBLE);
            mTextView1.setTextColor(actionView.getResources().getColor(
                    R.color.bright));
            mTextView2.setTextColor(actionView.getResources().getColor(
                    R.color.bright));
            mTextView3.setTextColor(actionView.getResources().getColor(
                    R.color.cyan));
            break;
        }
        mTextView1.setText(R.string.sort_by_appuse);
        mTextView2.setText(R.string.sort_by_appsize);
        mTextView3.setText(R.string.sort_by_appname);
        // Setup listener
        mSortView1.setOnClickListener(new SelectOnClickListener(mList));
        mSortView2.setOnClickListener(new SelectOnClickListener(mList));
        mSortView3.setOnClickListener(new SelectOnClickListener(mList));
        mQuickAction.addActionView(actionView);
        mQuickAction.show();
    }

    // popu window the selected time to the response event
    class SelectOnClickListener implements View.OnClickListener {
        /**
         * The list being shown, sorted in place rather than copied.
         */
        List<AppData> mList;

        public SelectOnClickListener(List<AppData> mList) {
            this.mList = mList;
        }

        public void onClick(View v) {
            mQuickAction.dismiss();
            Logger.i("size:" + mList.size());
            switch (v.getId()) {
            case R.id.view_layout1:
                // No mode or message here: the launch-count sort stores mode 0 and notifies from
                // its own worker thread once it has finished.
                sortByLaunchCount(mList);
                break;
            case R.id.view_layout2:
                sortBySizeUp(mList);
                mConfig.setSort(1);
                mHandler.sendEmptyMessage(UPDATE_MSG);

                break;
            case R.id.view_layout3:
                sortByName(mList);
                mConfig.setSort(2);
                mHandler.sendEmptyMessage(UPDATE_MSG);
                break;
            }
        }
    }

    /**
     * Returns null, not an empty list, when the text or the input is empty. Labels missing on an
     * item are looked up and stored on it, so later searches reuse them. Example: "cal" matches
     * both "Calculator" and "Local Calendar".
     */
    public ArrayList<AppData> getSearchResults(String content,
            List<AppData> mDatas) {
        if ("".equals(content) || mDatas.size() == 0)
            return null;
        if (searchDatas.size() > 0) {
            searchDatas.clear();
        }

        Iterator<AppData> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            AppData data = iterator.next();
            if (data.appName == null) {
                data.appName = ApkUtil.getApplicationLabel(data.item
                        .getPackageName());
            }
            // The search text is matched literally, not as a pattern
            Matcher m = Pattern.compile(Pattern.quote(content),
                    Pattern.CASE_INSENSITIVE).matcher(data.appName);
            if (m.find()) {
                searchDatas.add(data);
            }
        }
        return searchDatas;
    }

    // Sorts by size, largest first
    class AppSizeUpComparator implements Comparator<AppData> {
        /**
         * A size of 0 means not yet read: the APK length at the source dir is read and stored on
         * the item. A missing file has length 0, so it is read again on every comparison.
         */
        public int compare(AppData lhs, AppData rhs) {
            if (lhs.item.getSize() == 0) {
                File lf = new File(lhs.item.getSourceDir());
                lhs.item.setSize(lf.length());
            }
            if (rhs.item.getSize() == 0) {
                File rf = new File(rhs.item.getSourceDir());
                rhs.item.setSize(rf.length());
            }

            // Maps the long difference to -1, 0 or 1 instead of casting it to int. Example:
            // 5,000,000 against 2,000,000 gives off 3,000,000 and -1, so the larger app comes
            // first.
            long off = lhs.item.getSize() - rhs.item.getSize();
            return off > 0 ? -1 : off < 0 ? 1 : 0;
        }
    }

    public void sortBySizeUp(List<AppData> list) {
        if (list != null) {
        	System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(list, new AppSizeUpComparator());
        }
    }

    // Sorts by size, smallest first
    class AppSizeDownComparator implements Comparator<AppData> {
        /**
         * Same lazy size read as AppSizeUpComparator. With the difference reversed, 2,000,000
         * against 5,000,000 gives off 3,000,000 and -1, so the smaller app comes first.
         */
        public int compare(AppData lhs, AppData rhs) {
            if (lhs.item.getSize() == 0) {
                File lf = new File(lhs.item.getSourceDir());
                lhs.item.setSize(lf.length());
            }
            if (rhs.item.getSize() == 0) {
                File rf = new File(rhs.item.getSourceDir());
                rhs.item.setSize(rf.length());
            }
            long off = rhs.item.getSize() - lhs.item.getSize();
            return off > 0 ? -1 : off < 0 ? 1 : 0;
        }
    }

    public void sortBySizeDown(List<AppData> list) {
        if (list != null) {
        	System.setProperty("java.util.Arryas.useLegacyMergeSort", "true");
            Collections.sort(list, new AppSizeDownComparator());
        }
    }

    // Number of starts compare to sort
    class AppLaunchCountComparator implements Comparator<AppData> {
        /**
         * Fewest launches first: lhs 3 against rhs 12 gives off 9 and -1, so the 3-launch app is
         * placed before the 12.
         */
        public int compare(AppData lhs, AppData rhs) {
            long off = rhs.item.getLaunchCount() - lhs.item.getLaunchCount();
            return off > 0 ? -1 : off < 0 ? 1 : 0;
        }
    }

    // Sorts by launch count on a worker thread, then notifies the handler
    public void sortByLaunchCount(final List<AppData> list) {
        // A null list does nothing and posts no message.
        if (list != null) {
            new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = UPDATE_MSG;
                    // The receiver sees what UPDATE_MSG, and arg1 tells it this message came from
                    // the launch-count sort.
                    msg.arg1 = SORT_SIZE_MSG;

                    // Counts are copied onto the items only while mAppLaunchCounts is null, that
                    // is on this instance's first launch-count sort. Later calls sort by the
                    // counts the items already carry.
                    if (mAppLaunchCounts == null) {
                        mAppLaunchCounts = loadLaunchCounts();
                        if (list.size() > 0) {
                            for (AppData ad : list) {
                                String pkgname = ad.packageName;
                                Long count = mAppLaunchCounts.get(pkgname);
                                // Packages with no foreground event in the window keep their
                                // current count.
                                if (count != null) {
                                    ad.item.setLaunchCount(count);
                                }
                            }
                        }
                    }
                    System.setProperty("java.util.Arryas.useLegacyMergeSort",
                            "true");
                    Collections.sort(list, new AppLaunchCountComparator());
                    mConfig.setSort(0);
                    // Handler.sendMessage may be called from this worker thread; handleMessage
                    // runs on the handler's own looper thread.
                    mHandler.sendMessage(msg);

                };
            }.start();
        }

    }

    // application name compare to sort
    class AppNameComparator implements Comparator<AppData> {
        /**
         * Compares trimmed names case-insensitively, with a null name taken as empty, so unnamed
         * apps sort first. Example: " alpha" against "Beta" compares "alpha" with "beta" and is
         * negative.
         */
        public int compare(AppData lhs, AppData rhs) {
            String lhsItemName = lhs.item.getItemName();
            String ln = lhs.item.getItemName();
            if (ln == null) {
                ln = "";
            }
            lhsItemName = ln.trim();

            String rhsItemName = rhs.item.getItemName();
            String rn = rhs.item.getItemName();
            if (rn == null) {
                rn = "";
            }
            rhsItemName = rn.trim();
            return lhsItemName.compareToIgnoreCase(rhsItemName);
        }
    }

    public void sortByName(List<AppData> list) {
        if (list != null) {
            System.setProperty("java.util.Arryas.useLegacyMergeSort", "true");
            Collections.sort(list, new AppNameComparator());
        }
    }

    /**
     * Does nothing while launch counts are held by sortByLaunchCount. Otherwise it loads the
     * stats for this one app and then discards them, so every call reloads them.
     */
    public void getAppLaunch(AppData ad) {
        if (mAppLaunchCounts == null) {
            mAppLaunchCounts = loadLaunchCounts();
            String pkgname = ad.packageName;
            if (mCache != null) {
                for (UsageData data : mCache) {
                    // contains is a substring test, so a stored process name that is a prefix of a
                    // longer package name also marks that package.
                    if (pkgname.contains(data.name)) {
                        ad.usageTag = true;
                        break;
                    }
                }
            }
            Long count = mAppLaunchCounts.get(pkgname);
            if (count != null) {
                Logger.i("pkg:" + pkgname + ",count:" + count);
                ad.item.setLaunchCount(count);
            }
            mAppLaunchCounts.clear();
            mAppLaunchCounts = null;
        }
    }

    /**
     * mAppLaunchCounts is not touched here; the lists stay allocated, only emptied.
     */
    public void clear() {
        if (mCache != null) {
            mCache.clear();
        }

        if (mUsageList != null) {
            mUsageList.clear();
        }

        if (searchDatas != null) {
            searchDatas.clear();
        }
    }

    /**
     * One sample per parenthesised group in ps output: the process name and its user plus system
     * time.
     */
    class UsageData {
        String name;
        long time;
    }

    /**
     * Process names that are not installed package names throw NameNotFoundException; each is
     * printed and skipped, and the loop goes on.
     */
    public void getAppUsage() {
        usageT = 0;
        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            String name = appProcess.processName;
            int pid = appProcess.pid;
            try {
                ApplicationInfo appInfo = mPackageManager.getApplicationInfo(
                        name, 0);
                // Apps with FLAG_SYSTEM get no ps run and never enter the samples.
                if (!isFilterFlagApp(appInfo)) {
                    String command[] = { "ps", "-x", String.valueOf(pid) };
                    exec(name, command);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        getPidData();
    }

    /**
     * Reads the whole output of the command and turns every parenthesised group into a sample:
     * splitting the group on runs of non-digits leaves an empty first element, then user and
     * system time. Example: "(u:12, s:5)" splits into "", "12", "5", giving 17.
     */
    private void exec(String name, String[] command) {
        if (mUsageList == null) {
            mUsageList = new ArrayList<UsageData>();
        }

        Runtime runtime = Runtime.getRuntime();
        Process proc;
        try {
            proc = runtime.exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    proc.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // The lazy .*? makes each pair of parentheses on one line its own match.
                Pattern pattern = Pattern.compile("\\((.*?)\\)");
                Matcher matcher = pattern.matcher(line);
                while (matcher.find()) {
                    String text = line.substring(matcher.start(),
                            matcher.end());
                    String a[] = text.split("\\D+");
                    // A group with fewer than two digit runs throws an unchecked exception, which
                    // the IOException handler does not catch, so it leaves getAppUsage.
                    int user = Integer.parseInt(a[1]);
                    int system = Integer.parseInt(a[2]);
                    long total = user + system;

                    UsageData data = new UsageData();
                    data.name = name;
                    data.time = total;
                    usageT += total;
                    mUsageList.add(data);
                }
            }
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps samples at or above the integer mean. Example: times 10, 20 and 60 give usageT 90,
     * size 3, sv 30, so only 60 goes into mCache. With no samples it returns null and leaves
     * mCache as it was.
     */
    private List<UsageData> getPidData() {
        if (mUsageList != null && mUsageList.size() != 0) {
            if (mCache == null) {
                mCache = new ArrayList<UsageData>();
            }
            int size = mUsageList.size();
            long sv = usageT / size;

            for (int i = 0; i < size; i++) {
                UsageData data = mUsageList.get(i);
                if (data.time >= sv) {
                    mCache.add(data);
                }
            }
            mUsageList.clear();
            return mCache;
        }
        return null;
    }

    private boolean isFilterFlagApp(ApplicationInfo appInfo) {
        // Only the system-image flag is checked.
        return ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Launches per package over the last 30 days, counted from the foreground moves in the usage
     * stats. The platform's battery stats the counts were read from are closed to apps; the usage
     * stats answer only once the user has granted usage access, and are empty before that.
     */
    private HashMap<String, Long> loadLaunchCounts() {
        HashMap<String, Long> counts = new HashMap<String, Long>();
        // The usage stats service exists only from Lollipop, so older devices get an empty map.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return counts;
        }
        UsageStatsManager usage = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usage == null) {
            return counts;
        }
        long end = System.currentTimeMillis();
        UsageEvents events;
        try {
            // The long literal keeps 30 days in milliseconds, 2,592,000,000, from overflowing int
            // arithmetic.
            events = usage.queryEvents(end - 30L * 24 * 60 * 60 * 1000, end);
        } catch (RuntimeException e) {
            return counts;
        }
        // One Event object is reused; getNextEvent overwrites its fields on each step.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // Every move to the foreground counts as one launch, so returning to an app after
            // leaving it counts again.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                Long count = counts.get(event.getPackageName());
                counts.put(event.getPackageName(), count == null ? 1L : count + 1);
            }
        }
        return counts;
    }
}
