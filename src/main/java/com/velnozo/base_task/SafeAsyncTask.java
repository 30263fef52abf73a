/*
 * Subclasses supply call(). execute wraps a fresh Task in a FutureTask and hands it to the
 * executor, whose thread runs onPreExecute, call, onSuccess or onException, and onFinally, in that
 * order. Each callback runs on the main looper while the worker waits, so the callback's exception
 * comes back to the worker. One from onPreExecute or onSuccess is passed to onException, while one
 * from onException or onFinally is only logged. future keeps the latest FutureTask, and cancel
 * acts on that one.
 */
package com.velnozo.base_task;

import android.os.Handler;
import android.os.Looper;

import com.velnozo.ln.Ln;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 后台任务：call() 在工作线程里执行，onPreExecute、onSuccess、onException、onFinally 在主线程里执行。
 * 任务本身已在主线程上时，回调直接执行。
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * One cached pool is shared by every instance that keeps the default; it adds threads when
     * none are idle, so tasks do not wait behind each other.
     */
    protected static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    protected Executor executor = DEFAULT_EXECUTOR;
    /**
     * Each future() call replaces this field, so cancel reaches only the most recent run.
     */
    protected FutureTask<Void> future;

    public FutureTask<Void> future() {
        future = new FutureTask<Void>(new Task());
        return future;
    }

    public void execute() {
        executor.execute(future());
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        if (future == null) {
            throw new UnsupportedOperationException("You cannot cancel this task before calling future()");
        }
        // Cancelling before the executor starts the FutureTask means Task.call never runs and no
        // callback fires.
        return future.cancel(mayInterruptIfRunning);
    }

    protected void onPreExecute() throws Exception {
    }

    protected void onSuccess(ResultT t) throws Exception {
    }

    protected void onException(Exception e) throws RuntimeException {
        Ln.e(e);
    }

    protected void onFinally() throws RuntimeException {
    }

    private class Task implements Callable<Void> {

        /**
         * The handler is bound to the main looper when the Task is built, which works from any
         * thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public Void call() throws Exception {
            try {
                onUiThread(new Callable<Void>() {
                    public Void call() throws Exception {
                        onPreExecute();
                        return null;
                    }
                });
                final ResultT result = SafeAsyncTask.this.call();
                onUiThread(new Callable<Void>() {
                    public Void call() throws Exception {
                        onSuccess(result);
                        return null;
                    }
                });
            } catch (final Exception e) {
                // A failure inside onException is logged here, so the finally block still goes on
                // to onFinally.
                try {
                    onUiThread(new Callable<Void>() {
                        public Void call() throws Exception {
                            onException(e);
                            return null;
                        }
                    });
                } catch (Exception f) {
                    Ln.e(f);
                }
            } finally {
                try {
                    onUiThread(new Callable<Void>() {
                        public Void call() throws Exception {
                            onFinally();
                            return null;
                        }
                    });
                } catch (Exception f) {
                    Ln.e(f);
                }
            }
            return null;
        }

        /**
         * 在主线程执行并等待结果；回调抛出的异常在这里重新抛出。
         */
        private void onUiThread(final Callable<Void> c) throws Exception {
            // On the main thread the callback runs inline, because posting it and then waiting on
            // the latch would block the only thread that could run it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                c.call();
                return;
            }
            // A one-element array carries the callback's exception out of the posted Runnable and
            // back to this thread.
            final Exception[] exceptions = new Exception[1];
            final CountDownLatch latch = new CountDownLatch(1);
            handler.post(new Runnable() {
                public void run() {
                    try {
                        c.call();
                    } catch (Exception e) {
                        exceptions[0] = e;
                    } finally {
                        // Counting down in finally releases the waiting worker even when the
                        // callback throws.
                        latch.countDown();
                    }
                }
            });
            latch.await();
            if (exceptions[0] != null) {
                throw exceptions[0];
            }
        }
    }
}
