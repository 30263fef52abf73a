/*
 * Runs a BaseTask through SafeAsyncTask by forwarding each overridden hook to the task. setTask
 * must come before any hook runs, since every hook calls mTask.
 */
package com.velnozo.base_task;

import android.app.ProgressDialog;

public class WorkerHolder<T> extends SafeAsyncTask<T> {

    private BaseTask<T> mTask;
    private ProgressDialog mProgress;

    public void setTask(BaseTask<T> mTask, ProgressDialog pd) {
        this.mTask = mTask;
        mProgress = pd;
    }

    @Override
    protected void onPreExecute() throws Exception {
        // Shows the dialog before the task's own pre-execute hook runs.
        if (mProgress != null)
            mProgress.show();
        mTask.onPreExecute();
    }

    @Override
    public T call() throws Exception {
        return mTask.call();
    }

    @Override
    protected void onSuccess(T t) throws Exception {
        mTask.onSuccess(t);
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        mTask.onException(e);
    }
    @Override
    protected void onFinally() throws RuntimeException {
        // Dismisses the dialog before calling the task's onFinally, so it closes even if that hook
        // throws.
        if (mProgress != null)
            mProgress.dismiss();
        mTask.onFinally();
    }
}
