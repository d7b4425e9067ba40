package com.jalnerel.mobilecare.customview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemStackViewTest {

    @Test
    public void eachDividerIsDrawnBelowItsItem() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> drawn = new ArrayList<>();
        final float[] y = {0};
        final ArrayDeque<Float> saved = new ArrayDeque<>();
        // Follows only the vertical offset the stack draws at.
        Canvas canvas = new Canvas() {
            @Override
            public int save() {
                saved.push(y[0]);
                return saved.size();
            }

            @Override
            public void restore() {
                y[0] = saved.pop();
            }

            @Override
            public void translate(float dx, float dy) {
                y[0] += dy;
            }

            @Override
            public boolean clipRect(int left, int top, int right, int bottom) {
                return true;
            }
        };
        ItemStackView stack = new ItemStackView(context);
        stack.setDivider(new ColorDrawable() {
            @Override
            public void draw(Canvas c) {
                drawn.add("divider at " + (int) y[0]);
            }
        }, 100, 2);
        stack.addItem(item(context, "first", 40, drawn, y));
        stack.addItem(item(context, "second", 60, drawn, y));

        stack.dispatchDraw(canvas);

        assertEquals(Arrays.asList("first at 0", "divider at 40", "second at 42", "divider at 102"), drawn);
    }

    private static View item(Context context, final String name, int height, final List<String> drawn,
            final float[] y) {
        View view = new View(context) {
            @Override
            public void draw(Canvas c) {
                drawn.add(name + " at " + (int) y[0]);
            }
        };
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return view;
    }
}
