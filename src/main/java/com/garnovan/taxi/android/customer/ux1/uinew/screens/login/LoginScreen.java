/*
 * Hosts the login state's two sub-screens inside its own view and switches between them: the
 * login-method selector and the account form. The switching methods always tear one down and show
 * the other, and the hardware back key goes to the selector if it is visible, otherwise to the
 * form.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.login;

import android.view.ViewGroup;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;

public class LoginScreen extends AbstractUXScreen {

	private LoginSelectLoginMethodSubScreen signupSelectorFragment;
	private LoginWithTaxistarsAccountSubScreen taxistarsSignupFragment;

	public LoginScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.screen_login);
		this.visibleStates.add("ZZ_UI_STATE_LOGIN");
	}
	
	@Override
	protected void createView() {
		super.createView();
		
		// The sub-screens are built only once this view exists, because it becomes their host;
		// both get this screen as the listener for switch requests.
		signupSelectorFragment = new LoginSelectLoginMethodSubScreen(singletonsHolder, this);
		taxistarsSignupFragment = new LoginWithTaxistarsAccountSubScreen(singletonsHolder, this);

		signupSelectorFragment.setHost((ViewGroup) view);
		taxistarsSignupFragment.setHost((ViewGroup) view);
		
		signupSelectorFragment.showView();
	}
	
	@Override
	public void showView() {
		super.showView();
		
        // Showing the screen again always starts from the selector and drops any account form that
        // was open.
        taxistarsSignupFragment.teardown();
        signupSelectorFragment.showView();
	}
	
	public void emailSignUpPressed() {
        signupSelectorFragment.teardown();
        taxistarsSignupFragment.showView();
    }

    public void emailSignUpBackPressed() {
        taxistarsSignupFragment.teardown();
        signupSelectorFragment.showView();
    }

    @Override
    public void onHardwareBackKey() {
        if (signupSelectorFragment.isVisible()) {
            signupSelectorFragment.onHardwareBackKey();
        } else {
            taxistarsSignupFragment.onHardwareBackKey();
        }
    }
}
