/*
 * Annual trip report screen. Each time it is shown, it binds the model's current menu details item
 * onto its layout through U.bindView. The on-screen back button and the hardware back key both
 * return to the menu visual state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.reports;

import android.view.View;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class TripAnnualReportScreen extends AbstractUXScreen {
	private Model model;
	
	public TripAnnualReportScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.menu_trips_annual_report);
		model = singletonsHolder.model;
	}

	@Override
	protected void createView() {
		super.createView();
		view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);
	}

	@Override
	public void showView() {
		super.showView();
		// Binding runs on every show, so the details item that is current in the model at that
		// moment is displayed.
		U.bindView(view, model.getMenuDetailsItem());
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			implonClick(v);
		}
	};

	private void implonClick(View v){
		// Only the back button uses this listener, and its id decides the action.
		if (v.getId() == R.id.buttonBack) doOnBack();
	}

	@Override
	public void onHardwareBackKey() {
		doOnBack();
	}	
	
	private void doOnBack() {
		U.goToVisualState("ZZ_UI_STATE_MENU");
	}
}
