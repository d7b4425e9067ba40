/*
 * Shows a one-screen prompt asking the user to rate the app after a cleanup, with the freed size,
 * server-supplied text and an icon chosen by type taken from the launching intent. Tapping the
 * rate button opens the rating page and ends the guide for good. The feedback button opens the
 * feedback screen instead, and any tap closes the screen. When the screen is destroyed without the
 * rate button having been tapped, it counts one more showing and pushes the next allowed showing
 * back a week, or ends the guide after three.
 */
package com.jalnerel.mobilecare.scoreguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.FeedbackActivity;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.framework.util.PrivacyPolicyOpener;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.system.dao.SystemSettingsDao;

public class ScoreGuideActivity extends FragmentActivity implements View.OnClickListener {

    public static final String KEY_SIZE = "key_size";

    public static final String KEY_CONTENT = "key_content";

    public static final String KEY_TYPE = "key_type";

    private ImageView iconView;

    private TextView contentView;

    private TextView cleanTipView;

    private RippleButton goButton;

    private RippleButton feedbackButton;

    private SystemSettingsDao settings;

    private String size;

    private int type;

    private String content;

    /**
     * Set only by the rate button; onDestroy reads it to tell a rating apart from a dismissal.
     */
    private boolean ensureClicked;

    /**
     * Reads the extras written by ScoreGuideHelper; a missing type defaults to 0, which selects
     * the first icon in initViews.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        settings = SystemSettingsDao.getInstance();

        size = intent.getStringExtra(KEY_SIZE);
        type = intent.getIntExtra(KEY_TYPE, 0);
        content = intent.getStringExtra(KEY_CONTENT);

        InstallTracker.recordAction(116);
    }

    private void initViews() {
        feedbackButton = findViewById(R.id.D5);
        goButton = findViewById(R.id.N5);
        iconView = findViewById(R.id.Za);
        contentView = findViewById(R.id.hn);
        cleanTipView = findViewById(R.id.bn);

        feedbackButton.setText(StringResources.getString("score_btn_feedback"));
        goButton.setText(StringResources.getString("score_btn_go"));

        feedbackButton.setOnClickListener(this);
        goButton.setOnClickListener(this);

        if (type == 0) {
            iconView.setImageResource(R.mipmap.u5);
        } else {
            iconView.setImageResource(R.mipmap.t5);
        }

        // The clean-tip string is a format pattern, and the size string from the intent fills its
        // placeholder.
        cleanTipView.setText(String.format(StringResources.getString("score_guide_clean_tip"), size));
        contentView.setText(content);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation, matching the call at the start of onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.D5: {
                // The feedback path leaves ensureClicked false, so onDestroy still counts this as
                // a dismissal.
                Intent intent = FeedbackActivity.createIntent(this, 1);
                startActivity(intent);
                break;
            }
            case R.id.N5: {
                InstallTracker.recordAction(117);
                PrivacyPolicyOpener.rateApp(this);
                settings.setScoreGuideFinished(true);
                ensureClicked = true;
                break;
            }
        }

        // Both buttons close the screen, so onDestroy runs after either choice.
        finish();
    }

    /******************* init ****************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the screen opens without an enter animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.V);
        readIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (!ensureClicked) {
            // The count tops out at 3: with a stored 2 it becomes 3 and the follow-up is pushed,
            // and the next dismissal sees 3 and marks the guide finished.
            int times = settings.getScoreGuideShowCount();
            if (times < 3) {
                settings.setScoreGuideShowCount(++times);
                // The int product 86,400,000 is widened by 7L to 604,800,000 ms, one week, which
                // is added to the stored follow-up time rather than to the current time.
                long followUpTime = settings.getScoreGuideFollowUpTime() + 24 * 60 * 60 * 1000 * 7L;
                settings.setScoreGuideFollowUpTime(followUpTime);
            } else {
                settings.setScoreGuideFinished(true);
            }
        }
        super.onDestroy();
    }


}
