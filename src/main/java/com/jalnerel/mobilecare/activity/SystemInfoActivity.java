/*
 * Shows CPU load, memory use and external storage use as bars and percentages in a dialog over a
 * title-less activity. onCreate builds and shows the dialog, binds its views, posts a first
 * SystemInfoUpdateRunnable after 100 ms and schedules a SystemInfoTimerTask every 2000 ms.
 * refreshStats reads SystemStatMonitor and DisplayUtil and writes every figure. onDestroy cancels
 * the timer and dismisses the dialog.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.helper.SystemStatMonitor;
import com.jalnerel.mobilecare.util.DisplayUtil;

import java.util.Timer;

public class SystemInfoActivity extends Activity{

	CustomAlertDialog dialog;
	private ViewGroup contentView;
	SystemStatMonitor memoryHelper; //cpu and memory helper
	ProcessBooster cpuHelper;
	private final long refreshInterval = 2000;
	private TextView cpuText;
	private TextView memoryText;
	private TextView storageText;
	private TextView freeMemoryText;
	private TextView externalStorageText;
	private ProgressBar cpuBar;
	private ProgressBar memoryBar;
	private ProgressBar storageBar;
	public final int MSG_REFRESH = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉顶部的title区域
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		memoryHelper = new SystemStatMonitor();
		cpuHelper = new ProcessBooster(this);
		// 宽度为屏幕宽度的90%
		int width = (int) (DisplayUtil.getScreenSize().x * 0.9F);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog = new CustomAlertDialog(this, layoutParams);
		contentView = dialog.inflateContent(R.layout.system_info);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new SystemInfoCancelListener(this));
		dialog.setTitle(resolveString("device_info_str"));
		dialog.setLeftButton(resolveString("game_booster"), new SystemInfoConfirmListener(this));
		dialog.getLeftButton().setTextColor(getResources().getColor(R.color.shortcut_off));
		dialog.setRightButton(resolveString("app_manager"), new SystemInfoExitListener(this));
		dialog.show();
		// Views are bound after the content is inflated and before any update is posted, since
		// refreshStats writes to them.
		bindViews();
		new Handler().postDelayed(new SystemInfoUpdateRunnable(this), 100);
		// refreshTimer is already set here because field initializers run at construction, before
		// onCreate. java.util.Timer runs its tasks on its own background thread, while
		// refreshStats changes views, which Android allows only on the main thread.
		refreshTimer.scheduleAtFixedRate(new SystemInfoTimerTask(this), 2000, 2000);
	}

	Handler handler = new SystemInfoHandler(this);
	Timer refreshTimer = new Timer();

	final void refreshStats() {
		int cpuPercent = memoryHelper.getCpuUsage();
		cpuBar.setProgress(cpuPercent);
		cpuText.setText(cpuPercent + " %");
		long[] memoryStats = memoryHelper.getMemoryInfo();
		long totalMemory = memoryStats[0];
		long memoryAvailable = memoryStats[1];
		// getMemoryInfo gives total first and available second. Example: a total of 4,000,000 with
		// 1,000,000 available gives 3,000,000 / 4,000,000 = 0.75, shown as 75 %. A zero total
		// makes the float division NaN or infinite, which casts to 0 or to Integer.MAX_VALUE.
		int memoryUsedPer = (int) (((float)(totalMemory - memoryAvailable) / totalMemory) * 100);
		memoryBar.setProgress(memoryUsedPer);
		memoryText.setText(memoryUsedPer + " %");
		// memory values are in KB
		String free = Formatter.formatFileSize(this, memoryAvailable * 1024);
		String tmp = String.format(resolveString("sysinfo_free_memory"), free);
		freeMemoryText.setText(tmp);
		
		String extPath = DisplayUtil.getExternalStoragePath();
		// Storage figures go to formatFileSize unscaled, unlike the memory figure. Without a path
		// the bar drops to 0, but the percentage text keeps its previous value.
		if(extPath != null && !"".equals(extPath)){
			long[] spaceInfo = DisplayUtil.getExternalStorageSpace();
			long total = spaceInfo[0];
			long avalspace = spaceInfo[1];
			int usedPerCent = (int)(((float)(total - avalspace) / total) * 100);
			storageBar.setProgress(usedPerCent);
			storageText.setText(usedPerCent + " %");
			String freestorage = Formatter.formatFileSize(this, avalspace);
			String str = String.format(resolveString("sysinfo_free_memory"), freestorage);
			externalStorageText.setText(str);
		} else {
			storageBar.setProgress(0);
			externalStorageText.setText(resolveString("sysinfo_external_not_available"));
		}
	}

	private void bindViews() {
		cpuBar = contentView.findViewById(R.id.cpu_bar);
		memoryBar = contentView.findViewById(R.id.memory_bar);
		storageBar = contentView.findViewById(R.id.external_storage_bar);
		cpuText = contentView.findViewById(R.id.text_cpu);
		memoryText = contentView.findViewById(R.id.text_memory);
		storageText = contentView.findViewById(R.id.text_storage);
		freeMemoryText = contentView.findViewById(R.id.text_free_memory);
		externalStorageText = contentView.findViewById(R.id.text_free_storage);
		TextView textCPU = contentView.findViewById(R.id.base_cpu);
		textCPU.setText(resolveString("sysinfo_CPU"));
		TextView textMemory = contentView.findViewById(R.id.base_memory);
		textMemory.setText(resolveString("sysinfo_memory"));
		TextView textStorage = contentView.findViewById(R.id.base_external_storage);
		textStorage.setText(resolveString("sysinfo_SDcard"));
	}
	@Override
	protected void onDestroy() {
	    // Cancelling stops later timer runs, and the dialog is dismissed so it does not outlive
	    // the activity.
	    refreshTimer.cancel();
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}
	private String resolveString(String s) {
		return StringResources.getString(s);
	}
}
