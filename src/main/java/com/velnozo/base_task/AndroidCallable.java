/*
 * Base for background work that can also run as a plain Runnable. The constructor records the
 * creating thread's stack, and run passes it on.
 */
package com.velnozo.base_task;

public abstract class AndroidCallable<ResultT> implements AndroidCallableI<ResultT>, Runnable {

    protected StackTraceElement[] creationLocation;

    public AndroidCallable() {
        this.creationLocation = Thread.currentThread().getStackTrace();
    }

    @Override
    public void run() {
        new AndroidCallableWrapper<ResultT>(null, AndroidCallable.this, creationLocation).run();
    }

    @Override
    public void onPreCall() throws Exception {
    }

    @Override
    public void onFinally() {
    }
}
