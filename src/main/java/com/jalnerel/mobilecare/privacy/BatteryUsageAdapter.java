/*
 * Backs the battery usage list. On a worker thread, resolveNames takes the usage list from
 * BatteryStats, fills names and icons for non-app drain entries and drops entries still left
 * without a name. It then builds enabledStates, one flag per remaining entry, saying whether the
 * row may open app details. On API 14 and up the flags come from each entry's FLAG_STOPPED bit and
 * the fragment's handler gets message 0 at once. Below that, each app entry is queried with an
 * ordered QUERY_PACKAGE_RESTART broadcast whose replies go to a PackageQueryReceiver. getView
 * renders by position from sippers and enabledStates, so the two lists must stay index-aligned.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.MarqueeTextView;
import com.jalnerel.mobilecare.customview.lollipop.RippleImageView;
import com.jalnerel.mobilecare.model.BatterySipper;
import com.jalnerel.mobilecare.util.BatteryStats;
import com.jalnerel.mobilecare.model.BatterySipper.DrainType;

import java.util.ArrayList;
import java.util.List;

class BatteryUsageAdapter extends BaseAdapter {
    final BatteryUsageFragment fragment;

    /**
     * Set once in the constructor and used only to build the restart-query intent.
     */
    private final String extraPackages;
    private final String extraUid;
    private final String packageScheme;
    private final String extraPosition;

    private BatteryStats batteryStats;
    private PackageQueryReceiver resultReceiver;

    /**
     * Number of entries the fallback path skipped without a broadcast; when it equals the list
     * size, message 0 is sent directly.
     */
    int skippedCount;
    List<BatterySipper> sippers;
    /**
     * Parallel to sippers: index i holds whether row i can open app details.
     */
    List<Boolean> enabledStates;

    BatteryUsageAdapter(BatteryUsageFragment fragmentParam) {
        this.fragment = fragmentParam;
        extraPackages = "android.intent.extra.PACKAGES";
        extraUid = "android.intent.extra.UID";
        packageScheme = "package";
        extraPosition = "position";
        batteryStats = new BatteryStats();
        skippedCount = 0;
    }

    public void resolveNames() {
        batteryStats.setThreshold(0.1D);
        // A new receiver and a new flag list on each call, so a repeated load does not append to
        // old flags.
        resultReceiver = new PackageQueryReceiver(this);
        sippers = batteryStats.getUsageList();
        enabledStates = new ArrayList();
        // With no entries, the method returns before any query and leaves enabledStates empty; the
        // loader thread still posts message 0 afterwards.
        if (sippers == null || sippers.size()== 0) {
            return;
        } else {

            // Walking backwards lets sippers.remove drop an entry without shifting the indices
            // still to visit: with three entries, removing index 2 leaves 0 and 1 in place.
            for (int indexParam = sippers.size() - 1; indexParam >= 0; indexParam--) {
                // Stops when the activity is gone, because the branches below need resources and
                // getActivity, or when the list shrank below the index while this thread ran, for
                // example through clear() in onDestroyView.
                if (fragment.isActivityGone() || sippers.size() <= indexParam) {
                    return;
                }

                BatterySipper sipper = sippers.get(indexParam);
                String appName = sipper.appName;
                // Only unnamed entries are filled; app entries that already have a name keep their
                // own name and icon.
                if(appName == null) {
                    Drawable icon = sipper.appIcon;
                    DrainType drainTypeParam = sipper.getDrainType();
                    switch (drainTypeParam) {
                        case IDLE:
                            appName = fragment.getLocalString("power_idle");
                            icon = fragment.getResources().getDrawable(R.drawable.ic_battery_android);
                            // isSystemTag rows never open app details and get no broadcast query.
                            sipper.isSystemTag = true;
                            break;
                        case CELL:
                            appName = fragment.getLocalString("power_cell");
                            icon = fragment.getResources().getDrawable(R.drawable.ic_cell_standby);
                            sipper.isSystemTag = true;
                            break;
                        case KERNEL:
                            appName = fragment.getLocalString("process_kernel_label");
                            icon = fragment.getResources().getDrawable(R.drawable.ic_settings);
                            sipper.isSystemTag = true;
                            break;
                        case WIFI:
                            appName = fragment.getLocalString("power_wifi");
                            icon = fragment.getResources().getDrawable(R.drawable.ic_wifi_lock);
                            sipper.isSystemTag = true;
                            break;
                        case BLUETOOTH:
                            appName = fragment.getLocalString("power_bluetooth");
                            icon = fragment.getResources().getDrawable(R.drawable.ic_bluetooth);
                            sipper.isSystemTag = true;
                            break;
                        case SCREEN:
                            appName = fragment.getLocalString("power_screen");
                            icon = fragment.getResources().getDrawable(R.drawable.ic_lightbulb);
                            sipper.isSystemTag = true;
                            break;
                        case PHONE:
                            appName = fragment.getLocalString("power_phone");
                            icon = fragment.getResources().getDrawable(R.drawable.ic_call);
                            sipper.isSystemTag = true;
                            break;
                        case MEDIASERVER:
                            appName = fragment.getLocalString("process_mediaserver_label");
                            icon = fragment.getResources().getDrawable(R.drawable.ic_settings);
                            sipper.isSystemTag = true;
                        default:break;
                    }

                    // An entry whose drain type is not listed above still has a null name here and
                    // is removed.
                    if(appName == null) {
                        sippers.remove(indexParam);
                    } else {
                        sipper.appName = appName;
                        if (icon == null) {
                            // Uses the platform default activity icon when the entry had none.
                            icon = fragment.getActivity().getPackageManager().getDefaultActivityIcon();
                        }
                        sipper.appIcon = icon;
                    }
                }
            }
            // Flags are built only after all removals, so their indices match the final list.
            int size = sippers.size();
            if(size > 0) {
                queryEnabledStates();
            }
        }
    }

    public List<BatterySipper> getSippers() {
        return sippers;
    }

    public void clear() {
        if (sippers != null) {
            sippers.clear();
        }
        if(enabledStates != null) {
            enabledStates.clear();
        }
    }

    private void queryEnabledStates() {
        int size = sippers.size();
        BatterySipper passipper;
        if (supportsPackageFlags()) {
            for (int position=0;position<size;position++) {
                passipper = sippers.get(position);
                // A zero FLAG_STOPPED bit gives true, so only apps not in the stopped state can
                // open details.
                int enabled = passipper.flags & ApplicationInfo.FLAG_STOPPED;
                if (enabled == 0) {
                    enabledStates.add(true);
                } else {
                    enabledStates.add(false);
                }
            }
            // Message 0 makes the UI handler sort the list and attach this adapter.
            fragment.uiHandler.sendEmptyMessage(0);
        } else {
            skippedCount = 0;
            // The fragment flag is set true for this full load; refreshItem sets it false before
            // its single query.
            fragment.useFallbackQuery = true;
            boolean result = false;
            int i=0;
            for(; i < size;i++) {
                BatterySipper sipper = sippers.get(i);
                String packageName = sipper.defaultPackageName;
                int uid = sipper.getAppUid();
                // System rows, rows without a package name and rows with uid -1 get false and no
                // broadcast.
                if (sipper.isSystemTag || packageName == null || uid == -1) {
                    skippedCount++;
                    enabledStates.add(false);
                } else {
                    // The flag is added before the query, so index i in enabledStates lines up
                    // with the position i sent in the broadcast.
                    enabledStates.add(true);
                    queryPackageRestart(packageName, uid, i);
                    result = true;
                }
            }

            // When every entry was skipped, no broadcast went out, so message 0 is sent here; for
            // example, a list holding only the screen and idle entries.
            if (!result && size == skippedCount) {
                fragment.uiHandler.sendEmptyMessage(0);
            }
        }
    }

    // Asks the system about the package via an ordered broadcast; the answer goes to resultReceiver.
    private void queryPackageRestart(String packageName, int uid, int position) {
        // The literal-first equals is null-safe, so both the empty and the null name send nothing.
        if ("".equals(packageName) || packageName == null) return;

        Intent intent = new Intent("android.intent.action.QUERY_PACKAGE_RESTART",
                Uri.fromParts(packageScheme, packageName, null));
        intent.putExtra(extraPackages, new String[] {packageName});
        intent.putExtra(extraUid, uid);
        intent.putExtra(extraPosition, position);
        // resultReceiver is the final receiver, with initial code 0 and no permission; the null
        // scheduler means it runs on the main thread.
        fragment.getActivity().sendOrderedBroadcast(intent, null, resultReceiver, null, 0, null, null);
    }

    /**
     * Re-reads the flag of the row whose details were opened; onStart calls this after the user
     * returns.
     */
    final void refreshItem() {
        // -1 means no row was opened, or the tapped row could not open details.
        if (fragment.selectedIndex == -1) return;
        if (sippers == null || sippers.size() == 0) return;

        BatterySipper sipper = sippers.get(fragment.selectedIndex);
        if (supportsPackageFlags()) {
            PackageManager packageManager = fragment.getActivity().getPackageManager();

            try {
                // A fresh ApplicationInfo is read because the sipper's own flags were taken at
                // load time, and FLAG_STOPPED may have changed since.
                ApplicationInfo info = packageManager.getApplicationInfo(sipper.defaultPackageName, 0);
                int enabled = info.flags & ApplicationInfo.FLAG_STOPPED;
                if(enabled == 0) {
                   enabledStates.set(fragment.selectedIndex, true);
                } else {
                    enabledStates.set(fragment.selectedIndex, false);
                }
            } catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                // An index no longer present in enabledStates skips the redraw message.
                return;
            }

            fragment.uiHandler.sendEmptyMessage(1);
        } else {
            // The flag is set false before the single restart query for the selected row is sent.
            fragment.useFallbackQuery = false;
            queryPackageRestart(sipper.defaultPackageName, sipper.getAppUid(), 0);
        }
    }

    private boolean supportsPackageFlags() {
        // ICE_CREAM_SANDWICH is API level 14.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    @Override
    public int getCount() {
        return sippers.size();
    }

    @Override
    public Object getItem(int position) {
        return sippers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        UsageViewHolder holder;
        if (view == null) {
            view = fragment.inflater.inflate(R.layout.battery_usage_item, parent, false);
            holder = new UsageViewHolder(this);
            holder.icon = (ImageView)view.findViewById(R.id.battery_usage_list_item_icon);
            holder.nameText = (MarqueeTextView)view.findViewById(R.id.battery_usage_list_item_name);
            holder.summaryText = (TextView)view.findViewById(R.id.battery_usage_list_item_description);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.battery_usage_list_item_progress_horizontal);
            holder.percentText = (TextView)view.findViewById(R.id.battery_usage_list_item_percent);
            holder.actionIcon = (RippleImageView)view.findViewById(R.id.battery_usage_list_item_action);
            view.setTag(holder);
        } else {
            holder = (UsageViewHolder)view.getTag();
        }

        BatterySipper sipper = sippers.get(position);
        boolean isSystemTag = sipper.isSystemTag;
        // Rows render as disabled until enabledStates has entries.
        boolean enabled = enabledStates.size() > 0? enabledStates.get(position) : false;
        double totalPercent = sipper.totalPercent;
        // totalPercent is already a percentage: 12.345 prints "12.35%", and the bar gets
        // hundredths of a percent, 1234.
        holder.percentText.setText(String.format("%1$.2f%%", totalPercent));
        holder.progressBar.setProgress((int)(totalPercent * 100));
        holder.nameText.setText(sipper.appName);
        holder.icon.setImageDrawable(sipper.appIcon);
        // System rows are checked first, so a true flag from FLAG_STOPPED never enables their
        // action.
        if (isSystemTag) {
            holder.actionIcon.setEnabled(false);
            holder.actionIcon.setImageResource(R.drawable.no_move_to_jalnerel);
            holder.summaryText.setText(fragment.getLocalString("battery_usage_item_desc_2"));
        } else if (enabled) {
            holder.actionIcon.setEnabled(true);
            holder.actionIcon.setImageResource(R.drawable.move_to_jalnerel);
            holder.summaryText.setText(fragment.getLocalString("battery_usage_item_desc_1"));
        } else {
            holder.actionIcon.setEnabled(false);
            holder.actionIcon.setImageResource(R.drawable.no_move_to_jalnerel);
            holder.summaryText.setText(fragment.getLocalString("battery_usage_item_desc_3"));
        }

        // A new listener on each bind carries this row's current position.
        holder.actionIcon.setOnClickListener(new BatteryUsageClickListener(this, position));
        return view;
    }
}
