/*
 * Builds a grid of feature tiles for a main-style screen. Subclasses supply the layout, the
 * container id, the row count and the list of Category entries. onCreateView inflates one row
 * layout per row, wraps every child cell in a Holder, then binds each Category to the Holder at
 * the same index. Category holds all display state, and updateCategory only copies it onto the
 * Holder's views. A click maps a cell's tag index back to its Category to open the target
 * activity, onStart refreshes three badges from stored config, and a language-change message
 * re-applies every label.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.AntiHarassActivity;
import com.jalnerel.mobilecare.activity.AntivirusActivity;
import com.jalnerel.mobilecare.activity.AntiTheftActivity;
import com.jalnerel.mobilecare.activity.AppManagerActivity;
import com.jalnerel.mobilecare.activity.AppRecommendActivity;
import com.jalnerel.mobilecare.activity.BatteryMainActivity;
import com.jalnerel.mobilecare.activity.ContactsManagerActivity;
import com.jalnerel.mobilecare.activity.GameBoosterActivity;
import com.jalnerel.mobilecare.activity.PrivacyAdvisorActivity;
import com.jalnerel.mobilecare.activity.PrivacyMainActivity;
import com.jalnerel.mobilecare.activity.SecurityZoneActivity;
import com.jalnerel.mobilecare.activity.TaskKillerActivity;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.helper.GoogleAnalyticsHelper;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.ArrayList;

/**
 * 基类 type 主页，游戏页等
 */
public abstract class BaseMainFragment extends BaseFragment {

	protected final String TYPE_ANTI_VIRUS = "type_anti_virus";

	protected final String TYPE_ANTI_THEFT = "type_anti_theft";

	protected final String TYPE_TASK_KILLER = "type_task_killer";

	protected final String TYPE_BATTERY_SAVER = "type_battery_saver";

	protected final String TYPE_GAME_SPEEDER = "type_game_speeder";

	protected final String TYPE_APP_MANAGER = "type_app_manager";

	protected final String TYPE_CALL_BLOCKER = "type_call_blocker";

	protected final String TYPE_PRIVACY_ADVISOR = "type_privacy_advisor";

	protected final String TYPE_PRIVACY_LOCKER = "type_privacy_locker";

	protected final String TYPE_BACKUP = "type_backup";

	protected final String TYPE_HOT_DEALS = "type_hot_deals";

	protected final String TYPE_SECURITY_ZONE = "type_security_zone";

	protected View contentView;

	protected LayoutInflater inflater;

	protected ArrayList<Category> mCategorys;

	protected ArrayList<Holder> mHolders;

	protected float density = 1.0f;

	protected MobileCareConfig mMobileCareConfig = MobileCareConfig.getInstance();

	private AntiVirusConfig mAntiVirusConfig = new AntiVirusConfig();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		mCategorys = new ArrayList<Category>();
		mHolders = new ArrayList<Holder>();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Scale factor against an 800 px tall screen: for example 720 px gives 0.9. initCategory
		// uses it only when it is below 1, to shrink label margins on short screens.
		density = dm.heightPixels / 800.0f;

		// mCategorys must be filled before initCategoryViews runs, because notifyDataSetChanged
		// there pairs category i with holder i. So there must be no more categories than rows
		// times cells per row.
		initDatas(mCategorys);

		contentView = inflater.inflate(getChildView(), null);
		ViewGroup categoryViewGroup = contentView.findViewById(getCategoryId());
		initCategoryViews(categoryViewGroup);

		initViews();

		// Paired with the unregister in onDestroyView.
		register();

		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Unregisters the same callback instance so a destroyed view no longer receives language
		// events.
		SystemMessage.getInstance().unRegister(SystemMessage.LANGUAGE_CHANGE_EVENT, messageCallBack);
		super.onDestroyView();
	}

	/**
	 * 子类初始化
	 */
	protected abstract void initViews();

	/**
	 * 资源初始化
	 */
	protected abstract void initDatas(ArrayList<Category> mCategorys);

	/**
	 * 子类布局
	 * 
	 * @return
	 */
	protected abstract int getChildView();

	/**
	 * child中父layout控件id
	 * 
	 * @return
	 */
	protected abstract int getCategoryId();

	/**
	 * 行数
	 * 
	 * @return
	 */
	protected abstract int getRows();

	// 监听语言切换
	protected void register() {
		SystemMessage.getInstance().register(SystemMessage.LANGUAGE_CHANGE_EVENT, messageCallBack);
	}

	/**
	 * Acts only on messages whose action is the language-change event, even though it is
	 * registered just for that event.
	 */
	ISystemMessageCallback messageCallBack = new ISystemMessageCallback() {

		@Override
		public void onRecv(Intent intent) {
			if (SystemMessage.LANGUAGE_CHANGE_EVENT.equals(intent.getAction())) {
				languageChange(intent);
			}
		}
	};

	/**
	 * Switches the app language to the code carried in the intent, then re-binds every tile so
	 * labels stored as string resource ids are resolved again in the new language.
	 */
	protected void languageChange(Intent intent) {
		MobileCare.getInstance().getLanguageUtils()
				.switchLanguageByCode(intent.getStringExtra("change_language_code"));
		notifyDataSetChanged();
	}

	/* 4 动态添加Category */
	/**
	 * 按行数添加Category布局
	 * 
	 * @param categoryViewGroup
	 */
	protected void initCategoryViews(final ViewGroup categoryViewGroup) {
		// Clears any previous rows before inflating the requested number of rows again.
		categoryViewGroup.removeAllViews();
		int count = getRows();

		// Each row gets weight 1, so all rows share the container height equally, with a 1 dp gap
		// above each.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1;
		params.topMargin = DeviceUtil.dip2px(1);
		for (int i = 0; i < count; i++) {
			ViewGroup itemLayout = (ViewGroup) inflater.inflate(R.layout.fragment_main_item_layout, null);
			itemLayout.setLayoutParams(params);
			categoryViewGroup.addView(itemLayout, params);
			int len = itemLayout.getChildCount();
			for (int j = 0; j < len; j++) {
				// Every direct child of a row layout becomes one cell. Holders are added row by
				// row, left to right, and that order is what links them to mCategorys by index.
				mHolders.add(initCategory(itemLayout.getChildAt(j)));
			}
		}

		notifyDataSetChanged();

		// Measures the first cell once it has been laid out. This needs at least one row
		// containing one cell.
		new ItemViewOnGlobalLayoutListener(mHolders.get(0).contentView);
	}

	/**
	 * One-shot layout listener that shrinks label margins and icons when the measured cell height
	 * is too small for icon plus label.
	 */
	class ItemViewOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private View view;

		public ItemViewOnGlobalLayoutListener(View view) {
			// The listener registers itself with the view's observer. The constructed object is
			// not kept anywhere else.
			this.view = null;
			view.getViewTreeObserver().addOnGlobalLayoutListener(this);
			this.view = view;
		}

		@Override
		public void onGlobalLayout() {
			// Removes itself at once, so later layout passes caused by the setLayoutParams calls
			// below do not run it again.
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			if (mCategorys.size() == 0) {
				return;
			}
			// The cell height and icon height come from the first cell and the first category and
			// are applied to every cell.
			int parentH = view.getHeight();
			int iconHeight = getResources().getDrawable(mCategorys.get(0).icon).getIntrinsicHeight();
			int cellHeight = 0;
			int count = mCategorys.size();
			for (int i = 0; i < count; i++) {
				Holder holder = mHolders.get(i);
				LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) (holder.lableView.getLayoutParams());
				int textH = holder.lableView.getHeight();
				cellHeight = iconHeight + textH + labelParams.topMargin;

				// Stops at the first cell that fits. Example: with cell 120, icon 96, text 20 and
				// margin 10, the total is 126, so the margin is halved to 5. That gives 121, still
				// too tall, so the icon becomes 60×60.
				if (parentH >= cellHeight) {
					return;
				} else {
					// 空间不足时先减半文字上边距，仍不足再缩小图标
					labelParams.topMargin = labelParams.topMargin / 2;
					holder.lableView.setLayoutParams(labelParams);

					cellHeight = iconHeight + textH + labelParams.topMargin;
					if (parentH < cellHeight) {
						ViewGroup.LayoutParams param = holder.iconView.getLayoutParams();
						// The icon is made square at half the cell height.
						param.height = parentH / 2;
						param.width = param.height;
						cellHeight = param.height;
						holder.iconView.setLayoutParams(param);
					}
				}

			}
		}

	}

	/**
	 * Wraps one cell view in a Holder, attaches the shared click listener, and shrinks the label's
	 * top margin by density on screens shorter than 800 px.
	 */
	private Holder initCategory(View convertView) {
		Holder mHolder = new Holder();
		mHolder.contentView = convertView;
		mHolder.contentView.setOnClickListener(viewOnclickListener);

		mHolder.functionView = convertView.findViewById(R.id.iamgeview_function);
		mHolder.iconView = convertView.findViewById(R.id.iamgeview_icon);
		mHolder.riskIcon = convertView.findViewById(R.id.iamgeview_risk_icon);
		mHolder.remindView = convertView.findViewById(R.id.imageview_remind_icon);
		mHolder.lableView = convertView.findViewById(R.id.textview_lable);

		if (mHolder.lableView.getLayoutParams() != null) {
			LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) mHolder.lableView.getLayoutParams();
			int topMargin = labelParams.topMargin;
			if (density < 1) {
				topMargin = (int) (topMargin * density);
			}
			labelParams.topMargin = topMargin;

			mHolder.lableView.setLayoutParams(labelParams);
		}

		// The tag equals the index this Holder will take, since the caller appends it right after
		// this returns. viewOnClick reads it back.
		convertView.setTag(mHolders.size());

		return mHolder;
	}

	/**
	 * View references for one cell. It holds no state of its own, because Category decides what is
	 * shown.
	 */
	class Holder {
		public View contentView;

		public ImageView functionView;

		public ImageView iconView;

		public TextView lableView;

		public ImageView riskIcon;

		public ImageView remindView;
	}

	/* 5 点击事件 */

	@Override
	protected void viewOnClick(View v) {
		// Ignores views without an integer tag and spare cells whose index has no category.
		if (v.getTag() instanceof Integer) {
			int position = (Integer) v.getTag();
			if (mCategorys.size() > position) {
				categoryOnClick(position);
			}
		}

	}

	/**
	 * 点击进入对应类型页面
	 * 
	 * @param position
	 */
	protected void categoryOnClick(int position) {
		Category mCategory = mCategorys.get(position);

		// Only categories flagged isCheckSDCard, such as the privacy locker in getAllCategorys,
		// require mounted external storage. Otherwise a tip is shown and no activity starts.
		if (mCategory.isCheckSDCard) {// 检测SD卡
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				showTip(StrUtil.getResourceStr(R.string.sdcard_unavailable));
				return;
			}
		}

		Intent intent = new Intent(getActivity(), mCategory.mClass);
		// Only the hot deals tile passes the extra "param1" with value 1.
		if (TYPE_HOT_DEALS.equals(mCategory.type)) {
			intent.putExtra("param1", 1);
		}
		startActivity(intent);

		// The analytics event is sent after the activity starts, and only when logEvent is not
		// blank.
		if (mCategory.logEvent != null && mCategory.logEvent.trim().length() > 0) {
			Logger.i("google analytics event: " + mCategory.logEvent);
			GoogleAnalyticsHelper.getInstance().sendEvent(mCategory.logEvent);
		}
	}

	/* 6 更新Category FunctionView，RemindView，RiskView 等 */
	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment starts, so badges reflect config changes made elsewhere.
		updateCatgory();
	}

	private void updateCatgory() {
		Category mCategory = getCategoryByType(TYPE_HOT_DEALS);
		if (mCategory != null) {
			// The remind icon on hot deals is shown only while appRecommendIsTip returns true.
			if (MobileCareConfig.getInstance().appRecommendIsTip()) {
				mCategory.remindViewHide = false;
			} else {
				mCategory.remindViewHide = true;
			}
			updateCategory(mCategory);
		}

		mCategory = getCategoryByType(TYPE_SECURITY_ZONE);
		if (mCategory != null) {
			// The security zone function icon is hidden once isEnterSafeZone returns true.
			mCategory.functionViewHide = mMobileCareConfig.isEnterSafeZone() ? true : false;

			updateCategory(mCategory);
		}
		
		mCategory =getCategoryByType(TYPE_ANTI_VIRUS);
		if (mCategory != null) {
			boolean antiVirusRisk = false;
			// 259200000 ms is 3 × 24 × 3600 × 1000. The risk icon shows when at least that long
			// has passed since the last scan.
			Long lastScanTime = mAntiVirusConfig.getLastScanTime();
			// 超过三天未扫描视为有风险
			if (System.currentTimeMillis() - lastScanTime >= 259200000L) {
				antiVirusRisk = true;
			}
			
			mCategory.riskViewHide = antiVirusRisk ? false : true;
			updateCategory(mCategory);
		}

	}

	/**
	 * Binds category i to holder i and redraws it. Holders past the category count are made
	 * invisible, so their space is kept but nothing shows.
	 */
	protected void notifyDataSetChanged() {
		int count = mCategorys.size();
		for (int i = 0; i < count; i++) {
			Category mCategory = mCategorys.get(i);
			mCategory.mHolder = mHolders.get(i);
			updateCategory(mCategory);
		}

		int len = mHolders.size();
		for (int j = count; j < len; j++) {
			mHolders.get(j).contentView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the first category whose type matches, or null. Along the way it links any unbound
	 * category to its holder, so callers can update it even before notifyDataSetChanged.
	 * Categories with no type are never matched.
	 */
	protected Category getCategoryByType(String type) {
		int count = mCategorys.size();
		for (int i = 0; i < count; i++) {
			Category mCategory = mCategorys.get(i);
			if (mCategory.mHolder == null) {
				mCategory.mHolder = mHolders.get(i);
			}

			if (type.equals(mCategory.type)) {
				return mCategory;
			}
		}

		return null;
	}

	/*
	 * 完全由Category的各个状态来决定 Holder只是显示
	 */
	protected void updateCategory(Category mCategory) {
		// Requires mHolder to be set, either by notifyDataSetChanged or by getCategoryByType.
		Holder mHolder = mCategory.mHolder;

		if (mCategory.functionViewHide) {
			mHolder.functionView.setVisibility(View.GONE);
		} else {
			mHolder.functionView.setVisibility(View.VISIBLE);
		}

		if (mCategory.riskViewHide) {
			mHolder.riskIcon.setVisibility(View.GONE);
		} else {
			mHolder.riskIcon.setVisibility(View.VISIBLE);
		}

		if (mCategory.remindViewHide) {
			mHolder.remindView.setVisibility(View.GONE);
		} else {
			mHolder.remindView.setVisibility(View.VISIBLE);
		}

		// The icon and label are re-applied on every call, so a language change updates the label
		// here.
		mHolder.iconView.setImageResource(mCategory.icon);

		setText(mHolder.lableView, mCategory.label);
	}

	/**
	 * An Integer label is passed to setText(int) as a string resource id, and any other object is
	 * shown through toString. A null label leaves the current text unchanged.
	 */
	private void setText(TextView textView, Object text) {
		if (text != null) {
			if (text instanceof Integer) {
				textView.setText(Integer.valueOf(text.toString()));
			} else {
				textView.setText(text.toString());
			}
		}
	}

	/**
	 * Returns a new list of twelve categories on each call. The list order sets tile order when it
	 * is used as is.
	 */
	protected ArrayList<Category> getAllCategorys() {
		ArrayList<Category> categories = new ArrayList<Category>();

		Category antiVirus = new Category();
		antiVirus.icon = R.drawable.anti_virus;
		antiVirus.label = R.string.anti_virus;
		antiVirus.mClass = AntivirusActivity.class;
		antiVirus.logEvent = "main_antivirus";
		antiVirus.type = TYPE_ANTI_VIRUS;
		categories.add(antiVirus);

		Category privacyLocker = new Category();
		privacyLocker.icon = R.drawable.privacy_locker;
		privacyLocker.label = R.string.privacy;
		privacyLocker.mClass = PrivacyMainActivity.class;
		privacyLocker.logEvent = "main_privacy_locker";
		privacyLocker.type = TYPE_PRIVACY_LOCKER;
		privacyLocker.isCheckSDCard = true;
		categories.add(privacyLocker);

		Category securityZone = new Category();
		securityZone.icon = R.drawable.securityzone;
		securityZone.label = R.string.security_zone_str;
		securityZone.mClass = SecurityZoneActivity.class;
		securityZone.logEvent = "main_security_zone";
		securityZone.type = TYPE_SECURITY_ZONE;
		categories.add(securityZone);

		Category appManager = new Category();
		appManager.icon = R.drawable.app_manager;
		appManager.label = R.string.app_manager;
		appManager.mClass = AppManagerActivity.class;
		appManager.logEvent = "main_appmanager";
		appManager.type = TYPE_APP_MANAGER;
		categories.add(appManager);

		Category hotDeals = new Category();
		hotDeals.icon = R.drawable.hot_deals;
		hotDeals.label = R.string.hot_deals;
		hotDeals.mClass = AppRecommendActivity.class;
		hotDeals.logEvent = "main_giveaways";
		hotDeals.type = TYPE_HOT_DEALS;
		categories.add(hotDeals);

		Category gameBooster = new Category();
		gameBooster.icon = R.drawable.game_speeder;
		gameBooster.label = R.string.game_booster;
		gameBooster.mClass = GameBoosterActivity.class;
		gameBooster.logEvent = "main_game_speeder";
		gameBooster.type = TYPE_GAME_SPEEDER;
		categories.add(gameBooster);

		// The task killer gets no type, so getCategoryByType can never return it.
		Category taskKiller = new Category();
		taskKiller.icon = R.drawable.task_killer;
		taskKiller.label = R.string.task_killer;
		taskKiller.mClass = TaskKillerActivity.class;
		taskKiller.logEvent = "toolbox_task_killer";
		categories.add(taskKiller);

		Category privacyAdvisor = new Category();
		privacyAdvisor.icon = R.drawable.privacy_advisor;
		privacyAdvisor.label = R.string.privacy_advisor;
		privacyAdvisor.mClass = PrivacyAdvisorActivity.class;
		privacyAdvisor.logEvent = "toolbox_privacy_advisor";
		privacyAdvisor.type = TYPE_PRIVACY_ADVISOR;
		categories.add(privacyAdvisor);

		Category callBlocker = new Category();
		callBlocker.icon = R.drawable.call_blocker;
		callBlocker.label = R.string.anti_spam_str;
		callBlocker.mClass = AntiHarassActivity.class;
		callBlocker.logEvent = "toolbx_anti_spam";
		callBlocker.type = TYPE_CALL_BLOCKER;
		categories.add(callBlocker);

		Category batterySaver = new Category();
		batterySaver.icon = R.drawable.battery_saver;
		batterySaver.label = R.string.battery;
		batterySaver.mClass = BatteryMainActivity.class;
		batterySaver.logEvent = "toolbx_battery_saver";
		batterySaver.type = TYPE_BATTERY_SAVER;
		categories.add(batterySaver);

		Category antiTheft = new Category();
		antiTheft.icon = R.drawable.anti_theft;
		antiTheft.label = R.string.phone_protect;
		antiTheft.mClass = AntiTheftActivity.class;
		antiTheft.logEvent = "toolbx_anti_theft";
		antiTheft.type = TYPE_ANTI_THEFT;
		categories.add(antiTheft);

		Category cloudBackup = new Category();
		cloudBackup.icon = R.drawable.cloud_backup;
		cloudBackup.label = R.string.cloud_backup;
		cloudBackup.mClass = ContactsManagerActivity.class;
		cloudBackup.logEvent = "toolbx_back_up";
		cloudBackup.type = TYPE_BACKUP;
		categories.add(cloudBackup);

		return categories;
	}

	/**
	 * Display and navigation state for one tile. The three badge flags start hidden, and label is
	 * either a string resource id or any object shown as text.
	 */
	class Category {
		// type 实为每个button的标识
		public int icon;

		public Object label;

		public Class<?> mClass;

		public boolean isCheckSDCard = false;

		public boolean functionViewHide = true;

		public boolean riskViewHide = true;// 风险小图标

		public boolean remindViewHide = true;// 提醒图标

		public Holder mHolder;

		public String logEvent;

		public String type;
	}

}
