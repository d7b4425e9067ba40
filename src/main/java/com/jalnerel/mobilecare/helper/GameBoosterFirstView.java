/*
 * Builds one page of a game launcher grid: it inflates a phone or tablet layout, caches each
 * slot's views by the id arrays from GameBoosterFirstViewHelper, and fills the slots from the
 * shared GameItem list. The constructor caches the views and registers GloblLayout to size the
 * rows once the root is measured. When the list has items, it also starts a worker thread that
 * averages icon colors into allColor. The thread's message to handler then runs setData on the
 * constructing thread, which binds data and listeners. updateData repeats the color pass and
 * clearDatas empties the list and the caches; a tap counts a start and opens BoosterActivity,
 * while a long press offers removal.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BoosterActivity;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.engine.GameItem;
import com.jalnerel.mobilecare.engine.GbEngine;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.ImageUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 显示游戏版的Gamebooster布局数据，小屏幕时显示9个数据，大屏幕时显示11个.
 */
public class GameBoosterFirstView {

	/**
	 * Activity used for the screen size, resources, starting BoosterActivity and owning the delete
	 * dialog.
	 */
	private Activity mContext;

	// 游戏item数据源
	private List<GameItem> mList;

	// 游戏item数据源的起始序号, 用来标识这个View展示的数据范围，如从第x到y 个数据.
	private int dataStartIndex;

	// 加载数据后收集的游戏icon的主色调
	private List<Integer> allColor = new ArrayList<Integer>();

	/**
	 * Root inflated in the constructor; every cached slot view is looked up inside it, and getView
	 * hands it to the caller.
	 */
	private View mView;

	private GloblLayout mGloblLayout;

	// 应用经常启动的数据引擎.
	private GbEngine mGbEngine;

	// 模栏 （列数据）
	private ViewGroup mTopGroup, mCenterTopGroup, mCenterMiddleGroup,
			mCenterBottomGroup, mBottomGroup;

	// 存储图标框布局控件
	private List<ViewGroup> allLayout = new ArrayList<ViewGroup>();

	// 用存储icon图标控件
	private List<ImageView> allImageView = new ArrayList<ImageView>();

	// 存储色块控件
	private List<ImageView> allColorImageView = new ArrayList<ImageView>();

	// 存储app的文本控件
	private List<TextView> allTextView = new ArrayList<TextView>();

	// 存储使用次数的控件
	private List<TextView> allUseTextView = new ArrayList<TextView>();

	// 区分大小屏幕的屏幕高度像素值
	private final int SCREEN_HEIGHT_BODER = 800;

	/** 创建标签,小屏幕为9个,大屏幕为11个 */
	private int INIT_LAYOUT_COUNT = 0;
	/**
	 * Number of leading slots that also carry a color block, a name and a use count (7 big, 5
	 * small); later slots show only an icon and sit in mBottomGroup. It also bounds how many
	 * colors the worker computes, so allColor index i matches slot i.
	 */
	private int INIT_TEXTVIEW_COUNT = 0;

	// 标记当前手机是否为大高清屏幕
	private boolean BIG_SCREEN = false;

	// create icon layout
	private int[] mLayoutID;

	// create icon view
	private int[] mIconViewID;

	// create icon colorView
	private int[] mIconColorViewID;

	// create icon textView
	private int[] mTextViewID;

	// create icon useTimeView
	private int[] mUseTimeID;

	private Vibrator mVibrator;

	// anim
	private final Animation mShakeAnimation;

	/**
	 * Created during construction with the no-argument constructor, so it is bound to the looper
	 * of the thread that built this object; any message, whatever its what value, reruns setData
	 * there once the color thread finishes.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// 处理图片,同步到UI线程中
			setData();
		}
	};

	/** 创建标签 */

	public GameBoosterFirstView(Activity mActivity, int dataStartIndex,
			List<GameItem> mData, GbEngine mGbEngine) {
		mShakeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.shake);

		mContext = mActivity;
		// The list is kept by reference and not copied, so clearDatas empties the caller's list as
		// well.
		mList = mData;
		this.mGbEngine = mGbEngine;
		this.dataStartIndex = dataStartIndex;
		// 判断是否为大屏幕
		isBigScreen();

		mVibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);

		LayoutInflater lay = LayoutInflater.from(mContext);

		// The slot count is still chosen by isBigScreen, and the helper's ids are looked up in
		// whichever layout is inflated here.
		if (DeviceUtil.isTablet()) {
			mView = lay.inflate(R.layout.gamebooster_first_hd_screen, null);
		} else {
			mView = lay.inflate(R.layout.gamebooster_first_screen, null);
		}
		// 初始化控件.
		initViews();

		// desc：动态的修改控件布局(高度和宽度)
		mGloblLayout = new GloblLayout(mView);
		// Sizes are not known until the first layout pass, so the row heights are set from the
		// listener rather than here.
		mView.getViewTreeObserver().addOnGlobalLayoutListener(mGloblLayout);

		// 如果数据不为空,进行加载色块颜色.
		if (!mData.isEmpty()) {
			// With an empty list no color pass runs, so setData is not called and the slots keep
			// their layout defaults until updateData runs.
			getIconColor();
		}

	}

	/**
	 * 判断是否为大屏幕,将屏幕高度与800做比较,如果小于800则为小屏幕,大于等于800为大屏幕,大屏幕则创建11个标签,
	 * 小屏幕则创建9个标签.
	 */
	private void isBigScreen() {
		// Example: a y of 854 gives the big grid, and 480 gives the small one.
		if (DeviceUtil.getScreen(mContext).y < SCREEN_HEIGHT_BODER) {
			BIG_SCREEN = false;
		} else {
			BIG_SCREEN = true;
		}

	}

	/** 初始化控件 */
	private void initViews() {

		// The helper loads one id set in its constructor, so its h and m getters return the same
		// arrays for the flag passed here.
		GameBoosterFirstViewHelper gb = new GameBoosterFirstViewHelper(
				BIG_SCREEN);

		if (BIG_SCREEN) {

			// 加载大屏幕的列数据（模栏）id
			mLayoutID = gb.hLayoutId();

			// icon
			mIconViewID = gb.hIconViewId();

			// colorview
			mIconColorViewID = gb.hIconColorViewId();

			// textview
			mTextViewID = gb.hTextViewid();

			// useview
			mUseTimeID = gb.hUseViewid();

			// desc 获取中间模栏（列数据）.
			mCenterMiddleGroup = (ViewGroup) mView
					.findViewById(R.id.first_middle_centerlayout);

			// Eleven slots: the top tile, three center pairs and four bottom tiles; the first
			// seven have text.
			INIT_LAYOUT_COUNT = 11;
			INIT_TEXTVIEW_COUNT = 7;

		} else {

			mLayoutID = gb.mLayoutId();
			mIconViewID = gb.mIconViewId();
			mIconColorViewID = gb.mIconColorViewId();
			mTextViewID = gb.mTextViewid();
			mUseTimeID = gb.mUseViewid();

			// Nine slots: the top tile, two center pairs and four bottom tiles; the first five
			// have text.
			INIT_LAYOUT_COUNT = 9;
			INIT_TEXTVIEW_COUNT = 5;

		}

		/**
		 * desc:初始化模栏并进行缓存
		 */

		// 第一个模栏.
		mTopGroup = (ViewGroup) mView.findViewById(R.id.first_top_layout);
		// 第二个模栏.
		mCenterTopGroup = (ViewGroup) mView
				.findViewById(R.id.first_middle_toplayout);
		// 第三个模栏.
		mCenterBottomGroup = (ViewGroup) mView
				.findViewById(R.id.first_middle_bottomlayout);
		// 第四个模栏.
		mBottomGroup = (ViewGroup) mView.findViewById(R.id.first_bottom_layout);
		// desc ：对数据进行加载，并缓存。
		for (int i = 0; i < INIT_LAYOUT_COUNT; i++) {
			// The view lists are filled in slot order, so index i in allLayout and allImageView,
			// and in the three text lists when i is below INIT_TEXTVIEW_COUNT, all refer to the
			// same slot.
			ViewGroup lin = (ViewGroup) mView.findViewById(mLayoutID[i]);
			ImageView imageView = (ImageView) mView.findViewById(mIconViewID[i]);

			if (i < INIT_TEXTVIEW_COUNT) {
				ImageView colorView = (ImageView) mView
						.findViewById(mIconColorViewID[i]);

				// textview
				TextView textView = (TextView) mView
						.findViewById(mTextViewID[i]);
				// useview
				TextView useVIew = (TextView) mView.findViewById(mUseTimeID[i]);

				// colorView 缓存于allColorImageView
				allColorImageView.add(colorView);
				// textView 缓存于allTextView
				allTextView.add(textView);
				// useView 缓存于allUseTextView
				allUseTextView.add(useVIew);
			}
			// lin 缓存于allLayout
			allLayout.add(lin);
			// imageView缓存于allImageView.
			allImageView.add(imageView);

		}

	}

	/**
	 * desc:自定义线程获取icon色调数据 ,同步到UI线程中进行显示
	 */

	private void getIconColor() {
		// Averaging each bitmap's pixels runs off the calling thread; the worker only appends to
		// allColor, and setData reads it after the message arrives.
		new Thread() {

			public void run() {
				int size = mList.size();
				for (int i = 0; i < INIT_TEXTVIEW_COUNT; i++) {
					// Only the first min(size, INIT_TEXTVIEW_COUNT) items get a color, e.g. 3
					// items on the small grid give 3 colors and 12 items give 5.
					if (size > i) {
						allColor.add(ImageUtils.bitmapGetAvePixelColor(mList
								.get(i).getIcon()));
					}
				}
				// 同步到UI线程去做界面的显示
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 根据位置对应不同的模栏进行设置
	 */
	private void setData() {
		int size = mList.size();
		// Tracks whether the bottom row has been hidden in this pass, so it is hidden at most
		// once.
		boolean isBottomGroupSetTag = false;
		for (int i = 0; i < INIT_LAYOUT_COUNT; i++) {

			try {
				ViewGroup viewLayout = allLayout.get(i);

				// Slot i always shows mList.get(i), counting from index 0; slots past the list
				// size are hidden, e.g. 6 items on the small grid leave slots 6 to 8 invisible.
				if (size > i) {
					// 根据i的变化获取用到mlist.get(i)里的数据
					final GameItem item = mList.get(i);
					viewLayout.setVisibility(View.VISIBLE);

					if (i < INIT_TEXTVIEW_COUNT) {

						// Text slots come first, so the first filled one hides the bottom row and
						// any filled bottom slot shows it again: 4 items leave it invisible, while
						// 6 items on the small grid leave it visible.
						if (!isBottomGroupSetTag) {
							mBottomGroup.setVisibility(View.INVISIBLE);
							isBottomGroupSetTag = true;
						}

						// Needs the color thread to have filled index i; if it has not, the catch
						// below skips this slot.
						int color = allColor.get(i);
						String packageName = item.extractPackageName();
						int count = mGbEngine.getStartCount(packageName);
						ImageView colorView = allColorImageView.get(i);
						String s;

						// Zero or one uses take the singular string, and two or more take the
						// plural one.
						if (count > 1) {
							// Used %d times.
							s = mContext.getResources().getString(
									R.string.gb_used_times, count);
						} else {
							// Used %d time.
							s = mContext.getResources().getString(
									R.string.gb_used_time, count);
						}

						colorView.setBackgroundColor(color);
						allUseTextView.get(i).setText(s);
						allTextView.get(i).setText(item.getAppName());
					} else {
						mBottomGroup.setVisibility(View.VISIBLE);
					}
					allImageView.get(i).setImageBitmap(item.getIcon());

				} else {
					viewLayout.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				// 有可能mList在清空后这里还会访问到,造成数组越界异常.
				e.printStackTrace();
				// A failed slot skips the listener setup below, so this pass gives it no click
				// handlers.
				continue;
			}

			/*
			 * 点击事件的设置与数据的设置放在同一操作线程中.
			 */
			onItemClick(i);

			onLongItemClick(i);

		}

	}

	/**
	 * The handler reads the item when tapped, not when bound, so list changes after setData show
	 * up here; an out-of-range position is caught.
	 */
	private void onItemClick(final int position) {

		allLayout.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					String packageName = mList.get(position).extractPackageName();
					// Adds one before addStartCount, so the label shows the count after this
					// start: a stored 1 becomes 2 and switches to the plural string.
					int count = mGbEngine.getStartCount(packageName) + 1;
					String s;

					if (count > 1) {
						// Used %d times.
						s = mContext.getResources().getString(
								R.string.gb_used_times, count);
					} else {
						// Used %d time.
						s = mContext.getResources().getString(
								R.string.gb_used_time, count);
					}

					mGbEngine.addStartCount(packageName);
					Intent intent = new Intent();
					intent.setClass(mContext, BoosterActivity.class);
					intent.putExtra(UrlConfig.PKG_NAME, packageName);
					// CLEAR_TOP finishes activities above an existing BoosterActivity in the task
					// instead of stacking another one on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);

					FlurryAgent.logEvent("game speeder click start game speeder");

					// Bottom slots have no use-count view, so only text slots get the new label.
					if (position < INIT_TEXTVIEW_COUNT) {
						allUseTextView.get(position).setText(s);
					}

				} catch (Exception e) {
					// 有可能mList在清空后这里还会访问到,造成数组越界异常.
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * A long press buzzes for 100 ms, shakes the tile and asks whether to remove the app;
	 * returning true consumes the press so no click follows, and any exception returns false
	 * instead.
	 */
	private void onLongItemClick(final int position) {

		allLayout.get(position).setOnLongClickListener(
				new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						try {
							mVibrator.vibrate(100);
							v.startAnimation(mShakeAnimation);

							deleteAppDialog(position);
							return true;
						} catch (Exception e) {

						}

						return false;
					}
				});
	}

	/**
	 * 删除单个程序
	 * 
	 * @param position
	 */

	private void deleteAppDialog(final int position) {
		FreeRockDialog mFreeRockDialog = new FreeRockDialog(mContext);
		mFreeRockDialog.setMessage(R.string.gb_delete_content);
		mFreeRockDialog.setPositiveButton(
				mContext.getString(R.string.clear_privacy),
				new FreeRockDialog.FreeRockDialogListener() {

					@Override
					public void onClick(Button btn) {
						// No removal happens here: the package name is sent as GAME_APP_REMOVE
						// under the key param1 for the message's receivers, and the position is
						// resolved against mList only when the user confirms.
						SystemMessage.getInstance().send(
								SystemMessage.GAME_APP_REMOVE, "param1",
								mList.get(position).extractPackageName());
					}
				});
		mFreeRockDialog.setNegativeButton(mContext.getString(R.string.cancel),
				null);

		mFreeRockDialog.show();
	}

	public View getView() {
		return mView;
	}

	/**
	 * This is the slot capacity of the page, 9 or 11, not the number of items actually shown.
	 */
	public int getAppCount() {
		return INIT_LAYOUT_COUNT;
	}

	// 计算出应用时所截取mList数据源的起始位
	public int getAppStartIndex() {
		return dataStartIndex;
	}

	public int getAppEndIndex() {
		// Inclusive last index: a start of 9 on the small grid gives 9 + 9 - 1 = 17.
		return dataStartIndex + getAppCount() - 1;
	}

	public boolean hasData() {
		// 存在这样的情况，应用数据不足两页的情况.
		int count = mList.size() - dataStartIndex;
		// Example: 12 items with a start of 9 leave 3, so true; a start of 12 leaves 0, so false.
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 刷新GroupView中的数据.
	 */
	public void updateData() {

		// An empty list hides every slot and the bottom row without starting a color pass.
		if (mList.isEmpty() || mList == null) {
			// 所有Layout数据设为不可见状态.
			for (int i = 0; i < INIT_LAYOUT_COUNT; i++) {
				allLayout.get(i).setVisibility(View.INVISIBLE);
			}
			// 底栏也设为不可见.
			mBottomGroup.setVisibility(View.INVISIBLE);
			return;
		}
		// 清除缓存List中的所有颜色值，然后重新获取色调值.
		if (allColor != null) {
			// The worker only appends, so without this clear setData would read the old colors at
			// indices 0 and up.
			allColor.clear();
		}
		// The new pass ends with a handler message, which reruns setData and rebinds every slot.
		getIconColor();

	}

	/**
	 * Empties the shared item list and every view cache; afterwards, per-slot lookups in setData
	 * and in the click handlers find nothing and fall into their catch blocks.
	 */
	public void clearDatas() {
		Logger.d("clear datas");
		if (!mList.isEmpty()) {
			mList.clear();
			allColor.clear();
		}
		allLayout.clear();
		allColorImageView.clear();
		allImageView.clear();
		allTextView.clear();
		allUseTextView.clear();

	}

	/**
	 * Sizes the rows once the root has real dimensions. dw and dh start at 0, so a pass that still
	 * reports 0 by 0 is ignored, and isloadingend lets defaultViews run only on the first size
	 * change.
	 */
	class GloblLayout implements ViewTreeObserver.OnGlobalLayoutListener {

		private View view;
		private int dw;
		private int dh;
		private boolean isloadingend = false;

		public GloblLayout(View rootView) {
			view = rootView;
		}

		@Override
		public void onGlobalLayout() {
			int w = view.getWidth();
			int h = view.getHeight();
			if (w == dw && h == dh) {
				// 尺寸未变化
				return;
			}
			// The size is recorded even after the first run, but later size changes do not resize
			// the rows.
			dw = w;
			dh = h;
			if (isloadingend) {
				return;
			}
			isloadingend = true;
			// 加载完成，开始设置布局
			defaultViews();
		}

		/**
		 * 设置默认的尺寸
		 * 
		 * 大屏幕时中间区域多一栏,显示中间模栏并按屏幕高度重新分配各模栏高度.
		 * 
		 */

		private void defaultViews() {
			// 中间部分每个图标框的宽度为屏幕的一半减去边距
			int marginTopBottom = 2;
			int topH;
			int centerH;
			int bottomH;

			if (BIG_SCREEN) {
				// 如果为大屏幕，则中间模栏可见.
				mCenterMiddleGroup.setVisibility(View.VISIBLE);
				// 设置模栏布局.
				topH = dh / 4;
				// Big grid: top and bottom take a quarter each and the three center rows a seventh
				// each, e.g. dh 1400 gives 350, 200, 200, 200 and 350.
				centerH = dh / 7;
				bottomH = dh / 4;
				ViewGroup.LayoutParams centerMiddleparams = mCenterMiddleGroup
						.getLayoutParams();
				centerMiddleparams.height = centerH;
				mCenterMiddleGroup.setLayoutParams(centerMiddleparams);
			} else {
				// Small grid: thirds and sixths, e.g. dh 900 gives 300, 150, 150 and 300, which
				// fills the height.
				topH = dh / 3;
				centerH = dh / 6;
				bottomH = dh / 3;
			}

			ViewGroup.LayoutParams topparams = mTopGroup.getLayoutParams();
			topparams.height = topH;
			mTopGroup.setLayoutParams(topparams);

			ViewGroup.LayoutParams CenterTopparams = mCenterTopGroup.getLayoutParams();
			CenterTopparams.height = centerH;
			mCenterTopGroup.setLayoutParams(CenterTopparams);

			ViewGroup.LayoutParams CenterBottomparams = mCenterBottomGroup
					.getLayoutParams();
			CenterBottomparams.height = centerH;
			mCenterBottomGroup.setLayoutParams(CenterBottomparams);

			ViewGroup.LayoutParams BottomGroupparams = mBottomGroup.getLayoutParams();
			BottomGroupparams.height = bottomH;
			mBottomGroup.setLayoutParams(BottomGroupparams);

			for (int i = 0; i < INIT_LAYOUT_COUNT; i++) {

				// Skips slot 0 (the single top tile) and the bottom slots; each center tile gets
				// the row height and half the width minus 2 dp, e.g. dw 720 gives 360 minus 2 dp
				// in pixels.
				if (i > 0 && i < INIT_TEXTVIEW_COUNT) {
					allLayout.get(i).getLayoutParams().height = centerH;
					allLayout.get(i).getLayoutParams().width = (dw / 2)
							- ImageUtils.convertdptopx(marginTopBottom);
				}
			}
		}

	}

}
