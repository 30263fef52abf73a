/*
 * Runs one AndroidCallableI through its lifecycle as a Runnable: onPreCall, then doInBackground on
 * the calling thread, then onSuccess or onException, then onFinally. preCall blocks until
 * onPreCall has finished on the handler's thread, so doInBackground never overlaps it. The later
 * callbacks are only posted and never awaited. An exception from onPreCall or doInBackground
 * reaches the same catch and goes to onException. onFinally is posted last on both paths, so
 * through one handler queue it runs after the success or exception callback.
 */
package com.velnozo.base_task;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs an AndroidCallableI: doInBackground on the current thread, the other callbacks through the
 * handler, or on the current thread when there is none. An exception also carries the stack of
 * the place where the callable was made.
 */
public class AndroidCallableWrapper<ResultT> implements Runnable {

    protected Handler handler;
    protected AndroidCallableI<ResultT> delegate;
    /**
     * These frames are appended below the exception's own frames; when this is null the trace is
     * left as it is.
     */
    protected StackTraceElement[] launchLocation;

    public AndroidCallableWrapper(Handler handler, AndroidCallableI<ResultT> delegate,
                                  StackTraceElement[] launchLocation) {
        this.handler = handler;
        this.delegate = delegate;
        this.launchLocation = launchLocation;
    }

    public void run() {
        try {
            preCall();
            final ResultT result = delegate.doInBackground();
            post(new Runnable() {
                public void run() {
                    delegate.onSuccess(result);
                }
            });
        } catch (final Exception e) {
            if (launchLocation != null) {
                // For example, a 4-frame exception and a 3-frame launchLocation give a 7-frame
                // trace, with the launch frames last.
                List<StackTraceElement> stack = new ArrayList<StackTraceElement>(Arrays.asList(e.getStackTrace()));
                stack.addAll(Arrays.asList(launchLocation));
                e.setStackTrace(stack.toArray(new StackTraceElement[stack.size()]));
            }
            post(new Runnable() {
                public void run() {
                    delegate.onException(e);
                }
            });
        } finally {
            post(new Runnable() {
                public void run() {
                    delegate.onFinally();
                }
            });
        }
    }

    private void preCall() throws Exception {
        // Calling inline on the looper's own thread is required here, because posting there and
        // then blocking in task.get would wait for a message that the blocked thread can never
        // handle.
        if (handler == null || handler.getLooper().getThread() == Thread.currentThread()) {
            delegate.onPreCall();
            return;
        }
        FutureTask<Void> task = new FutureTask<Void>(new Callable<Void>() {
            public Void call() throws Exception {
                delegate.onPreCall();
                return null;
            }
        });
        handler.post(task);
        try {
            task.get();
        } catch (ExecutionException ee) {
            // Unwrapping lets run's catch see the exception onPreCall threw; only a cause that is
            // neither an Exception nor an Error is passed on still wrapped.
            Throwable cause = ee.getCause();
            if (cause instanceof Exception) throw (Exception) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw ee;
        }
    }

    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }
}
