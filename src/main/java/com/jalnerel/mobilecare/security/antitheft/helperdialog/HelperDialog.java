/*
 * A help dialog for the anti-theft feature that shows a title, an image and five localized help
 * lines with an OK button. Both constructors do the same setup: the window type, a square size of
 * 80% of the shorter screen side, and the view inflation. onCreate then attaches the inflated view
 * with that size. Tapping OK writes the showHelper field to the "user" shared preferences and
 * closes the dialog.
 */
package com.jalnerel.mobilecare.security.antitheft.helperdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.util.DeviceUtil;

public class HelperDialog extends Dialog {

    protected LayoutInflater inflater;
    protected View contentView;
    SharedPreferences prefs;

    Drawable startDrawable;
    Drawable endDrawable;
    /**
     * Built in the constructor and read in onCreate, so the content view is given the size
     * computed there.
     */
    protected ViewGroup.LayoutParams layoutParams;
    protected Context context;

    private Button confirmButton;
    private LinearLayout contentLayout;
    private TextView titleView;
    private ImageView imageView;
    private boolean showHelper;

    public HelperDialog(final Context context) {

        super(context, R.style.Q6);
        this.context = context;
        setupWindowType();

        Point windowSize = DeviceUtil.getScreenSize();

        // Width and height both use the shorter side, so a 1080 x 1920 screen gives an 864 x 864
        // dialog in either orientation.
        int dialogWidth = (int) (Math.min(windowSize.x, windowSize.y) * 0.8f);
        int dialogHeight = (int) (Math.min(windowSize.x, windowSize.y) * 0.8f);

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
        this.layoutParams = layoutParams;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initViews();

    }

    /**
     * A dialog built from a non-Activity context needs an overlay window type: the application
     * overlay type from Android O onward, and the system alert type before that.
     */
    protected void setupWindowType() {
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    private String getLocalizedText(String key) {
        return StringResources.getString(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView, layoutParams);

    }


    /**
     * Subclasses can override this to return false, which selects the other animation style in
     * initViews.
     */
    protected boolean useSlideAnimation() {
        return true;
    }

    private void initViews() {
        showHelper = false;
        // The animation style is written into the window's attribute object, which is taken from
        // getWindow.
        if (useSlideAnimation()) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.N6;
        } else {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.M6;
        }

        // Inflated with a null parent, so the size comes from the layout params passed in onCreate
        // rather than from the layout's root.
        contentView = inflater.inflate(R.layout.m0, null);
        confirmButton = contentView.findViewById(R.id.J5);
        contentLayout = contentView.findViewById(R.id.Fd);
        imageView = contentView.findViewById(R.id.Kb);
        titleView = contentView.findViewById(R.id.Ho);
        titleView.setText(getLocalizedText("anti_theft_helper_dialog_title"));
        confirmButton.setText(getLocalizedText("ok"));
        TextView label1 = contentView.findViewById(R.id.fc);
        label1.setText(getLocalizedText("anti_theft_help_label1"));
        TextView label2 = contentView.findViewById(R.id.hc);
        label2.setText(getLocalizedText("anti_theft_help_label2"));
        TextView label3 = contentView.findViewById(R.id.ic);
        label3.setText(getLocalizedText("anti_theft_help_label3"));
        TextView label4 = contentView.findViewById(R.id.gc);
        label4.setText(getLocalizedText("anti_theft_help_label4"));
        TextView label5 = contentView.findViewById(R.id.jc);
        label5.setText(getLocalizedText("anti_theft_help_label5"));
        // The preferences come from the content view's context, which is the dialog's own context.
        prefs = contentView.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                // Writes the field as it stands when OK is tapped, and commit writes it
                // synchronously before the dialog is dismissed.
                editor.putBoolean("showHelper", showHelper);
                editor.commit();
                dismiss();
            }
        });
    }

    /**
     * The boolean is stored into showHelper before the shared setup runs; the rest of the work
     * matches the one-argument constructor.
     */
    public HelperDialog(Context context, boolean showHelper) {
        super(context, R.style.Q6);
        this.context = context;
        this.showHelper = showHelper;
        setupWindowType();

        Point windowSize = DeviceUtil.getScreenSize();

        int dialogWidth = (int) (Math.min(windowSize.x, windowSize.y) * 0.8f);
        int dialogHeight = (int) (Math.min(windowSize.x, windowSize.y) * 0.8f);

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
        this.layoutParams = layoutParams;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initViews();
    }
}
