/*
 * Shows the scan results screen, where a BlackListFragment holds the flagged apps and is given
 * this activity as its AVLScanResultCallback. onCreate binds views, builds the more-menu popup and
 * adds the fragment. onResume reloads the AVLUI configuration, picks the empty view and decides
 * whether the styled title area is used. The malware and warning counts select a level from 0 to 2
 * that indexes the configured text, icon, background and listener arrays. The bottom button uses a
 * two-tap confirm guarded by a three-second timeout posted to the handler.
 */
package com.cyroza.engine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.AVLUI;
import com.cyroza.engine.framework.activity.AVLActivity;
import com.cyroza.engine.security.log.LogFacade;
import com.cyroza.engine.ui.lists.BlackListFragment;
import com.cyroza.engine.ui.widget.MorePopupWindow;
import com.cyroza.resources.Drawables;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.Strings;
import com.cyroza.resources.ViewIds;

public class ResultActivity extends AVLActivity implements Handler.Callback,View.OnClickListener,AVLScanResultCallback{
  
  //按钮前面的图标背景
  int[] titleIcons;
  //按钮的背景
  int[] btnOneBackgrounds;
  // 记录恶意程序数量
  int malwareCount;
  
  // 记录警告程序数量
  int warningCount;

  /**
   * Background ids for the title area, indexed by the scan level from getScanLevel.
   */
  int[] titleBackgrounds;
  /**
   * 真正控制按钮显示或者隐藏的数组
   * */
  boolean[] buttonOneShows;
  
  //按钮点击监听
  String[]  buttonOneListeners;
  
  //按钮的文本
  String[]   buttonOneTexts;
  
  //标题的文本
  String[]   titleContents;
  
  //按钮的视图
  Button buttonOne;
  /**
   * emptyView is chosen in onResume from one of two layouts, so it is null until the first
   * onResume.
   */
  View emptyView,leftIcon,titleBtn;
  //标题的文本
  TextView contentText;
  //扫描结果标题布局
  LinearLayout scanTitle;
  //返回按钮
  View backIcon;
  //主内容区域
  private BlackListFragment blackListFragment;
  //扩展按钮
  View buttonTwo,buttonThree,buttonFour;
  //更多菜单
  MorePopupWindow morePopup;
  //底部的删除按钮
  Button disposeButton;
  //标题栏区域
  View titleLayout,backBtnBg;
  //标题栏是否显示
  boolean titleLayoutShown;
  /**
   * confirmTimeoutCode is the timeout message handled in handleMessage; whiteListCode is the
   * request code used to open the white list.
   */
  public final int codeOne = 1;
  public final int codeTwo = 2;
  public final int codeThree = 3;
  public final int confirmTimeoutCode = 4;
  public final int whiteListCode = 5;
  
  /**
   * Handler(Callback) binds to the creating thread's looper, so timeout messages reach
   * handleMessage on the UI thread.
   */
  Handler handler = new Handler(this);
  
  /**
   * One Runnable is reused for every dispose tap, and each post queues another run, so several
   * taps leave several pending timeouts.
   */
  Runnable clearTimeoutTask = new ResultClearTask(this);
  /**
   * True between the first dispose tap and the timeout; while it is true, the next tap resets the
   * black list.
   */
  boolean confirmPending;
  
  /**
   * Resolves a configured class name by reflection and starts it with a from extra naming the
   * button. If the class is missing, the stack trace is printed and nothing starts, but the
   * caller's finishIf still runs.
   */
  private void startActivityByName(String clazz,String from){
    Class<?> activityClass;
    try {
      activityClass = Class.forName(clazz);
      Intent intent = new Intent(ResultActivity.this, activityClass);
      intent.putExtra("from", from);
      startActivity(intent);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Same lookup and launch as startActivityByName, used for extension buttons two to four.
   */
  private void startActivityNamed(String clazz,String from){
    Class<?> activityClass;
    try {
      activityClass = Class.forName(clazz);
      Intent intent = new Intent(ResultActivity.this, activityClass);
      intent.putExtra("from", from);
      startActivity(intent);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }
  
  private void finishIf(boolean useable){
    if(useable)
      finish();
  }
  
  /**
   * Takes the malware and warning counts; title styling updates only when the title layout is
   * enabled.
   */
  @Override
  public void ScanResult(int malware, int warning) {
    malwareCount=malware;
    warningCount=warning;
    if(titleLayoutShown){
      scanTitle.setVisibility(View.VISIBLE);
      //根据主配置里面的配置来显示不同界面的内容
      applyPageStyle(getScanLevel(malwareCount,warningCount));
      updateButtonOneVisibility();
    }
    // Any nonzero count shows the results and the dispose button; zero and zero shows the empty
    // view, which needs onResume to have assigned emptyView.
    if(malwareCount!=0||warningCount!=0)
      setResultsVisible(true);
    else
      setResultsVisible(false);
    System.out.println(":---->"+malware+":"+warning);
  }
  
  /**
   * Maps counts to the index used by every configured array: any malware gives 2, warnings without
   * malware give 1, and otherwise 0. For example, malware 0 and warning 3 give 1, which selects
   * titleContents[1].
   */
  public int getScanLevel(int malware,int warning){
    int level=0;
    //扫描后出现了恶意程序，显示警告区域
    if(malware>0)level=2;
    else if(malware==0&&warning>0)level=1;
    return level;
  }
  
  /**
   * 根据主配置里面的相关配置来设置不同界面所需要的种种属性
   * */
  public void loadConfig(){
    // These arrays are reloaded on each onResume and are all indexed by scan level, so each must
    // hold at least three entries.
    buttonOneShows = AVLUI.getAvlExtBtnOneShow(this);
    buttonOneListeners = AVLUI.getAvlExtBtnOneListener(this);
    titleContents = getResources().getStringArray(AVLUI.getAvlExtViewTitleContent(this));
    buttonOneTexts = getResources().getStringArray(AVLUI.getAvlExtBtnOneText(this));
    titleBackgrounds = AVLUI.getAvlExtViewTitleBackgroud(this);
    titleIcons = AVLUI.getAvlExtViewTitleIcon(this);
    btnOneBackgrounds = AVLUI.getAvlExtBtnOneBackgroud(this);
  }
  
  public void applyPageStyle(int level){
    if(titleLayoutShown){
      contentText.setText(titleContents[level]);
      buttonOne.setText(buttonOneTexts[level]);
      leftIcon.setBackgroundResource(titleIcons[level]);
      titleLayout.setBackgroundResource(titleBackgrounds[level]);
      buttonOne.setBackgroundResource(btnOneBackgrounds[level]);
    }
  }
  
  public void setResultsVisible(boolean show){
    if(!show){
      emptyView.setVisibility(View.VISIBLE);
      disposeButton.setVisibility(View.GONE);
    }else{
      emptyView.setVisibility(View.GONE);
      disposeButton.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * 根据与用户交互的情况
   * 来显示不同的按钮
   * */
  public void updateButtonOneVisibility(){
    if(titleLayoutShown){
      // Checks buttonOneShows in the same order as getScanLevel: index 0 for no findings, 1 for
      // warnings only and 2 for any malware. A false entry hides the button.
      if(malwareCount==0&&warningCount==0&&buttonOneShows[0])
        buttonOne.setVisibility(View.VISIBLE);
      else if(malwareCount==0&&warningCount>0&&buttonOneShows[1])
        buttonOne.setVisibility(View.VISIBLE);
      else if(malwareCount>0&&buttonOneShows[2])
        buttonOne.setVisibility(View.VISIBLE);
      else
        buttonOne.setVisibility(View.GONE);
    }
  }

  @Override
  public void doIgnore() {
    System.out.println("doIgnore");
  }

  @Override
  public boolean doUninstall(String packageName, String virusName,String fullPath) {
    System.out.println("doUninstall");
    return false;
  }
  
  //进行控件绑定
  public void findViews(){
    // Must run after setContentView and before any listener or visibility call, since onCreate and
    // onResume use these fields directly.
    titleLayout = findViewById(ViewIds.avl_result_title_layout);
    backBtnBg = findViewById(ViewIds.titlr_img_layout);
    disposeButton = findViewById(ViewIds.dispose_btn);
    leftIcon = findViewById(ViewIds.scan_title_icon);
    contentText = findViewById(ViewIds.scan_title_content);
    buttonOne = findViewById(ViewIds.scalable_btn1);
    buttonTwo = findViewById(ViewIds.scalable_btn2);
    buttonThree = findViewById(ViewIds.scalable_btn3);
    buttonFour = findViewById(ViewIds.scalable_btn4);
    scanTitle  = findViewById(ViewIds.scan_title);
    backIcon = findViewById(ViewIds.titlr_img);
    titleBtn = findViewById(ViewIds.titlr_btn);
  }
  
  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
    // 4 is confirmTimeoutCode; it restores the clear-all text and background and disarms the
    // confirmation.
    case 4:
      disposeButton.setText(I18nDelegate.getInstance().getString(Strings.avl_clear_all));
      disposeButton.setBackgroundResource(Drawables.avl_btn_clear);
      confirmPending = false;
      break;
    default:
      break;
    }
    return false;
  }

  @Override
  public void onClick(View v) {
    if(v==buttonOne){
      // Same three-way split as getScanLevel; the from value tags the intent with the result state
      // that launched it.
      if(malwareCount==0&&warningCount==0){
        startActivityByName(buttonOneListeners[0],"button_one_safe");
      }else if(malwareCount==0&&warningCount>0){
        startActivityByName(buttonOneListeners[1],"button_one_warning");
      }else if(malwareCount>0){
        startActivityByName(buttonOneListeners[2],"button_one_malware");
      }
      // Whether the result screen closes after launching is a separate AVLUI setting for each
      // button.
      finishIf(AVLUI.isAvlExtBtnOneFinish(this));
    }else if(v==buttonTwo){
      startActivityNamed(AVLUI.getAvlExtBtnTwoListener(this),"button_two");
      finishIf(AVLUI.isAvlExtBtnTwoFinish(this));
    }else if(v==buttonThree){
      startActivityNamed(AVLUI.getAvlExtBtnThreeListener(this),"button_three");
      finishIf(AVLUI.isAvlExtBtnThreeFinish(this));
    }else if(v==buttonFour){
      startActivityNamed(AVLUI.getAvlExtBtnFourListener(this),"button_four");
      finishIf(AVLUI.isAvlExtBtnFourFinish(this));
    }else if(v==backIcon){
      finish();
    }else if(v==titleBtn){
      morePopup.show(v);
    }else if(v==disposeButton){
      // Each tap posts a fresh three-second timeout. For example, taps at 0 s and 2 s first arm
      // the button and then reset the list, and the timeout at 3 s disarms the button again.
      handler.postDelayed(clearTimeoutTask, 3000);
      if (confirmPending) {
        blackListFragment.reset();
      } else {
        confirmPending = true;
        disposeButton.setText(I18nDelegate.getInstance().getString(Strings.avl_confirm_clear));
        disposeButton.setBackgroundResource(Drawables.avl_btn_confim);
      }
    }
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(LayoutIds.avl_scan_result);
    LogFacade.logEvent(this, 3);
    findViews();
    ((TextView)this.findViewById(ViewIds.titlr_txt)).setText(I18nDelegate.getInstance().getString(Strings.avl_scan_result));;
    disposeButton.setText(I18nDelegate.getInstance().getString(Strings.avl_clear_all));
    scanTitle.setVisibility(View.GONE);
    titleBtn.setVisibility(View.VISIBLE);
    
    // The popup's first item opens the white list for a result and the second starts an engine
    // update; both listeners hide the popup.
    morePopup = new MorePopupWindow(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    morePopup.setFirstItemText(I18nDelegate.getInstance().getString(Strings.avl_scan_white));
    morePopup.setFirstItemListener(new OpenWhiteListListener(this));
    morePopup.setSecondItemVisible(true);
    morePopup.setSecondItemText(I18nDelegate.getInstance().getString(Strings.avl_upgrade));
    morePopup.setSecondItemListener(new UpdateClickListener(this));
    
    buttonOne.setOnClickListener(this);
    buttonTwo.setOnClickListener(this);
    buttonThree.setOnClickListener(this);
    buttonFour.setOnClickListener(this);
    backIcon.setOnClickListener(this);
    titleBtn.setOnClickListener(this);
    disposeButton.setOnClickListener(this);
    
    // The fragment is added through a transaction whose commit runs later, and this activity is
    // registered as its AVLScanResultCallback.
    blackListFragment  = new BlackListFragment();
    FragmentManager fm = this.getSupportFragmentManager();
    FragmentTransaction t =  fm.beginTransaction();
    t.add(ViewIds.black_list_fragment, blackListFragment);
    t.commit();
    blackListFragment.setCallback(this);
    
  }

  @Override
  protected void onDestroy() {
    // Drops queued timeout tasks and messages so none reach handleMessage and its views after
    // destruction.
    handler.removeCallbacksAndMessages(null);
    blackListFragment = null;
    super.onDestroy();
  }

  
  @Override
  protected void onResume() {
    super.onResume();
    // Reloaded on each resume so the arrays match the current AVLUI configuration whenever the
    // screen returns.
    loadConfig();
    /**
     * 根据配置来决定是否显示扩展按钮
     * */
    if(!AVLUI.isAvlExtBtnThreeShow(this)){
      buttonThree.setVisibility(View.GONE);
    }
    if(!AVLUI.isAvlExtBtnFourShow(this)){
      buttonFour.setVisibility(View.GONE);
    }else{
      buttonFour.setVisibility(View.VISIBLE);
    }
    // The empty view depends on configuration: one layout is used as it is, and the other gets the
    // avl_is_safe text.
    if(AVLUI.isAvlExtEmptyLayoutShow(this)){
      emptyView = findViewById(ViewIds.avl_w_empty);
    }else{
      emptyView = findViewById(ViewIds.avl_w_empty1);
      ((TextView)emptyView).setText(I18nDelegate.getInstance().getString(Strings.avl_is_safe));
    }
    // titleLayoutShown gates applyPageStyle and updateButtonOneVisibility, so when it is false
    // ScanResult only toggles the list and the empty view.
    if(!AVLUI.isAvlExtTitleLayoutShow(this)){
      titleLayoutShown=false;
    }else{
      titleLayoutShown=true;
    }
    boolean actionbarAlpha = AVLUI.isAvlActionbarAlpha(ResultActivity.this);
    if(titleLayoutShown){
      //标题栏透明时将返回按钮背景设为全透明
      if(actionbarAlpha){
        backBtnBg.setBackgroundColor(0x00ffffff);
      }
    }
    backIcon.setBackgroundResource(Drawables.avl_btn_back);
    int bkid = AVLUI.getAvlExtTitleLayoutRightIcon();
    // A value of -1 from getAvlExtTitleLayoutRightIcon means no custom icon, so the default more
    // icon is used.
    if(bkid!=-1){
      titleBtn.setBackgroundResource(bkid);
    }else{
      titleBtn.setBackgroundResource(Drawables.avl_btn_more);
    }
    // Handed over on every resume because emptyView may point to a different view after the
    // configuration check above.
    blackListFragment.setEmptyView(emptyView);
  }
  

  
}
