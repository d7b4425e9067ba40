/*
 * Recycler adapter for the security audit list. bindItem gives each StatusItem a title, icon,
 * badge and a danger or safe summary according to its type. The last row also carries a note on
 * whether everything is secure. A click toggles the stored Wi-Fi check and refreshes the items,
 * switches Bluetooth on or off, or opens the matching system settings screen.
 */
package com.jalnerel.mobilecare.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseRecyclerAdapter;
import com.jalnerel.mobilecare.helper.StatusItem;
import com.jalnerel.mobilecare.helper.StatusType;
import com.jalnerel.mobilecare.helper.SystemSettingsHelper;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.WifiSecurityDelayPrefs;

class SecurityAuditAdapter extends BaseRecyclerAdapter<StatusItem, ZoneItemViewHolder>
{
	final SecurityAuditActivity activity;
	/**
	 * Chooses which note the last row shows. It is set through setAllSecure.
	 */
	private boolean allSecure = false;
	
	public SecurityAuditAdapter(SecurityAuditActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
	}
	
	public void setAllSecure(boolean allSecure)
	{
		this.allSecure = allSecure;
		// A full refresh is needed because the note lives only on the last row, whose position is
		// computed at bind time.
		notifyDataSetChanged();
	}

	@Override
	public ZoneItemViewHolder newViewHolder(ViewGroup parent, int viewType,
			LayoutInflater inflater)
	{
		View convertView = inflater.inflate(R.layout.zone_item, parent, false);
		// Holders receive activity.adapter, so that field must be set before any view is created.
		return new ZoneItemViewHolder(convertView, activity.adapter);
	}

	@Override
	public void bindItem(ZoneItemViewHolder holder, int position,
			StatusItem item)
	{
		// Only the last row shows the note. Every other row hides it, which also clears it from
		// reused holders. For example, with 6 items only position 5 shows it.
		final int lastPos = getItemCount() - 1;
		if (position == lastPos)
		{
			holder.extraTextView.setVisibility(View.VISIBLE);
			if (allSecure)
			{
				holder.extraTextView.setText(activity.getLocalString("anti_surv_security_audit_securt_desc_ok_str"));
			}
			else
			{
				holder.extraTextView.setText(activity.getLocalString("anti_surv_security_audit_securt_desc_str"));
			}
		}
		else
		{
			holder.extraTextView.setVisibility(View.GONE);
		}
		
		// For these items, enabled means the risk is present: the summary reads "danger" and most
		// types show the on badge.
		boolean isEnabled = item.isEnabled();
		switch (item.getType())
		{
		case TYPE_WIFI_SECURITY:
			holder.titleView.setText(activity.getLocalString("audit_wifi_security_str"));
			holder.iconView.setImageResource(R.drawable.ic_audit_wifi);
			// The Wi-Fi badge is the reverse of the others: enabled shows the uncheck icon, and
			// disabled shows the check icon.
			if (isEnabled)
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_uncheck);
			}
			else
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_check_2);
			}
			break;
		case TYPE_BLUETOOTH:
			holder.titleView.setText(activity.getLocalString("audit_bluetooth_str"));
			holder.iconView.setImageResource(R.drawable.ic_audit_bluetooth);
			if (isEnabled)
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_on);
			}
			else
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_uncheck);
			}
			break;
		case TYPE_GPS:
			holder.titleView.setText(activity.getLocalString("audit_location_str"));
			holder.iconView.setImageResource(R.drawable.ic_audit_location);
			if (isEnabled)
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_on);
			}
			else
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_uncheck);
			}
			break;
		case TYPE_NFC:
			holder.titleView.setText(activity.getLocalString("audit_nfc_str"));
			holder.iconView.setImageResource(R.drawable.ic_audit_nfc);
			if (isEnabled)
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_on);
			}
			else
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_uncheck);
			}
			break;
		case TYPE_ANDROID_BEAM:
			holder.titleView.setText(activity.getLocalString("audit_android_beam_str"));
			holder.iconView.setImageResource(R.drawable.ic_audit_beam);
			if (isEnabled)
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_on);
			}
			else
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_uncheck);
			}
			break;
		case TYPE_DEBUG_MODE:
			holder.titleView.setText(activity.getLocalString("audit_debug_mode_str"));
			holder.iconView.setImageResource(R.drawable.ic_audit_debug);
			if (isEnabled)
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_on);
			}
			else
			{
				holder.badgeView.setImageResource(R.drawable.ic_item_uncheck);
			}
			break;
		}
		
		if (isEnabled)
		{
			holder.summaryView.setText(activity.getLocalString("danger"));
			// Wi-Fi danger uses its own color; every other danger is orange.
			if (item.getType() == StatusType.TYPE_WIFI_SECURITY)
			{
				holder.summaryView.setTextColor(activity.getResources().getColor(R.color.audit_wifi_state));
			}
			else
			{
				holder.summaryView.setTextColor(activity.getResources().getColor(R.color.orange));
			}
		}
		else
		{
			holder.summaryView.setText(activity.getLocalString("safe"));
			holder.summaryView.setTextColor(activity.getColor2(R.color.audit_item_summary));
		}
	}

	@Override
	public void onItemViewClick(View v, int position)
	{
		// The item is looked up through activity.adapter. A null item ends the click with no
		// action.
		StatusItem item = activity.adapter.getItem(position);
		if (item == null)
		{
			return;
		}
		
		SystemSettingsHelper settings = new SystemSettingsHelper();
		switch (item.getType())
		{
		case TYPE_WIFI_SECURITY:
			// The click is recorded with InstallTracker before the stored flag is flipped.
			InstallTracker.recordAction(17);
			WifiSecurityDelayPrefs prefs = new WifiSecurityDelayPrefs();
			prefs.setWifiOpenChecked(!prefs.isWifiOpenChecked());
			// The items are re-read right after the flip, so the row shows the new state at once.
			activity.refreshItems();
			break;
		case TYPE_BLUETOOTH:
			int state = settings.getBluetoothState();
			switch (state)
			{
			case BluetoothAdapter.STATE_ON:
				settings.setBluetoothEnabled(false);
				break;
			case BluetoothAdapter.STATE_OFF:
				settings.setBluetoothEnabled(true);
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
			case BluetoothAdapter.STATE_TURNING_OFF:
				break;
			default:
				settings.openBluetoothSettings();
				break;
			}
			break;
		case TYPE_GPS:
			settings.openLocationSettings();
			break;
		case TYPE_NFC:
			settings.openNfcSettings();
			break;
		case TYPE_ANDROID_BEAM:
			// Android Beam opens the same NFC settings screen as NFC.
			settings.openNfcSettings();
			break;
		case TYPE_DEBUG_MODE:
			settings.openDevelopmentSettings();
			break;
		}
	}
	
}
