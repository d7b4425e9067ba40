/*
 * Supplies shared helpers for the app's fragments: transactions committed with
 * commitAllowingStateLoss, click routing from clickListener to onViewClick plus a time-based click
 * guard, and MessageCenter messages routed to onBroadcastReceived. It also provides a single
 * reusable CustomToast, string lookup through StringResources, and activity launches with custom
 * transition animations. Runtime permission calls from PermissionCallbacks are forwarded to a
 * PermissionDelegate created in onCreate. onCreate must run first, since it sets fragmentManager,
 * loaderManager and the delegate; onDestroy clears both managers.
 */
package com.jalnerel.mobilecare.framework.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.framework.customview.lollipop.Dialog;
import com.jalnerel.mobilecare.framework.permission.PermissionCallbacks;
import com.jalnerel.mobilecare.framework.permission.PermissionDelegate;
import com.jalnerel.mobilecare.framework.permission.PermissionRequestCallback;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;

import java.util.Calendar;

/**
 * Framework Fragment
 *
 */
public class BaseFragment extends Fragment implements PermissionCallbacks{

    /**
     * Time in milliseconds of the last click that isClickTooFast accepted; it starts at 0.
     */
    private long lastClickTime;
    /**
     * Minimum gap in milliseconds that isClickTooFast requires between accepted clicks.
     */
    private final int clickInterval = 500;
    protected FragmentManager fragmentManager;
    protected LoaderManager loaderManager;
    /**
     * The toast last shown by showToast or showLongToast; each new message cancels it and replaces
     * it.
     */
    CustomToast toast;
    private PermissionDelegate permissionDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the host activity, so these helpers' transactions act on the activity's
        // fragment manager rather than this fragment's child manager.
        fragmentManager = getActivity().getSupportFragmentManager();
        loaderManager = getActivity().getSupportLoaderManager();
        permissionDelegate = new PermissionDelegate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        permissionDelegate.onHostResume();
    }

    protected void addFragment(int viewId,
                               Fragment fragment){
        fragmentManager.beginTransaction().add(viewId, fragment).commitAllowingStateLoss();
    }

    protected void addFragmentInto(View root, int viewId,
                               Fragment fragment){
        ViewGroup parent = root.findViewById(viewId);
        // Only the container's current views are removed; any fragment already added there stays
        // registered with the manager.
        parent.removeAllViews();
        fragmentManager.beginTransaction().add(viewId, fragment).commitAllowingStateLoss();
    }

    protected void replaceFragment(int id, Fragment fragment, boolean backToStack) {
        // An enter animation of 0 means none, so only the outgoing fragment animates, with
        // push_down.
        replaceFragmentWithAnimation(id, fragment, 0, R.anim.push_down, backToStack);
    }

    protected void replaceFragmentWithAnimation(int viewId, Fragment fragment, int enterAnim, int exitAnim, boolean backToStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim);
        transaction.replace(viewId, fragment);
        if (backToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    protected <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    protected <T extends View> T findClickableView(int id){
        // Looked up in the activity's whole view tree, not this fragment's view; an id that isn't
        // found gives null and a NullPointerException on the next line.
        View view = getActivity().findViewById(id);
        view.setOnClickListener(clickListener);
        return (T) view;
    }

    protected <T extends View> T findClickableViewIn(View parent, int id){
        View view = parent.findViewById(id);
        view.setOnClickListener(clickListener);
        return (T) view;
    }

    /**
     * A single field instance, so registerBroadcast and unregisterBroadcast pass the same listener
     * and each unregister matches its register.
     */
    protected MessageListener broadcastListener = new MessageListener() {
        @Override
        public void onMessageReceived(Intent data) {
            onBroadcastReceived(data);
        }
    };

    protected void registerBroadcast(String broadcast) {
        MessageCenter.getInstance().register(broadcast, broadcastListener);
    }

    protected void unregisterBroadcast(String broadcast) {
        MessageCenter.getInstance().unregister(broadcast, broadcastListener);
    }

    protected void showToast(Object msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (msg == null) {
                return;
            }

            // Cancelling the previous toast keeps at most one of this fragment's toasts on screen.
            if (toast != null) {
                toast.cancel();
            }
            toast = new CustomToast(getActivity());
            // An Integer is treated as a string resource id; any other object is shown through
            // toString.
            if (msg instanceof Integer) {
                toast.setMessageRes(Integer.valueOf(msg.toString()));
            } else {
                toast.setMessage(msg.toString());
            }
            toast.show();
        }
    }

    protected void showMessageDialog(String title, String msg) {
        if (getActivity() == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(msg);
        dialog.setPositiveButton(getLocalizedString("ok"), (ConfirmDialog.DialogButtonListener) null);
        dialog.show();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applied right after launch so the new activity opens with these animations; the fragment
        // must be attached or getActivity is null here.
        getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * Runs the task on a new thread.
     */
    protected void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }

    protected String getLocalizedString(String key) {
        return StringResources.get(key);
    }

    protected String getLocalString(String key) {
        return getLocalizedString(key);
    }

    protected String getFormattedString(String msg, Object... args) {
        String result = getLocalizedString(msg);
        // The looked-up string is the format pattern, so the args must match its placeholders or
        // String.format throws.
        return String.format(result, args);
    }

    protected int getColorCompat(int colorId){
        FragmentActivity context = getActivity();
        if(context != null){
            return context.getResources().getColor(colorId);
        }
        // Returns 0 when detached, which as a color int is fully transparent.
        return 0;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    /**
     * Called for each click on views wired through findClickableView or findClickableViewIn; empty
     * by default.
     */
    protected void onViewClick(View v) {
    }
    
    protected Bitmap decodeBitmap(int id){
        return BitmapFactory.decodeResource(getResources(), id);
    }

    /**
     * @return true if the Activity is gone or finishing, or the Fragment is detached or being removed.
     */
    protected boolean isUnavailable() {
        FragmentActivity context = getActivity();
        return context == null || context.isFinishing() || isDetached() || isRemoving();
    }

    protected void showLongToast(String msg) {
        if (isUnavailable()) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = new CustomToast(getActivity());
        toast.setMessage(msg);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show(50);
    }

    public boolean isClickTooFast() {
        long now = Calendar.getInstance().getTimeInMillis();
        // Accepts a click only if more than 500 ms have passed since the last accepted one, and a
        // rejected click leaves lastClickTime unchanged. With an accepted click at 1000 ms, a
        // click at 1300 ms is rejected (gap 300) and one at 1600 ms is accepted (gap 600).
        // Math.abs also accepts a click when the clock has moved back by more than the interval.
        if (Math.abs(now - lastClickTime) > clickInterval) {
            lastClickTime = now;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Receives every message whose name was passed to registerBroadcast; empty by default.
     */
    protected void onBroadcastReceived(Intent data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (toast != null) {
            // The Handler binds to the calling thread's looper, the main thread here, and cancels
            // a still-showing toast two seconds after destruction rather than at once.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 2000);
        }
        // Cleared on destroy, so calling addFragment, addFragmentInto or the replace helpers
        // afterwards throws NullPointerException.
        loaderManager = null;
        fragmentManager = null;
        try {
            super.onDestroy();
        }catch (Exception e){}
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void requestPermission(String permission, int requestCode) {
        permissionDelegate.requestPermission(permission, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void requestPermissionGroup(String[] permissions, int requestCode) {
        permissionDelegate.requestPermissions(permissions, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void requestPermissionsWithRationale(String[] permissions, final int requestCode, final PermissionRequestCallback callback) {
        // Built with the activity, so it is shown through the activity's fragment manager; each
        // button forwards to the matching callback method.
        Dialog dialog = new Dialog(getActivity());
        dialog.setMessage(getPermissionMessage(requestCode));
        dialog.setNegativeButton(getString(R.string.cancel), new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(Button buttonView) {
                callback.onCancel();
            }
        });
        dialog.setPositiveButton(getString(R.string.yes), new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(Button buttonView) {
                callback.onConfirm();
            }
        });
        // An outside tap can't close the dialog, so the user leaves it through one of the two
        // buttons.
        dialog.setOutsideCancelable(false);
        dialog.setOutsideCancelable(false);
        dialog.showDialog();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected String getPermissionMessage(int requestCode){
        return getLocalizedString("permission_request_msg");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean[] checkPermissions(String[] permissions) {
        return permissionDelegate.checkPermissions(permissions);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Below Android M the answer is always false; an exception from the framework call is also
        // turned into false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try{
                return super.shouldShowRequestPermissionRationale(permission);
            }catch (Exception e){
                return false;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean handlePermissionResult(int requestCode, String[] permissions, int whole, boolean[] granted) {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPermissionDenied(String[] permissions, int whole, final PermissionRequestCallback callback) {

    }

    public void onRefresh(){

    }
}
