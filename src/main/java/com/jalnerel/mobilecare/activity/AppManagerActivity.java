/*
 * Hosts the app-management screen as a tabbed pager of fragments for uninstalling, APK files,
 * preinstalled apps and, when external storage is available, app moving. createPagerAdapter fills
 * the shared tabs list in page order. onKeyDown and onTabClick then look up the fragment for the
 * current page index in that same list, so key presses and tab switches are first offered to the
 * visible fragment. The list is emptied and dropped in onDestroy.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.engine.MovableAppEnum;
import com.jalnerel.mobilecare.privacy.ApkListFragment;
import com.jalnerel.mobilecare.privacy.AppMoveFragment;
import com.jalnerel.mobilecare.privacy.PackageAwareFragment;
import com.jalnerel.mobilecare.privacy.UninstallFragment;
import com.jalnerel.mobilecare.privacy.UninstallFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * Name：AppManagerActivity
 * Description：应用管理：卸载应用、安装APK、查看系统应用、应用迁移
 */
public class AppManagerActivity extends BaseTableActivity implements View.OnClickListener{

	/**
	 * Tab indices match the order in which createPagerAdapter adds fragments to tabs. TAB_APP_MOVE
	 * exists as a page only when showMoveTab is true.
	 */
	public static final int TAB_APP_DELETE=0x00;
	public static final int TAB_APK=0x01;
	public static final int TAB_PREINSTALL=0x02;
	public static final int TAB_APP_MOVE=0x03;
	public static final int TAB_OTHER = 0x04;

    private boolean showMoveTab;
    private List<PackageAwareFragment> tabs = new ArrayList<PackageAwareFragment>();
    private MovableAppEnum appEngine = new MovableAppEnum();

    @Override
	protected Object getPageKey() {
		return getLocalizedString("app_manager");
	}


    @Override
    protected PagerAdapter createPagerAdapter() {
        // Read each time the adapter is created. When it is false the move fragment is not added,
        // so tabs holds three fragments instead of four.
        showMoveTab = appEngine.isSdAvailable();
        String[] titles = {
                getLocalizedString("app_manager_categroy_appdelte"),
                getLocalizedString("app_manager_categroy_apk"),
                getLocalizedString("app_manager_preinstall"),
                getLocalizedString("app_manager_categroy_appmove")
        };

        tabs.add(new UninstallFragment2());
        tabs.add(new ApkListFragment());
        tabs.add(new UninstallFragment());

        if (showMoveTab) {
            tabs.add(new AppMoveFragment());
        }
        return createAdapter(titles, tabs);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews(R.layout.activity_app_manager);
    }

    @Override
    protected void onDestroy() {
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_menu_icon:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The visible fragment sees the key first. If it returns true the key is consumed and the
		// default handling, such as back, is skipped.
		if (tabs.get(currentTab).onKeyEvent(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onTabClick(int currentTab) {
        // The parameter shadows the field. this.currentTab is the page shown now, and its fragment
        // decides whether switching to the requested index is allowed.
        return tabs.get(this.currentTab).canSelectIndex(currentTab);
    }

    @Override
    public void onPageSelected(int currentTab) {
        super.onPageSelected(currentTab);
    }

}
