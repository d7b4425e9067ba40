/*
 * Holds the request and display options for the buzz view, built only through the nested builder.
 * The builder's constructor creates the private instance with keyword, tracking tag and listener,
 * each setter checks its input and writes straight into that instance, and createSetting returns
 * it. SearchBuzzView reads keyword, count, tag and listener when loading, and columns, styles,
 * margins, padding, icon and text options when it builds the bubbles. TextStyle describes one
 * bubble's look, either as three colour ints or as a style resource applied through a theme
 * wrapper.
 */
package com.cmcm.android.csk.widget;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;

import com.cmcm.android.csk.interfaces.SearchBuzzViewListener;

import java.io.Serializable;

/**
 * 宝盒SDK展示的数据配置类,
 */

public class SearchBuzzSetting implements Serializable {

    /**
     * Column types: TWO gives each bubble half the free width, while both flex types size bubbles
     * to their content, with FLEX centring each row and FLEX_ALIGN_LEFT packing to the start.
     */
    public static final int COLUMNS_TYPE_TWO = 2;
    public static final int COLUMNS_TYPE_FLEX = 3;
    public static final int COLUMNS_TYPE_FLEX_ALIGN_LEFT = 4;
    /**
     * Bubble shapes pick the corner radius in the view's getBubbleDrawable; NONE, like any
     * unmatched value, gets square corners.
     */
    public static final int ICON_PLACE_RIGHT = 2;
    public static final int BUBBLE_SHAPE_SMALL_ROUND_CORNER = 1;
    public static final int BUBBLE_SHAPE_OVAL_CORNER = 2;
    public static final int BUBBLE_SHAPE_NONE = 3;

    /**
     * The view takes styles[i % length] for item i, so with these three entries the fourth keyword
     * reuses the first style.
     */
    private static final TextStyle[] DEFAULT_BUBBLE_STYLES = new TextStyle[]{ // 默认 所有item的颜色
            new TextStyle(0xffebedf8, 0xffebedf8, 0xff535d64),
            new TextStyle(0xffffc400, 0xffffc400, 0xfff2fcbd),
            new TextStyle(0xff8765e4, 0xff8765e4, 0xfff2fcbd)};

    /**
     * Gravity stays 0 until setColumnsType runs, and the view skips setGravity entirely while it
     * is 0.
     */
    private int columnsType = COLUMNS_TYPE_TWO; // 单行有几个item，默认2个
    private int iconPlacement = ICON_PLACE_RIGHT; //ICON放置的位置,默认右侧
    /**
     * The builder only accepts 6 to 10; the view also caps the number of bubbles at the number of
     * items returned.
     */
    private int keyWordsCount = 8; // 默认请求关键词个数，最小6个
    /**
     * Both arrays are ordered left, top, right, bottom and are read by index in the view.
     */
    private int[] textMargin = new int[]{10, 10, 10, 10}; //系统Hint item的间距
    private int[] textPadding = new int[]{10, 10, 10, 10}; //系统Hint item内容的padding
    private int bubbleShape = BUBBLE_SHAPE_NONE; //气泡的类型
    private int gravity; //文字的位置
    private int iconColor;  //Icon颜色
    /**
     * Left null unless setIconDimension gets two positive values, in which case the view falls
     * back to 30 by 30.
     */
    private int[] iconDimension; //Icon的尺寸
    private float textSize = 13; // sp
    private Typeface typeface; //系统Hint的Typeface

    /**
     * 不同样式的气泡的背景
     */
    private TextStyle[] bubbleTextStyles = DEFAULT_BUBBLE_STYLES; //气泡数组

    private String keyword; //热点文本的关键词
    private String trackingTag; //trackingTag, 用于区分渠道的tag
    private SearchBuzzViewListener listener;

    /**
     * Private, so instances only come from SettingBuilder, which always supplies keyword, tag and
     * listener.
     */
    private SearchBuzzSetting(String keyword, String trackingTag, SearchBuzzViewListener listener) {
        this.trackingTag = trackingTag;
        this.listener = listener;
        this.keyword = keyword;
    }

    public int getIconColor() {
        return iconColor;
    }

    /**
     * Returns the caller's array from setBubbleTextStyle or else the shared static defaults; the
     * array itself is handed out, so writing into the defaults would change them for every
     * setting.
     */
    public TextStyle[] getBubbleTextStyles() {
        return null == bubbleTextStyles ? DEFAULT_BUBBLE_STYLES : bubbleTextStyles;
    }

    public int getBubbleShape() {
        return bubbleShape;
    }

    public int getColumnsType() {
        return columnsType;
    }

    public int getKeyWordsCount() {
        return keyWordsCount;
    }

    public int getGravity() {
        return gravity;
    }

    public int[] getTextMargin() {
        return textMargin;
    }

    public int[] getTextPadding() {
        return textPadding;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getTextSize() {
        return textSize;
    }

    public int[] getIconDimension() {
        return iconDimension;
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchBuzzViewListener getListener() {
        return listener;
    }

    public String getTrackingTag() {
        return trackingTag;
    }

    /**
     * A style is in one of two modes: the colour constructor leaves useResId false and resId 0,
     * the resource constructor sets useResId true and leaves the colours 0.
     */
    public static class TextStyle implements Serializable {
        //驱动系统Hint样式
        public TextStyle(@ColorInt int normalColor, @ColorInt int pressedColor, @ColorInt int textColor) {
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;
            this.textColor = textColor;
        }

        /**
         * 按住和抬起的背景颜色
         */
        int normalColor, pressedColor;
        /**
         * 文字颜色
         */
        int textColor;

        /**
         * Package-private, read directly by SearchBuzzView to choose between a themed TextView and
         * a colour-filled background.
         */
        int resId;
        boolean useResId;

        /**
         * 由RES样式文件驱动系统Hint样式，包含背景色和文字颜色等
         */
        public TextStyle(@StyleRes int resId) {
            this.resId = resId;
            useResId = true;
        }
    }

    /**
     * Setters ignore invalid values and keep the previous one, except setKeyWordsCount, which
     * throws.
     */
    public static class SettingBuilder {
        public SettingBuilder(String keyword, String trackingTag, SearchBuzzViewListener listener) {
            setting = new SearchBuzzSetting(keyword, trackingTag, listener);
        }

        SearchBuzzSetting setting;

        /**
         * Values of 0 or less are ignored; positive values outside the three constants are kept
         * and then draw square corners.
         */
        public SettingBuilder setBubbleShape(int bubbleShape) {
            if (bubbleShape > 0) {
                setting.bubbleShape = bubbleShape;
            }
            return this;
        }

        public SettingBuilder setIconColor(@ColorInt int iconColor) {
            setting.iconColor = iconColor;
            return this;
        }

        /**
         * Null or empty arrays are ignored, so the view always has at least one style to cycle
         * through.
         */
        public SettingBuilder setBubbleTextStyle(TextStyle[] bubbleTextStyle) {
            if (null != bubbleTextStyle && bubbleTextStyle.length != 0) {
                setting.bubbleTextStyles = bubbleTextStyle;
            }
            return this;
        }


        /**
         * Also derives gravity: FLEX gives CENTER_HORIZONTAL, and TWO, FLEX_ALIGN_LEFT or any
         * other positive value gives LEFT; 0 or less changes neither field.
         */
        public SettingBuilder setColumnsType(int columns) {
            if (columns > 0) {
                setting.columnsType = columns;
                setting.gravity = (columns == COLUMNS_TYPE_FLEX ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            }
            return this;
        }

        /**
         * Range is inclusive: 6 and 10 are stored, 5 or 11 throw, and the earlier count stays in
         * place.
         */
        public SettingBuilder setKeyWordsCount(int keyWordsCount) {
            if (6 <= keyWordsCount && keyWordsCount <= 10) {
                setting.keyWordsCount = keyWordsCount;
            } else {
                throw new IllegalArgumentException("The value of keyWordsCount is not in the range of 6 to 10.");
            }
            return this;
        }

        /**
         * The null check covers an array that is missing; otherwise the four values overwrite the
         * existing array in place.
         */
        public SettingBuilder setTextMargin(int left, int top, int right, int bottom) {
            if (null == setting.textMargin) {
                setting.textMargin = new int[4];
            }
            setting.textMargin[0] = left;
            setting.textMargin[1] = top;
            setting.textMargin[2] = right;
            setting.textMargin[3] = bottom;
            return this;
        }

        public SettingBuilder setTextPadding(int left, int top, int right, int bottom) {
            if (null == setting.textPadding) {
                setting.textPadding = new int[4];
            }
            setting.textPadding[0] = left;
            setting.textPadding[1] = top;
            setting.textPadding[2] = right;
            setting.textPadding[3] = bottom;
            return this;
        }


        public SettingBuilder setTypeface(@Nullable Typeface typeface) {
            if (null != typeface) {
                setting.typeface = typeface;
            }
            return this;
        }

        /**
         * Non-positive sizes are ignored, keeping 13; the view passes this to
         * TextView.setTextSize, which reads it as sp.
         */
        public SettingBuilder setTextSize(float textSizeSp) {
            if (textSizeSp > 0) {
                setting.textSize = textSizeSp;
            }
            return this;
        }

        /**
         * Both values must be positive, so (40, 0) changes nothing; the view passes them straight
         * to Drawable.setBounds, where they act as pixels.
         */
        public SettingBuilder setIconDimension(int wDpi, int hDpi) {
            if (wDpi > 0 && hDpi > 0) {
                if (null == setting.iconDimension) {
                    setting.iconDimension = new int[2];
                }
                setting.iconDimension[0] = wDpi;
                setting.iconDimension[1] = hDpi;
            }
            return this;
        }


        /**
         * Returns the builder's own instance, not a copy, so setter calls made afterwards still
         * change the returned setting.
         */
        public SearchBuzzSetting createSetting() {
            return setting;
        }
    }
}
