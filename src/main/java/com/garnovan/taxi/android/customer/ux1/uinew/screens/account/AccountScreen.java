/*
 * Binds the screen_account layout through AbstractUXScreen and adds no behaviour of its own.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.account;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;

public class AccountScreen extends AbstractUXScreen
{
	public AccountScreen(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder, R.layout.screen_account);
	}
}
