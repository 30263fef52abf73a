/*
 * Generic SafeAsyncTask base that holds a protected token string for subclasses; its own call
 * returns null.
 */
package com.valnofen.AigoPm25Map.business.core.weather.task;

import android.content.Context;

import com.velnozo.base_task.SafeAsyncTask;

public class BaseHttpTask<T> extends SafeAsyncTask<T> {
    protected String mToken;
    public BaseHttpTask(Context context) {
    }

    @Override
    public T call() throws Exception {
        return null;
    }

    public void checkToken() {
    }
}
