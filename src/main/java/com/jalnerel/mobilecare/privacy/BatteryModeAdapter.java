/*
 * Binds BatteryMode records into a recycler list for the BatteryFragment. Each row's checkbox
 * mirrors the mode's checked flag, and listeners attached on every bind handle selection and
 * long-press deletion. The two built-in modes get localized names, and the initial one hides its
 * description. Other modes show their own tag name and description. The long-click listener calls
 * showDeleteDialog, and confirming hands off to DeleteConfirmListener, which reloads the list from
 * storage.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.recyclerview.BaseRecyclerAdapter;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.util.AppEnv;

class BatteryModeAdapter extends BaseRecyclerAdapter<BatteryMode, BatteryModeViewHolder> {
    final BatteryFragment fragment;

    public BatteryModeAdapter(BatteryFragment fragmentParam, Context context) {
        super(context);
        fragment = fragmentParam;
    }

    @Override
    public BatteryModeViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.battery_mode_item, parent, false);
        // The holder receives the fragment's modesAdapter field rather than this, so that field
        // must be set before any row is created.
        return new BatteryModeViewHolder(view, fragment.modesAdapter);
    }

    @Override
    public void onItemViewClick(View view, int position) {}

    @Override
    public void bindItem(BatteryModeViewHolder holder, int position, BatteryMode mode) {
        if (mode.isChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        CheckBox checkBox = holder.checkBox;
        // bind listeners to the view
        View view = holder.itemView;
        // Listeners are rebuilt on each bind because a recycled holder shows a different mode; old
        // listeners would act on the previous row's mode.
        view.setOnLongClickListener(new BatteryModeLongClickListener(this, mode));
        checkBox.setOnClickListener(new BatteryModeClickListener(this, checkBox, mode));

        holder.iconView.setImageResource(R.drawable.icon_arrow);
        String modeName = mode.getModeName();

        // Names are compared exactly, so any other spelling falls into the custom branch and shows
        // the mode's own tag name.
        if ("battery mode initial".equals(modeName)) {
            holder.nameView.setText(localize("battery_mode_name_initial"));
            holder.descriptionView.setVisibility(View.GONE);
        } else if ("battery mode ultimate".equals(modeName)) {
            holder.nameView.setText(localize("battery_mode_name_ultimate"));
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(localize("battery_mode_name_ultimate_desc"));
        } else {
            holder.nameView.setText(mode.getModeTagName());
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(mode.getModeDescription());
        }
    }

    /**
     * Builds a confirm dialog on the application context; only the second button has an action,
     * which passes this mode to DeleteConfirmListener.
     */
    void showDeleteDialog(BatteryMode mode) {
        MessageDialog dialog = new MessageDialog(AppEnv.getContext());
        dialog.setMessage(localize("battery_mode_delete_tip"));
        dialog.setFirstButton(localize("cancel"), null);
        dialog.setSecondButton(localize("delete"), new DeleteConfirmListener(this, mode));
        dialog.setFirstButton(localize("cancel"), null);
        dialog.applyTheme();
        dialog.show();
    }

    /**
     * Resolves a localized string by key through StringResources.
     */
    private String localize(String key) {
        return StringResources.getString(key);
    }
}
