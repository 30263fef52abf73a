/*
 * Contract for background work: setup, the background result, success and exception handlers, and
 * cleanup.
 */
package com.velnozo.base_task;

public interface AndroidCallableI<ResultT> {

    public ResultT doInBackground() throws Exception;

    public void onPreCall() throws Exception;

    public void onSuccess(final ResultT result);

    public void onException(final Exception ex);

    public void onFinally();

}
