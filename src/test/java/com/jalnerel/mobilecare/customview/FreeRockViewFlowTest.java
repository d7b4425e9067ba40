package com.jalnerel.mobilecare.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FreeRockViewFlowTest {

    @Test
    public void pagesComeFromTheAdapterAndThePageListenerIsToldAndAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreeRockViewFlow flow = new FreeRockViewFlow(activity);
        flow.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setText("page " + position);
                return view;
            }
        });
        final List<Integer> shown = new ArrayList<>();
        flow.setPageListener(new FreeRockViewFlow.PageListener() {
            @Override
            public boolean allowScoll() {
                return false;
            }

            @Override
            public void page(int page) {
                shown.add(page);
            }
        });
        activity.setContentView(flow, new ViewGroup.LayoutParams(480, 800));
        ShadowLooper.idleMainLooper();

        flow.setSelection(2);
        ShadowLooper.idleMainLooper();

        assertEquals(2, flow.getCurrentPage());
        assertEquals(1, shown.size());
        assertEquals(2, (int) shown.get(0));
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0);
        assertFalse(flow.onTouchEvent(down));
    }
}
