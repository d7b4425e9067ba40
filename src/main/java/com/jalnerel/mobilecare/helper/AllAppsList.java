/*
 * Shows installed apps (ScanItem entries) in a FreeRockGridView grid, and opens a tapped cell into
 * an overlay panel with run, details and uninstall actions. A background thread fills in each
 * cell's name and icon, then posts to a Handler on the view's thread, which redraws the cell.
 * Tapping a cell stores it in mExpandHelper and runs several 300 ms animations; tapping again, or
 * tapping the overlay icon, plays them in reverse. The animation listeners own the shared state:
 * the action-panel animation resets mAnimationIsEnd, and the slide animation clears mExpandHelper.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockGridView;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.List;

public class AllAppsList extends FreeRockGridView {
	/**
	 * Message code the loader thread uses to ask appInfoHandler to refresh one cell.
	 */
	private final int UPDATE_APPINFO_WHAT = 2;
	protected List<ScanItem> mdatas;
	/**
	 * Cell that is currently expanded, or null when collapsed; its position indexes mdatas when an
	 * action button is pressed.
	 */
	private FreeRockGridView.Helper mExpandHelper;
	private View mExpandBgView;
	private View mExpandView;
	private TextView mNameView;
	private TextView mSizeView;
	private ImageView mExpandIconView;
	private View mAppActionView;
	private View mLineView;
	private View mDeleteLayout;
	private View mMoveLayout;
	private View mRunLayout;
	private AbsoluteLayout.LayoutParams mExpandParams;
	/**
	 * False while an expand or collapse animation runs; only actionLayoutAnimation's end listener
	 * sets it back to true.
	 */
	private boolean mAnimationIsEnd = true;
	/**
	 * Set once the loader thread has walked every helper; until then updateUI ignores base-class
	 * refreshes.
	 */
	private boolean dataLoadingIsEnd = false;
	private boolean loadingDataThreadIsRun = false;
	private boolean stopLoadingThread = false;
	/**
	 * Sort mode; 3 makes the overlay show the launch count instead of the app size.
	 */
	private int current_sort = 2;

	public AllAppsList(List<ScanItem> datas, int rows, int dataStartIndex) {
		super(rows, dataStartIndex);
		mdatas = datas;
		// Vertical margins come from dimension resources, so tablet and phone layouts can differ
		// without code changes.
		final int marginBottom = mContext.getResources().getDimensionPixelSize(R.dimen.app_margin_bottom);
		final int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.app_margin_top);
		setMarginBottom(marginBottom);
		setFirstY(marginTop);
	}

	@Override
	protected void loadingView() {
		// Must run before initViewParams, which reads mExpandView and its children set up here.
		super.loadingView();
		if (DeviceUtil.isTablet()) {
			mExpandView = mInflater.inflate(R.layout.app_manager_expand_hd_layout, null);
		} else {
			mExpandView = mInflater.inflate(R.layout.app_manager_expand_layout, null);
		}
		mNameView = (TextView) mExpandView.findViewById(R.id.view_appname);
		mSizeView = (TextView) mExpandView.findViewById(R.id.view_appsize);
		mLineView = mExpandView.findViewById(R.id.view_app_gapline);
		mExpandBgView = mExpandView.findViewById(R.id.view_appbg);
		mAppActionView = mExpandView.findViewById(R.id.layout_app_aciton);
		mExpandIconView = (ImageView) mExpandView.findViewById(R.id.view_expand_icon);
		mMoveLayout = mExpandView.findViewById(R.id.layout_appmove);
		mRunLayout = mExpandView.findViewById(R.id.layout_apprun);
		mDeleteLayout = mExpandView.findViewById(R.id.layout_appdelete);

	}

	@Override
	protected void initViewParams() {
		View rightView = mExpandView.findViewById(R.id.layout_appexpand_right);
		ViewGroup.LayoutParams param = rightView.getLayoutParams();
		if (param == null) {
			param = new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Gives the overlay's right panel all columns but the first, e.g. dw 720 with 4 columns
		// gives 720 - 180 = 540, so it sits beside the first-column icon.
		param.width = dw - (dw / getColumns());
		rightView.setLayoutParams(param);

		mExpandParams = new AbsoluteLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		mExpandView.setLayoutParams(mExpandParams);
		// The overlay is added hidden and positioned later, per click, by changing mExpandParams.
		mExpandView.setVisibility(View.INVISIBLE);

		mParentLayout.addView(mExpandView, mExpandParams);
		super.initViewParams();

		// The button listeners are attached here because the overlay children were only found in
		// loadingView.
		addAppDeleteListener();
		addAppRunListener();
		addAppMoveListener();
		expandIconListener();
	}

	private void expandIconListener() {
		mExpandIconView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animaGoneExpandLayout();
			}
		});
	}

	private void addAppDeleteListener() {
		mDeleteLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action(v);
			}
		});
	}

	private void addAppRunListener() {
		mRunLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action(v);
			}
		});
	}

	private void addAppMoveListener() {
		mMoveLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action(v);
			}
		});
	}

	private void action(View v) {
		if (mExpandHelper != null) {
			// Resolves the target app from the expanded cell's position, so the buttons do nothing
			// when no cell is expanded or the package name is blank.
			ScanItem item = mdatas.get(mExpandHelper.position);
			if (item != null
					&& item.extractPackageName() != null
					&& item.extractPackageName().trim().length() != 0) {
				int id = v.getId();
				if (id == R.id.layout_apprun) {// run
					Intent intent = new Intent();
					// The launch intent is null for packages with no launchable activity, and then
					// nothing is started.
					intent = mContext.getPackageManager().getLaunchIntentForPackage(
							item.extractPackageName());
					if (intent != null) {
						// FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				} else if (id == R.id.layout_appmove) {// move
					Intent intent = IntentUtils.installedAppDetailsIntent(item.extractPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else if (id == R.id.layout_appdelete) {// delete
					// Builds a package: URI for ACTION_DELETE, which asks the system to uninstall
					// that package.
					Uri uri = Uri.fromParts("package", item.extractPackageName(), null);
					Intent intentdel = new Intent(Intent.ACTION_DELETE, uri);
					intentdel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intentdel);
				}
			}
		}
	}

	@Override
	protected int getRowLayout() {
		return DeviceUtil.isTablet() ? R.layout.appmanager_item_hd_layout
				: R.layout.appmanager_item_layout;
	}

	@Override
	protected FreeRockGridView.Helper initColumnView(FreeRockGridView.Helper helper,
			ViewGroup columnView) {
		// Relies on the row layout holding the icon as child 0 and the label as child 1.
		ImageView imageView = (ImageView) columnView.getChildAt(0);
		helper.imageView = imageView;
		TextView textView = (TextView) columnView.getChildAt(1);
		helper.textView = textView;
		return helper;
	}

	@Override
	protected int getDataSize() {
		return mdatas.size();
	}

	public void setSort(int currentSort) {
		current_sort = currentSort;
	}

	public void loadingDataThreadCanRun() {
		stopLoadingThread = false;
		loadingDataThreadIsRun = false;
		dataLoadingIsEnd = false;
	}

	public void loadingDataThreadEnd() {
		dataLoadingIsEnd = true;
		loadingDataThreadIsRun = false;
	}

	public void stopLoadingThread() {
		stopLoadingThread = true;
	}

	@Override
	protected Bitmap getItemBitmep(int position) {
		// Returns null unless iconIsLoading() reports true for that item, so the base class gets
		// no bitmap for such a cell.
		return mdatas.get(position).iconIsLoading() ? mdatas.get(position).getIcon() : null;
	}

	@Override
	protected String getName(int position) {
		return mdatas.get(position).getItemName();
	}

	@Override
	protected void updateUI(FreeRockGridView.Helper helper, int dataIndex) {
		// Base-class refreshes are dropped until the loader finishes, so the loader's own per-cell
		// messages are what fill the grid first.
		if (dataLoadingIsEnd) {
			super.updateUI(helper, dataIndex);
		}
	}

	@Override
	public synchronized void asyncLoadingData() {
		// Starts a thread only when loading is not done, no loader is marked running, and the base
		// views exist. A stopped loader returns without calling loadingDataThreadEnd, so
		// loadingDataThreadIsRun stays true and no new thread starts until loadingDataThreadCanRun
		// resets the flags.
		if (!dataLoadingIsEnd && !loadingDataThreadIsRun && mLoadViewsIsEnd) {
			new Thread() {
				@Override
				public void run() {
					loadingDataThreadIsRun = true;
					for (FreeRockGridView.Helper h : allHelper) {
						// Helpers past the end of the data are empty cells and are skipped.
						if (h.position >= mdatas.size()) {
							continue;
						}
						final int dataIndex = h.position;
						final ScanItem item = mdatas.get(dataIndex);
						if (stopLoadingThread) {
							return;
						}
						if (stopLoadingThread) {
							return;
						}
						// The name and icon are fetched here, off the view's thread, so the
						// handler only has to copy the ready values into the cell.
						item.setAppName2ItemName();
						item.getIcon();
						if (stopLoadingThread) {
							return;
						}
						// The helper travels as msg.obj and its data index as arg1, so the handler
						// knows which cell and which item to draw.
						final Message msg = appInfoHandler
								.obtainMessage(UPDATE_APPINFO_WHAT, h);
						msg.arg1 = dataIndex;
						appInfoHandler.sendMessage(msg);
					}
					loadingDataThreadEnd();
				}
			}.start();
		}
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this view, so
	 * handleMessage runs there and not on the loader thread.
	 */
	private Handler appInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_APPINFO_WHAT:
				if (!stopLoadingThread && msg.obj != null
						&& msg.obj instanceof FreeRockGridView.Helper) {
					int dataIndex = msg.arg1;
					FreeRockGridView.Helper helper = (FreeRockGridView.Helper) msg.obj;
					// The index is checked again because the list can shrink between posting and
					// delivery.
					if (dataIndex >= 0 && mdatas.size() > dataIndex) {
						updateUI(helper, mdatas.get(dataIndex));
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onItemClick(View v) {
		// A click is ignored only while an animation is running and the loader is also running; in
		// every other case a click is handled.
		if (!mAnimationIsEnd && loadingDataThreadIsRun) {
			return;
		}
		FreeRockGridView.Helper helper = (FreeRockGridView.Helper) v.getTag();
		final int position = helper.position;
		// A click on an empty cell past the end of the data only collapses any open overlay.
		if (mdatas.size() <= position) {
			animaGoneExpandLayout();
			return;
		}
		if (mExpandHelper == null) {
			mExpandHelper = helper;
			mAnimationIsEnd = false;
			mExpandIconView.setVisibility(View.INVISIBLE);
			mExpandHelper.textView.setVisibility(View.INVISIBLE);
			ScanItem item = mdatas.get(position);
			// The run button is hidden when the package has no launch intent, which is the same
			// test action() uses before starting it.
			if (mContext.getPackageManager().getLaunchIntentForPackage(item.extractPackageName()) == null) {
				mRunLayout.setVisibility(View.GONE);
			} else {
				mRunLayout.setVisibility(View.VISIBLE);
			}
			if (item.canMove()) {
				mMoveLayout.setVisibility(View.VISIBLE);
			} else {
				mMoveLayout.setVisibility(View.GONE);
			}
			if (current_sort == 3) {
				long launchCount = item.getLaunchCount();
				// Picks the plural string only above one, so counts of 0 and 1 both use
				// lunch_count.
				if (launchCount > 1) {
					mSizeView.setText(StrUtil.formatStr(R.string.lunch_counts, launchCount));
				}else{
					mSizeView.setText(StrUtil.formatStr(R.string.lunch_count, launchCount));
				}
			} else {
				mSizeView.setText(Formatter.formatFileSize(mContext, item.getSize()));
			}
			String name = item.getItemName();
			name = name == null ? "" : name.trim();
			mNameView.setText(name);
			mExpandIconView.setImageBitmap(item.getIcon());
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mExpandIconView.getLayoutParams();
			final int w = mExpandHelper.imageView.getWidth();
			// Centres the overlay icon over the cell, e.g. cell width 180 and icon width 96 give a
			// left margin of 42.
			final int left = (mExpandHelper.slefView.getWidth() - w) / 2;
			p.setMargins(left, 0, 0, 0);
			p.width = w;
			mExpandIconView.setLayoutParams(p);
			int y = ((AbsoluteLayout.LayoutParams) helper.rowLayout.getLayoutParams()).y;
			// The overlay starts mFirstY above the row and is two margins taller than the icon,
			// e.g. row y 300, mFirstY 20 and icon 96 give y 280 and height 136.
			mExpandParams.y = y - mFirstY;
			mExpandParams.height = helper.imageView.getHeight() + (mFirstY * 2);
			mExpandView.setLayoutParams(mExpandParams);
			hideAllViews(v, helper.row);
			int tLocation[] = new int[2];
			helper.firstColumnView.getLocationOnScreen(tLocation);
			// Slides the tapped cell to the first column's screen x; its end listener then hides
			// the row and shows the overlay icon in its place.
			moveClickView(v, tLocation, true);
			expandEnabled(false);
			mExpandView.setVisibility(View.VISIBLE);
			lineAnimation(mLineView, true);
			expandBgAlpa(mNameView, false);
			expandBgAlpa(mSizeView, false);
			expandBgAlpa(mExpandBgView, false);
			actionLayoutAnimation(mAppActionView, true);
		} else {
			animaGoneExpandLayout();
		}
	}

	public boolean isShowExpand() {
		return mExpandHelper != null;
	}

	public void animaGoneExpandLayout() {
		// Ignored when nothing is expanded or an animation is still running, so repeated taps
		// cannot start overlapping collapses.
		if (mExpandHelper == null || !mAnimationIsEnd) {
			return;
		}
		mExpandHelper.rowLayout.setVisibility(View.VISIBLE);
		mAnimationIsEnd = false;
		// showAllViews reads mExpandHelper.row, so it must run before moveClickView's end listener
		// clears mExpandHelper.
		showAllViews();
		expandBgAlpa(mNameView, true);
		expandBgAlpa(mSizeView, true);
		expandBgAlpa(mExpandBgView, true);
		expandEnabled(true);
		final int tLocation[] = new int[2];
		mExpandHelper.firstColumnView.getLocationOnScreen(tLocation);
		lineAnimation(mLineView, false);
		// Slides the cell back from the first column; when this animation ends, its listener
		// clears mExpandHelper and shows the label again.
		moveClickView(mExpandHelper.slefView, tLocation, false);
		actionLayoutAnimation(mAppActionView, false);
	}

	/**
	 * Collapses at once with no animation, so mExpandHelper and mAnimationIsEnd are reset here
	 * rather than by listeners.
	 */
	public void goneExpandLayout() {
		if (mExpandHelper == null || !mAnimationIsEnd) {
			return;
		}
		mExpandHelper.textView.setVisibility(View.VISIBLE);
		mExpandHelper.rowLayout.setVisibility(View.VISIBLE);
		showAllViews();
		expandEnabled(true);
		mExpandView.setVisibility(View.INVISIBLE);
		mExpandHelper = null;
		mAnimationIsEnd = true;
	}

	private void expandEnabled(boolean enabled) {
		if (mExpandHelper != null) {
			ViewGroup rowLayout = mExpandHelper.rowLayout;
			final int count = rowLayout.getChildCount();
			// Starts at 1, so child 0 of the row stays enabled while the other cells in the row
			// are disabled.
			for (int i = 1; i < count; i++) {
				rowLayout.getChildAt(i).setEnabled(enabled);
			}
		}
	}

	private void expandBgAlpa(View v, boolean ishide) {
		AlphaAnimation alpha;
		if (ishide) {
			alpha = new AlphaAnimation(1, 0);
		} else {
			alpha = new AlphaAnimation(0, 1);
		}
		alpha.setDuration(300);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			// The isend guard makes sure the end handling runs once per start.
			private boolean isend = false;

			@Override
			public void onAnimationStart(Animation animation) {
				if (!ishide) {
					v.setVisibility(View.VISIBLE);
				}
				isend = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isend) {
					isend = true;
					if (ishide) {
						v.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		v.startAnimation(alpha);
	}

	private void actionLayoutAnimation(View v, boolean isExpand) {
		// The action panel slides by one row height, e.g. 120 px: on expand it moves from 120 up
		// to 0 and fades in, and on collapse it does the reverse.
		int toy = mExpandHelper.rowLayout.getHeight();
		AnimationSet set = new AnimationSet(true);
		if (isExpand) {
			TranslateAnimation transMation = new TranslateAnimation(0, 0, toy, 0);
			AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
			set.addAnimation(alpha);
			set.addAnimation(transMation);
		} else {
			TranslateAnimation transMation = new TranslateAnimation(0, 0, 0, toy);
			AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
			set.addAnimation(alpha);
			set.addAnimation(transMation);
		}
		set.setDuration(300);
		// Fill is disabled, so the panel returns to its laid-out place after a collapse; the end
		// listener hides the whole overlay instead.
		set.setFillEnabled(false);
		set.setAnimationListener(new Animation.AnimationListener() {
			private boolean isend = false;

			@Override
			public void onAnimationStart(Animation animation) {
				isend = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isend) {
					isend = true;
					// This is the only place an animation sets mAnimationIsEnd back to true, for
					// both expand and collapse.
					mAnimationIsEnd = true;
					if (!isExpand) {
						mExpandView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		v.startAnimation(set);
	}

	private void lineAnimation(View view, boolean isExpand) {
		TranslateAnimation transMation;
		int tox = view.getWidth();
		if (isExpand) {
			// The divider line enters from the right by its own width and leaves to the left by
			// the same distance; fill-after holds the end position.
			transMation = new TranslateAnimation(tox, 0, 0, 0);
		} else {
			transMation = new TranslateAnimation(0, -tox, 0, 0);
		}
		transMation.setDuration(300);
		transMation.setFillEnabled(true);
		transMation.setFillAfter(true);
		transMation.setFillBefore(true);
		transMation.setAnimationListener(new Animation.AnimationListener() {

			private boolean isend = false;

			@Override
			public void onAnimationStart(Animation animation) {
				if (isExpand) {
					view.setVisibility(View.VISIBLE);
				}
				isend = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isend) {
					isend = true;
					if (!isExpand) {
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		view.startAnimation(transMation);
	}

	private void moveClickView(View fromView, int[] tLocation, final boolean toleft) {
		int flocation[] = new int[2];
		fromView.getLocationOnScreen(flocation);
		TranslateAnimation tanimation;
		if (toleft) {
			// Offset is target x minus the current x, e.g. first column at 0 and cell at 360 give
			// -360; only the outward slide bounces.
			tanimation = new TranslateAnimation(0, tLocation[0] - flocation[0], 0, 0);
			BounceInterpolator polator = new BounceInterpolator();
			tanimation.setInterpolator(polator);
		} else {
			tanimation = new TranslateAnimation(tLocation[0] - flocation[0], 0, 0, 0);
		}
		tanimation.setDuration(300);
		tanimation.setFillEnabled(true);
		tanimation.setFillAfter(true);
		tanimation.setFillBefore(true);
		final View layout = fromView;
		tanimation.setAnimationListener(new Animation.AnimationListener() {
			private boolean isend = false;

			@Override
			public void onAnimationStart(Animation animation) {
				isend = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The null check is needed because goneExpandLayout may already have cleared
				// mExpandHelper before this animation ends.
				if (!isend & mExpandHelper != null) {
					isend = true;
					if (!toleft) {
						if (layout != null) {
							layout.clearAnimation();
						}
						if (mExpandHelper.textView != null) {
							mExpandHelper.textView.setVisibility(View.VISIBLE);
						}
						mExpandHelper = null;
					} else {
						if (mExpandHelper.rowLayout != null) {
							mExpandHelper.rowLayout.setVisibility(View.GONE);
						}
						if (mExpandIconView != null) {
							mExpandIconView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		fromView.startAnimation(tanimation);
	}

	private void hideAllViews(View excludeChild, int row) {
		for (View v : columnViews) {
			if (v != excludeChild && v.getVisibility() == View.VISIBLE) {
				FreeRockGridView.Helper helper = (FreeRockGridView.Helper) v.getTag();
				// Cells in the expanded row fade out completely so the overlay covers them, while
				// cells in other rows dim to 0.2; fill-after keeps them that way until
				// showAllViews.
				AlphaAnimation alpha = new AlphaAnimation(1, 0.2f);
				if (helper.row == row) {
					alpha = new AlphaAnimation(1, 0);
				}
				alpha.setDuration(500);
				alpha.setFillEnabled(true);
				alpha.setFillAfter(true);
				alpha.setFillBefore(true);
				v.startAnimation(alpha);
			}
		}
	}

	private void showAllViews() {
		for (View v : columnViews) {
			if (v.getVisibility() == View.VISIBLE) {
				FreeRockGridView.Helper helper = (FreeRockGridView.Helper) v.getTag();
				AlphaAnimation alpha = new AlphaAnimation(0.2f, 1);
				// Reverses hideAllViews row by row, so it requires mExpandHelper to be set when it
				// is called.
				if (helper.row == mExpandHelper.row) {
					alpha = new AlphaAnimation(0, 1);
				}
				alpha.setDuration(500);
				alpha.setFillEnabled(true);
				alpha.setFillAfter(true);
				alpha.setFillBefore(true);
				v.startAnimation(alpha);
			}
		}
	}
}
