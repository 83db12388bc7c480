package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.view.View;

import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;

/**
 * DialogManager uses getDialogZOrder as an array index, so it must be 0 to 6. getView must be
 * non-null after createView.
 */
public interface IDialogView {

	/**
	 * Здесь в каждой реализации IDialog создаем элементы и подключаем слушатель 
	 */
	public void createView();
	
	public void setDialogActionListener(IDialogActionListener listener);
	
	public View getView();

	public boolean isShowing();

	public int getDialogZOrder();
}
