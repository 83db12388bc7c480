/*
 * Page indicator contract: set the dot count and images, mark the active page, expose the view.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.flipper;

import android.view.View;

public interface IFlipperIndicator {
    public IFlipperIndicator setIndicatorsSettings(int count, int unselectedResID, int selectedResID);
    public IFlipperIndicator setActiveID(int active);
    public View getView();
}
