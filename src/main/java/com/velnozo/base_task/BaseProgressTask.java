/*
 * A BaseTask variant whose holder is given a ProgressDialog, so WorkerHolder shows it before
 * onPreExecute and dismisses it before onFinally. Unlike BaseTask, onException rethrows the error
 * wrapped in a RuntimeException.
 */
package com.velnozo.base_task;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.concurrent.FutureTask;

public class BaseProgressTask<T> extends BaseTask<T> {
    /**
     * This field is separate from BaseTask's mTaskHolder; the getters here return this holder,
     * which carries the dialog.
     */
    public WorkerHolder<T> mTaskHolder = null;

    public BaseProgressTask(Context context, ProgressDialog pd) {
        super(context);
        mTaskHolder = new WorkerHolder<T>();
        mTaskHolder.setTask(this, pd);
    }

    protected T call() throws Exception{
        return null;
    }

    @SuppressWarnings("unchecked")
    public WorkerHolder<T> getTaskHolder() {
        return mTaskHolder;
    }

    public FutureTask<Void> getFutureTask() {
        return mTaskHolder.future();
    }

    public void onSuccess(final T t) throws Exception {}

    public void onException(final Exception t) throws RuntimeException {
        throw new RuntimeException(t);
    }

    public void onPreExecute() {

    }

    public void onFinally() throws RuntimeException {
    }
}
