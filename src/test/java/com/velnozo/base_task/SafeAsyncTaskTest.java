/*
 * Checks that SafeAsyncTask runs call on a worker thread and delivers onSuccess or onException,
 * then onFinally, on the main looper, even when execute is called from another thread. The
 * callbacks append to the shared events list, and each test compares that list's order.
 */
package com.velnozo.base_task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeAsyncTaskTest {

    private final List<String> events = new ArrayList<String>();
    private Exception failure;

    /**
     * Records the worker thread, and throws the given exception when one is set; its success and
     * exception callbacks assert they run on the main thread.
     */
    private class Recorder extends SafeAsyncTask<String> {
        private final Exception toThrow;
        Thread worker;

        Recorder(Exception toThrow) {
            this.toThrow = toThrow;
        }

        @Override
        public String call() throws Exception {
            worker = Thread.currentThread();
            if (toThrow != null) {
                throw toThrow;
            }
            return "done";
        }

        @Override
        protected void onSuccess(String s) throws Exception {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            events.add("success " + s);
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            failure = e;
            events.add("exception");
        }

        @Override
        protected void onFinally() throws RuntimeException {
            events.add("finally");
        }
    }

    private void startOnOtherThreadAndWait(final SafeAsyncTask<?> task) throws Exception {
        Thread starter = new Thread(new Runnable() {
            public void run() {
                // execute runs off the main thread here, so callbacks arriving on the main looper
                // show they are not tied to the caller's thread.
                task.execute();
            }
        });
        starter.start();
        // After join, execute has returned. The loop then idles the main looper for up to 10 s
        // until onFinally has run; on timeout it just returns, leaving the events check to fail.
        starter.join();
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("finally") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void callbacksArriveOnMainLooperFromTaskStartedElsewhere() throws Exception {
        Recorder task = new Recorder(null);
        startOnOtherThreadAndWait(task);
        assertEquals("[success done, finally]", events.toString());
        assertNull(failure);
        assertEquals(false, task.worker == Looper.getMainLooper().getThread());
    }

    @Test
    public void exceptionReachesOnException() throws Exception {
        IllegalStateException boom = new IllegalStateException("boom");
        startOnOtherThreadAndWait(new Recorder(boom));
        assertEquals("[exception, finally]", events.toString());
        // assertSame shows the exception reaches onException as the same object, not wrapped in
        // another.
        assertSame(boom, failure);
    }
}
