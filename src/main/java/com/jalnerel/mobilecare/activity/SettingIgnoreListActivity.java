/*
 * Shows the ignore lists for memory, junk files and privacy records as three pager tabs, each tab
 * an IgnoreListFilter keyed by a category name. onPageSelected keeps currentItem in step with the
 * visible tab and shows the add icon only on the memory tab. onDataReady fills the shared
 * AppSelectorIgnoreList singleton from currentItem and opens AppSelectorActivity. onActivityResult
 * reads the same singleton back, moves the pager to the category it names and, on RESULT_OK,
 * starts an IgnoreListScanThread for the picked entries behind a LoadingDialog.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.helper.AppSelectorIgnoreList;
import com.jalnerel.mobilecare.privacy.IgnoreListFragment;

import java.util.ArrayList;

public class SettingIgnoreListActivity extends BaseTableActivity {

    private final int requestCodeApps = 1;
    private final int requestCodeOther = 2;
    protected ArrayList<IgnoreListFragment> items;
    protected IgnoreListFragment currentItem;
	LoadingDialog loadingDialog;
    Handler handler = new IgnoreListHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The start tab comes from the int extra param1 and defaults to 1 when it is absent; only
        // page 0 builds the items list and shows the add icon here.
        int page = intent.getIntExtra("param1", 1);
        
        initTabs(R.layout.setting_ignore_list_page, page);
        
        rightIcon.setImageResource(R.drawable.icon_addapp_bg);
        if(page == 0){
        	// Order matters: index 0 is the memory tab, which is why currentItem starts at
        	// items.get(0), and the order must match the titles built in createPagerAdapter.
        	items = new ArrayList<IgnoreListFragment>();
        	items.add(createIgnoreItem("task_enum", getLocalizedString("scan_type_memory_str")));
        	items.add(createIgnoreItem("junkfile_enum", getLocalizedString("scan_type_junkfiles_str")));
        	items.add(createIgnoreItem("privacy_record_enum", getLocalizedString("scan_type_privacy_record")));
        	currentItem = items.get(0);
        	rightIcon.setVisibility(View.VISIBLE);
        	rightIcon.setEnabled(true);
        } else {
        	rightIcon.setVisibility(View.GONE);
        	rightIcon.setEnabled(false);
        }
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        String[] titles = new String[]{
        		getLocalizedString("scan_type_memory_str"), 
        		getLocalizedString("scan_type_junkfiles_str"),
        		getLocalizedString("scan_type_privacy_record")
    		};
        // Builds the same three items when onCreate has not, so the adapter gets a list whose
        // order matches the titles.
        if(items == null){
        	items = new ArrayList<IgnoreListFragment>();
        	items.add(createIgnoreItem("task_enum", getLocalizedString("scan_type_memory_str")));
        	items.add(createIgnoreItem("junkfile_enum", getLocalizedString("scan_type_junkfiles_str")));
        	items.add(createIgnoreItem("privacy_record_enum", getLocalizedString("scan_type_privacy_record")));
        }
        return createAdapter(titles, items);
    }

	private IgnoreListFragment createIgnoreItem(String key, String title) {
		return new IgnoreListFilter(this, key, title);
	}
    
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// position is used directly as an index into items, so items must be non-null and in tab
		// order whenever the pager reports a selection.
		currentItem = items.get(position);
		// only the memory page can add apps to its ignore list
		if ("task_enum".equals(currentItem.getCategoryName())) {
			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.setEnabled(true);
		} else {
			rightIcon.setVisibility(View.GONE);
			rightIcon.setEnabled(false);
		}
	}

    @Override
    protected Object getPageKey() {
        return getLocalizedString("setting_general_ignorelist");
    }
    
    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void onDataReady() {
    	// Does nothing until page 0 or a tab selection has set currentItem; because the picker is
    	// a singleton, its cache is cleared before this category's already ignored items are
    	// loaded.
    	if(currentItem != null){
    		AppSelectorIgnoreList picker = AppSelectorIgnoreList.getInstance();
    		picker.clearCacheDatas();
    		picker.addIgnoreList(currentItem.getIgnoredItems());
    		picker.setNoChoiceTip(R.string.setting_add_ignore_no_choice_tip);
    		picker.setTitle(R.string.setting_add_ignore_title);
    		picker.setRequestType(currentItem.getCategoryName());
    		Intent intent = new Intent();
            intent.setClass(this, AppSelectorActivity.class);
            startActivityForResult(intent, requestCodeApps);
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored. The picker's request type wins over the
        // current tab: a type of junkfile_enum while the memory tab is shown matches index 1 and
        // moves the pager there, and the loop does not stop at the first match.
        if(requestCode == requestCodeApps && currentItem != null){
            String flag = AppSelectorIgnoreList.getInstance().getRequestType();
            if(flag != null && flag.trim().length() != 0){
                if(!flag.equals(currentItem.getCategoryName())){
                	for (int i = 0, size = items.size(); i < size; i++) {
						if(flag.equals(items.get(i).getCategoryName())){
							viewPager.setCurrentItem(i);
						}
					}
                }
            } else {
            	// A null or blank type falls back to the category of the tab currently shown.
            	flag = currentItem.getCategoryName();
            }
            if(resultCode == RESULT_OK){
                // The picked entries arrive as a string list under pagename and are passed on
                // together with the category flag.
                ArrayList<String> list = data.getStringArrayListExtra("pagename");
                startScanWithPages(flag, list);
            }
        }
    }

	private void startScanWithPages(String flag, ArrayList<String> list) {
        // A new dialog is created for each scan and is shown before the thread starts.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        new IgnoreListScanThread(this, list, flag).start();
    }

    public PagerAdapter getPagerAdapter() {
        return viewPager.getAdapter();
    }
    
    @Override
	public void onBackPressed() {
		goBack();
	}
}
