/*
 * Confirmation screen for logging out: the confirm button logs the user out and exits the app at
 * once, while the cancel button and the hardware back key both return to the menu state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import android.view.View;

import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class ProfileLogoutScreen extends AbstractUXScreen
{
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			implonClick(v);
		}
	};
	
	public ProfileLogoutScreen(SingletonsHolder theSingletonsHolder){
		super(theSingletonsHolder, R.layout.menu_logout_fragment);
	}

	@Override
	protected void createView(){
		super.createView();
		view.findViewById(R.id.btnMenuMyProfileLogoutConfirm).setOnClickListener(clickListener);
		view.findViewById(R.id.btnMenuMyProfileLogoutCancel).setOnClickListener(clickListener);
	}
	
	private void doLogout(){
		// Any Throwable from the logout call is logged as a warning and swallowed, so it never
		// propagates into the click listener.
		try{
			U.logoutAndExitAppNow(singletonsHolder, "profile - logout");
		}catch(Throwable x){
			L.warn("x in ProfileLogoutScreen.doLogout", x);
		}
	}

	public void implonClick(View v){
		if(v.getId() == R.id.btnMenuMyProfileLogoutCancel){
			doOnBack();
		}else if(v.getId() == R.id.btnMenuMyProfileLogoutConfirm){
			doLogout();
		}
	}

    public void onHardwareBackKey(){
    	doOnBack();
    }
    
    private void doOnBack(){
    	U.goToVisualState("ZZ_UI_STATE_MENU");
    }
}
