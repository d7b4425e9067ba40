package com.jalnerel.mobilecare.customview.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FreeRockRecyclerViewTest {

    static class Holder extends BaseViewHolder {
        Holder(View itemView, BaseRecyclerAdapter<?, ?> adapter) {
            super(itemView, adapter);
        }
    }

    static class TextAdapter extends BaseRecyclerAdapter<String, Holder> {
        TextAdapter(Activity activity) {
            super(activity, Arrays.asList("a", "b", "c"));
        }

        @Override
        public void bindItem(Holder holder, int position, String item) {
            ((TextView) holder.itemView).setText(item);
        }

        @Override
        public Holder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new Holder(view, this);
        }
    }

    @Test
    public void itemTapReachesTheListViewsListenerWithItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreeRockRecyclerView list = new FreeRockRecyclerView(activity);
        final Object[] clicked = new Object[3];
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(FreeRockRecyclerView recyclerView, View itemView, int position, long itemId) {
                clicked[0] = recyclerView;
                clicked[1] = position;
                clicked[2] = itemId;
            }
        });
        TextAdapter adapter = new TextAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.getChildAt(2).performClick();

        assertSame(list, clicked[0]);
        assertEquals(2, clicked[1]);
        assertEquals(2L, clicked[2]);
        assertEquals("c", list.getItem(2));
    }

    @Test
    public void tapAfterAnInsertAboveReportsTheRowsNewPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreeRockRecyclerView list = new FreeRockRecyclerView(activity);
        final int[] clicked = {-1};
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(FreeRockRecyclerView recyclerView, View itemView, int position, long itemId) {
                clicked[0] = position;
            }
        });
        TextAdapter adapter = new TextAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        layOut(list);

        adapter.addItemAt("z", 0);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("c".contentEquals(((TextView) list.getChildAt(i)).getText())) {
                list.getChildAt(i).performClick();
            }
        }

        assertEquals(3, clicked[0]);
    }

    @Test
    public void toggleWithTheNoPositionOfAPendingLayoutIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChoiceRecyclerAdapter<String, Holder> adapter = new ChoiceRecyclerAdapter<String, Holder>(activity,
                new String[]{"a", "b"}) {
            @Override
            public void bindItem(Holder holder, int position, String item, boolean checked) {
            }

            @Override
            public Holder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
                return new Holder(new TextView(parent.getContext()), this);
            }
        };

        adapter.toggleItem(android.support.v7.widget.RecyclerView.NO_POSITION);

        assertEquals(0, adapter.getCheckedCount());
    }

    private static void layOut(FreeRockRecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
