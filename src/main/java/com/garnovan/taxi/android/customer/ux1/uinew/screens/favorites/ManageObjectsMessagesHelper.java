/*
 * Maps an operation on an address or template (create, update or delete), together with its phase,
 * to the string resource id of the toast to show. It is a stateless static lookup.
 * AddressListScreen uses it for the in-progress message it hands to the delete task and for the
 * success and error toasts.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.favorites;

import com.garnovan.taxi.android.customer.ux1.R;

public class ManageObjectsMessagesHelper {
	
	public enum Action {
		CREATE_ADDRESS, UPDATE_ADDRESS, DELETE_ADDRESS, CREATE_TEMPLATE, UPDATE_TEMPLATE, DELETE_TEMPLATE
	}
	
	public enum Phase {
		COMPLETED_OK, COMPLETED_ERROR,IN_PROGRESS
	}
	
	public static int getToastIdForOperation(Action action, Phase phase) {
		int messageId;

		// The outer switch picks the object and operation, and each inner switch picks the phase,
		// with IN_PROGRESS reaching the inner default. Example: DELETE_ADDRESS with IN_PROGRESS
		// gives toast_update_address_delete_in_progress. A null action or phase throws
		// NullPointerException at the switch.
		switch (action) {
		case CREATE_ADDRESS:
			switch (phase) {
			// Address create and update results use the find_poi strings, while their progress
			// messages use the toast_update strings.
			case COMPLETED_OK:
				messageId = R.string.find_poi_toast_save_ok;
				break;
			case COMPLETED_ERROR:
				messageId = R.string.find_poi_toast_save_error;
				break;
			default:
				messageId = R.string.toast_update_address_create_in_progress;
				break;
			}
			break;
		case UPDATE_ADDRESS:
			switch (phase) {
			case COMPLETED_OK:
				messageId = R.string.find_poi_toast_update_ok;
				break;
			case COMPLETED_ERROR:
				messageId = R.string.find_poi_toast_update_error;
				break;
			default:
				messageId = R.string.toast_update_address_update_in_progress;
				break;
			}
			break;
		case DELETE_ADDRESS:
			switch (phase) {
			case COMPLETED_OK:
				messageId = R.string.toast_update_address_delete_ok;
				break;
			case COMPLETED_ERROR:
				messageId = R.string.toast_update_address_delete_error;
				break;
			default:
				messageId = R.string.toast_update_address_delete_in_progress;
				break;
			}
			break;
		case CREATE_TEMPLATE:
			switch (phase) {
			case COMPLETED_OK:
				messageId = R.string.toast_update_template_create_ok;
				break;
			case COMPLETED_ERROR:
				messageId = R.string.toast_update_template_create_error;
				break;
			default:
				messageId = R.string.toast_update_template_create_in_progress;
				break;
			}
			break;
		case UPDATE_TEMPLATE:
			switch (phase) {
			case COMPLETED_OK:
				messageId = R.string.toast_update_template_update_ok;
				break;
			case COMPLETED_ERROR:
				messageId = R.string.toast_update_template_update_error;
				break;
			default:
				messageId = R.string.toast_update_template_update_in_progress;
				break;
			}
			break;
		// Only DELETE_TEMPLATE reaches this default, since each other Action value has its own
		// case.
		default:
			switch (phase) {
			case COMPLETED_OK:
				messageId = R.string.toast_update_template_delete_ok;
				break;
			case COMPLETED_ERROR:
				messageId = R.string.toast_update_template_delete_error;
				break;
			default:
				messageId = R.string.toast_update_template_delete_in_progress;
				break;
			}
		}
		return messageId;
	}
}
