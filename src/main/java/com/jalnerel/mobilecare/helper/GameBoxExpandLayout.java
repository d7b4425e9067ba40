/*
 * Shows up to ten game icons in a grid and, when one is tapped, frees memory before launching that
 * game. The constructor builds the rows and attaches them to the parent layout, then refreshes the
 * grid and starts asynchronous loading. A tap records a launch count and starts a worker thread.
 * That thread reads available memory, terminates running tasks, reads available memory again and
 * posts CLEAR_DONE. The main-thread handler then launches the game and finishes the activity; two
 * seconds after a successful launch, TIP_SHOW shows a toast with the memory freed.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.GameBoxActivity;
import com.jalnerel.mobilecare.customview.FreeRockGridView;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.engine.GameItem;
import com.jalnerel.mobilecare.engine.GbEngine;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.ImageUtils;

import java.util.List;

/**
 * 功能:可扩展的GridView-游戏栏布局管理类
 */
public class GameBoxExpandLayout extends FreeRockGridView {

	protected  List<GameItem> mdatas;   //装载的数据源
	private GbEngine mGbEngine;
	private GameBoxActivity mActivity;
	
	private long mCurrentMem; //清理前的可用内存
	private long mKillMem;	//清理后的可用内存
	private final int CLEAR_DONE = 0;  //清理完毕
	private final int TIP_SHOW = 1;    //弹出提示
	private String packageName = "";   //游戏包名
	
	public GameBoxExpandLayout(int rowDataSize,int startIndex,List<GameItem> datas,GbEngine gbEngine,GameBoxActivity activity) {
		super(rowDataSize, startIndex);
		initParentLayout();  //初始化父布局
		mdatas = datas;
		mGbEngine = gbEngine;
		mActivity = activity;
		
		loadingView();  //加载View
		// initViewParams adds each entry of rowViews to mParentLayout, so it needs
		// initParentLayout to have run first.
		initViewParams();
		notifyDataSetChanged();  //通知界面更新
		asyncLoadingData();  //子线程异步加载数据
	}
	
	/**
	 * 初始化父类mParentLayout的Layout
	 */
	@Override
	protected void initParentLayout() {
		mParentLayout = (LinearLayout)mInflater.inflate(R.layout.gamebox_expand_ayout, null);
	}

	/**
	 * 设置行与行的布局整体参数
	 */
	@Override
	protected void initViewParams() {
		int len = rowViews.size();
		for(int i = 0; i < len; i++){
			ViewGroup view = (ViewGroup)rowViews.get(i); 
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Row index 1 is the row that loadingItemLayout inflates from the four-item layout;
			// that row spans the full width, and every other row gets 30 px side margins.
			if(i != 1){  //第二行（四项布局）不设置左右边距
				params.leftMargin = 30;
				params.rightMargin = 30;
			}
			mParentLayout.addView(view, params);
		}
	}
	
	/**
	 * 获得最大单元格数量
	 */
	@Override
	public int getAppCount() {
		// The cell count is fixed at 10 whatever mdatas holds, so some cells can have no matching
		// data item.
		return 10;
	}

	/**
	 * 获得数据大小
	 */
	@Override
	protected int getDataSize() {
		return mdatas.size();
	}

	/**
	 * 获得数据视图
	 */
	@Override
	protected Bitmap getItemBitmep(int index) {
		return mdatas.get(index).getIcon();
	}
	
	
	/**
	 * 单击开启此应用
	 */
	@Override
	protected void onItemClick(View view) {
		super.onItemClick(view);
		Helper helper = (Helper) view.getTag();
		int index = helper.position;
		// A tap on a cell whose position is past the end of mdatas does nothing: no count is
		// recorded and no launch happens.
		if(mdatas.size() > index){
			GameItem appItem = mdatas.get(index);
			packageName = appItem.extractPackageName();
			mGbEngine.addStartCount(packageName);  //统计启动次数
			// packageName is stored before the thread starts because startApp reads it later, when
			// the handler receives CLEAR_DONE.
			killMemory();
		}
	}
	
	private void killMemory() {
		new Thread(){
			public void run() {
				RunningProcessTask mRunningProcessTask = new RunningProcessTask(mActivity);
				// The reading before termination goes to mCurrentMem and the reading after goes to
				// mKillMem; getKillMem subtracts the first from the second.
				mCurrentMem = DeviceUtil.getAvailMemory();
				mRunningProcessTask.terminateAllApp(mRunningProcessTask.getRunningTaskList(true, true));
				
				mKillMem = DeviceUtil.getAvailMemory();
				// handler was created without a Looper argument, so this message is handled on the
				// looper of the thread that constructed this object.
				handler.sendEmptyMessage(CLEAR_DONE);
			}; 
		}.start();;
	}
	
	/**
	 *  功能:返回清理的内存
	 */
	private String getKillMem(){
		// Positive only when the second reading is larger, e.g. 380 MB then 500 MB gives "120 MB"
		// in gb_result; zero or a negative difference shows gb_get_best.
		long tmp = mKillMem - mCurrentMem;
		if(tmp > 0){
			String memFormate = Formatter.formatFileSize(mActivity, tmp);  //转换成字符串大小
			return mActivity.getString(R.string.gb_result, memFormate);
		}
		return mActivity.getString(R.string.gb_get_best);		
	}
	
	//处理清理完成与提示显示
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CLEAR_DONE:
				startApp();   //启动游戏
				mActivity.finish();
				break;
			case TIP_SHOW:
				FreeRockToast mFreeRockToast = new FreeRockToast(mActivity);
				mFreeRockToast.setMessage(getKillMem());
				mFreeRockToast.show();
				break;
			default:
				break;
			}
		};
	};


	private void startApp(){
		Intent intent = new Intent();
		PackageManager packageManager = mActivity.getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launchable activity. In
		// that case the activity is only finished, and no tip is scheduled.
		intent = packageManager.getLaunchIntentForPackage(packageName);
		if (null != intent) {
			mActivity.startActivity(intent);
			
			// TIP_SHOW is sent 2000 ms after the game is started, so the toast appears over the
			// launched game.
			handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(TIP_SHOW);
					}
				}, 2000);
			
		} else {
			mActivity.finish();  //启动失败，就关闭
		}
	}
	/**
	 *  功能:初始化条目view的操作
	 */
	@Override
	protected Helper initColumnView(Helper helper, ViewGroup columnView) {
		// Both cell layouts must put the ImageView at child 0 and the TextView at child 1, or
		// these casts fail.
		ImageView imageView = (ImageView) columnView.getChildAt(0);
		helper.imageView =imageView;
		TextView textView = (TextView) columnView.getChildAt(1);
		helper.textView = textView;
		return helper;
	}

	
	/**
	 *  功能:更新界面UI操作，在UI线程更新
	 */
	@Override
	protected void updateUI(Helper helper, int index) {
		GameItem gameItem = mdatas.get(index);
		
		// Circular icons are cached by package name. A cache miss or a recycled bitmap rebuilds
		// the icon by compositing a copy of the game icon onto photo_bg.
		Bitmap bitmap = mActivity.mImageCache.getBitmap(gameItem.getPackageName());
		if(bitmap == null || bitmap.isRecycled()){
			Bitmap bg = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.photo_bg);
			// A copy is made so the temporary can be recycled below without recycling the bitmap
			// that GameItem returns. A null config is replaced by getBitmapConfig.
			Bitmap sourceBitmap = gameItem.getIcon().copy(getBitmapConfig(gameItem.getIcon()), false);
			bitmap =  ImageUtils.getMemberCircleBitmap(bg, sourceBitmap);
			mActivity.mImageCache.putBitmap(gameItem.getPackageName(), bitmap);
			
			// Only the copy and the background are recycled; the composed bitmap stays in the
			// cache and on the view.
			if(!sourceBitmap.isRecycled()){
				sourceBitmap.recycle();
			}
			if(!bg.isRecycled()){
				bg.recycle();
			}
		}
		helper.imageView.setImageBitmap(bitmap);
		
		String name = gameItem.getItemName();
		// A null or whitespace-only item name is replaced through setAppName2ItemName before
		// display.
		if(name == null || name.trim().length() == 0){
			gameItem.setAppName2ItemName();
			name = gameItem.getItemName();
		}
		helper.textView.setText(name);		
	}
	
	/**
	 *  功能:获得图片的Config
	 */
	private Bitmap.Config getBitmapConfig(Bitmap bitmap) {
		Bitmap.Config config = bitmap.getConfig();
		// getConfig can return null for some bitmap formats, and copy needs a config, so ARGB_4444
		// is used in that case.
		if (config == null) {
			config = Bitmap.Config.ARGB_4444;
		}

		return config;
	}
	
	/**
	 *  功能:加载条目的不同view
	 */
	@Override
	protected ViewGroup loadingItemLayout(int position) {
		if(position == 1){  //第二行使用四项布局
			return (ViewGroup) mInflater.inflate(R.layout.gamebox_four_item_layout, null);			
		}
		return (ViewGroup) mInflater.inflate(R.layout.gamebox_three_item_layout, null);
	}

	
}
