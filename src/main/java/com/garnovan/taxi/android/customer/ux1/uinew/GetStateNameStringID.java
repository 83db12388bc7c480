/*
 * Maps a visual state id string to the string resource shown as that state's name. Matching is
 * case-insensitive, several states share one label, and any unrecognized id falls back to the
 * unknown-state string.
 */
package com.garnovan.taxi.android.customer.ux1.uinew;

import com.garnovan.taxi.android.customer.ux1.R;

/**
 *  UI helper related to visual state logic.
 */
public class GetStateNameStringID {
    
    /**
     * currentStateId must not be null, since the first comparison calls equalsIgnoreCase on it;
     * the flag matters only for the home state.
     */
    public static int getVisualNameForState(String currentStateId, boolean isUI_TX_DispatcherOutOfService) {

        int stateName = R.string.state_unknown;

        if(currentStateId.equalsIgnoreCase("ZZ_UI_STATE_HOME")){
            // For example, "zz_ui_state_home" with the flag true returns
            // state_customer_state_out_of_service_new; with it false the second assignment below
            // wins and the label is the create-new-order string, the same one the configure-order
            // state uses.
            if (isUI_TX_DispatcherOutOfService){
                stateName = R.string.state_customer_state_out_of_service_new;
            }
            else{
                stateName = R.string.state_customer_state_free;
                stateName = R.string.state_customer_state_create_new_order;
            }
        }
        else if(currentStateId.equalsIgnoreCase("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY")){
            // The nearby and market dispatching states both show the same dispatching label.
            stateName = R.string.state_customer_state_order_dispatching;
        }
        else if(currentStateId.equalsIgnoreCase("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_MARKET")){
            stateName = R.string.state_customer_state_order_dispatching;
        }
        else if(currentStateId.equalsIgnoreCase("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT")){
            stateName = R.string.state_customer_state_order_driving_to_client;
        }
        else if(currentStateId.equalsIgnoreCase("ZZ_CUSTOMER_STATE_ORDER_ON_START")){
            stateName = R.string.state_customer_state_order_on_start;
        }
        else if(currentStateId.equalsIgnoreCase("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING")){
            stateName = R.string.state_customer_state_order_travelling;
        }
        else if(currentStateId.equalsIgnoreCase("ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING")){
            stateName = R.string.state_customer_state_order_payment;
        }
        else if(
                currentStateId.equalsIgnoreCase("ZZ_UI_STATE_CONFIGURE_ORDER") 
                ){
            // we always display the same 
            stateName = R.string.state_customer_state_create_new_order;
        }
        else if(
                currentStateId.equalsIgnoreCase("ZZ_UI_STATE_MENU") 
                ){
            stateName = R.string.state_customer_state_menu;
        }
        else if(
                currentStateId.equalsIgnoreCase("ZZ_UI_STATE_OLD_SINGLE_SUBMENU_PAGE") 
                ){
            stateName = R.string.state_customer_state_menu_submenu_single;
        }
        else if(currentStateId.equalsIgnoreCase("ZZ_UI_STATE_SELECT_POI")){
            stateName = R.string.state_customer_state_find_poi;
        }
        else if(currentStateId.equalsIgnoreCase("ZZ_CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING")){
        	// Electronic payment confirmation has its own label, separate from the payment-waiting
        	// one.
        	stateName = R.string.state_customer_state_order_payment_electronic;
        }
        else if(currentStateId.equalsIgnoreCase("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER")){
        	stateName = R.string.state_customer_state_system_enter;
        }
        else if(currentStateId.equalsIgnoreCase("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_EXIT")){
        	stateName = R.string.state_customer_state_system_exit;
        }
        
        else{
            // Reassigns the default set at the top, so every id not matched above returns
            // state_unknown.
            stateName = R.string.state_unknown;
        }
        
        return stateName;
    }
    
    
    
}
