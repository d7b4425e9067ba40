/*
 * A Button that sweeps a diagonal band of white light across itself in a loop. The gradient shader
 * and its matrix are built once the view first gets a non-zero size. The animator only moves the
 * shader's matrix and invalidates, and onDraw paints the band over the normal button while
 * isRunning is true. The shine starts after the first global layout, stops with stopShine, is
 * cancelled on detach and resumed on reattach if still running; startShine restarts it with a
 * slower six-second sweep.
 */
package com.jalnerel.mobilecare.clean.notification.ui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

public class ShinButton extends Button {

    private int viewWidth = 0;
    private int viewHeight = 0;

    //The current translation matrix value.
    private float translateX = 0;
    private float translateY = 0;

    /**
     * True while the band should be drawn; onDraw and onAttachedToWindow read it.
     */
    private boolean isRunning = false;
    private Paint shinePaint;
    private Shader shader;
    private Matrix shaderMatrix;
    private ValueAnimator animator;

    private boolean autoRun = true;

    public ShinButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    public ShinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public ShinButton(Context context) {
        super(context);
        initAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // bounds is renewed on every measure, so the band covers the whole button.
        bounds = new Rect(0, 0, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setup runs only while viewWidth is still 0. It waits for the first non-zero measured
        // width, and later size changes keep the first gradient.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            if (viewWidth > 0) {
                shinePaint = new Paint();
                // Goes from transparent to opaque white at 90% of the way, then back to
                // transparent, along the diagonal from the top-left to the bottom-right corner.
                // The band fades in slowly and ends sharply.
                shader = new LinearGradient(0, 0, viewWidth, viewHeight,
                        new int[] { 0x00FFFFFF, 0xFFFFFFFF,
                                0x00FFFFFF }, new float[] { 0, 0.9f, 1 },
                        Shader.TileMode.CLAMP);
                shinePaint.setShader(shader);
                // the shine effect
                shinePaint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.LIGHTEN));
                // Set up the matrix, move the shine out of the view to left and slant.
                shaderMatrix = new Matrix();
                shaderMatrix.setTranslate(-2 * viewWidth, viewHeight);
                shader.setLocalMatrix(shaderMatrix);
                bounds = new Rect(0, 0, w, h);
            }
        }
    }

    // the area where the shader should be
    private Rect bounds;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // shaderMatrix is set together with shinePaint, so this check stops drawing before the
        // first sizing.
        if (isRunning && shaderMatrix != null) {
             canvas.drawRect(bounds, shinePaint);
        }
    }

    private void initAnimation() {
        setupAnimator();
    }

    private void setupAnimator() {
        animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatorValue = (float) animation.getAnimatedValue();
                // Each cycle moves the band from -2 widths to +2 widths and down by one height.
                // Example: width 200 and height 60 give (-400, 0) at value 0, (0, 30) at 0.5 and
                // (400, 60) at 1.
                translateX = animatorValue * viewWidth * 4 - viewWidth * 2;
                translateY = animatorValue * viewHeight;
                if (shaderMatrix != null && shader != null) {
                    shaderMatrix.setTranslate(translateX, translateY);
                    shader.setLocalMatrix(shaderMatrix);
                    invalidate();
                }
            }
        });

        // The start waits for the first global layout, when the view has been sized. The listener
        // removes itself so it runs once, and removeOnGlobalLayoutListener needs API 16, hence the
        // annotation.
        if (autoRun) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @RequiresApi(api = 16)
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    isRunning = true;
                    animator.start();
                }
            });
        }

    }

    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow cancels the animator, so a shine still marked running is restarted
        // here.
        if (isRunning && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    public void stopShine() {
        if (isRunning) {
            isRunning = false;
            animator.cancel();
            // Redraws so the band left over from the last frame disappears.
            invalidate();
        }
    }

    public void startShine() {
        if (!isRunning) {
            isRunning = true;
            // A new animator replaces the field, with a six-second period and the default
            // interpolator instead of the decelerating one. It starts at once, whether or not the
            // view is attached.
            animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(6000);
            animator.setRepeatCount(ValueAnimator.INFINITE);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatorValue = (float) animation.getAnimatedValue();
                    translateX = animatorValue * viewWidth * 4 - viewWidth * 2;
                    translateY = animatorValue * viewHeight;
                    // the shader only exists once the view has been sized
                    if (shaderMatrix != null && shader != null) {
                        shaderMatrix.setTranslate(translateX, translateY);
                        shader.setLocalMatrix(shaderMatrix);
                        invalidate();
                    }
                }
            });

            animator.start();
        }
    }


}
