/*
 * Wraps a ConfirmDialog in a DialogFragment. Each styling, content and button call is forwarded to
 * the wrapped ConfirmDialog, and onCreateDialog hands that same instance to the fragment machinery
 * through createDialog. Every constructor except the no-argument one builds the ConfirmDialog as
 * an anonymous subclass whose canDismiss asks this fragment's canDismiss. Those constructors also
 * store the activity's support FragmentManager for showDialog and showFragment. The dismiss
 * listener is kept in a field as well as on the ConfirmDialog, so onDestroy can call it.
 */
package com.jalnerel.mobilecare.framework.customview.lollipop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;

/**
 * 基于ConfirmDialog 外观。
 *
 */
public class Dialog extends DialogFragment{
    /**
     * The fragment tag used by showDialog; it equals the tag showFragment passes, since both use
     * this class's name.
     */
    private final static String TAG = Dialog.class.getName();
    /**
     * Stays null after the no-argument constructor, so every forwarding method needs one of the
     * other constructors to have run.
     */
    private ConfirmDialog dialog;
    private FragmentManager fragmentManager;
    private DialogInterface.OnDismissListener dismissListener;

    public Dialog() {
    }

    public Dialog(FragmentActivity context) {
        // The override routes the dismiss decision back to this fragment, so a subclass that
        // overrides canDismiss controls whether the wrapped dialog may close.
        dialog = new ConfirmDialog(context) {
            @Override
            public boolean canDismiss() {
                return Dialog.this.canDismiss();
            }
        };
        fragmentManager = context.getSupportFragmentManager();
    }

    public Dialog(FragmentActivity context, ViewGroup.LayoutParams params) {
        dialog = new ConfirmDialog(context, params) {
            @Override
            public boolean canDismiss() {
                return Dialog.this.canDismiss();
            }
        };
        fragmentManager = context.getSupportFragmentManager();
    }

    public Dialog(FragmentActivity context, int themeResId) {
        dialog = new ConfirmDialog(context, themeResId) {
            @Override
            public boolean canDismiss() {
                return Dialog.this.canDismiss();
            }
        };
        fragmentManager = context.getSupportFragmentManager();
    }

    public Dialog(FragmentActivity context, int themeResId, int layoutRes) {
        dialog = new ConfirmDialog(context, themeResId, layoutRes) {
            @Override
            public boolean canDismiss() {
                return Dialog.this.canDismiss();
            }
        };
        fragmentManager = context.getSupportFragmentManager();
    }

    public Dialog(FragmentActivity context, int themeResId, ViewGroup.LayoutParams params) {
        dialog = new ConfirmDialog(context, themeResId, params) {
            @Override
            public boolean canDismiss() {
                return Dialog.this.canDismiss();
            }
        };
        fragmentManager = context.getSupportFragmentManager();
    }


    public ViewGroup setContent(Object view) {
        return dialog.setContent(view);
    }

    /**
     * 与{@link #setContent(Object)}相同,只是可以对内容布局LayoutParams
     */
    public ViewGroup setContent(Object view, LinearLayout.LayoutParams params) {
        return dialog.setContent(view, params);
    }

    public ViewGroup addContent(Object view) {
        return dialog.addContent(view);
    }

    public ViewGroup getContainer() {
        return dialog.getContainer();
    }

    public void clearContent() {
        dialog.clearContent();
    }

    public void setTitle(CharSequence title) {
        dialog.setTitle(title);
    }

    public void setTitleRes(int titleRes) {
        dialog.setTitle(titleRes);
    }

    public void reset() {
        dialog.reset();
    }

    /**
     * The argument is cast, so anything other than a CharSequence throws ClassCastException.
     */
    public void setTitleObject(Object title) {
        dialog.setTitle((CharSequence) title);
    }

    public void setWidth(float width) {
        dialog.setWidth(width);
    }

    public void setButtonStyle(int style) {
        dialog.setButtonStyle(style);
    }

    public void setHeightRatio(float scale){
        dialog.setHeightRatio(scale);
    }

    public void setMessageColor(int color) {
        dialog.setMessageColor(color);
    }

    public void setMessage(Object message) {
        dialog.setMessage(message);
    }

    public void setIconRes(int icon) {
        dialog.setIconRes(icon);
    }

    public View getMessageView(){
        return dialog.getMessageView();
    }

    public View getTitleView() {
        return dialog.getTitleView();
    }

    public void setPositiveButton(Object title, ConfirmDialog.DialogButtonListener listener) {
        dialog.setPositiveButton(title, listener);
    }

    public void setNegativeButton(Object title, ConfirmDialog.DialogButtonListener listener) {
        dialog.setNegativeButton(title, listener);
    }

    public Button getPositiveButton() {
        return dialog.getPositiveButton();
    }

    public Button getNegativeButton() {
        return dialog.getNegativeButton();
    }

    /**
     * @param radius
     *      圆角半径值
     */
    public void setCornerRadius(float radius) {
        dialog.setCornerRadius(radius);
    }

    public void setMargin(float margin) {
        dialog.setMargin(margin);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Applies the flag to both the fragment and the wrapped dialog, keeping their cancel
        // behaviour in step.
        super.setCancelable(cancelable);
        dialog.setCancelable(cancelable);
    }

    public void setOutsideCancelable(boolean cancel) {
        // Forwarded only to the wrapped dialog; the fragment's own cancelable flag is left as it
        // was.
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void cancel(){
        dialog.cancel();
    }
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        // Kept so onDestroy can call it again with the wrapped dialog, so the listener can run
        // both when the dialog itself dismisses and when the fragment is destroyed.
        dismissListener = listener;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    /**
     *<p>
     *    继承DialogFragment情况下，你可以重写该方法，{@link #dialog}来进行自定义处理
     *<p/>
     *
     */
    public ConfirmDialog createDialog(Bundle savedInstanceState) {
        return dialog;
    }

    public void showDialog() {
        // The ConfirmDialog is shown directly before the fragment is added under TAG; the
        // fragment's onCreateDialog then returns this same ConfirmDialog instance.
        dialog.show();
        super.show(fragmentManager, TAG);
    }

    public void showFragment(Dialog dialogFragment) {
        // Shows this instance's ConfirmDialog but adds the given fragment, which may be a
        // different Dialog, committing even after state has been saved.
        dialog.show();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialogFragment, Dialog.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     *
     *<p>
     *    继承DialogFragment情况下，你可以重写该方法，来进行自定义是否可以消失的判断
     *<p/>
     */
    protected boolean canDismiss() {
        return true;
    }

    @Override
    public void onDestroy() {
        // The listener receives the wrapped ConfirmDialog as its DialogInterface; if no listener
        // was set, nothing is called.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDestroy();
    }
}
