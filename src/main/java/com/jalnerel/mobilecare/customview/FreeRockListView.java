/*
 * List view whose scrolling can be blocked: each move event asks the MoveListener, and when it
 * answers false the move is consumed and never reaches ListView. Every other action, and every
 * event when no listener is set, gets the normal handling.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class FreeRockListView extends ListView {

    /**
     * Asked on each move whether the list may scroll.
     */
    public interface MoveListener {
        boolean canMove();
    }

    private MoveListener touchInterceptor;


    public FreeRockListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FreeRockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeRockListView(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true swallows only the move; down and up still reach the superclass.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && touchInterceptor != null && !touchInterceptor.canMove()) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }


    public void setMoveListener(MoveListener touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }


}
