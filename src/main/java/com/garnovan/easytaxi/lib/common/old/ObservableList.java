/*
 * An ArrayList that calls onModelEvent on its observers, passing itself as sender, after add(E),
 * clear, remove(int) and remove(Object). Other mutators such as add(int, E), addAll and set are
 * inherited unchanged and send no event.
 */
package com.garnovan.easytaxi.lib.common.old;

import java.util.ArrayList;

public abstract class ObservableList<E> extends ArrayList<E>
{

    private static final long serialVersionUID = 1L;
    /**
     * Observers are kept apart from the elements, so they do not count in size, equals or
     * iteration of the list.
     */
    private final ArrayList<IModelObserver<?>> observers = new ArrayList<IModelObserver<?>>();

    public ObservableList()
    {
    }

    public boolean addObserver(IModelObserver<?> object)
    {
        return observers.add(object);
    }

    public void clearObservers()
    {
        observers.clear();
    }

    public boolean removeObserver(IModelObserver<?> object)
    {
        return observers.remove(object);
    }

    @Override
    public boolean add(E object)
    {
        boolean result = super.add(object);
        notifyObservers();
        return result;
    }

    @Override
    public E get(int index)
    {
        return super.get(index);
    }

    @Override
    public void clear()
    {
        super.clear();
        notifyObservers();
    }

    @Override
    public E remove(int index)
    {
        // If the index is out of range, super.remove throws and no event is sent.
        E result = super.remove(index);
        notifyObservers();
        return result;
    }

    @Override
    public boolean remove(Object object)
    {
        // Observers are notified even when the object was absent and the result is false.
        boolean result = super.remove(object);
        notifyObservers();
        return result;
    }

    @SuppressWarnings("unchecked")
    private void notifyObservers()
    {
        // Unchecked cast: each observer is assumed to accept ObservableList<E> as sender. One
        // typed for another sender fails with ClassCastException when its callback is invoked.
        for (IModelObserver<?> observer : observers)
        {
            ((IModelObserver<ObservableList<E>>) observer).onModelEvent(this);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyObservers(Exception e)
    {
        for (IModelObserver<?> observer : observers)
        {
            ((IModelObserver<ObservableList<E>>) observer).onError(this, e);
        }
    }
}
