/*
 * Shows the FAQ list by attaching a MenuInfoFaqAdapter built from the screen context to the list
 * view. Both the Back button and the hardware back key go to the menu visual state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import android.view.View;
import android.widget.ListView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class MenuInfoFaqFragment extends AbstractUXScreen
{
	public MenuInfoFaqFragment(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder, R.layout.menu_info_faq_fragment);
	}

	@Override
	protected void createView()
	{
		super.createView();

		MenuInfoFaqAdapter adapter = new MenuInfoFaqAdapter(ctx);
		((ListView) view.findViewById(R.id.listMenuInfoFaq)).setAdapter(adapter);

		view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);
	}

	/**
	 * Only the Back button is checked, so clicks from any other view passed in are ignored.
	 */
	public void implonClick(View v)
	{
		if (v.getId() == R.id.buttonBack)
		{
			doOnBack();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			implonClick(v);
		}
	};

	@Override
	public void onHardwareBackKey()
	{
		doOnBack();
	}

	private void doOnBack()
	{
		U.goToVisualState("ZZ_UI_STATE_MENU");
	}
}
