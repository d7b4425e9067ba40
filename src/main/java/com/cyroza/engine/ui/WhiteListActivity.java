/*
 * Shows the white list in a WhiteListFragment with a remove-all button that needs two taps within
 * three seconds. ClearClickListener arms or triggers the clear, ClearResetTask posts the timeout,
 * and WhiteListHandler applies message codes to the button and to confirmPending on the UI thread.
 * Leaving by the back icon or the back key returns result code whiteListCode to the opener.
 */
package com.cyroza.engine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.framework.activity.AVLActivity;
import com.cyroza.engine.ui.lists.WhiteListFragment;
import com.cyroza.resources.Drawables;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.Strings;
import com.cyroza.resources.ViewIds;

public class WhiteListActivity extends AVLActivity implements AVLScanResultCallback{

  private WhiteListFragment whiteListFragment;
  
  /**
   * Shared with ClearClickListener and WhiteListHandler, which change its text, background and
   * visibility.
   */
  Button disposeButton;
  /**
   * True after the first remove-all tap until the timeout message resets it; ClearClickListener
   * and WhiteListHandler both read and write it.
   */
  boolean confirmPending;
  
  /**
   * confirmTimeoutCode is the confirm timeout message; whiteListCode is the result code returned
   * on back, matching the request code OpenWhiteListListener uses.
   */
  final int codeOne = 1;
  final int hideButtonCode = 2;
  final int codeThree = 3;
  final int confirmTimeoutCode = 4;
  final int whiteListCode = 5;

  Runnable clearTimeoutTask = new ClearResetTask(this);
  
  /**
   * WhiteListHandler uses the looper of the thread creating the activity, so its messages are
   * handled on the UI thread.
   */
  Handler handler = new WhiteListHandler(this);;
  
  @Override
  public void ScanResult(int malware, int warning) {
    // No malware and no warnings hides the remove-all button; any finding shows it.
    if(malware==0&&warning==0)
      setButtonVisible(false);
    else
      setButtonVisible(true);
  }
  
  /**
   * hideButtonCode makes WhiteListHandler hide the button after clearing.
   */
  public void clearWhiteList(){
    // The button is hidden through a handler message rather than directly, so the change happens
    // on a later pass of the message loop.
    whiteListFragment.clearList();
    handler.sendEmptyMessage(hideButtonCode);
  }
  
  public void setButtonVisible(boolean show){
    if(!show){
      disposeButton.setVisibility(View.GONE);
    }else{
      disposeButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void doIgnore() {
  }

  @Override
  public boolean doUninstall(String packageName, String virusName,String fullPath) {
    return false;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(LayoutIds.avl_whitelist_list);
    ((TextView)this.findViewById(ViewIds.titlr_txt)).setText(I18nDelegate.getInstance().getString(Strings.avl_scan_white));
    
    disposeButton = findViewById(ViewIds.dispose_btn);
    disposeButton.setText(I18nDelegate.getInstance().getString(Strings.avl_remove_all));
    disposeButton.setOnClickListener(new ClearClickListener(this));
    ImageView backIcon = findViewById(ViewIds.titlr_img);
    backIcon.setBackgroundResource(Drawables.avl_btn_back);
    backIcon.setOnClickListener(new BackClickListener(this));
    whiteListFragment = new WhiteListFragment();
    FragmentManager fm = this.getSupportFragmentManager();
    FragmentTransaction t =  fm.beginTransaction();
    t.add(ViewIds.avl_white_list_fragment, whiteListFragment);
    t.commit();
    // Registers this activity as the fragment's AVLScanResultCallback, whose ScanResult toggles
    // the remove-all button.
    whiteListFragment.setCallback(this);
    TextView emptyView = findViewById(ViewIds.avl_w_empty);
    emptyView.setText(I18nDelegate.getInstance().getString(Strings.avl_empty_whitelist));
    whiteListFragment.setEmptyView(emptyView); 
  }

  @Override
  protected void onDestroy() {
    // Removes a pending clearTimeoutTask and any queued codes so none are delivered to the handler
    // after destruction.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first back event sets result whiteListCode; repeats from a held key skip it.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      Intent data = new Intent();
      this.setResult(whiteListCode, data);
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }
  
}
