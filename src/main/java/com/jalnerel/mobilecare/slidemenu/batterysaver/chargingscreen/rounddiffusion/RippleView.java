/*
 * Custom view that draws concentric translucent circles centred horizontally on a point below its
 * bottom edge. While started, it grows and fades them a little on each frame by redrawing itself
 * continuously. The alpha and radius of each ripple are kept as decimal strings in two parallel
 * lists, which are parsed and written back on every draw. start and stop switch visibility and the
 * running flag; the size limit comes from the measured height.
 */
package com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.rounddiffusion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalnerel.mobilecare.framework.util.DisplayUtils;
import com.jalnerel.mobilecare.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    private Paint fillPaint;
    private Paint strokePaint;

    /**
     * Set in onMeasure to one and a half times the measured height, and 0 until the first measure.
     */
    private int maxRadius = 0;
    private int alpha = 0;
    /**
     * Counts draw passes since the last ripple was added. It rises once per ripple per draw and is
     * reset to 0 when a new ripple starts; the inner circles shrink by 6 and 10 pixels per step of
     * it.
     */
    private int frame = 0;

    private boolean running = false;
    /**
     * Parallel to radii: index i of each list describes the same ripple, so entries are always
     * added and removed in pairs.
     */
    private List<String> alphas = new ArrayList<String>();
    private List<String> radii = new ArrayList<String>();

    public RippleView(Context context) {
        super(context);
        initPaints();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured height of 200 px gives 200 + 100 = 300 px.
        maxRadius = getMeasuredHeight() + getMeasuredHeight()/2;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(Color.LTGRAY);
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ImageUtils.scaleValue(2));

        // The first ripple starts at a radius of 50 dp converted to pixels, with the starting
        // alpha string "80".
        String radius =  DisplayUtils.dpToPx(50.0F) + "";
        alphas.add("80");
        radii.add(radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setBackgroundColor(Color.TRANSPARENT);
        for(int i=0; i<alphas.size(); i++) {
            frame++;
            alpha = Integer.parseInt(alphas.get(i));
            int radius = Integer.parseInt(radii.get(i));
            fillPaint.setAlpha(alpha);
            strokePaint.setAlpha(alpha);
            canvas.drawCircle(getWidth()/2, getHeight() + ImageUtils.scaleValue(DisplayUtils.dpToPx(140.0F)), 1/frame*13 + radius, fillPaint);
            canvas.drawCircle(getWidth()/2, getHeight() + ImageUtils.scaleValue(DisplayUtils.dpToPx(140.0F)), 1/frame*13 + radius, strokePaint);
            canvas.drawCircle(getWidth()/2, getHeight() + ImageUtils.scaleValue(DisplayUtils.dpToPx(140.0F)), radius - ImageUtils.scaleValue(60) - frame * 6, fillPaint);
            canvas.drawCircle(getWidth()/2, getHeight() + ImageUtils.scaleValue(DisplayUtils.dpToPx(140.0F)), radius - ImageUtils.scaleValue(60) - frame * 6, strokePaint);
            canvas.drawCircle(getWidth()/2, getHeight() + ImageUtils.scaleValue(DisplayUtils.dpToPx(140.0F)), radius - ImageUtils.scaleValue(100) - frame * 10, fillPaint);
            canvas.drawCircle(getWidth()/2, getHeight() + ImageUtils.scaleValue(DisplayUtils.dpToPx(140.0F)), radius - ImageUtils.scaleValue(100) - frame * 10, strokePaint);

            // A ripple stops growing and fading once its alpha reaches 0 or its radius reaches
            // maxRadius. The growth step shrinks as frame rises: at frame 35 it is 20 - 35/10 = 17
            // px.
            if(running && alpha > 0 && radius < maxRadius) {
                alphas.set(i, alpha -1 + "");
                radii.set(i, radius + 20 - frame/10 +"");
            }
        }

        if(running) {
            // Only the newest ripple's radius and the alpha from the last loop pass decide whether
            // a fresh, small ripple starts.
            if(Integer.parseInt(radii.get(radii.size() - 1)) >= maxRadius || alpha <= 0) {
                frame = 0;
                alphas.add("80");
                radii.add(ImageUtils.scaleValue(10) + "");
            }

        }

        // When a second ripple has just been added, the oldest is dropped, which leaves one ripple
        // between draws, and the next frame waits one second. Otherwise the view redraws at once.
        if(running && radii.size() == 2){
            radii.remove(0);
            alphas.remove(0);
            postInvalidateDelayed(1000);
        } else
            invalidate();
    }

    /**
     * Only sets visibility and the flag; the ripples advance because onDraw keeps invalidating
     * itself.
     */
    public void start() {
        setVisibility(VISIBLE);
        running = true;
    }

    public void stop() {
        setVisibility(INVISIBLE);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
