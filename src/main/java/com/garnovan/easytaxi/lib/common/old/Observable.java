/*
 * Base class for models that push events to registered IModelObserver instances. notifyObservers()
 * sends onModelEvent, notifyObservers(Exception) sends onError, and commit sends a plain change
 * notification.
 */
package com.garnovan.easytaxi.lib.common.old;

import java.util.ArrayList;

public abstract class Observable
{
    /**
     * Observers are notified in the order they were added. The same observer may be added twice
     * and is then called twice.
     */
    private final ArrayList<IModelObserver> observers = new ArrayList<IModelObserver>();

    public Observable()
    {
    }

    public boolean addObserver(IModelObserver object)
    {
        return observers.add(object);
    }

    public void clearObservers()
    {
        observers.clear();
    }

    public boolean removeObserver(IModelObserver object)
    {
        return observers.remove(object);
    }

    public void notifyObservers()
    {
        // Callbacks must not add or remove observers, or the fail-fast iterator throws
        // ConcurrentModificationException.
        for (IModelObserver observer : observers)
        {
            observer.onModelEvent(this);
        }
    }

    public void notifyObservers(Exception e)
    {
        for (IModelObserver observer : observers)
        {
            observer.onError(this, e);
        }
    }

    public void commit()
    {
        notifyObservers();
    }
}
