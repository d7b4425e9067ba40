/*
 * Shows a guide screen whose pointer image slides in from the right screen edge to its own
 * laid-out position, over and over. The animation and a 5-second timer both start once the first
 * layout pass finishes. The OK button closes the screen at any time. A back press or a tap on the
 * guide layout closes it only after the timer has set readyToDismiss. Every close uses the no-move
 * transition.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.jalnerel.mobilecare.R;

/**
 * 这个DialogActivity用来弹出引导图
 */
public class MainGuidDialogActivity extends BaseActivity {

    /**
     * Set only by the delayed runnable and never reset; it gates back presses and background taps,
     * but not the OK button.
     */
    boolean readyToDismiss = false;
    //指针
    protected View figgerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_guid_layout);

        findClickable(R.id.btn_ok);

        figgerView = findViewById(R.id.imageview_figger);
        //布局完成后再给指针设置动画
        figgerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call keeps later layout passes from
                // restarting the animation and adding more timers.
                figgerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //屏幕宽度为指针开始水平移动的x初始坐标
                TranslateAnimation animation = new TranslateAnimation(
                        getResources().getDisplayMetrics().widthPixels
                        , 0, 0, 0);
                //持续时间2秒
                animation.setDuration(2000l);
                //无限重复
                animation.setRepeatCount(Animation.INFINITE);
                // Each 2000 ms cycle moves the pointer from an x offset equal to the screen width
                // (for example 1080 px) back to 0, then restarts.
                figgerView.startAnimation(animation);

                //5秒后才能关闭
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 5 seconds count from the first layout, not from onCreate.
                        readyToDismiss = true;
                    }
                }
                        , 5000l);
            }
        });

        findClickable(R.id.layout_main_guid);
    }

    @Override
    public void onBackPressed() {
        // Until the flag is set, back presses are ignored.
        if (readyToDismiss) super.onBackPressed();
    }

    @Override
    protected void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                finish();
                break;
            case R.id.layout_main_guid:
                if (readyToDismiss) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish(), so every close path (OK, background tap, back) replaces
        // the default exit transition.
        overridePendingTransition(R.anim.no_move_animation, R.anim.no_move_animation);
    }
}
