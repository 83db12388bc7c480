/*
 * Shows the terms and conditions text, which GetString loads once when the view is created; the
 * back button and the hardware back key both return to the menu state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class TermsAndConditionsScreen extends AbstractUXScreen
{
	private View.OnClickListener clickListener = new View.OnClickListener(){
		public void onClick(View v){
			implonClick(v);
		}
	};
	
	private GetString getString;
	private TextView txtMenuInfoTermsAndConditionsMessage;
	
	public TermsAndConditionsScreen(SingletonsHolder theSingletonsHolder){
		super(theSingletonsHolder, R.layout.menu_info_terms_conditions_fragment);
		getString = singletonsHolder.getString;
	}
	
	@Override
	protected void createView(){
		super.createView();
		// The inflated view is forced to fill its parent in both directions, replacing any layout
		// params it had before.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		txtMenuInfoTermsAndConditionsMessage = (TextView)view.findViewById(R.id.txtMenuInfoTermsAndConditionsMessage);
		// The text is set here rather than in showView, so it is looked up once per created view
		// and not on every show.
		txtMenuInfoTermsAndConditionsMessage.setText(getString.getStringByID(R.string.menu_info_terms_conditions_message));
		view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);
	}
	
	private void implonClick(View v){
		if (v.getId() == R.id.buttonBack) {
			doOnBack();
		}
	}
	
    public void onHardwareBackKey(){
    	doOnBack();
    }
    
    private void doOnBack(){
    	U.goToVisualState("ZZ_UI_STATE_MENU");
    }
}
