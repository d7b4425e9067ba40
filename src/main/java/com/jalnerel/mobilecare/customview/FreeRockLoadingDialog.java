/*
 * Shows a loading dialog that the user cannot cancel. Its content is replaced with the given
 * layout (free_rock_loading_layout by default), and an optional message is set or hidden. A
 * LoadingHelper bound to that layout runs from show until dismiss or cancel.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.util.ViewUtils;

public class FreeRockLoadingDialog extends FreeRockDialog {

    private LoadingHelper mLoadingHelper;

    public FreeRockLoadingDialog(Context mContext) {
        this(mContext,null);
    }

    public FreeRockLoadingDialog(Context mContext, Object loadingText) {
        this(mContext, loadingText, R.layout.free_rock_loading_layout);
    }

    public FreeRockLoadingDialog(Context mContext, Object loadingText, int layout) {
        super(mContext);

        ViewGroup view = replaceContentView(Integer.valueOf(layout));
        mMessageView = (TextView) view.findViewById(R.id.textview_loading);
        // A null text hides the message view, leaving only the rest of the layout visible.
        if (loadingText != null) {
            ViewUtils.setText(mMessageView, loadingText);
        } else {
            mMessageView.setVisibility(View.GONE);
        }

        mLoadingHelper = new LoadingHelper(view);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // Loading starts only after the dialog is shown.
        mLoadingHelper.startLoading();
    }

    @Override
    public void dismiss() {
        mLoadingHelper.stopLoading();
        super.dismiss();
    }

    @Override
    public void cancel() {
        mLoadingHelper.stopLoading();
        super.cancel();
    }

}
