/*
 * Shows a single caller-supplied view as a popup menu next to an anchor view. The view can have an
 * optional arrow that points at the anchor. The constructor inflates the popup layout once and
 * keeps its arrows and the container that holds the action view. Callers set the action view, the
 * animation, focus and arrow options, then call show(). show() attaches the action view and
 * measures the layout. It puts the popup above or below the anchor, whichever side has more room,
 * and shifts it sideways near the screen edges before showing the window.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.DeviceUtil;

public class FreeRockQuickAction extends FreeRockPopupWindow {

    protected static final int ANIM_GROW_FROM_LEFT = 1;//从左生长
    protected static final int ANIM_GROW_FROM_RIGHT = 2;//从右生长
    protected static final int ANIM_GROW_FROM_CENTER = 3;//从中生长
    protected static final int ANIM_REFLECT = 4;//反射
    protected static final int ANIM_AUTO = 5;//自动调节

    private final View root;
    private final ImageView mArrowUp;
    private final ImageView mArrowDown;
    private final LayoutInflater inflater;
    private final Context context;
    private ViewGroup mTrack;
    private View actionView;
    /**
     * -1 means no style was chosen, so setAnimationStyle falls back to the default popup
     * animation.
     */
    private int windowAnimStyle = -1;

    private boolean arrowVisibile = false;//箭头是否可见

    public FreeRockQuickAction(View anchor) {
        super(anchor);
        context = anchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so show() sets its WRAP_CONTENT layout params
        // itself before measuring.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.free_rock_popup, null);
        //向下的箭头
        mArrowDown = layout.findViewById(R.id.arrow_down);
        //向上的箭头
        mArrowUp = layout.findViewById(R.id.arrow_up);
        //将该布局设置成PopupWindows布局
        setContentView(layout);
        root = layout;
        mTrack = layout.findViewById(R.id.tracks);
    }

    /**设置窗体进入的动画
     * @param windowAnimStyle*/
    public void setWindowAnimInStyle(int windowAnimStyle){
        this.windowAnimStyle = windowAnimStyle;
    }
    /**设置窗口是可获取焦点*
     * @param focusable */
    public void setFocusable(boolean focusable){
        this.focusable = focusable;
    }
    /**加入*/
    public void addActionView(View actionView){
            // The view is only stored here; it is added to mTrack on the next show().
            // addActionView must be called before show(), because createActionList dereferences
            // actionView.
            this.actionView = actionView;
    }
    public View getActionView() {
        return actionView;
    }
    //显示
    public void show() {
        preShow();

        int xPos, yPos ,ar;
        boolean onTop = false;
        boolean isleft = true;
        int[] location = new int[2];
        //取得锚定view在屏幕上的位置
        anchor.getLocationOnScreen(location);

        // Screen-space rectangle of the anchor; only its top and bottom are used, to compare the
        // free space above and below.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        // 添加action item到菜单列表中。
        createActionList();
        //测量内容，以便取得宽高
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring must come after the action view is added, because the track width and root
        // height read below depend on it.
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        //上下空间
        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;
        // The popup goes above only when strictly more space is above; a tie places it below.
        if (dyTop > dyBottom) {
            onTop = true;
        }
        //箭头的X位置，默认在菜单中间
        int arrowx = mTrack.getMeasuredWidth() / 2;
        //锚定view的中心X
        int ac = location[0] + anchor.getMeasuredWidth() / 2;
        //菜单宽度的一半
        int trackHalfW = mTrack.getMeasuredWidth() / 2;
        // ar is the distance from the anchor's centre to the right screen edge.
        ar = screenWidth - (location[0] + anchor.getMeasuredWidth() / 2);
        //菜单相对锚点居中
        xPos = (ac - trackHalfW);
        // Left-edge case, traced: ac=100 and trackHalfW=150 give xPos=-50, arrowx=150-50=100, then
        // xPos=-50-100=-150.
        if (trackHalfW > ac) {
            //维持整个菜单和箭头箭身在锚点上
            arrowx -= (trackHalfW - ac);
            xPos = xPos - arrowx;
        } else if (trackHalfW > ar) {
            //右边空间不够
            isleft = false;
            // Right-edge case, traced: screenWidth=1080, ac=1000, ar=80, trackHalfW=150 give
            // xPos=850, arrowx=150+70=220, then xPos=850+220 plus 10dp in pixels.
            arrowx += (trackHalfW - ar);
            xPos = xPos + arrowx + DeviceUtil.dip2px(10);
        }
        //画箭头
        if (arrowVisibile) {
            // The down arrow is used when the popup sits above the anchor, and the up arrow when
            // it sits below.
            showArrow(onTop ? R.id.arrow_down : R.id.arrow_up, arrowx,isleft);
        } else {
            mArrowDown.setVisibility(View.GONE);
            mArrowUp.setVisibility(View.GONE);
        }
        //设置动画风格
        setAnimationStyle();
        //顶部
        if (onTop) {
            //显示popuwindows
            yPos = location[1] - root.getMeasuredHeight();
        } else {//底部
            //显示popuwindows
            yPos = anchorRect.bottom;
        }
        //设置窗口是可获取焦点
        window.setFocusable(focusable);
        // Any Exception or Error thrown while showing is caught and dropped, so show() then
        // returns without a visible popup.
        try {
            window.showAtLocation(anchor,Gravity.NO_GRAVITY, xPos, yPos);
        } catch (Exception e){
        }catch (Error e){}
    }
    //设置箭头是可见
    public void setArrowVisibil(boolean visibile){
        this.arrowVisibile = visibile;
    }
    //设置动画风格
    private void setAnimationStyle() {
        //设置窗口动画
        if (windowAnimStyle!=-1){
            window.setAnimationStyle(windowAnimStyle);
        }else {
            window.setAnimationStyle(R.style.popuwindow_anim_style);
        }
    }
    /**
     * Create action list
     */
    private void createActionList() {
            // Skipping an already-attached view keeps repeated show() calls from adding it twice.
            if (actionView.getParent() == mTrack) {
                return;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mTrack.addView(actionView,params);
    }

    /**
     * Show arrow
     *
     * @param whichArrow arrow type resource id
     * @param requestedX distance from left screen
     * @return show button height
     */
    private int showArrow(int whichArrow, int requestedX,boolean isleft) {
        // Any id other than arrow_up selects the down arrow.
        final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
        final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;

        final int arrowWidth = showArrow.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
        // The arrow's left margin is the requested x minus an eighth of the arrow's width. The
        // arrow that is not used is made INVISIBLE, so it still takes up layout space.
        param.leftMargin = requestedX - arrowWidth/8 ;
        hideArrow.setVisibility(View.INVISIBLE);
        return showArrow.getMeasuredHeight();
    }
}
