/*
 * Callback that receives either a finished request's result or the exception that ended it.
 */
package com.garnovan.easytaxi.lib.common.old;

public interface AsyncCallback<T>
{
    void onCompleate(T response);

    void onError(Exception ex);

}
