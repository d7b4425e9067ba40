/*
 * AppPageLoader drives loading through UninstallListCallbacks, whose loadData runs scanApps.
 * scanApps posts each accepted app as an AppData to the loader's Handler, and the callbacks add
 * loaded items to unusedApps, then sort them or show the empty state. The install and removal
 * hooks update the list only once a scan has succeeded. Taps toggle selection, and the button
 * label carries the total size of the selected apps. Selected apps are uninstalled one at a time,
 * each removal event starting the next.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.engine.AppEnum;
import com.jalnerel.mobilecare.helper.AppPageLoader;
import com.jalnerel.mobilecare.helper.AppSorter;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.PageListener;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PackageUtils;
import com.jalnerel.mobilecare.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists installed apps in one section (groups.get(0) is unusedApps) and uninstalls selected ones.
 * Loading starts the first time the page is both visible and attached to an activity, and again
 * after its view is recreated.
 */
public class UninstallFragment2 extends PackageAwareFragment
{
	/**
	 * Set by onDestroyView and onLoadCancelled and reset before each new load; scanApps checks it
	 * on every loop step and again before each post.
	 */
	boolean cancelled = false;
	
	private FreeRockMorePagesListView listView;
	private RippleButton uninstallButton;
    
    /**
     * A non-null loader blocks a second load for the same view; onDestroyView releases and clears
     * it so the next view builds a new one.
     */
    private AppPageLoader groupAdapter;
    
    private boolean loaded;
    /**
     * Stays false until AppEnum reports done, so install and removal events before a successful
     * scan are ignored.
     */
    private boolean scanSucceeded;
    private boolean visible;
            
    /*
     * groups.get(0) holds unusedApps
     * 
     * */
    ArrayList<List<AppData>> groups = new ArrayList<>();
    /**
     * The same list object that scanApps adds to groups, so items added through either reference
     * appear in section 0.
     */
    ArrayList<AppData> unusedApps;
                
    AppSorter adapter;
        
    PageListener callbacks;        
    /**
     * Only uninstallSelected locks on this object; removeApp and addApp are synchronized on the
     * fragment instead.
     */
    private Object lock = new Object();
    
    private AppEnum scanner;        
    View rootView;
    
	/**
	 * The list and callbacks are made once per fragment instance, so they outlive view recreation
	 * until onDestroy clears them.
	 */
	public UninstallFragment2()
	{
		unusedApps = new ArrayList<>();
		callbacks = new UninstallListCallbacks(this);
	}
	
	/*
	 * create the view of the current fragment,and initialze the related view component
	 * 
	 * */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.layout_uninstall_fragment, container, false);
		// Without an activity, the inflated layout is returned without binding the list, the
		// button or the empty text.
		if(getActivity() == null)
		{
			return rootView;
		}
		
		listView = rootView.findViewById(R.id.app_list);
    	uninstallButton = rootView.findViewById(R.id.uninstall_btn);        
        uninstallButton.setText(StringResources.getString("uninstall"));
		uninstallButton.setEnabled(false);
		// Clicks reach onClick below, which acts only on this button's id.
		uninstallButton.setOnClickListener(this);
		emptyTextView = (TextView)rootView.findViewById(R.id.empty_text);
		
		return rootView;
    }
	
	/*
	 * set whether this fragment is visible or not
	 * 
	 * */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		visible = isVisibleToUser;
		onVisibleHook();
	}
	
	/*
	 * starts loading the data the first time the page is visible and attached to an activity
	 * 
	 * */
	@Override
	protected void onVisibleHook()
	{
		// The loaded flag makes this run once per view. Whichever of setUserVisibleHint or onStart first
		// sees the page visible starts the load.
		if(!loaded && visible && getActivity() != null)
		{
			loadingHelper = new LoadingIndicator(getActivity(), false);
			
			//first load need load the data source.
			if(adapter == null)
			{
				adapter = new AppSorter();
			}	
			
			//first load need load the data source.
			if(groupAdapter == null)
			{
				// Reset because onDestroyView leaves it true, which would otherwise stop the new
				// scan at once.
				cancelled = false;
				groupAdapter = new AppPageLoader(getActivity(), groups, R.layout.layout_app_item, R.layout.layout_uninstall_section_item, listView, callbacks);
				groupAdapter.startLoad();
			}		
			
			loaded = true;
		}
	}
	
	/*
	 * starts loading the data on start when the page is already visible but not loaded yet
	 * */
	@Override
	public void onStart()
	{
		if(!loaded && visible)//first load need load the data source.
		{
			loadingHelper = new LoadingIndicator(getActivity(), false);
			
			if(adapter == null)//first load need load the data source.
			{
				adapter = new AppSorter();
			}
			
			if(groupAdapter == null)
			{
				cancelled = false;
				groupAdapter = new AppPageLoader(getActivity(), groups, R.layout.layout_app_item, R.layout.layout_uninstall_section_item, listView, callbacks);
				groupAdapter.startLoad();
			}
			
			loaded = true;
			super.onStart();
		}else{
			super.onStart();
		}
	}
    
	/*
	 * scaning the application for uninstall
	 * 
	 * */
    void scanApps(Handler handler)
    {
    	scanner = new AppEnum();
    	// Only a finished AppEnum is scanned; otherwise the loader gets message 4 and groups stays
    	// empty.
    	scanSucceeded = scanner.isDone();
    	
    	if(scanSucceeded)
    	{
    		String packageName;
    		ScanItem item;
    		ApplicationInfo appInfo;
    		// groups is emptied in onDestroyView, so each view's scan adds this list exactly once,
    		// as section 0.
    		groups.add(unusedApps);
    		
    		// The loop stops when cancelled, when onDestroy has nulled the scanner, when nextItem
    		// returns null, or when the activity is gone or finishing.
    		while(!cancelled && scanner != null
    			&& !((item = scanner.nextItem()) == null
    			|| getActivity() == null 
    			|| getActivity().isFinishing()))
    		{
    			if(!scanner.acceptItem(item))
    			{
    				continue;
    			}
                
                packageName = item.getPackageName();
                
                // Blank package names and this app's own package are skipped.
                if(packageName == null || packageName.trim().length() == 0 || packageName.equals("com.jalnerel.mobilecare"))
                {
                    continue;
                }
                
                // skip apps on external storage that cannot be launched
                appInfo = item.getAppInfo();
                
                if(appInfo == null)
                {
                    // Falls back to a lookup by package name when the ScanItem carries no
                    // ApplicationInfo.
                    appInfo = PackageUtils.getApplicationInfo(packageName);
                }
                
                if((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)
                {
                    PackageManager pm = AppEnv.getContext().getPackageManager();
                    if(pm.getLaunchIntentForPackage(packageName) == null)
                    {
                        continue;
                    }
                }               
                
                // A cancel seen here returns at once, so message 3 is not sent; an exit through
                // the loop condition still sends it.
                if(!cancelled)
                {
                    handler.sendMessage(handler.obtainMessage(6, createAppData(item, false)));
                }
                else
                {
                    return;
                }
    		}
    		
    		handler.sendEmptyMessage(3);
    	}
    	else
    	{
    		handler.sendEmptyMessage(4);
    	}
    }
    
    /*
     * create the AppData with scanItem item
     *
     * */
    private AppData createAppData(ScanItem item, boolean selected)
    {
        AppData appData = new AppData();
        appData.packageName = item.getPackageName();
        appData.item = item;
        appData.icon = item.extractDrawableIcon();
        appData.appName = item.extractItemName();
        // The size is the length of the file at the source dir, or 0 if that file does not exist.
        // It is stored on the ScanItem so updateUninstallButton can total it.
        long size = new File(appData.item.getSourceDir()).length();
        appData.item.setSize(size);
        String sizes[] = SizeFormatter.formatSizeParts(size, 0);
        
        // The first formatting pass uses 0; a one-character number part is re-formatted with 2,
        // and a two-character one with 1.
        if(sizes[0].length() == 1)
    	{
        	sizes = SizeFormatter.formatSizeParts(size, 2);
    	}
        else if(sizes[0].length() == 2)
        {
        	sizes = SizeFormatter.formatSizeParts(size, 1);
        }
        
        appData.appSize = sizes[0] + sizes[1];
        appData.installedDate = PackageUtils.getInstallTime(appData.packageName);
        
        return appData;
    }
    
    /*
     * binding the app data to the item view
     * 
     * */
    void bindAppView(View v, AppData data)
    {
    	ImageView logo = v.findViewById(R.id.app_logo);
    	TextView appName = v.findViewById(R.id.app_name);
    	TextView appSize = v.findViewById(R.id.app_size);
    	TextView appDate = v.findViewById(R.id.app_date);
    
    	if(data.icon != null)
        {
    		logo.setImageDrawable(data.icon);
        }
        else
        {
        	logo.setImageResource(R.drawable.ic_launcher);
        }
    	
    	appName.setText(data.appName);
    	appSize.setText(data.appSize);
    	appDate.setText(data.installedDate);
    	
    	// Selection is drawn by a separate method so that a tap can redraw only the switcher.
    	bindSelectionView(v, data);
    }
    
    void bindSelectionView(View v, AppData data)
    {
    	ImageView appSelectionSwitcher = v.findViewById(R.id.entry_switcher);
    	appSelectionSwitcher.setVisibility(View.VISIBLE);
    	
    	if(data.isSelected)
        {
    		appSelectionSwitcher.setImageResource(R.drawable.switch_sel_on);
        }
        else
        {
        	appSelectionSwitcher.setImageResource(R.drawable.switch_sel_off);
        }
    }
    
    @Override
    public void onDestroyView()
    {
    	// Stops a scan still looping for this view at its next check.
    	cancelled = true;
    	
    	if(groupAdapter != null)
    	{
    		groupAdapter.release();
    		groupAdapter = null;
    	}
    	
    	// The next view reloads from scratch, so the lists filled for the old view are emptied.
    	loaded = false;
    	
    	if(groups != null)
    	{
    		groups.clear();
    	}
    	
    	if(unusedApps != null)
    	{
    		unusedApps.clear();
    	}
        
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
    	if(scanner != null)
        {
            scanner.scan();
            // Nulling the scanner also ends a running scanApps loop through its scanner != null
            // test.
            scanner = null;
        }
    	
    	if(groups != null)
    	{
    		groups.clear();
    		// With groups null, the install and removal hooks and refreshLists do nothing.
    		groups = null;
    	}
    	
    	if(unusedApps != null)
    	{
    		unusedApps.clear();
    		unusedApps = null;
    	}
    	
    	if(adapter != null)
    	{
    		adapter.clearCaches();
    		adapter = null;
    	}
    	
    	if(listView != null)
    	{
    		listView.setOnItemClickListener(null);
    		listView = null;
    	}
    	
    	callbacks = null;
    	
        super.onDestroy();
    }
    
    @Override
    protected void onAppRemovedHook(String packageName)
    {    	
    	Logger.logInfo("remove app");
        if(groups != null && scanSucceeded)
        {
            removeApp(packageName);
            // uninstallSelected starts only the first selected app, so after this removal the next
            // selected one is uninstalled. For example, with A and B selected, the button
            // uninstalls A, A's removal starts B, and B's removal finds none left.
            uninstallSelected();
        }
    }
    
    @Override
    protected void onAppInstalledHook(String packageName)
    {
        if(groups != null && scanSucceeded)
        {
        	addApp(packageName);
        }
    }
    
    /**
     * Searches every group, removes only the first entry with the package name, and then stops.
     */
    private synchronized void removeApp(String packageName)
	{
		// The wait dialog shown during an uninstall is closed when any removal arrives.
		if(waitDialog != null)
        {
            waitDialog.dismiss();
        }
				
    	Iterator<AppData> iterator;
    	boolean removed = false;
    	AppData app;
    	int size = groups.size();
    	
    	for(int i=0;i<size;i++)
    	{    		
    		iterator = groups.get(i).iterator();
    	
			while(iterator.hasNext())
	    	{
	    		app = iterator.next();
	    		
	    		if(app.packageName.equals(packageName))
	    		{
	    			iterator.remove();
	    			removed = true;
	    			break;
	    		}
	    	}
			
			if(removed)
			{
				break;
			}
    	}
		
		// Recomputed so that a removed selected app no longer counts toward the button's total.
		updateUninstallButton();
		refreshLists();
		Logger.logDebug("--app remove success!" + packageName);
	}
	
	// adds newly installed apps to the list
	private synchronized void addApp(String packageName)
	{
		AppData data = createAppData(ScanItem.instance(packageName),true);
		// The new app joins section 0 directly; refreshLists then sorts the list with it.
		unusedApps.add(data);
		refreshLists();
	}
	
	private void refreshLists()
	{
		if(groups != null)
        {               
            // The list is sorted only when it has entries; the loader is refreshed in both cases.
            if(updateEmptyState())
            {
    			groupAdapter.refresh();
    		}
            else
    		{
    			adapter.sortApps(unusedApps);
    			groupAdapter.refresh();
    		}
        }
	}
	
	/**
	 * Dismisses any open dialog first. When unusedApps has no entries it shows the empty message
	 * and returns true; otherwise it returns false and leaves the text view as it was.
	 */
	final boolean updateEmptyState()
	{
		if(dialog != null)
        {
            dialog.dismiss();
        }

		boolean empty = false;
		
		if(unusedApps.size() == 0)
        {
           empty = true;
           emptyTextView.setVisibility(View.VISIBLE);
           emptyTextView.setText(R.string.uninstall_empty);
        }
		
        return empty;
	}
	
	/**
	 * Reads groups.get(0), so scanApps must have added unusedApps first; it totals the stored
	 * sizes of the selected apps in that list.
	 */
	final void updateUninstallButton() 
    {    		
			long uninstallSize = 0;
			boolean anySelected = false;
			String sizes[];
			List<AppData> currentGroups = groups.get(0);
			
	    	for(int i = 0,len=currentGroups.size();i<len;i++)
	    	{
	    		AppData currentData = currentGroups.get(i);
	    		
	            if(currentData.isSelected)
	            {
	            	anySelected = true;
	            	uninstallSize += currentData.item.getSize();
	            }
	        }
	    	
	    	// With nothing selected the total stays 0, and the block below disables the button and
	    	// drops the size from its label.
	    	uninstallButton.setEnabled(true);
	    	sizes = SizeFormatter.formatSizeParts(uninstallSize, 0);
	    	
	    	if(sizes[0].length() == 1)
	    	{
	    		sizes = SizeFormatter.formatSizeParts(uninstallSize, 2);
			}
	    	else if(sizes[0].length() == 2)
	    	{
	    		sizes = SizeFormatter.formatSizeParts(uninstallSize, 1);
	    	}
	    	
	    	String appSize = sizes[0] + sizes[1];
	    	
	    	uninstallButton.setText(StringResources.getString("uninstall") + "(" + appSize + ")");
	    	
	    	if(anySelected == false)
	    	{
	    		uninstallButton.setEnabled(false);
	    		uninstallButton.setText(StringResources.getString("uninstall"));
	    	}
    }
	
	@Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.uninstall_btn:
            	uninstallSelected();
                break;
        }
    }
	
	private void uninstallSelected()
	{
		// Takes only the first selected app and asks PackageUtils to uninstall it; the rest follow
		// one by one from onAppRemovedHook.
		synchronized(lock)
		{
			AppData each;
			int size = unusedApps.size();

			for(int i = 0;i<size;++i)
		  	{
		    	each = unusedApps.get(i);

		    	if(each.isSelected)
		    	{
		    		PackageUtils.uninstall(each.packageName);
		    		break;
		    	}
		  	}
		}
	}
}
