/*
 * Base for the blocker pages: removes itself from its fragment manager, and shows child security
 * fragments in a container through the child fragment manager. By default it ignores key events
 * and lets the pager switch pages.
 */
package com.jalnerel.mobilecare.slidemenu.blocker.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.jalnerel.mobilecare.customview.FreeRockViewPager;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.security.main.BaseSecurityFragment;

public class BaseBlockAFragment extends BaseFragment implements FreeRockViewPager.PageGuard{

	/**
	 * 将自身移除出界面
	 */
	public void removeSelf() {
		// Removal is skipped when the activity is gone or finishing; commitAllowingStateLoss lets
		// it commit even after state was saved.
		FragmentActivity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			FragmentTransaction tx = getFragmentManager().beginTransaction();
			tx.remove(this);
			tx.commitAllowingStateLoss();
		}
	}
	
	protected boolean removeFragment(BaseSecurityFragment fragment) {
		// Returns true only when hideFragment was called.
		if(fragment != null&&!fragment.isRemoving()) {
			fragment.hideFragment();
			return true;
		}
		return false;
	}
	
	protected void showFragment(int containerId, BaseSecurityFragment fragment) {
		showFragmentWithAnimation(containerId, fragment, 0, 0);
	}
	
	protected void showFragmentWithAnimation(int containerId, BaseSecurityFragment fragment, int enter, int exit) {
		FragmentTransaction tx = getChildFragmentManager().beginTransaction();
		tx.setCustomAnimations(enter, exit);
		tx.replace(containerId, fragment);
		// On the back stack, so a back press pops the replacement.
		tx.addToBackStack(null);
		tx.commitAllowingStateLoss();
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean canSwitchPage(int position) {
		return true;
	}
}
