package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2;

/**
 * Drawable that is told when views start or stop displaying it.
 */
public interface ICacheableBitmapDrawable {
	/**
	 * Notify the drawable that the displayed state has changed.
	 *
	 * @param beingUsed Set whether this drawable is being used or not
	 */
	public void setBeingUsed(boolean beingUsed);
}
