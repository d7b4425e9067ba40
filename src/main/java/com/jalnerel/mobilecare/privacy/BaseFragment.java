/*
 * Shared base for the app's fragments. It caches the activity's fragment and loader managers,
 * routes view clicks to onViewClicked and event-bus messages to handleIntent, and wraps toasts,
 * dialogs, strings, colors and bitmaps. Subclasses bind views with findViewAndBindClick, subscribe
 * by message name and override the empty hooks. onDestroy cancels the toast and drops the cached
 * managers.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;

import java.util.Calendar;

public class BaseFragment extends Fragment {

    /**
     * One receiver per fragment, so subscribe and unsubscribe with the same name add and remove
     * the same listener object.
     */
    protected IntentListener messageReceiver = new MessageReceiver(this);

    protected LoaderManager loaderManager;

    protected FragmentManager fragmentManager;

    CustomToast toast;

    /**
     * Time in milliseconds of the last click accepted by isDoubleClick; it starts at 0, so the
     * first call is not treated as a double click.
     */
    private long lastClickTime;

    private final int clickInterval = 500;

    View.OnClickListener clickListener = new FragmentClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        // The activity is used without a check, so this needs the fragment to be attached.
        fragmentManager = activity.getSupportFragmentManager();
        loaderManager = activity.getSupportLoaderManager();
    }

    protected <T extends View> T findView(View rootView, int id) {
        // Unchecked cast: the caller's expected type decides T, and a wrong type fails with
        // ClassCastException where the result is assigned.
        return (T) rootView.findViewById(id);
    }

    protected <T extends View> T findViewAndBindClick(View rootView, int id) {
        // The shared clickListener forwards to onViewClicked, where subclasses tell views apart by
        // id; an id missing from rootView throws here when the listener is set.
        View target = rootView.findViewById(id);
        target.setOnClickListener(clickListener);
        return (T) target;
    }

    /**
     * Empty hook for clicks on views bound by findViewAndBindClick.
     */
    protected void onViewClicked(View v) {
    }

    protected void subscribeMessage(String name) {
        EventBus.getInstance().addListener(name, messageReceiver);
    }

    protected void unsubscribeMessage(String name) {
        EventBus.getInstance().removeListener(name, messageReceiver);
    }

    /**
     * Empty hook called for each event the receiver gets on a subscribed name.
     */
    protected void handleIntent(Intent intent) {
    }

    protected void showMessage(Object message) {
        // Skipped while the activity is null or finishing; the toast is created lazily and reused.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (toast == null)
            toast = new CustomToast(getActivity());

        if (message != null) {
            // An Integer is taken as a string resource id and anything else is shown through
            // toString; a null message shows nothing.
            if (message instanceof Integer) {
                toast.setMessageRes(Integer.valueOf(message.toString()));
            } else {
                toast.setMessage(message.toString());
            }
            toast.show();
        }
    }

    protected void showAlert(String title, String message) {

        FragmentActivity activity = getActivity();

        if (activity == null)
            return;

        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        // One OK button with no callback; nothing is shown when the fragment is detached.
        dialog.setSecondButton(getLocalString("ok"), (ButtonCallback) null);
        dialog.show();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Adds the slide-in-from-right transition after each launch, which needs a non-null
        // activity.
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    protected String getLocalString(String key) {
        // Looks the text up by key in StringResources rather than in Android string resources.
        return StringResources.getString(key);
    }

    protected String formatString(String key, Object... params) {

        // The looked-up text is the format pattern, and params fill its specifiers in order.
        return String.format(getLocalString(key), params);
    }

    protected int getColorValue(int id) {

        FragmentActivity activity = getActivity();

        if (activity != null) {
            return activity.getResources().getColor(id);

        } else {
            // When detached this returns 0, which as a color int is fully transparent.
            return 0;
        }
    }

    protected Bitmap getBitmap(int id) {
        return BitmapFactory.decodeResource(getResources(), id);
    }

    protected boolean isActivityGone() {
        FragmentActivity activity = getActivity();
        // True when there is no activity, the activity is finishing, or this fragment is detached
        // or being removed.
        return activity == null || activity.isFinishing() || isDetached()
                || isRemoving();
    }

    protected void showToast(String msg) {
        if (!isActivityGone()) {
            if (toast == null) {
                toast = new CustomToast(getActivity());
            }

            toast.setMessage(msg);
            toast.setDuration(Toast.LENGTH_LONG);
            // Unlike showMessage, this also bails out when detached or removing, and it sets a
            // long duration.
            toast.show(50);
        }
    }

    public boolean isDoubleClick() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A click within 500 ms of the last accepted one counts as double and leaves lastClickTime
        // unchanged. For example, clicks at 1000, 1300 and 1600 ms give false, true, false,
        // because 1600 is measured from 1000.
        if (Math.abs(currentTime - lastClickTime) > clickInterval) {
            lastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (toast != null) {
            toast.cancel();
        }

        // The toast is cancelled first, and then the managers of the destroyed activity are
        // released.
        loaderManager = null;
        fragmentManager = null;

        try {
            // Any exception from the superclass teardown is caught and ignored.
            super.onDestroy();
        } catch (Exception e) {
        }
    }
}
