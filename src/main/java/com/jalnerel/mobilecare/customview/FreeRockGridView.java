/*
 * Lays out a fixed number of rows of icon cells inside a FreeRockAbsoluteLayout and fills them
 * from subclass data, starting at dataStartIndex. Nothing is built until the layout first reports
 * a usable size. onMeasureListener then derives the row height, loadingView inflates the rows and
 * tags every cell with a Helper, initViewParams stacks the rows, and notifyDataSetChanged binds
 * data through getDataSize, getItemBitmep and getName. The margin, first-Y and height setters only
 * take effect if they are called before that first measure.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <h1>FreeRockGridView</h1>
 */
public abstract class FreeRockGridView implements FreeRockAbsoluteLayout.OnMeasureListener {

    protected int rows;
    protected int marginBottom;
    protected int dataStartIndex;

    /**
     * dw and dh hold the measured width and usable height. itemH is the row height:
     * setRowMinHeight seeds it, and the measured share can raise it. minHeight is a floor on the
     * measured height.
     */
    protected int dw, dh, itemH, minHeight;

    protected boolean isloadingend = false;
    protected boolean mLoadViewsIsEnd = false;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ArrayList<ViewGroup> rowViews = new ArrayList<>();
    protected ArrayList<View> columnViews = new ArrayList<>();
    protected ViewGroup mParentLayout;
    protected List<Helper> allHelper = Collections.synchronizedList(new ArrayList<Helper>());

    protected int mFirstY;

    public FreeRockGridView(int rows, int dataStartIndex) {

        mContext = ApplicationUtil.getAppContext();
        this.rows = rows;
        this.dataStartIndex = dataStartIndex;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initParentLayout();
    }

    protected void initParentLayout() {
        // Registering this object as the measure listener is what triggers the whole grid build on
        // the first size report.
        mParentLayout = (FreeRockAbsoluteLayout) mInflater.inflate(
                R.layout.free_rock_gridview_layout, null);
        ((FreeRockAbsoluteLayout) mParentLayout).setOnMeasureListener(this);

    }

    protected ViewGroup loadingItemLayout(int row) {
        return (ViewGroup) mInflater.inflate(getRowLayout(), null);
    }

    /**
     * 首次view layout 完成后调用.
     */
    @Override
    synchronized public void onMeasureListener(int w, int h) {
        // Runs only once, because isloadingend blocks later calls. Example: h 1000, marginBottom
        // 40, mFirstY 60 and rows 2 give dh 900 and a row share of 450. With setRowMinHeight(300),
        // itemH becomes 450; a preset of 500 would stay 500.
        if (w > 0 && h > 0 && !isloadingend && dw != w && dh != h) {
            isloadingend = true;
            h = Math.max(h, minHeight);
            dw = w;
            dh = h - marginBottom - mFirstY;
            int itemh = dh / rows;
            itemH = Math.max(itemH, itemh);
            loadingView();
            initViewParams();
            notifyDataSetChanged();
            asyncLoadingData();
        }
    }

    public void asyncLoadingData() {

    }

    /**
     * 加载行布局并初始化各列视图
     */
    synchronized protected void loadingView() {
        int index;
        mLoadViewsIsEnd = false;
        index = dataStartIndex;
        int len;
        Helper helper;
        // Positions continue across rows. With dataStartIndex 8 and four cells per row, row 1
        // column 2 gets position 14. The cell count comes from the inflated row's children, not
        // from getColumns, and each child must be a ViewGroup.
        for (int r = 0; r < rows; r++) {
            ViewGroup view = loadingItemLayout(r);
            view.setId(r);
            len = view.getChildCount();
            ViewGroup child;
            for (int c = 0; c < len; c++) {
                helper = new Helper();
                helper.rowLayout = view;
                helper.row = r;
                helper.position = index;
                helper.column = c;
                helper.firstColumnView = view.getChildAt(0);
                child = (ViewGroup) view.getChildAt(c);
                helper.slefView = child;
                // Both listeners forward to the overridable onItemClick and onLongItemClick. The
                // Helper tag lets those handlers recover the cell's row, column and position.
                child.setOnClickListener(itemListener);
                child.setOnLongClickListener(longClickItemListener);
                initColumnView(helper, child);
                child.setTag(helper);
                columnViews.add(child);
                allHelper.add(helper);
                index++;
            }
            rowViews.add(view);
            mLoadViewsIsEnd = true;
        }
    }

    protected void initViewParams() {
        int len = rowViews.size();
        ViewGroup view;
        int rollheight = 0;
        AbsoluteLayout.LayoutParams params;
        rollheight += mFirstY;
        // Rows are stacked full width from mFirstY downward, each itemH tall. With mFirstY 60 and
        // itemH 450, they sit at y 60 and 510.
        for (int i = 0; i < len; i++) {
            view = rowViews.get(i);
            params = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT, itemH, 0,
                    rollheight);
            rollheight += params.height;
            mParentLayout.addView(view, params);
        }
    }

    public void setMarginBottom(int bottom) {
        marginBottom = bottom;
    }

    public void setFirstY(int firstY) {
        mFirstY = firstY;
    }

    public View getView() {
        return mParentLayout;
    }

    /**
     * This is the grid's capacity. For example, 2 rows times 4 columns gives 8, so with
     * dataStartIndex 8 getAppEndIndex returns 15.
     */
    public int getAppCount() {
        return rows * getColumns();
    }

    public int getColumns() {
        return 4;
    }

    public int getAppStartIndex() {
        return dataStartIndex;
    }

    public int getAppEndIndex() {
        return dataStartIndex + getAppCount() - 1;
    }

    /**
     * 是否有数据
     */
    public boolean hasData() {
        int count = getDataSize() - dataStartIndex;
        return count > 0;
    }

    public int hasFreeLattices() {
        // Gives the number of free cells when this grid has data. For example, a data size of 13
        // from start 8 uses 5 of 8 cells and leaves 3. It returns -1 when no data reaches this
        // grid, and a negative count when the data overflows it, such as -4 for size 20.
        int useLattices = getDataSize() - dataStartIndex;
        if (useLattices > 0) {
            return getAppCount() - useLattices;
        }
        return -1;
    }

    /**
     * 设置每个Item的高度
     *
     * @param h
     */
    public void setRowMinHeight(int h) {
        itemH = h;
    }

    public void setMinHeight(int h) {
        minHeight = h;
    }

    protected abstract int getDataSize();

    protected int getRowLayout() {
        return DeviceUtil.isTablet() ? R.layout.free_rock_gridview_item_hd_layout
                : R.layout.free_rock_gridview_item_layout;
    }

    /**
     * 初始化item的属性布局
     */
    protected Helper initColumnView(Helper helper, ViewGroup columnView) {
        // Base cells take the image from the first child only. textView stays null unless a
        // subclass sets it, which is why the binding code checks it.
        ImageView imageView = (ImageView) columnView.getChildAt(0);
        helper.imageView = imageView;
        return helper;
    }

    View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClick(v);
        }
    };
    View.OnLongClickListener longClickItemListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            onLongItemClick(v);
            return true;
        }

    };

    protected void onItemClick(View v) {

    }

    protected void onLongItemClick(View v) {

    }

    /**
     * 按数据刷新各列视图
     */
    synchronized public void notifyDataSetChanged() {

        // Until loadingView has run there are no cells, so the call does nothing.
        if (mLoadViewsIsEnd) {

            int index = dataStartIndex;
            int datasize = getDataSize();
            int len = columnViews.size();

            for (int i = 0; i < len; i++) {
                View view = columnViews.get(i);
                Helper helper = (Helper) view.getTag();

                // Animations are cleared before each cell is rebound.
                if (helper.textView != null) {
                    helper.textView.clearAnimation();
                }

                if (helper.imageView != null) {
                    helper.imageView.clearAnimation();
                }
                if (helper.slefView != null) {
                    helper.slefView.clearAnimation();
                }

                // Cells take consecutive data indices. With a data size of 10 and dataStartIndex
                // 8, the first two cells show items 8 and 9; the rest keep their slot but hide
                // their image and text.
                if (datasize > index) {
                    if (helper.textView != null) {
                        helper.textView.setVisibility(View.VISIBLE);
                    }

                    if (helper.imageView != null) {
                        helper.imageView.setVisibility(View.VISIBLE);
                    }

                    view.setVisibility(View.VISIBLE);
                    updateUI(helper, index);
                    index++;
                    view.setEnabled(true);
                } else {
                    if (helper.textView != null) {
                        helper.textView.setVisibility(View.INVISIBLE);
                    }

                    if (helper.imageView != null) {
                        helper.imageView.setVisibility(View.INVISIBLE);
                    }

                    view.setEnabled(true);
                }
            }
        }
    }

    /**
     * 按数据更新UI
     */
    protected void updateUI(Helper helper, int position) {

        Bitmap icon = getItemBitmep(position);
        ImageView image = helper.imageView;
        TextView textView = helper.textView;

        // The image view's id is set to the data position.
        image.setId(position);
        image.setVisibility(View.VISIBLE);
        // A null or recycled bitmap falls back to the default icon, since a recycled bitmap cannot
        // be drawn.
        if (icon != null && !icon.isRecycled()) {
            image.setImageBitmap(icon);
        } else {
            image.setImageResource(R.drawable.appicon_default);
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getName(position));
        }
    }


    /**
     * 按Item更新UI
     */
    protected void updateUI(Helper helper, ScanItem item) {
        // Binds from a ScanItem directly instead of by index, and leaves the image view's id
        // unchanged.
        Bitmap icon = item.getIcon();
        ImageView image = helper.imageView;
        TextView textView = helper.textView;
        image.setVisibility(View.VISIBLE);
        if (icon != null && !icon.isRecycled()) {
            image.setImageBitmap(icon);
        } else {
            image.setImageResource(R.drawable.appicon_default);
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getItemName());
        }
    }

    protected String getName(int index) {
        return "";
    }

    protected abstract Bitmap getItemBitmep(int index);

    /**
     * Per-cell record stored as the cell's tag. It links the cell to its row layout, the row's
     * first cell, its image and text views and its data position.
     */
    public class Helper {

        public int position;
        public int column;
        public int row;
        public ViewGroup rowLayout;
        public View firstColumnView;
        public View slefView;
        public ImageView imageView;
        public TextView textView;
    }
}
