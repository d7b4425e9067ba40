/*
 * Draws a touch ripple and a background for a host view that also acts as a CanvasDelegate, and
 * routes its touch events into click delivery. The host must forward its touch events to
 * onTouchEvent, its size to setBounds and its drawing to draw, because the constructor takes over
 * the view's background. A press starts an enter animation that grows the radius, either after the
 * tap timeout inside a scrolling parent or at once. Release runs an exit animation that grows the
 * radius to cover the far corner and fades the paint. Radius and paint alpha are shared fields
 * changed through RadiusProperty and AlphaProperty, and RippleAnimatorListener resets them when
 * the exit animation ends.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Property;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class RippleController<E extends View & CanvasDelegate>
        implements RippleLayer
{
    private Context context;
    private Point center;
    private Property<E, Float> radiusProperty;
    private Property<E,Integer> alphaProperty;
    private int rippleColor;
    private boolean rippleOnTop;
    private int animDuration;
    /**
     * When true, a press grows the ripple through the enter animation, and moves outside start the
     * exit; when false, the ripple only appears on release.
     */
    boolean delayRipple;
    /**
     * Paint alpha the ripple starts at; the exit fade runs from this value to 0, and
     * RippleAnimatorListener restores it.
     */
    int rippleAlpha;
    /**
     * True runs the click as the exit animation's end action; false runs it at once on release.
     */
    boolean clickAfterRipple;
    private int fadeDuration;
    /**
     * A persistent ripple only grows on exit, with no fade and no reset.
     */
    boolean persistentRipple;
    private Drawable background;
    private boolean showBackground;
    /**
     * Current circle radius; 0 makes drawRipple skip the tint.
     */
    float radius;
    private boolean centered;
    private RippleSpeed speed;
    /**
     * Run by ClickRunnable; it calls clickListener or forwards the click to an ancestor.
     */
    final View.OnClickListener rippleClickListener;
    View.OnClickListener clickListener;
    private final Rect bounds;
    final Paint ripplePaint;
    private GestureDetector gestureDetector;
    E view;
    PaintFlagsDrawFilter drawFilter;
    private TapRunnable tapRunnable;
    AnimationState animationState;
    /**
     * True while a delayed TapRunnable is posted and has not yet run.
     */
    boolean pendingPress;
    private ObjectAnimator enterAnimator;
    private Point anchorPoint;
    /**
     * Set once a move leaves the bounds; it blocks enter and exit animations until the next down
     * event.
     */
    private boolean movedOut;
    /**
     * Starting radius of the enter animation in pixels, 15dp (30px at density 2).
     */
    private int startRadius;
    private ColorDrawable colorDrawable;
    private boolean rippleEnabled = true;

    public RippleController(Context context, E view) {
        this.rippleClickListener = new RippleClickListener(this);
        this.context = context;
        this.view = view;
        this.bounds = new Rect();
        this.center = new Point();
        this.rippleColor = 0xFFBDBDBD;
        this.colorDrawable = new ColorDrawable(rippleColor);
        // The default color is fully opaque, so the tint drawable's alpha is 255 / 2 = 127.
        this.colorDrawable.setAlpha(Color.alpha(rippleColor) / 2);

        this.startRadius = (int) dpToPx(15);
        this.rippleOnTop = false;
        this.delayRipple = true;
        this.animDuration = 300;
        this.rippleAlpha = 0x66;
        this.clickAfterRipple = true;
        this.fadeDuration = 75;
        this.persistentRipple = false;
        this.showBackground = true;
        this.radius = 0f;
        this.centered = false;
        this.speed = RippleSpeed.NORMAL;
        this.ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ripplePaint.setColor(rippleColor);
        ripplePaint.setAlpha(rippleAlpha);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setAntiAlias(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        gestureDetector = new GestureDetector(this.context,
                new GestureDetector.SimpleOnGestureListener());
        // Any listener already on the view is removed; clicks come through the controller instead.
        this.view.setOnClickListener(null);

        // The view's background moves into the controller, which draws it itself in draw(); it
        // becomes transparent when none is set.
        Drawable d = view.getBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.view.setBackground(null);
        } else {
            this.view.setBackgroundDrawable(null);
        }
        this.background = d == null ? new ColorDrawable(
                Color.TRANSPARENT) : d;

        // Without this, a view that draws nothing by default would not call its drawing path, and
        // the ripple would never show.
        this.view.setWillNotDraw(false);
        radiusProperty = new RadiusProperty(this,Float.class,"RealTimeRadius");
        alphaProperty = new AlphaProperty(this,Integer.class,"RealTimeRippleAlpha");
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        // Setting the same instance again does nothing.
        if (this.background != null) {
            if (background == this.background) return;
        }

        if (background != null) {
            this.background = background;
        } else {
            // Null becomes transparent, so draw() never meets a null background.
            this.background = new ColorDrawable(Color.TRANSPARENT);
        }

        this.background.setBounds(bounds);
        view.invalidate();
    }

    public void setBounds(int width, int height, int oldWidth, int oldHeight) {
        // Bounds start at 0,0, in the view's own coordinates, which matches the touch coordinates
        // tested in onTouchEvent.
        bounds.set(0, 0, width, height);
        background.setBounds(bounds);
        colorDrawable.setBounds(bounds);
    }

    public boolean onTouchEvent(MotionEvent event,boolean handledEvent) {
        // A disabled view passes back the caller's result and changes no ripple state.
        if (!view.isEnabled()) return handledEvent;

        view.requestFocus();
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean eventInBounds = bounds.contains(x, y);

        if (eventInBounds) {
            // The ripple center is only updated for in-bounds events, so a move outside keeps the
            // last inside point. Priority is: view center if centered, then anchorPoint, then the
            // touch point.
            if (centered) {
                center.set(bounds.centerX(), bounds.centerY());
            } else if (anchorPoint != null) {
                center.set(anchorPoint.x, anchorPoint.y);
            } else {
                center.set(x, y);
            }
        }

        // If the detector reports the event consumed, the ripple state machine below is skipped
        // but true is still returned.
        if (gestureDetector.onTouchEvent(event)) return true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                movedOut = false;

                tapRunnable = new TapRunnable(this);
                // Inside a parent that delays pressed state, such as a scroller, the enter
                // animation waits one tap timeout so a scroll can cancel it first.
                if (shouldDelayPress()) {
                    cancelPendingPress();
                    pendingPress = true;
                    view.postDelayed(tapRunnable, ViewConfiguration.getTapTimeout());
                } else {
                    // Outside such parents the tap runs at once, starting the enter animation if
                    // delayRipple is set.
                    tapRunnable.run();
                }
                break;
            case MotionEvent.ACTION_UP:
                ClickRunnable clickRunnable = new ClickRunnable(this);
                if(eventInBounds)
                {
                    // An in-bounds release starts the exit, carrying the click as its end action.
                    startExitAnimation(clickRunnable);
                }
                else if (!delayRipple)
                {
                    // A release outside the bounds with no delayed ripple just clears the circle.
                    radius = 0f;
                    view.invalidate();
                }

                // Immediate clicks fire alongside the exit animation instead of after it.
                if(!clickAfterRipple && eventInBounds)
                {
                    clickRunnable.run();
                }

                cancelPendingPress();
                break;
            case MotionEvent.ACTION_CANCEL:
                // The exit runs only when the enter animation had started; a press still waiting
                // is simply cancelled.
                if(delayRipple && !pendingPress)
                {
                    startExitAnimation(null);
                }
                cancelPendingPress();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves inside keep redrawing the growing ripple; the first move outside starts
                // the exit, and later moves are blocked by movedOut.
                if(delayRipple)
                {
                    if(eventInBounds && !movedOut)
                    {
                        view.invalidate();
                    }
                    else if(!eventInBounds)
                    {
                        startExitAnimation(null);
                    }
                }

                // Leaving the bounds cancels any delayed press and the enter animation, and marks
                // movedOut so no further enter or exit animation runs until the next press.
                if(!eventInBounds)
                {
                    cancelPendingPress();

                    if(enterAnimator != null)
                    {
                        enterAnimator.cancel();
                    }
                    movedOut = true;
                }
                break;
        }
        // Every event on an enabled view is reported handled, so later touch events keep arriving.
        return true;
    }

    /**
     * True when any ancestor ViewGroup asks to delay child pressed state. The walk stops at the
     * first parent that is not a ViewGroup, and always returns false before API 14.
     */
    private boolean shouldDelayPress() {
        ViewParent parent = view.getParent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            while (parent != null) {
                if (parent instanceof ViewGroup) {
                    boolean saveDelay = ((ViewGroup) parent).shouldDelayChildPressedState();
                    if (saveDelay) {
                        return true;
                    } else {
                        parent = parent.getParent();
                    }
                } else {
                    break;
                }
            }
        }
        return false;
    }

    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // The background is drawn first, under both the ripple and the foreground.
        background.draw(canvas);

        // rippleOnTop chooses whether the circle covers the view's own foreground content or sits
        // beneath it.
        if (rippleOnTop) {
            drawForeground(canvas);
            drawRipple(canvas);
        } else {
            drawRipple(canvas);
            drawForeground(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        if (!rippleEnabled) return;
        // The tint fills the whole bounds only for uncentered ripples with a non-zero radius.
        if (!centered && showBackground && radius != 0) {
            colorDrawable.draw(canvas);
        }

        canvas.drawCircle(center.x, center.y, radius, ripplePaint);
    }

    @Override
    public void drawForeground(Canvas canvas) {
        ((CanvasDelegate) view).drawForeground(canvas);
    }

    private void startExitAnimation(Runnable endAction) {
        // No exit animation after the finger has left the bounds.
        if (movedOut) return;
        // Running animations are stopped, so the new exit starts from the current radius field.
        cancelAnimations();
        animationState = new AnimationState(this);
        animationState.endAction = endAction;
        animationState.animatorSet = new AnimatorSet();
        animationState.animatorSet.addListener(
                new RippleAnimatorListener(this));

        float endRadius = computeMaxRadius();

        // The radius grows from its current value, so a ripple already part-grown by the enter
        // animation continues smoothly.
        ObjectAnimator radiusDuration = ObjectAnimator.ofFloat(view, radiusProperty, new float[]{radius, endRadius});
        radiusDuration.setDuration(animDuration);
        radiusDuration.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator alphaDuration = ObjectAnimator.ofInt(view, alphaProperty, new int[]{rippleAlpha, 0});
        alphaDuration.setDuration(fadeDuration);
        alphaDuration.setInterpolator(new AccelerateInterpolator());

        // A persistent ripple only grows, keeping its alpha and skipping the reset in
        // RippleAnimatorListener.
        if (persistentRipple) {
            animationState.animatorSet.playTogether(radiusDuration);
        } else {
            // Happens when the enter animation has already passed the exit target, so only the
            // fade runs.
            if (radius > endRadius) {
                alphaDuration.setStartDelay(0L);
                animationState.animatorSet.playTogether(alphaDuration);
            } else {
                // Start the fade-out shortly before the radius animation finishes
                alphaDuration.setStartDelay(animDuration - fadeDuration - 50);
                animationState.animatorSet.playTogether(
                        radiusDuration,
                        alphaDuration);
            }
        }

        animationState.animatorSet.start();
    }

    final void startEnterAnimation() {
        if (movedOut) return;

        if (enterAnimator != null) {
            enterAnimator.cancel();
        }

        float endRadius;
        if (centered) {
            // Integer division: a 101x50 view gives min 50 / 2 = 25.
            endRadius = Math.min(view.getWidth(), view.getHeight()) / 2;
        } else {
            double widthSquare = Math.pow(view.getWidth(), 2);
            double heightSquare = Math.pow(view.getHeight(), 2);
            // Diagonal times 1.2; a 300x400 view gives 500 * 1.2 = 600.
            endRadius = (float) (Math.sqrt(widthSquare + heightSquare) * 1.2f);
        }

        // Grows from startRadius over 800 ms, speeding up, so the ripple keeps spreading while the
        // finger is held.
        enterAnimator = ObjectAnimator.ofFloat(view, radiusProperty, new float[]{startRadius, endRadius}).setDuration(800L);
        enterAnimator.setInterpolator(new AccelerateInterpolator());
        enterAnimator.start();
    }

    private void cancelAnimations() {
        if (animationState != null) {
            // The exit set and the enter animator are both stopped, so only one animation drives
            // the radius.
            animationState.animatorSet.cancel();
            animationState.animatorSet.removeAllListeners();
            if (speed == RippleSpeed.NORMAL) {
                animationState.endAction = null;
            }
        }
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
    }

    /**
     * Reaches the corner farthest from the touch point, plus 20%. Example: 200x100 with touch at
     * (30,20) gives x = 170, y = 80, sqrt(35300) ≈ 187.9, then × 1.2 ≈ 225.5. A centered ripple
     * instead uses half the shorter side.
     */
    private float computeMaxRadius() {
        int width = view.getWidth();
        int height = view.getHeight();
        int halfWidth = width / 2;
        int halfHeight = height / 2;

        float maxRadius;
        if (centered) {
            maxRadius = Math.min(halfWidth, halfHeight);
        } else {
            boolean touchCenterInXBounds = halfWidth > center.x;
            boolean touchCenterInYBounds = halfHeight > center.y;

            float x = touchCenterInXBounds ? (float) (width - center.x) : center.x;
            float y = touchCenterInYBounds ? (float) (height - center.y) : center.y;
            maxRadius = 1.2f * (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        }

        return maxRadius;
    }

    private void cancelPendingPress() {
        // Removes a posted TapRunnable, so a tap cut short by release, cancel or a move outside
        // never starts the enter animation.
        if (tapRunnable != null) {
            view.removeCallbacks(tapRunnable);
            pendingPress = false;
        }
    }

    public float dpToPx(float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by screen density; 15dp at density 2 gives 30px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public void setRippleAlpha(int alpha) {
        // Also becomes the fade start value and the value restored after each ripple.
        this.rippleAlpha = alpha;
        ripplePaint.setAlpha(alpha);
        view.invalidate();
    }

    @Override
    public void setRippleColor(int rippleColor) {
        // The alpha byte is forced to opaque, so ripple transparency comes only from rippleAlpha;
        // 0x00FF0000 becomes 0xFFFF0000.
        this.rippleColor = rippleColor | 0xff000000;
        ripplePaint.setColor(this.rippleColor);
        ripplePaint.setAlpha(rippleAlpha);

        // ColorDrawable.setColor only exists from API 11, so older versions build a new drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            colorDrawable.setColor(this.rippleColor);
        } else {
            colorDrawable = new ColorDrawable(this.rippleColor);
        }
        // The opaque color makes the tint alpha 127.
        colorDrawable.setAlpha(Color.alpha(this.rippleColor) / 2);
        // Bounds are set again, since a freshly built drawable starts with empty bounds.
        colorDrawable.setBounds(bounds);
        view.invalidate();
    }

    public void setRippleOnTop(boolean rippleOnTop) {
        this.rippleOnTop = rippleOnTop;
    }

    public void setAnimDuration(int animDuration) {
        // Read at the next exit animation; it also changes the fade delay computed there.
        this.animDuration = animDuration;
    }

    public void setDelayRipple(boolean delayRipple) {
        this.delayRipple = delayRipple;
    }

    public void setClickAfterRipple(boolean clickAfterRipple) {
        this.clickAfterRipple = clickAfterRipple;
    }

    public void setPersistentRipple(boolean persistentRipple) {
        this.persistentRipple = persistentRipple;
    }

    public void setCentered(boolean centered) {
        // Affects the ripple center, both end radii and whether the tint is drawn.
        this.centered = centered;
    }

    public void setSpeed(RippleSpeed speed) {
        // Only consulted in cancelAnimations, where NORMAL clears the previous end action.
        this.speed = speed;
    }

    /**
     * A disabled ripple still routes clicks; only the ripple and its tint are not drawn.
     */
    public void setRippleEnabled(boolean rippleEnabled) {
        this.rippleEnabled = rippleEnabled;
        view.invalidate();
    }
}
