package com.jalnerel.mobilecare.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;

import org.junit.Before;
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
public class MessageDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Button button(View root, int id) {
        return (Button) root.findViewById(id);
    }

    @Test
    public void positiveButtonDismissesAndCallsBackOnce() {
        MessageDialog dialog = new MessageDialog(activity);
        final List<Button> clicked = new ArrayList<>();
        dialog.setTitle("Delete");
        dialog.setMessage("Delete the file?");
        dialog.setNegativeButton("Cancel", null);
        dialog.setPositiveButton("OK", new MessageDialog.DialogButtonListener() {
            @Override
            public void onClick(Button button) {
                clicked.add(button);
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());

        Button ok = button(dialog.getRootView(), R.id.second_button);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        ok.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals(1, clicked.size());
        assertSame(ok, clicked.get(0));
    }

    @Test
    public void listenerWrittenWithOnButtonClickIsCalledToo() {
        MessageDialog dialog = new MessageDialog(activity);
        final boolean[] called = {false};
        dialog.setNegativeButton("Cancel", new MessageDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Button button) {
                called[0] = true;
            }
        });
        dialog.show();
        button(dialog.getRootView(), R.id.first_button).performClick();
        assertTrue(called[0]);
    }

    @Test
    public void lollipopDialogStaysOpenWhenButtonMayNotDismiss() {
        final int[] calls = {0};
        LollipopDialog dialog = new LollipopDialog(activity) {
            @Override
            protected boolean dismissOnButtonClick() {
                return false;
            }
        };
        dialog.setMessage("Try again");
        dialog.setPositiveButton("Retry", new ButtonCallback() {
            @Override
            public void onButtonClick(Button pressedButton) {
                calls[0]++;
            }
        });
        dialog.showDialog();
        button(dialog.getContentView(), R.id.second_button).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isDialogShowing());
        assertEquals(1, calls[0]);
    }

    @Test
    public void alertDialogHandsItselfToItsListener() {
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        final CustomAlertDialog[] got = {null};
        dialog.setMessage("Send the command?");
        dialog.setPositiveButton("OK", new CustomAlertDialog.OnClickListener() {
            @Override
            public void onClick(CustomAlertDialog d) {
                got[0] = d;
            }
        });
        dialog.build().show();
        dialog.getPositiveButton().performClick();
        ShadowLooper.idleMainLooper();

        assertSame(dialog, got[0]);
        assertFalse(dialog.isShowing());
    }
}
