package com.jalnerel.mobilecare.clean.result.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.helper.StringResources;

/**
 * The clean result list's last card: the button that closes the result.
 */
public class ResultBottomItem {

    public void attach(Activity activity, LinearLayout container, int resultType, final ResultActionListener listener) {
        Button done = new Button(activity);
        done.setText(StringResources.getString("result_done"));
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        container.addView(done);
    }
}
