/*
 * Holds one reference; get and set synchronize on the holder, so a value set on one thread is seen
 * by get on another.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

public class SyncedObjectHolder<ObjectType> {
	private ObjectType object;

	public synchronized void set(ObjectType object) {
		this.object = object;
	}

	public synchronized ObjectType get() {
		return this.object;
	}
}
