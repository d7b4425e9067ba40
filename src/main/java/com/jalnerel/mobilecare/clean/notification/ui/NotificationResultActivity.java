/*
 * Shows the number of cleaned notifications and, when an ad loads, brings in an ad panel. The
 * panel slides up, the count block moves higher and its alert text shrinks. onCreate sizes the
 * panel and its slots from the screen size, then starts the AdLoader2 request. The load callback
 * schedules handler messages: the panel at once, the count animation after 50 ms, the ad content
 * after 1 s and another message after 2 s. handleMessage drops every message once the activity is
 * finishing. Helpers can snapshot a view, blur it and compress it into the two RoundImageViews. A
 * static check tells whether the device shows a navigation bar.
 */
package com.jalnerel.mobilecare.clean.notification.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ad.adsource.AdCallback;
import com.jalnerel.mobilecare.ad.model.AdItem;
import com.jalnerel.mobilecare.ad.model.AdResult;
import com.jalnerel.mobilecare.ad.core.loader.AdLoader;
import com.jalnerel.mobilecare.ad.core.loader.AdLoader2;
import com.jalnerel.mobilecare.clean.notification.ui.customview.BlurUtils;
import com.jalnerel.mobilecare.clean.notification.ui.customview.RoundImageView;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DisplayUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.ui.RoundFrameLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public class NotificationResultActivity extends BaseActivity {

    /**
     * Key for the int count sent by NotificationCleanActivity. It is read in both initResult and
     * onResume, and the default is 0.
     */
    public static String EXTRA_CLEAN_NUM = "key_clean_num";

    private static final int MSG_SHOW_PANEL = 1;
    private static final int MSG_DELAYED_ACTION = 2;
    private static final int MSG_SHOW_AD = 3;
    private static final int MSG_SHOW_IMAGES = 4;
    private static final int MSG_ANIMATE_COUNT = 5;


    private RoundImageView middleImage;
    private RoundImageView bottomImage;

    private FrameLayout adClearLayout;
    private FrameLayout adContentFrame;
    private RelativeLayout adLayout;
    private RelativeLayout countLayout;
    private TextView cleanResultText;
    private TextView alertText;

    private RelativeLayout leftSlot;
    private RelativeLayout rightSlot;
    private RoundFrameLayout adFrame;
    private RoundFrameLayout middleFrame;
    private RoundFrameLayout bottomFrame;

    private int cleanNum;
    private int panelHeight;
    private int widthSpec;
    private int heightSpec;
    private Bitmap snapshot = null;
    private AdLoader2 adLoader;


    private float panelSlideDistance;


    @Override
    protected Object getTitleText() {
        return getLocalString("notify_clean_title");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the count again on resume, so the number shown matches the current intent's extra.
        cleanNum = getIntent().getIntExtra(EXTRA_CLEAN_NUM,0);
        cleanResultText.setText("" + cleanNum);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Delayed messages can arrive after the screen begins closing. Checking isFinishing keeps
        // them from animating or filling views that are going away.
        if (!isFinishing()) {
            switch (msg.what) {
                case MSG_SHOW_PANEL:
                    adClearLayout.setVisibility(View.VISIBLE);
                    adLayout.setVisibility(View.VISIBLE);
                    // Slides the panel up from its own height below its resting place to 0.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(adLayout, "translationY", panelHeight, 0);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(500);
                    animator.start();
                    break;

                case MSG_SHOW_AD:
                    AdItem ad = (AdItem) msg.obj;
                    // The ad is given the full screen width minus 48 dp.
                    int width = DisplayUtils.getScreenSize().x - DisplayUtils.dpToPx(48.0F);
                    AdLoader.show(ad, adClearLayout, width, true, true);
                    break;

                case MSG_ANIMATE_COUNT:
                    // Moves the count block up by panelSlideDistance in the same 500 ms as the
                    // panel, so the two stay in step.
                    ObjectAnimator animatorCount = ObjectAnimator.ofFloat(countLayout,"translationY",0,-panelSlideDistance);
                    animatorCount.setInterpolator(new DecelerateInterpolator());
                    animatorCount.setDuration(500);
                    animatorCount.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float value = (Float)animation.getAnimatedValue();
                            // Maps the slide to a range of 0 to 5. Its floor lowers the text size
                            // step by step from 25 to 20. At 60% of the distance, percent is 3.0
                            // and the size becomes 22.
                            float percent = Math.abs(value)/panelSlideDistance * 5f;
                            if(Math.floor(percent) % 0.25 == 0){
                                alertText.setTextSize(25 - (float)Math.floor(percent));
                            }

                        }
                    });
                    animatorCount.start();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.notification_clean_result_activity);
        // Both specs are UNSPECIFIED with size 0, so captureView measures views at their natural
        // size.
        widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // initLayout must run first, because initResult writes into cleanResultText.
        initLayout();
        initResult();

    }

    private void initResult() {
        if(adLoader == null){
            adLoader = new AdLoader2(this);
        }

        loadAd();
        cleanNum = getIntent().getIntExtra(EXTRA_CLEAN_NUM,0);
        cleanResultText.setText("" + cleanNum);
    }

    private void initLayout() {
        adClearLayout = findViewById(R.id.ad_notification_clear_layout);
        adContentFrame = findViewById(R.id.ad_content_frame);
        adLayout = findViewById(R.id.rl_ad);
        countLayout = findViewById(R.id.rl_count);
        adClearLayout.setVisibility(View.GONE);

        cleanResultText = findViewById(R.id.clean_result);
        alertText = findViewById(R.id.tv_alert_content);
        bottomImage = findViewById(R.id.ad_image_bottom);
        middleImage = findViewById(R.id.ad_image_middle);
        adFrame = findViewById(R.id.ad_frame);
        middleFrame = findViewById(R.id.middle_frame);
        bottomFrame = findViewById(R.id.bottom_frame);

        Point point = DisplayUtils.getScreenSize();
        int height = point.y;
        int widthPoint = point.x;
        int margin =  DisplayUtils.dpToPx(7.0F);

        // Integer division comes first. With a height of 1920, 1920 / 7 = 274, and 274 * 5 = 1370
        // px for the panel.
        panelHeight = height / 7 * 5;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPoint, panelHeight);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(margin, 0, margin, margin);
        adLayout.setLayoutParams(layoutParams);

        // Each slot is a square one third of the screen wide, pinned to the left or right edge and
        // centred vertically in the panel.
        int slotWidth = widthPoint / 3;
        leftSlot = new RelativeLayout(this);
        rightSlot = new RelativeLayout(this);

        adLayout.addView(leftSlot);
        adLayout.addView(rightSlot);

        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(slotWidth, slotWidth);
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftLayoutParams.setMargins(10,10,10,10);
        leftSlot.setLayoutParams(leftLayoutParams);

        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(slotWidth, slotWidth);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLayoutParams.setMargins(10,10,10,10);
        rightSlot.setLayoutParams(rightLayoutParams);

        // With a height of 1920, 1920 / 14 = 137, and 137 * 5 = 685 px. On devices without a
        // navigation bar, half of 68 dp is taken off this value.
        panelSlideDistance = (height/14) * 5;

        if(!hasNavigationBar(this)){
            int magicHeight =  DisplayUtils.dpToPx(68.0F) / 2;
            panelSlideDistance -= magicHeight;
        }
    }

    private void loadAd(){
        adLoader.setCallback(new AdCallback() {
            @Override
            public void onAdLoaded(AdResult result) {
                // A null or empty result leaves the screen as it is, with the panel hidden and the
                // count alone.
                if(result ==null || result.getAds() == null || result.getAds().isEmpty()){
                    return;
                }
                AdItem ad = result.getAds().get(0);
                if (ad == null || adClearLayout == null) {
                    return;
                }

                // Only the first ad is used. The panel appears at once, the count moves after 50
                // ms and the ad content fills in after 1 s, once the panel has slid in.
                handler.sendEmptyMessage(MSG_SHOW_PANEL);
                handler.sendEmptyMessageDelayed(MSG_ANIMATE_COUNT,50);
                Message message = new Message();
                message.obj = ad;
                message.what = MSG_SHOW_AD;
                handler.sendMessageDelayed(message, 1000);

                handler.sendEmptyMessageDelayed(MSG_DELAYED_ACTION,2000);
            }

            @Override
            public void onAdFailed() {
                // Keeps the panel hidden when loading fails.
                adClearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {

            }
        });
        adLoader.load();
    }

    /**
     * Measures the view at its natural size and draws its background, or white if it has none,
     * then the view itself into an RGB_565 bitmap. The bitmap is stored in snapshot as well as
     * returned, so onDestroy can recycle it.
     */
    public Bitmap captureView(View view) {
        view.measure(widthSpec, heightSpec);
        Logger.d("w", view.getMeasuredWidth() + "");
        Logger.d("w", view.getMeasuredHeight() + "");
        if (view.getMeasuredHeight() < 0
                || view.getMeasuredWidth() < 0)
            return null;
        snapshot = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas(snapshot);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable localDrawable = view.getBackground();
        if (localDrawable != null) {
            localDrawable.draw(localCanvas);
        } else {
            localCanvas.drawColor(Color.WHITE);
        }
        view.draw(localCanvas);
        return snapshot;
    }

    /**
     * Uses the snapshot field that captureView sets, not its return value. The snapshot is blurred
     * with radius 20, and separately compressed copies go into both images.
     */
    private void applySnapshotBlur(View clearLayout) {
        captureView(clearLayout);
        if (snapshot != null) {
            Logger.log("bitmap != null");
            snapshot = BlurUtils.blur(snapshot, 20, true);
            bottomImage.setImageBitmap(compressBitmap(snapshot));
            middleImage.setImageBitmap(compressBitmap(snapshot));
            handler.sendEmptyMessageDelayed(MSG_SHOW_IMAGES, 1000);
        }
    }

    /**
     * Encodes as JPEG at quality 100, then again at 90, 80 and so on until the size is no more
     * than 100 KB by integer division. For example, a 250 KB first pass is tried again at 90. The
     * decoded result is a new bitmap.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    private void startEntranceAnimation() {

        middleFrame.setVisibility(View.VISIBLE);
        bottomFrame.setVisibility(View.VISIBLE);

        // Drops the middle frame from -20 px to 10 dp and the bottom frame from -30 px to 36 dp,
        // which leaves them stacked in layers below the ad frame.
        ObjectAnimator animator = ObjectAnimator.ofFloat(middleFrame, "translationY", -20 , DisplayUtils.dpToPx(10.0F));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500);
        animator.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(bottomFrame, "translationY", -30, DisplayUtils.dpToPx(36.0F));
        animator2.setInterpolator(new DecelerateInterpolator());
        animator2.setDuration(500);
        animator2.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the blurred snapshot's pixels when the screen goes away.
        if (snapshot != null) {
            snapshot.recycle();
        }
        System.gc();
    }

    /**
     * Starts from the framework resource config_showNavigationBar. The system property
     * qemu.hw.mainkeys, read by reflection, overrides it: "1" means no navigation bar and "0"
     * means one is shown. If reflection fails, the resource value stands.
     */
    public static boolean hasNavigationBar(Context context) {

        Resources rs = context.getResources();
        boolean hasNavigation = false;
        int id = rs.getIdentifier(
                "config_showNavigationBar", "bool", "android");

        if (id > 0) {
            hasNavigation = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class
                    .forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(
                    systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigation = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigation = true;
            }
        } catch (Exception e) {

        }
        return hasNavigation;
    }
}
