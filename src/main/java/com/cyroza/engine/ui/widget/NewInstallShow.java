/*
 * Shows a single scan result in a centred dialog whose width is four fifths of the shorter screen
 * side, and acts on that result's card. The constructor sizes the window, inflates the dialog
 * layout and then looks up its views in init. setInfo builds a ScanResultFragmentView for an
 * AppInfo, registers this dialog as the card's ScanActionListener and adds the card to the content
 * area. The layoutClick callback stores the app through AppDataStore, shows a toast and closes the
 * dialog, while uninstallClick hands the app to AppUtils.uninstall and closes it.
 */
package com.cyroza.engine.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.engine.util.AppUtils;
import com.cyroza.engine.util.IconUtils;
import com.cyroza.engine.util.ScreenUtils;
import com.cyroza.engine.framework.listener.ScanActionListener;
import com.cyroza.engine.security.AppDataStore;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.resources.Colors;
import com.cyroza.resources.LayoutIds;
import com.cyroza.resources.Strings;
import com.cyroza.resources.Styles;
import com.cyroza.resources.ViewIds;

public class NewInstallShow extends Dialog implements ScanActionListener {
	
	 Context context;
	 Button moreButton;
	 LinearLayout contentLayout;
	 int riskyColor;
	 int blackColor;
	 ScanResultFragmentView scanResultView;
     PackageManager packageManager;

	
	 public NewInstallShow(Context context) {
		super(context,Styles.UpdateDialog);
		
		riskyColor = context.getResources().getColor(Colors.avl_risky_color);
		blackColor = context.getResources().getColor(Colors.avl_black_color);
		this.context =context;
		// The context field is assigned first because setProperty reads it to get the screen size.
		setProperty();
		setContentView(LayoutIds.avl_newinstall_dialog);
		this.packageManager = this.context.getPackageManager();
		// init runs after setContentView because findViewById finds nothing before the layout is
		// inflated; contentLayout, which addview and setInfo use, stays null until then.
		this.init();
		
	}

	 
	public void addview(View view){
		contentLayout.addView(view);
	}
	
	@Override
	public void deleteApkClick(AppInfo appInfo) {}

	public void init(){
		
		TextView textView = this.findViewById(ViewIds.install_title);
		
		textView.setText(I18nDelegate.getInstance().getString(Strings.avl_open_avl));
		moreButton = this.findViewById(ViewIds.t_more);
		
		contentLayout = findViewById(ViewIds.dialog_context_layout);
		
	}
	
	
	@Override
	public void layoutClick(AppInfo appInfo) {
		this.resolveIgnore(appInfo);
		
		
	}
	
	
	/**
	 * Persists the card's package name, virus name and danger level through a new AppDataStore,
	 * then confirms with a toast and dismisses the dialog.
	 */
	public void resolveIgnore(AppInfo appInfo){
		
		AppDataStore  datastore = new AppDataStore(this.context);
		String packageName = appInfo.getPackageName();
		int dangerLevel = appInfo.getDangerLevel();
		String virusName = appInfo.getVirusName();
		datastore.insertIfNotExists(packageName, 0, virusName, dangerLevel);
		datastore.noop();
		
		Toast.makeText(this.context, I18nDelegate.getInstance().getString(Strings.avl_ingore_info_toast), Toast.LENGTH_SHORT).show();
		
		this.dismiss();
		
		
		
		
	}
	
	public void setInfo(AppInfo appInfo) {
		// A null AppInfo adds no card.
		if (appInfo == null) {
			return;
		}
		if (appInfo.getIcon()==null) {
			// If the package is not installed, the exception is logged and the card is built
			// without an icon.
			try {
				appInfo.setIcon(IconUtils.fromDrawable(this.packageManager.getPackageInfo(appInfo.getPackageName(), 0).applicationInfo.loadIcon(this.packageManager)));	
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Each call adds another card to contentLayout, and scanResultView keeps only the newest
		// one.
		this.scanResultView = new ScanResultFragmentView(this.context);
		this.scanResultView.bindAppInfo(appInfo, null);
		this.scanResultView.setScanResultListener(this);
		this.contentLayout.addView(this.scanResultView);
		
		
		
		
		
		
		
	}
	
	public void setProperty(){
		
		int windowWidth  = ScreenUtils.getScreenWidth(context);
		int windowHeight = ScreenUtils.getScreenHeight(context);
		int dialogWidth ;
		// Uses the shorter side, so on a 1080x1920 screen in either orientation the width is
		// 1080*4/5 = 864 px.
		if(windowHeight>=windowWidth){
			dialogWidth = windowWidth;
		}else{
			dialogWidth = windowHeight;
		}
		Window  window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.width = dialogWidth*4/5;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.alpha = 1.0f;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
	}
	@Override
	public void uninstallClick(AppInfo appInfo) {
		AppUtils.uninstall(appInfo,context);
		dismiss();
	}

}
