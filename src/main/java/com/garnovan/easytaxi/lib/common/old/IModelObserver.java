/*
 * Receives change and error events from an observable model, passed in as sender.
 */
package com.garnovan.easytaxi.lib.common.old;

public interface IModelObserver<T>
{
    public void onModelEvent(T sender);

    public void onError(T sender, Exception ex);
}
