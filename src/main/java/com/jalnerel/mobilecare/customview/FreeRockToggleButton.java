package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.jalnerel.mobilecare.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class FreeRockToggleButton extends View implements View.OnTouchListener {
    /**
     * Free Rock ON or OFF.
     **/
    boolean checked;
    /**
     * Touch-down position and the touch slop.
     **/
    private float downX, downY, touchSlop;
    private boolean touchEnabled = true;
    /**
     * Whether the click listener is notified when the toggle completes.
     **/
    boolean clickPending = false;
    /**
     * A gesture lasting this many ms or longer is not considered a click.
     **/
    private int clickDuration;
    /**
     * Labels for the ON and OFF states.
     **/
    private String onText, offText;
    /**
     * The bitmap used to draw the background.
     **/
    private Bitmap backgroundBitmap;
    /**
     * The bitmap used to draw the Free Rock symbol.
     **/
    private Bitmap thumbBitmap;
    /**
     * Left pixel coordinate of the thumb in the ON position.
     **/
    float onPosition;
    /**
     * Left pixel coordinate of the thumb in the OFF position.
     **/
    float offPosition;
    /**
     * The ON/OFF labels' font size, and left/right padding.
     **/
    private float textSize, textPaddingLeft, textPaddingRight;
    private Paint textPaint;
    /**
     * Left pixel coordinate of the thumb image.
     **/
    float currentX;
    /**
     * Duration of the animation frames in milliseconds.
     **/
    int animationStep;
    /**
     * Distance to travel in each animation frame.
     **/
    float velocity;
    /**
     * Vertical padding in pixels, to be added above the bitmap.
     **/
    private float paddingY;
    /**
     * Offset subtracted from the text baseline.
     **/
    private float textBaselineOffset;
    private int measuredWidth, measuredHeight;

    /**
     * Creates the button without attributes; the full initialization
     * only happens when attributes are given.
     */
    public FreeRockToggleButton(Context context) {
        super(context);
        this.context = context;
    }

    private Context context;
    private OnToggleListener toggleCallback;
    private View.OnClickListener clickListener;
    AtomicBoolean animating = new AtomicBoolean(false);

    public FreeRockToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initFromAttributes(attrs);
    }

    /**
     * Initialize the control.
     *
     * @param attrs The attribute set
     */
    private void initFromAttributes(AttributeSet attrs) {
        this.clickListener = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FreeRockToggleButton);
            onText = a.getString(2);
            offText = a.getString(3);
            // Both drawables must be BitmapDrawables; any other type fails the cast.
            backgroundBitmap = ((BitmapDrawable) a.getDrawable(0)).getBitmap();
            thumbBitmap = ((BitmapDrawable) a.getDrawable(1)).getBitmap();
            checked = a.getBoolean(4, false);
            this.textBaselineOffset = a.getDimension(6, 0.0f);
            a.recycle();

            paddingY = getResources().getDimensionPixelSize(
                    R.dimen.freerock_togglebutton_paddingy);

            velocity = getResources().getDimensionPixelSize(R.dimen.freerock_togglebutton_velocity);
            this.textPaddingLeft = getResources().getDimensionPixelSize(R.dimen.freerock_togglebutton_text_padding_left);
            this.textPaddingRight = getResources().getDimensionPixelSize(R.dimen.freerock_togglebutton_text_padding_right);
            this.textSize = getResources().getDimensionPixelSize(R.dimen.freerock_togglebutton_text_size);
            // 16 ms per frame is about 60 frames per second.
            this.animationStep = 16;

            // With a 200-wide background and a 60-wide thumb, ON is 70 and OFF is -30; integer
            // division drops the half pixel for odd widths.
            onPosition = (backgroundBitmap.getWidth() / 2) - (thumbBitmap.getWidth() / 2);
            offPosition = -(thumbBitmap.getWidth() / 2);
            currentX = checked ? onPosition : offPosition;

            ViewConfiguration vc = ViewConfiguration.get(context);
            touchSlop = vc.getScaledTouchSlop();
            // A gesture counts as a tap only when it is shorter than the pressed-state and tap
            // timeouts added together.
            clickDuration = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();

            this.animating = new AtomicBoolean(false);

            setOnTouchListener(this);

            this.textPaint = new Paint();
            this.textPaint.setTextSize(textSize);
            this.textPaint.setAntiAlias(true);
            this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);

            // The view shows half the background, so the other half slides out of view as the
            // thumb moves.
            this.measuredWidth = backgroundBitmap.getWidth() / 2;
            this.measuredHeight = backgroundBitmap.getHeight() + (int) (2 * paddingY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replace how we measure the view
        this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
        // Moves the thumb straight to its end position without animating.
        this.currentX = this.checked ? this.onPosition : this.offPosition;
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap == null || thumbBitmap == null) return;
        canvas.save();

        // Draw tracker background
        final float x = this.currentX - (backgroundBitmap.getWidth() / 2) + (thumbBitmap.getWidth() / 2);
        canvas.drawBitmap(backgroundBitmap, x, paddingY, null);

        // Draw thumb (FreeRock) image
        canvas.drawBitmap(thumbBitmap, this.currentX, paddingY, null);

        float textX;
        String text;

        // Draw label ON/OFF
        if ((!checked && animating.get()) || (checked && !animating.get())) {
            this.textPaint.setColor(getResources().getColor(R.color.silver_gray));
            text = onText;
            textX = x + textPaddingLeft;
        } else {
            this.textPaint.setColor(getResources().getColor(R.color.neutral_gray));
            text = offText;
            textX = x + backgroundBitmap.getWidth() - this.textPaint.measureText(text) - textPaddingRight;
        }

        Paint.FontMetrics textMetrics = textPaint.getFontMetrics();
        // Centers the glyph box vertically. With height 40, top -15 and bottom 5, the box is 20
        // tall, the margin 10 and the baseline 40 - 10 - 5 = 25, before the offset is subtracted.
        float textY = this.measuredHeight - ((measuredHeight - textMetrics.bottom + textMetrics.top) / 2) - textMetrics.bottom - textBaselineOffset;
        canvas.drawText(text, textX, textY, this.textPaint);

        canvas.restore();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // A reference is kept because clicks are delivered from onTouch and completeToggle rather
        // than by the default click handling.
        this.clickListener = l;
    }

    /**
     * Make this button respond to touches and clicks.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        boolean handled = true;

        final float x = event.getX();
        final float y = event.getY();
        final float dx = Math.abs(x - this.downX);
        final float dy = Math.abs(y - this.downY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Keep the parent from intercepting this gesture
                final ViewParent parent = this.getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from stealing a horizontal drag before ACTION_UP
                    // arrives.
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                this.downX = x;
                this.downY = y;
                break;
            case MotionEvent.ACTION_UP:

                // If we're disabled, consume the event without any interaction
                if (!this.touchEnabled) return handled;

                final float dt = event.getEventTime() - event.getDownTime();
                // Only a short tap with movement under the touch slop on both axes counts as a
                // click.
                if (dy < touchSlop
                        && dx < touchSlop
                        && dt < clickDuration) {

                    if (toggleCallback != null) {
                        // A true result lets the toggle animate; otherwise only the click listener
                        // hears of the tap and the state stays unchanged.
                        if (toggleCallback.onToggle(!isChecked())) {
                            performClick();
                            break;
                        }
                        if (clickListener != null) {
                            clickListener.onClick(this);
                        }
                        // Returns before invalidate, so nothing is redrawn for a refused toggle.
                        return handled;
                    }
                    performClick();
                }
                break;
            default:
                break;
        }

        this.invalidate();
        return handled && this.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.touchEnabled = enabled;
    }

    /**
     * Slides to the given state, as a tap would.
     */
    public void setToggle(boolean check) {
        animateTo(check);
    }

    /**
     * Puts the thumb at the given state at once.
     */
    public void setInitPos(boolean check) {
        setChecked(check);
    }

    public boolean getStatus() {
        return isChecked();
    }

    public void setToggleCallback(OnToggleListener toggleCallback) {
        this.toggleCallback = toggleCallback;
    }

    /**
     * Perform a click on the toggle button, i.e. animate the toggling.
     */
    public boolean performClick() {
        new ToggleAnimator(this, true).start();
        return true;
    }

    final void finishAnimation() {
        if (this.clickPending) {
            this.clickPending = false;
        }
        this.animating.set(false);
    }

    final void completeToggle() {
        this.checked = !this.checked;
        this.postInvalidate();
        // The listener fires here only when clickPending is set; finishAnimation clears that flag
        // afterwards.
        if (this.clickListener != null
                && this.clickPending) {
            this.clickListener.onClick(this);
        }
    }

    /**
     * Set the button state with an animation.
     *
     * @param check Whether the button is checked.
     */
    public void animateTo(boolean check) {
        // Compares against the stored state, not isChecked, and ignores requests while an
        // animation runs.
        if (this.animating.get() || checked == check) return;
        new ToggleAnimator(this, false).start();
    }

    /**
     * Return whether the button is checked.
     * Note that we have to invert the return value while we are animating,
     * otherwise this value would be toggled only at the end of the animation.
     *
     * @return Whether the button is checked.
     */
    public boolean isChecked() {
        // While an animation runs, checked still holds the old state until completeToggle flips
        // it, so the value is inverted to report the target state.
        return !this.animating.get() ? this.checked : !this.checked;
    }
}
