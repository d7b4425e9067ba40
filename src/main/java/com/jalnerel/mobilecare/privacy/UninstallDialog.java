/*
 * BaseFragment page that consumes no key events, since handleKey always returns false, and lets
 * PageSelectionFilter select every page index.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.KeyEvent;

import com.jalnerel.mobilecare.customview.PageSelectionFilter;

public class UninstallDialog extends BaseFragment implements PageSelectionFilter
{
	// required default constructor for fragment
	public UninstallDialog()
	{
		return;
	}
	
    public boolean handleKey(int keyCode, KeyEvent event)
    {
        return false;
    }
    
    @Override
    public boolean canSelectIndex(int index)
    {
    	return true;
    }
}
