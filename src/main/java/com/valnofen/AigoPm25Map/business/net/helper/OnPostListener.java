/*
 * Async result callback: onGet receives the value, and onFail receives a code and its cause.
 */
package com.valnofen.AigoPm25Map.business.net.helper;

public interface OnPostListener<T> {
	public void onGet(T object);
	public void onFail(int code,Throwable throwable);
}
