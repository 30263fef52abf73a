/*
 * Base class for a task run through a WorkerHolder. The constructor binds a new holder to this
 * task with no progress dialog, and the holder forwards call and each lifecycle hook here.
 * Subclasses override call for the work and whichever hooks they need; the defaults return null or
 * do nothing, so onException silently drops the error.
 */
package com.velnozo.base_task;

import android.content.Context;

import java.util.concurrent.FutureTask;

public class BaseTask<T> {
    public WorkerHolder<T> mTaskHolder = null;
    protected Context mContext;
    /**
     * A free-form object the caller attaches through setTag; the task never reads it itself.
     */
    Object mTag = null;

    public BaseTask(Context context){
        mTaskHolder = new WorkerHolder<T>();
        mTaskHolder.setTask(this, null);
        mContext = context;
    }

    public void setTag(Object obj) {
        mTag = obj;
    }

    public Object getTag() {
        return mTag;
    }

    public Context getContext() {
        return mContext != null ? mContext : null;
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

    public void onException(final Exception t) throws RuntimeException {}

    public void onPreExecute() {

    }

    public void onFinally() throws RuntimeException {
    }
}
