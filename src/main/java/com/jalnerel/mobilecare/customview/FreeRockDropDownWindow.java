/*
 * Shows a drop-down popup under an anchor view, with one row per adapter item. onShow inflates the
 * layout, adds each adapter row at the anchor's width and gives each row its own click handler
 * before setting the content view. A row click can dismiss the window, then passes that row's view
 * and index to the ItemClickListener.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class FreeRockDropDownWindow extends FreeRockPopupWindow{

    private Context mContext = ApplicationUtil.getAppContext();
    private ItemClickListener listener;
    private BaseAdapter adapter;
    private LayoutInflater mInflater;
    private boolean mAutoDismiss  = true;

    public FreeRockDropDownWindow( View anchor, ItemClickListener listener , BaseAdapter adapter) {
        super(anchor);
        this.listener = listener;
        this.adapter = adapter;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    protected void onShow() {
        View  windowView  =  mInflater.inflate(R.layout.drop_down_layout, null);
        LinearLayout parentLayut = windowView.findViewById(R.id.layout_parent);
        // Rows take the anchor's measured width, so an anchor not yet measured gives rows of width
        // 0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(anchor.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        int len = adapter.getCount();
        for( int i = 0; i< len; i++){
            // Passing null as the convert view makes the adapter build a new view for every row,
            // each time the window is shown.
            View converView = adapter.getView( i , null , parentLayut );
            converView.setOnClickListener( new OnItemClickListener( converView , i ));
            parentLayut.addView(converView, params);
        }
        setContentView( windowView );
    }

    /**
     * The flag is read at click time, so changing it affects rows already shown.
     */
    public void autoDismiss( boolean isDismiss ){
        mAutoDismiss = isDismiss;
    }

    public void show(){
        showDropDown( 0 , 0 , R.style.popuwindow_anim_style );
    }

    class OnItemClickListener implements  View.OnClickListener{
        private View converView ;
        private int position ;
        public OnItemClickListener( View converView ,  int position ){
            this.converView = converView;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Dismissal happens before the callback, so the listener runs after the window closes.
            if(mAutoDismiss){
                dismiss();
            }
            // A null listener is allowed, and a click still dismisses the window.
            if(listener != null ){
                listener.onItemClick( converView , position);
            }
        }
    }

    public static interface ItemClickListener{
        void onItemClick( View v , int position);
    }


}
