package com.jalnerel.mobilecare.customview.lollipop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view with a touch ripple. RippleController owns its background and its click listener.
 */
public class RippleImageView extends ImageView implements CanvasDelegate, RippleView {
    private RippleController<RippleImageView> ripple;

    public RippleImageView(Context context) {
        super(context);
        init(context);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RippleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ripple = new RippleController<RippleImageView>(context, this);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The controller clears the view's own listener while it is being built.
        if (ripple == null) {
            super.setOnClickListener(listener);
        } else {
            ripple.setOnClickListener(listener);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        if (ripple == null) {
            super.setBackgroundDrawable(background);
        } else {
            ripple.setBackground(background);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ripple.setBounds(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return ripple.onTouchEvent(event, super.onTouchEvent(event));
    }

    @Override
    public void draw(Canvas canvas) {
        ripple.draw(canvas);
    }

    @Override
    public void drawForeground(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void setRippleColor(int color) {
        ripple.setRippleColor(color);
    }

    @Override
    public void setRippleEnabled(boolean enabled) {
        ripple.setRippleEnabled(enabled);
    }

    /**
     * A circle ripple grows from the centre to the shorter side.
     */
    public void setCircleRipple(boolean circle) {
        ripple.setCentered(circle);
    }

    /**
     * An overlay ripple is drawn over the image instead of under it.
     */
    public void setRippleOverlay(boolean overlay) {
        ripple.setRippleOnTop(overlay);
    }
}
