package com.jalnerel.mobilecare.clean.notification.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.notification.InstalledAppLoader;
import com.jalnerel.mobilecare.event.EventBus;
import com.jalnerel.mobilecare.clean.notification.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of the notification cleaner's settings, each with a check box: a checked app's
 * notifications are intercepted. An optional header view stands at position 0. A change is
 * stored at once through InstalledAppLoader.
 */
public class NotifySetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_APP = 1;

    private final Context context;
    private final InstalledAppLoader loader;
    private List<AppInfo> apps = new ArrayList<>();
    private View header;

    public NotifySetAdapter(Context context) {
        this.context = context;
        this.loader = new InstalledAppLoader(context.getApplicationContext());
    }

    public void setAppList(List<AppInfo> apps) {
        this.apps = apps == null ? new ArrayList<AppInfo>() : apps;
    }

    public List<AppInfo> getAppList() {
        return apps;
    }

    public void addHeaderView(View header) {
        this.header = header;
    }

    private int offset() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return header != null && position == 0 ? TYPE_HEADER : TYPE_APP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.notify_set_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof AppHolder)) {
            return;
        }
        final AppInfo app = apps.get(position - offset());
        final AppHolder h = (AppHolder) holder;
        h.name.setText(app.appName);
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(app.pkgName);
        } catch (Exception e) {
            // uninstalled meanwhile: no icon
        }
        if (icon != null) {
            h.icon.setImageDrawable(icon);
        } else {
            h.icon.setImageResource(R.drawable.ic_launcher);
        }
        h.check.setOnCheckedChangeListener(null);
        h.check.setChecked(app.isChecked);
        h.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                setChecked(app, checked);
            }
        });
    }

    /** Stores whether the app's notifications are intercepted. */
    public void setChecked(AppInfo app, boolean checked) {
        app.isChecked = checked;
        loader.updateApp(app);
        EventBus.getInstance().post("com.jalnerel.mobilecare.event.action_notification_app_changed");
    }

    @Override
    public int getItemCount() {
        return apps.size() + offset();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox check;

        AppHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
            check = view.findViewById(R.id.app_check);
        }
    }
}
