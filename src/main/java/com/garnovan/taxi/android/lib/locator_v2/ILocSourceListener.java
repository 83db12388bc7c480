/*
 * Callback that receives each new LocSourceBean a provider produces.
 */
package com.garnovan.taxi.android.lib.locator_v2;

import com.garnovan.core.lib.LocSourceBean;

public interface ILocSourceListener {
	public void onNewLocSourceBean(LocSourceBean lsb);
}
