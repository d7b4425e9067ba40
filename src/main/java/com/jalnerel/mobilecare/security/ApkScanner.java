/*
 * Scans one package for malware, either an installed app given by package name or an archive file
 * given by a path that starts with "/". The constructor fixes the mode and uses ApkUtil to work
 * out the other identifier and a display label. scan then runs the check on a new thread. Each
 * check reads the config switch for its mode, skips items on the ignore list, and runs VirusEnum
 * on the source path. It then either opens VirusAlertActivity or shows a status-bar notice.
 */
package com.jalnerel.mobilecare.security;

import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.dao.IgnoreItemDao;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.engine.VirusEnum;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.statusbar.MainNotification;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.Logger;

/**
 * 包安装扫描处理类。
 * 
 *
 */
public class ApkScanner  {

	private String mSourceDir;
	private String mPkgName;
	private String mLabel;
    /**
     * True for an installed package and false for a file path; it decides which identifier is
     * derived and which config switch and ignore key apply.
     */
    boolean isApp ;
	private Context mContext;

	/**
	 * 包安装时扫描.
	 * @param context
	 * @param source 包名或文件路径
	 */
	public ApkScanner(Context context ,String source){
		this.mSourceDir = "";
		this.mPkgName = "";
		this.mLabel = "";
		this.isApp = true;
		this.mContext = context;
		this.mPkgName = source;
		this.mSourceDir = source;
		//source 有可能是包名或文件路径.
		//如果以"/"开头，是文件路径，否则是包名
		if(this.mPkgName.startsWith("/"))
		{
			this.isApp = false;
		}
		// isApp must be set first, because both extract methods read it along with the raw source
		// still held in both fields, and each one replaces only the identifier it derives.
		this.mPkgName = extractPackageName();

		this.mSourceDir = extractSourceDir();

        if(this.isApp)
        {
            this.mLabel = ApkUtil.getApplicationLabel(mPkgName);
        }
        else
        {
            this.mLabel = ApkUtil.getNoInstallApkName(mSourceDir);
        }
        Logger.i("pkg name: " + this.mPkgName);

        Logger.i("src dir: " + this.mSourceDir);
        Logger.i("label: " + this.mLabel);

	}
	/**
	 * 扫描
	 *
	 */
	public void scan(){
		
		new Thread(){
			
			public void run() {
				
				scanHelper();
			};
			
		}.start();
		
		
	}
	 //获取包名
	private String extractPackageName()
	{
		String ret = this.mPkgName;
		if(!this.isApp)	ret = ApkUtil.getNoInstallApkPackageName(this.mPkgName);
		return ret;
	}
	 //获取文件路径
	private String extractSourceDir()
	{
		String ret = this.mSourceDir;
		if(this.isApp)	ret = ApkUtil.getSourcePath(this.mSourceDir);
		return ret;
	}
	private void scanHelper(){
		// Locking on the class makes scans from all instances run one at a time, even though each
		// starts on its own thread.
		synchronized (ApkScanner.class) {
			MobileCareConfig amcConfig = new MobileCareConfig();
			if(this.isApp)
			{
				if(!amcConfig.isInstallScan())	return;
			}
			else
			{
				if(!amcConfig.isScanDownloadFile()) return;
			}
			
			IgnoreItemDao dao = new IgnoreItemDao(mContext);
			ScanItem item = new ScanItem();
			item.setEnumType("malware_enum");
			if(this.isApp)
			{
				item.setPackageName(mPkgName);
			}
			else
			{
				// Files are looked up in the ignore list by path and apps by package name, under
				// the same enum type.
				item.setPackageName(mSourceDir);
			}
			
			ScanItem existItem = dao.get(item);
			if(existItem != null)
			{
				return;
			}
			VirusEnum virus = new VirusEnum();
			boolean bInit = virus.init();
			if(!bInit) {
				return;
			}
			String virusName = virus.isVirus(mSourceDir);
			if(!"".equals(virusName)){
				Intent intent = new Intent();
				intent.setClass(this.mContext, VirusAlertActivity.class);
				// NEW_TASK is needed because the activity is started from a context that may not
				// be an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.putExtra("param1", mPkgName);
				intent.putExtra("param2", virusName);
				intent.putExtra("param3", mLabel);
				intent.putExtra("param4", mSourceDir);
				intent.putExtra("param5", isApp);
				this.mContext.startActivity(intent);
				
			}
			else 
			{
				MobileCareConfig config = new MobileCareConfig();
				if(config.isIconShowInStatusbar())
				{
					MainNotification mainNotify = MobileCare.getInstance().getMainNotification();
					mainNotify.showScanInstalledApp(mLabel);
				}
			}
		}
	}
}
