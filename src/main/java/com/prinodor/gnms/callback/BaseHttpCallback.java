/*
 * Result hook for one HTTP request: the response on success, or the failure.
 */
package com.prinodor.gnms.callback;

public interface BaseHttpCallback<T> {
    void onSuccess(T result);

    void onRequestFailed(Exception e);
}
