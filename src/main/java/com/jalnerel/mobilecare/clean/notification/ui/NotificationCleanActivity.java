/*
 * Shows the notifications held by NotificationService in a swipeable list and keeps that list
 * current through an EventBus update event. The listener is registered in initData and removed in
 * onDestroy. Pressing the clean button records the adapter's clean count and clears the service's
 * notifications. The visible rows then slide off to the left. When the last animation ends, or at
 * once if no rows are visible, the activity runs NotificationCleaner, closes itself and opens
 * NotificationResultActivity with the count.
 */
package com.jalnerel.mobilecare.clean.notification.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.event.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.clean.notification.NotificationService;
import com.jalnerel.mobilecare.clean.notification.NotificationCleaner;
import com.jalnerel.mobilecare.clean.notification.adapter.NotificationAdapter;
import com.jalnerel.mobilecare.clean.notification.adapter.NotificationSwipeCallback;
import com.jalnerel.mobilecare.clean.notification.model.NotificationInfo;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DisplayUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

public class NotificationCleanActivity extends BaseActivity implements View.OnClickListener{

    private RippleButton cleanButton;
    private LinearLayoutManager layoutManager;

    private NotificationAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<NotificationInfo> notifications;


    /**
     * Reloads the list whenever the update action arrives. If no adapter exists yet, because the
     * earlier list was null, it builds one through initList. Otherwise it swaps in the new data
     * and redraws every row.
     */
    private IntentListener updateListener = new IntentListener() {
        @Override
        public void onEvent(Intent intent) {
            if (intent != null) {
                switch (intent.getAction()){
                    case "com.jalnerel.mobilecare.event.action_remind_notification_update":
                        notifications = NotificationService.getNotificationList();
                        if(adapter == null){
                            initList();
                        } else if(notifications != null){
                            adapter.setData(notifications);
                            adapter.notifyDataSetChanged();
                        }

                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initData() {
        super.initData();
        // Subscribes for the update event. onDestroy removes this same listener instance, so the
        // registration must not be replaced with a new object.
        EventBus.getInstance().register("com.jalnerel.mobilecare.event.action_remind_notification_update",updateListener);
    }

    public static final String EXTRA_FROM_NOTIFICATION = "key_from_notification";


    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);

        setContentLayout(R.layout.notify_clean_layout);
        cleanButton = findViewById(R.id.bt_clean);
        cleanButton.setOnClickListener(this);
        recyclerView = this.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        if (rightIcon != null) {
            rightIcon.setImageResource(R.drawable.notificationclean_icon_grey_setting);
            rightIcon.setVisibility(View.VISIBLE);
        }
        // Builds the list at once from the service's current data. Later changes come through
        // updateListener.
        initList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null){
            if(intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION,false)){
                Logger.i("notificationClean", "opened from the summary notification");
            }



        }
    }

    /**
     * Creates the adapter and its swipe handling only when the service returns a non-null list. If
     * the list is null, adapter stays null until an update event arrives, and a clean started in
     * that state reports a count of 0.
     */
    private void initList(){
        notifications = NotificationService.getNotificationList();

        if(notifications != null){
            adapter = new NotificationAdapter(this);
            adapter.setData(notifications);
            recyclerView.setAdapter(adapter);
            // Wraps the adapter in the swipe callback and attaches it through ItemTouchHelper, so
            // rows can be dismissed one at a time by swiping.
            NotificationSwipeCallback callback = new NotificationSwipeCallback(adapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);
        }

    }


    @Override
    protected Object getTitleText() {
        return getLocalString("notify_clean_title");
    }

    @Override
    protected Object getPageKey() {
        // Uses the localized title as the page key, so the two always match.
        return getTitleText();
    }

    @Override
    protected void viewOnClick(View view) {
        // The right header icon opens NotifySetActivity and returns early. Every other click goes
        // to the base class.
        if (view == rightIcon) {
            Intent intent = new Intent(this,NotifySetActivity.class);
            startActivity(intent);
            return;
        }
        super.viewOnClick(view);
    }



    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister("com.jalnerel.mobilecare.event.action_remind_notification_update", updateListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        startCleanAnimation();
    }

    private void startCleanAnimation(){

        // The count is taken before NotificationService.clearNotifications runs, and it is final
        // so the end listener can pass it on.
        final int cleanCount = adapter == null ? 0 : adapter.getCleanCount();

        NotificationService.clearNotifications();

        int startIndex = layoutManager.findFirstVisibleItemPosition();
        int endIndex = layoutManager.findLastVisibleItemPosition();


        Logger.i("cleanNotify","startIndex-->" + startIndex + "  endIndex-->" + endIndex);
        // Both finder methods return -1 when nothing is laid out. This guard sends empty or unlaid
        // lists straight to finishClean, since otherwise no animation would ever end and finish
        // the screen.
        if (startIndex < 0 || endIndex < startIndex || recyclerView.getChildCount() == 0) {
            // Nothing on screen to slide out.
            finishClean(cleanCount);
            return;
        }
        int screenWidth = DisplayUtils.getScreenSize().x;

        // Slide the visible rows out to the left, starting from the last one
        for (int i = 0; i <= endIndex - startIndex; i++){
            // getChildAt takes an index among the attached children, not an adapter position. With
            // startIndex 2 and endIndex 5, i runs 0 to 3 and animates children 3, 2, 1 and 0,
            // bottom row first.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView.getChildAt(endIndex - startIndex - i), "translationX", new float[]{0.0F, -screenWidth});
            animator.setDuration(300);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                animator.setAutoCancel(true);
            }
            // Only the first animator starts at once. All the others share the same 100 ms delay,
            // so they start together rather than one after another.
            if (i != 0) {
                animator.setStartDelay(100);
            }
            // The listener goes on the animator for child 0, the top row. Its end triggers
            // finishClean once.
            if (i == endIndex - startIndex) {
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener removes itself before finishing, so this animator cannot
                        // call finishClean a second time.
                        animator.removeListener(this);
                        animator.cancel();
                        finishClean(cleanCount);


                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            animator.start();
        }
    }

    /** Ends the clean: the summary notification goes, the screen closes and the result shows the count. */
    private void finishClean(int cleanCount) {
        // Clears through NotificationCleaner, closes this screen and only then starts the result
        // screen. The count travels as the EXTRA_CLEAN_NUM extra.
        NotificationCleaner.getInstance(NotificationCleanActivity.this).clean();
        finish();
        Intent intent = new Intent(NotificationCleanActivity.this,NotificationResultActivity.class);
        intent.putExtra(NotificationResultActivity.EXTRA_CLEAN_NUM,cleanCount);
        startActivity(intent);
    }
}
