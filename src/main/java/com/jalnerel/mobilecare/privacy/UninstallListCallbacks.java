/*
 * PageListener that connects AppPageLoader to UninstallFragment2. It runs the fragment's scan on
 * loadData, collects loaded items into unusedApps, sorts them or shows the empty state when
 * loading ends, and maps flat list positions to sections for headers and taps. Tapping a row
 * toggles that app's selection, redraws its switcher and recomputes the uninstall button.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.helper.PageListener;
import com.jalnerel.mobilecare.model.AppData;

import java.util.List;

class UninstallListCallbacks implements PageListener
{
	final UninstallFragment2 fragment;
	
	UninstallListCallbacks(UninstallFragment2 fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onLoadStart()
	{
		fragment.loadingHelper.hide();
	}
	
	@Override
	public void onLoadCancelled()
	{
		// Setting cancelled makes a running scanApps loop stop at its next check.
		fragment.cancelled = true;
	}
	
	@Override
	public void onDataChanged()
	{
		fragment.loadingHelper.show();
	}
	
	@Override
	public void onLoadFailed()
	{
		fragment.updateEmptyState();
	}
	
	@Override
	public void onItemUpdated(AppData data)
	{
		// unusedApps is the list held in groups as section 0, so the item also appears there.
		fragment.unusedApps.add(data);
	}
	
	@Override
	public void onLoadSucceeded()
	{
		// Sorting is skipped when the list is empty, in which case updateEmptyState has already
		// shown the empty message.
		if(!fragment.updateEmptyState())
        {
			fragment.adapter.sortApps(fragment.unusedApps);
        }
	}
	
	@Override
	public void loadData(Handler handler)
	{
		fragment.scanApps(handler);
	}
	
	@Override
	public String[] getSectionTitles()
	{
		// Each non-empty group gets a title from its first app. A launch count below 7 with
		// usageTag false gives the not-used title, otherwise the common one; an empty group leaves
		// its slot null.
		String names[] = new String[fragment.groups.size()];
		List<AppData> currentList;
		AppData data;
		
		for(int i=0,len=fragment.groups.size();i<len;++i)
	    {
	         currentList = fragment.groups.get(i);
	         
	        if(currentList.size()>0)
	        {
	             data = currentList.get(0);
	             
	             if((data.item.getLaunchCount() < 7) && data.usageTag == false)
	             {
	             	names[i] = StringResources.getString("app_uninstall_not_use");
	             }
	             else
	             {
	            	names[i] = StringResources.getString("app_uninstall_common");  
	             }
	        }
	     }
		
		return names;
	}
	
	@Override
	public int getSection(int position)
	{
		// Walks the groups, adding their sizes. With sizes 3 and 2, position 4 is past offset 3
		// and below 5, so it is in section 1; position 5 gives -1.
		int offset = 0;
		
		for(int i = 0,len = fragment.groups.size();i<len;i++)
		{
			if(position >= offset && position < offset + fragment.groups.get(i).size())
			{
				return i;
			}
			
			offset += fragment.groups.get(i).size();
		}
		
		return -1;
	}
	
	@Override
	public void bindView(View v, AppData data)
	{
		fragment.bindAppView(v, data);
	}
	
	@Override
	public void onSectionHeaderBound(View v, int position)
	{
		ViewGroup layout = (ViewGroup) v;
		layout.setBackgroundColor(fragment.getResources().getColor(R.color.section_color));
       
		TextView appSectionName = v.findViewById(R.id.app_section_name);
		appSectionName.setText(getSectionTitles()[getSection(position)]);
		appSectionName.setTextColor(fragment.getResources().getColor(R.color.section_text_color));
       	
		TextView appSectionSize = v.findViewById(R.id.app_section_size);
		appSectionSize.setText(String.valueOf(fragment.groups.get(getSection(position)).size()));
		appSectionSize.setTextColor(fragment.getResources().getColor(R.color.section_text_color));
       	
		// The header is filled in and then hidden.
		layout.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClicked(AdapterView<?> parent, View view, int position, long id)
	{
		// For section 1, the position is made local by subtracting section 0's size; section 0
		// uses it as is.
		int group = getSection(position);
        AppData data = null;
        
        if(group == 0)
        {
        	data =fragment.groups.get(group).get(position);
        }
        else if(group == 1)
        {
        	int preSize = fragment.groups.get(0).size();
        	data = fragment.groups.get(group).get(position-preSize);
        }
        
        data.isSelected = !data.isSelected;
        fragment.bindSelectionView(view, data);
        
        fragment.updateUninstallButton();
	}
	
	@Override
	public void onItemStateChanged(View v, int position, boolean expanded)
	{
		// Both branches hide the expand switcher; only the expanded state adds the count to the
		// title.
		if(expanded)
		{
			v.findViewById(R.id.section_expand_switcher).setVisibility(View.GONE);
			
			((TextView)v.findViewById(R.id.app_section_name)).setText(getSectionTitles()[getSection(position)] + 
				"(" + fragment.groups.get(getSection(position)).size() + ")");
			((TextView)v.findViewById(R.id.app_section_size)).setText(String.valueOf(fragment.groups.get(getSection(position)).size()));
		}
		else
		{
			v.findViewById(R.id.section_expand_switcher).setVisibility(View.GONE);
		}
	}
}
