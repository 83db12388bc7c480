/*
 * Contract for UI pieces that are attached to a host view and shown, hidden or refreshed.
 */
package com.garnovan.taxi.android.lib.ui;

import android.view.ViewGroup;

public interface IFragment
{
    void showView();
    void teardown();
    boolean isVisible();
    boolean isVisible(String state);

    void refresh();

    void setHost(ViewGroup theHost);
}
