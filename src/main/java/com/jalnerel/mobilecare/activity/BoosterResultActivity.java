/*
 * Shows the result screen after a boost. A fragment fills the content area, with a title from
 * BoosterResultData and a fixed description above it. Opening the screen also cancels the
 * notification with id 1, and Home and Back both just finish the activity.
 */
package com.jalnerel.mobilecare.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.data.BoosterResultData;
import com.jalnerel.mobilecare.fragment.BoosterResultFragment;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.util.AppContext;

/**
 * 加速结果activity
 *
 */
public class BoosterResultActivity extends BaseActivity {
    private BoosterResultFragment mFragment;
    private TextView mTopTitle;
    private TextView mTopDes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_booster_result);
        setupViews();
    }

    private void setupViews() {
        if (mFragment == null) {
            mFragment = new BoosterResultFragment();
        }
        // The fragment goes into R.id.fl_content before the header texts are filled in.
        showFragment(R.id.fl_content, mFragment, false);

        mTopTitle = findViewById(R.id.tv_top_title);
        mTopDes = findViewById(R.id.tv_top_title_des);
        BoosterResultData bDao = new BoosterResultData();
        mTopTitle.setText(bDao.getResultTitle());
        mTopDes.setText(StringResources.getString("booster_result_des"));
        // Removes the notification posted with id 1 once the result is on screen.
        NotificationManager notify = (NotificationManager) AppContext.getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        notify.cancel(1);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onHomeKeyPressed() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected Object getTitleText() {
        // Returned as an Object for the base activity to show as the page title.
        return getLocalizedString("booster_result_title");
    }

    @Override
    public void finish() {
        super.finish();
    }
}
