/*
 * Lets a UI component be told to update what it displays.
 */
package com.garnovan.easytaxi.lib.android.ui;

public interface RefreshableUI {

    void refresh();
}
