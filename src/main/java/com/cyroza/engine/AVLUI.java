/*
 * Keeps process-wide static UI settings for extension buttons, title views, the empty layout and
 * the action bar, each cached in a field. Most getters fill a field that is still null or -1 on
 * their first call, from the app's resources or from ExtViewIds constants, and return the cached
 * value after that. Setters overwrite the cache, so later getters return the override. Each
 * boolean setting has a companion flag that only its setter raises. Until that flag is raised,
 * every getter call re-reads the bool resource.
 */
package com.cyroza.engine;

import android.content.Context;
import android.content.res.TypedArray;

import com.cyroza.resources.BoolIds;
import com.cyroza.resources.ExtViewIds;
import com.cyroza.resources.Strings;

public class AVLUI {

	/**
	 * Three visibility flags for button one. The field is null until the getter loads them or a
	 * setter supplies an array, and the getter hands back this same array instance.
	 */
	private static boolean[]	extBtnOneShow		= null;

	/**
	 * Cached string-array resource. Null means not loaded, so passing null to the setter makes the
	 * next getter read the resource again.
	 */
	private static String[]		extBtnOneListener	= null;

	/**
	 * Cached listener strings for buttons two to four, loaded lazily. A null value triggers a
	 * resource read on the next getter call.
	 */
	private static String		extBtnTwoListener	= null;

	private static String		extBtnThreeListener	= null;

	private static String		extBtnFourListener	= null;

	/**
	 * Resource ids from the first three typed-array entries for the title background. Entries
	 * missing from the array are stored as 0.
	 */
	private static int[]		extViewTitleBackgroudIds = null;

	/**
	 * Each boolean below is paired with a Set flag. Only the setter raises the flag and nothing
	 * clears it, so once it is set the resource is no longer consulted.
	 */
	private static boolean		extTitleLayoutShow	= false;

	private static boolean		titleLayoutShowSet	= false;

	private static boolean		extEmptyLayoutShow	= false;

	private static boolean		emptyLayoutShowSet	= false;

	private static boolean		extBtnThreeShow		= false;

	private static boolean		threeShowSet		= false;

	private static boolean		extBtnFourShow		= false;

	private static boolean		fourShowSet			= false;

	private static boolean		actionbarAlpha		= false;

	private static boolean		actionbarAlphaSet	= false;

	/**
	 * -1 marks a value not yet loaded, and the getter then stores a resource id constant. Calling
	 * the setter with -1 therefore restores that default on the next read.
	 */
	private static int			extBtnOneText		= -1;

	private static int			extViewTitleContent	= -1;

	private static boolean		extBtnOneFinish		= false;

	private static boolean		extBtnTwoFinish		= false;

	private static boolean		extBtnThreeFinish	= false;

	private static boolean		extBtnFourFinish	= false;

	private static boolean		oneFinishSet		= false;

	private static boolean		twoFinishSet		= false;

	private static boolean		threeFinishSet		= false;

	private static boolean		fourFinishSet		= false;

	/**
	 * Title icon resource ids default to -1 and have no resource fallback, so their getters return
	 * -1 until a setter runs.
	 */
	private static int			extTitleLayoutLeftIconRes = -1;

	private static int			extTitleLayoutRightIconRes = -1;

	/**
	 * Bool resource ids for the three button-one flags. They are read only while extBtnOneShow is
	 * still null.
	 */
	private static int[]		extBtnOneShowIds;

	private static int[]		extBtnOneBackgroudIds;

	private static int[]		extViewTitleIconIds;

	/**
	 * Guards every id array that must map onto exactly three slots. It throws a RuntimeException
	 * for null or any other length, for example a two-entry array.
	 */
	private static void checkIdArray(int[] ids) {
		if (ids == null || ids.length != 3) { throw new RuntimeException("parameter error ! int[] ==null or int[].length != 3"); }
	}

	/**
	 * Reads each bool resource into the matching index. The target array must hold at least three
	 * elements, because checkIdArray fixes the id count at three.
	 */
	private static void loadBoolArray(int[] ids, boolean[] array, Context context) {
		checkIdArray(ids);
		for (int i = 0; i < ids.length; i++) {
			array[i] = context.getResources().getBoolean(ids[i]);
		}
	}

	/**
	 * Reads without caching. The boolean getters call this on every call until their setter has
	 * run.
	 */
	private static boolean readBool(int id, Context context) {
		return context.getResources().getBoolean(id);
	}

	public static String getAvlExtBtnFourListener(Context context) {
		if (extBtnFourListener == null) {
			extBtnFourListener = context.getResources().getString(Strings.avl_extbtn_four_listener);
		}
		return extBtnFourListener;
	}

	/**
	 * Reads the first three entries of the typed array once and caches them. An absent index
	 * yields 0 through getResourceId's default.
	 */
	public static int[] getAvlExtBtnOneBackgroud(Context context) {
		if (extBtnOneBackgroudIds == null) {
			TypedArray ta = context.getResources().obtainTypedArray(ExtViewIds.avl_extbtn_one_backgroud);

			extBtnOneBackgroudIds = new int[] { ta.getResourceId(0, 0), ta.getResourceId(1, 0), ta.getResourceId(2, 0) };
		}
		return extBtnOneBackgroudIds;
	}

	public static String[] getAvlExtBtnOneListener(Context context) {
		if (extBtnOneListener == null) {
			extBtnOneListener = context.getResources().getStringArray(ExtViewIds.avl_extbtn_one_listener);
		}
		return extBtnOneListener;
	}

	/**
	 * Resolves the three flags in order of priority: first an array set directly, then bool
	 * resources whose ids were set, then the string-array resource.
	 */
	public static boolean[] getAvlExtBtnOneShow(Context context) {

		/* 从换肤设置的bool资源ID加载 */
		if (extBtnOneShowIds != null && extBtnOneShow == null) {
			extBtnOneShow = new boolean[3];

			loadBoolArray(extBtnOneShowIds, extBtnOneShow, context);
		}
		/* 未换肤时，从自身的StringArray加载 */
		if (extBtnOneShow == null) {
			extBtnOneShow = new boolean[3];

			String[] str = context.getResources().getStringArray(ExtViewIds.avl_extbtn_one_show);
			// Only an exact lowercase "true" sets a flag, so {"true","false","TRUE"} gives
			// {true,false,false}. Fewer than three entries leave the rest false, and more than
			// three throw ArrayIndexOutOfBoundsException.
			for (int i = 0; i < str.length; i++) {
				if (str[i].equals("true")) extBtnOneShow[i] = true;
			}
		}
		return extBtnOneShow;
	}

	/**
	 * Yields a resource id from ExtViewIds, not resolved text, unless a setter stored another
	 * value.
	 */
	public static int getAvlExtBtnOneText(Context context) {
		if (extBtnOneText == -1) {
			extBtnOneText = ExtViewIds.avl_extbtn_one_text;
		}
		return extBtnOneText;
	}

	public static String getAvlExtBtnThreeListener(Context context) {
		if (extBtnThreeListener == null) {
			extBtnThreeListener = context.getResources().getString(Strings.avl_extbtn_three_listener);
		}
		return extBtnThreeListener;
	}

	public static String getAvlExtBtnTwoListener(Context context) {
		if (extBtnTwoListener == null) {
			extBtnTwoListener = context.getResources().getString(Strings.avl_extbtn_two_listener);
		}
		return extBtnTwoListener;
	}

	public static int getAvlExtTitleLayoutLeftIcon() {
		return extTitleLayoutLeftIconRes;
	}

	public static int getAvlExtTitleLayoutRightIcon() {
		return extTitleLayoutRightIconRes;
	}

	public static int[] getAvlExtViewTitleBackgroud(Context context) {
		if (extViewTitleBackgroudIds == null) {
			TypedArray ta = context.getResources().obtainTypedArray(ExtViewIds.avl_extview_title_backgroud);

			extViewTitleBackgroudIds = new int[] { ta.getResourceId(0, 0), ta.getResourceId(1, 0), ta.getResourceId(2, 0) };
		}
		return extViewTitleBackgroudIds;
	}

	public static int getAvlExtViewTitleContent(Context context) {
		if (extViewTitleContent == -1) {
			extViewTitleContent = ExtViewIds.avl_extview_title_content;
		}
		return extViewTitleContent;
	}

	public static int[] getAvlExtViewTitleIcon(Context context) {
		if (extViewTitleIconIds == null) {
			TypedArray ta = context.getResources().obtainTypedArray(ExtViewIds.avl_extview_title_icon);

			extViewTitleIconIds = new int[] { ta.getResourceId(0, 0), ta.getResourceId(1, 0), ta.getResourceId(2, 0) };
		}
		return extViewTitleIconIds;
	}

	/**
	 * Every boolean getter below has this shape. Without a setter call, the bool resource is
	 * re-read on each call and the field simply mirrors it.
	 */
	public static boolean isAvlActionbarAlpha(Context context) {
		if (!actionbarAlphaSet) {
			actionbarAlpha = readBool(BoolIds.avl_actionbar_isalpha, context);
		}
		return actionbarAlpha;
	}

	public static boolean isAvlExtBtnFourFinish(Context context) {
		if (!fourFinishSet) {
			extBtnFourFinish = readBool(BoolIds.avl_extbtn_four_isfinish, context);
		}
		return extBtnFourFinish;
	}

	public static boolean isAvlExtBtnFourShow(Context context) {
		if (!fourShowSet) {
			extBtnFourShow = readBool(BoolIds.avl_extbtn_four_isshow, context);
		}
		return extBtnFourShow;
	}

	public static boolean isAvlExtBtnOneFinish(Context context) {
		if (!oneFinishSet) {
			extBtnOneFinish = readBool(BoolIds.avl_extbtn_one_isfinish, context);
		}
		return extBtnOneFinish;
	}

	public static boolean isAvlExtBtnThreeFinish(Context context) {
		if (!threeFinishSet) {
			extBtnThreeFinish = readBool(BoolIds.avl_extbtn_three_isfinish, context);
		}
		return extBtnThreeFinish;
	}

	public static boolean isAvlExtBtnThreeShow(Context context) {
		if (!threeShowSet) {
			extBtnThreeShow = readBool(BoolIds.avl_extbtn_three_isshow, context);
		}
		return extBtnThreeShow;
	}

	public static boolean isAvlExtBtnTwoFinish(Context context) {
		if (!twoFinishSet) {
			extBtnTwoFinish = readBool(BoolIds.avl_extbtn_two_isfinish, context);
		}
		return extBtnTwoFinish;
	}

	public static boolean isAvlExtEmptyLayoutShow(Context context) {
		if (!emptyLayoutShowSet) {
			extEmptyLayoutShow = readBool(BoolIds.avl_extemptylayout_isshow, context);
		}
		return extEmptyLayoutShow;
	}

	public static boolean isAvlExtTitleLayoutShow(Context context) {
		if (!titleLayoutShowSet) {
			extTitleLayoutShow = readBool(BoolIds.avl_exttitlelayout_isshow, context);
		}
		return extTitleLayoutShow;
	}

	/**
	 * Concatenates only the cached fields, so values not yet loaded show their defaults (false, -1
	 * or null). Arrays appear through Object.toString, which prints type and hash rather than
	 * contents.
	 */
	public static String logString() {
		return "AVLUI" + "--->" + "avl_exttitlelayout_isshow" + extTitleLayoutShow + ":" + "avl_extemptylayout_isshow" + ":" + extEmptyLayoutShow + ":" + "avl_extbtn_three_isshow" + ":" + extBtnThreeShow + ":"
				+ "avl_actionbar_isalpha" + ":" + actionbarAlpha + ":" + "avl_extbtn_one_show" + ":" + extBtnOneShow + ":" + "avl_extbtn_one_text" + ":" + extBtnOneText + ":" + "avl_extbtn_one_backgroud" + ":" + extBtnOneBackgroudIds
				+ ":" + "avl_extview_title_backgroud" + ":" + extViewTitleBackgroudIds + ":" + "avl_extview_title_icon" + ":" + extViewTitleIconIds + ":" + "avl_extview_title_content" + ":" + extViewTitleContent + ":"
				+ "avl_extbtn_one_listener" + ":" + extBtnOneListener + ":" + "avl_extbtn_two_listener" + ":" + extBtnTwoListener + ":" + "avl_extbtn_three_listener" + ":" + extBtnThreeListener + ":" + "avl_extbtn_four_listener"
				+ ":" + extBtnFourListener;
	}

	public static void setAvlActionbarAlpha(boolean actionbarAlpha) {
		actionbarAlphaSet = true;
		AVLUI.actionbarAlpha = actionbarAlpha;
	}

	public static void setAvlExtBtnFourFinish(boolean extBtnFourFinish) {
		fourFinishSet = true;
		AVLUI.extBtnFourFinish = extBtnFourFinish;
	}

	public static void setAvlExtBtnFourListener(String extBtnFourListener) {
		AVLUI.extBtnFourListener = extBtnFourListener;
	}

	public static void setAvlExtBtnFourShow(boolean extBtnFourShow) {
		fourShowSet = true;
		AVLUI.extBtnFourShow = extBtnFourShow;
	}

	/**
	 * Rejects any array that is not exactly three long before replacing the cached ids.
	 */
	public static void setAvlExtBtnOneBackgroud(int[] extBtnOneBackgroudIds) {
		checkIdArray(extBtnOneBackgroudIds);
		AVLUI.extBtnOneBackgroudIds = extBtnOneBackgroudIds;
	}

	public static void setAvlExtBtnOneFinish(boolean extBtnOneFinish) {
		oneFinishSet = true;
		AVLUI.extBtnOneFinish = extBtnOneFinish;
	}

	/**
	 * Stores the caller's array as is. Null makes the next getter reload the resource.
	 */
	public static void setAvlExtBtnOneListener(String[] extBtnOneListener) {
		AVLUI.extBtnOneListener = extBtnOneListener;
	}

	/**
	 * Stores ids only. They take effect only while extBtnOneShow is null, so call this before the
	 * first getAvlExtBtnOneShow, or after passing null to the boolean overload.
	 */
	public static void setAvlExtBtnOneShow(int[] extBtnOneShowIds) {
		checkIdArray(extBtnOneShowIds);

		AVLUI.extBtnOneShowIds = extBtnOneShowIds;
	}

	/**
	 * Supplies the flags directly, overriding both resource sources. Null makes the next getter
	 * resolve them again.
	 */
	public static void setAvlExtBtnOneShow(boolean[] extBtnOneShow) {
		AVLUI.extBtnOneShow = extBtnOneShow;
	}

	public static void setAvlExtBtnOneText(int extBtnOneText) {
		AVLUI.extBtnOneText = extBtnOneText;
	}

	public static void setAvlExtBtnThreeFinish(boolean extBtnThreeFinish) {
		threeFinishSet = true;
		AVLUI.extBtnThreeFinish = extBtnThreeFinish;
	}

	public static void setAvlExtBtnThreeListener(String extBtnThreeListener) {
		AVLUI.extBtnThreeListener = extBtnThreeListener;
	}

	public static void setAvlExtBtnThreeShow(boolean extBtnThreeShow) {
		threeShowSet = true;
		AVLUI.extBtnThreeShow = extBtnThreeShow;
	}

	public static void setAvlExtBtnTwoFinish(boolean extBtnTwoFinish) {
		twoFinishSet = true;
		AVLUI.extBtnTwoFinish = extBtnTwoFinish;
	}

	public static void setAvlExtBtnTwoListener(String extBtnTwoListener) {
		AVLUI.extBtnTwoListener = extBtnTwoListener;
	}

	public static void setAvlExtEmptyLayoutShow(boolean extEmptyLayoutShow) {
		emptyLayoutShowSet = true;
		AVLUI.extEmptyLayoutShow = extEmptyLayoutShow;
	}

	public static void setAvlExtTitleLayoutLeftIcon(int extTitleLayoutLeftIconImg) {
		AVLUI.extTitleLayoutLeftIconRes = extTitleLayoutLeftIconImg;
	}

	public static void setAvlExtTitleLayoutRightIcon(int extTitleLayoutRightIconImg) {
		AVLUI.extTitleLayoutRightIconRes = extTitleLayoutRightIconImg;
	}

	public static void setAvlExtTitleLayoutShow(boolean extTitleLayoutShow) {
		titleLayoutShowSet = true;
		AVLUI.extTitleLayoutShow = extTitleLayoutShow;
	}

	public static void setAvlExtViewTitleBackgroud(int[] extViewTitleBackgroudIds) {
		checkIdArray(extViewTitleBackgroudIds);
		AVLUI.extViewTitleBackgroudIds = extViewTitleBackgroudIds;
	}

	public static void setAvlExtViewTitleContent(int extViewTitleContent) {
		AVLUI.extViewTitleContent = extViewTitleContent;
	}

	/**
	 * No length check runs here, unlike the background setters. Null makes the next getter reload
	 * the three icon ids.
	 */
	public static void setAvlExtViewTitleIcon(int[] extViewTitleIconIds) {
		AVLUI.extViewTitleIconIds = extViewTitleIconIds;
	}
}
