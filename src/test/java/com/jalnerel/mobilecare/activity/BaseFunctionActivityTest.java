package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFunctionActivityTest {

    public static class ToolsActivity extends BaseFunctionActivity {
        static final CountDownLatch release = new CountDownLatch(1);
        int clicked = -1;

        @Override
        protected int getCenterLayout() {
            return 0;
        }

        @Override
        protected List<?> initContentItems() {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return Arrays.asList("Backup", "Restore", "Clean");
        }

        @Override
        protected void getItemView(int position, View view, ViewGroup parent, Holder holder) {
            holder.nameView.setText((String) mContentAdapter.getItem(position));
        }

        @Override
        protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
            clicked = position;
        }
    }

    @Test
    public void theListStaysHiddenWhileItsItemsLoadOffTheMainThread() throws Exception {
        ToolsActivity activity = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.view_listView);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_function_buttons).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(list.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_loading).getVisibility());

        ToolsActivity.release.countDown();
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.custom_loading).getVisibility());
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        assertEquals(1, activity.clicked);
    }
}
