package com.jalnerel.mobilecare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.Application;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundTaskTest {

    /** Records where each step ran; the work itself waits for the test's go. */
    private static class Probe extends BackgroundTask<Integer, Integer, Integer> {
        final CountDownLatch done = new CountDownLatch(1);
        Thread workThread;
        Thread resultThread;
        Integer result;
        Exception error;
        final List<Integer> progress = new ArrayList<Integer>();
        boolean fail;

        @Override
        protected Integer doInBackground(Integer... params) {
            workThread = Thread.currentThread();
            publishProgress(params[0]);
            done.countDown();
            if (fail) {
                throw new IllegalStateException("broken");
            }
            return params[0] * 2;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progress.add(values[0]);
        }

        @Override
        protected void onPostExecute(Integer value) {
            resultThread = Thread.currentThread();
            result = value;
        }

        @Override
        protected void onError(Exception e) {
            error = e;
        }
    }

    private static void finish(Probe probe) throws InterruptedException {
        assertEquals(true, probe.done.await(5, TimeUnit.SECONDS));
        // The result is posted after the work returns (a cancelled task's is dropped).
        for (int i = 0; i < 250 && probe.result == null && probe.error == null && !probe.cancelled; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void worksOffTheMainThreadAndPostsProgressAndResultToIt() throws Exception {
        Probe probe = new Probe();
        probe.execute(21);
        finish(probe);
        assertNotSame(Looper.getMainLooper().getThread(), probe.workThread);
        assertSame(Looper.getMainLooper().getThread(), probe.resultThread);
        assertEquals(Integer.valueOf(42), probe.result);
        assertEquals(1, probe.progress.size());
    }

    @Test
    public void errorGoesToOnErrorAndCancelledTaskDeliversNothing() throws Exception {
        Probe failing = new Probe();
        failing.fail = true;
        failing.execute(1);
        finish(failing);
        assertEquals("broken", failing.error.getMessage());
        assertNull(failing.result);

        Probe cancelled = new Probe();
        cancelled.execute(5);
        cancelled.cancel(true);
        finish(cancelled);
        assertNull(cancelled.result);
    }
}
