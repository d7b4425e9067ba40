/*
 * Plain preference drawn with a custom image-row layout; each bind sets the row's ripple color and
 * greys the title when the preference is disabled.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.RippleLinearLayout;
import com.jalnerel.mobilecare.util.AppContext;

public class CustomImagePreference extends Preference {

    private TextView titleView;

    public CustomImagePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImagePreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.preference_image, parent, false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        RippleLinearLayout rootLayout =
                view.findViewById(R.id.image_preference_root);
        // Colors come from this preference's context for the ripple and from AppContext for the
        // title.
        rootLayout.setRippleColor(this.getContext().getResources().getColor(R.color.assist_blue));

        titleView = view.findViewById(android.R.id.title);
        // Only the disabled case changes the title color; an enabled row keeps the color from the
        // layout.
        if (!isEnabled()) {
            titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.description_text));
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
    }

    @Override
    protected void onClick() {
        super.onClick();
    }
}
