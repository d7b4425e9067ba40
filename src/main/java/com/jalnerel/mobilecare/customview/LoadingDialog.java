/*
 * Loading dialog built on MessageDialog. A LoadingIndicator wraps either a dedicated loading
 * layout or a custom view placed inside the standard dialog. It starts when the dialog shows and
 * stops before the dialog closes. The constructors without a cancelable argument make the dialog
 * non-cancelable.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.util.ViewUtil;

public class LoadingDialog extends MessageDialog {
    private LoadingIndicator loadingHelper;
    /**
     * The null resolves to the (Context, Object) constructor, so the message view is hidden and
     * the dialog cannot be cancelled.
     */
    public LoadingDialog(Context context) {
        this(context, null);
    }
    /**
     * Same as the one-argument form, then overrides the non-cancelable flag set there.
     */
    public LoadingDialog(Context context, boolean cancelable) {
        this(context, null);
        this.setCancelable(cancelable);
    }
    /**
     * Goes through MessageDialog's layout-id constructor, so initViews never runs and the title,
     * message and button fields stay null; the indicator wraps the loading layout instead.
     */
    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context, R.layout.loading_container, R.style.Transparent);
        this.loadingHelper = new LoadingIndicator(rootView);
        // 遮罩层
        rootView.setBackgroundResource(2130837907);
        // Replaces the 90%-width params from the parent constructor so the dialog wraps its
        // content; onCreate applies these on the first show.
        this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setCancelable(cancelable);
        // 加载中...等提示
        if (!"".equals(message)) {
            loadingHelper.setMessage(message);
        }
    }
    public LoadingDialog(Context context, Object message) {
        // 指定加载内容
        this(context, message, R.layout.progressdialog_base_content);
    }
    /**
     * Uses the standard dialog, puts layoutId in as the custom view and re-points messageView at
     * its loadingTV; a null message hides that view.
     */
    public LoadingDialog(Context context, Object message, int layoutId) {
        super(context);
        ViewGroup layout = this.setCustomView(layoutId);
        messageView = (TextView) layout.findViewById(R.id.loadingTV);
        if (message != null) {
            ViewUtil.setText(this.messageView, message);
        } else {
            this.messageView.setVisibility(View.GONE);
        }
        loadingHelper = new LoadingIndicator(layout);
        this.setCancelable(false);
    }
    public void showLoading() {
        show();
    }
    public void hideLoading() {
        dismiss();
    }
    /**
     * The window is shown first and the indicator started afterwards.
     */
    @Override
    public void show() {
        super.show();
        this.loadingHelper.show();
    }
    /**
     * The indicator is stopped before the window closes; cancel below keeps the same order.
     */
    @Override
    public void dismiss() {
        this.loadingHelper.hide();
        super.dismiss();
    }
    @Override
    public void cancel() {
        this.loadingHelper.hide();
        super.cancel();
    }
}
