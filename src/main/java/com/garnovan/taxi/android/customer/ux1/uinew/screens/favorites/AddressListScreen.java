/*
 * Favourite-address screen that lists the model's saved addresses and lets the user pick one, add
 * a new one, or toggle into a delete mode. Picking an address in normal mode fills the model's
 * shared FindPOIRequestData and moves to the POI-selection state. In delete mode,
 * deletePOIConfirmationDialog stores the id in currentPOIId and shows a confirmation dialog. Its
 * listener then calls deletePOI, and the task callback shows a result toast and, on success,
 * reloads the adapter. refresh reloads only when the model flags the address list as dirty, and
 * both back paths return to the menu.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.favorites;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.FindPOIRequestData;
import com.garnovan.taxi.android.customer.ux1.tasks.impl.TasksHelperImplX;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.ShowToast;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;

import java.util.List;

/**
 * Get favorite address list. 
 *
 */
public class AddressListScreen extends AbstractUXScreen {
	
	@Override
	protected void createView() {
		super.createView();
		
		// The adapter is created here, so showView, refresh and the click handlers assume
		// createView has already run.
		adapter = new AddressListAdapter(ctx, model, getString);
		
		list = (ListView)view.findViewById(R.id.listMenuFavoritesAddressListAddresses);
		list.setAdapter(adapter);
		list.setOnItemClickListener(onItemClickListener);
		
		imgEditDelete = (ImageView)view.findViewById(R.id.imgMenuFavoritesAddressList);
		imgEditDelete.setOnClickListener(clickListener);

		view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);
		
		((TextView)view.findViewById(R.id.buttonAction)).setText(R.string.common_button_initiate_create_label);
		view.findViewById(R.id.buttonAction).setVisibility(View.VISIBLE);
		view.findViewById(R.id.buttonAction).setOnClickListener(clickListener);
	}
	
	private ListView list;
	private ImageView imgEditDelete;
	private AddressListAdapter adapter;
	/**
	 * Holds the address id between opening the dialog and the user's answer. Only one deletion is
	 * pending at a time, since a new dialog overwrites it.
	 */
	private int currentPOIId;

	public AddressListScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.screen_address_list);
	}
	
	
	public void showView() {
		super.showView();
		// Each show reloads the list and returns to edit mode, so the screen never opens in delete
		// mode.
		adapter.reload();
		adapter.setIsDeletable(false);
		syncImgEditDeleteIcon();
	}
	
	public void refresh() {
		super.refresh();
		
		if (model.isPoiListDirty()) {
			adapter.reload();
			// The flag is cleared only after reloading, so the next refresh skips the reload until
			// the model marks the list dirty again.
			model.setPoiListDirty(false);
		}
	}
	
	private void syncImgEditDeleteIcon() {
		imgEditDelete.setImageResource(
			adapter.getIsDeletable()?R.drawable.icon_btn_edit_toggle_del:R.drawable.icon_btn_edit_toggle_edit);
	}


	private void deletePOIConfirmationDialog(int id) {
		currentPOIId = id;
		
		List<OrderTemplateBean> templatesWithThisPOI = model.getTemplateWithPOI(currentPOIId);
		
		// Template usage only picks the dialog wording; confirming either dialog leads to the same
		// deletePOI call.
		if (!templatesWithThisPOI.isEmpty()) {
			dialogManager.showDialog(dialogButtonsListener, DialogType.USER_CONFIRM_DELETE_POI_WITH_TEMPLATES);
		} else {
			dialogManager.showDialog(dialogButtonsListener, DialogType.USER_CONFIRM_DELETE_POI_NO_TEMPLATES);
		}

	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			implonClick(v);
		}
	};
	
	private void implonClick(View v) {
		
		// Clicks are told apart by view id, because the back button, action button and mode icon
		// share one listener.
		if (v.getId()==R.id.buttonBack) {
			doOnBack();
		}
		else
			if (v.getId() == R.id.buttonAction) {
				((TasksHelperImplX)tasksHelper).show_screen_new_poi();
			}
		else if (v.getId() == R.id.imgMenuFavoritesAddressList) {
				// setIsDeletable redraws the rows, and the header icon is then synced to the new
				// mode.
				adapter.setIsDeletable(!adapter.getIsDeletable());
				syncImgEditDeleteIcon();
			}
		
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			implonItemClick(parent, v, pos, id);
		}
	};
	
	public void implonItemClick(AdapterView<?> parent, View v, int pos,	long id) {
		// Skips the placeholder row, whose getItem is null.
		if (!adapter.isEmpty()) {
			POIBean pbean = (POIBean)adapter.getItem(pos);
		
			if (adapter.getIsDeletable()) {
				deletePOIConfirmationDialog(pbean.getPoiID());
			} else {
				// Writes into the model's shared request object: the chosen POI, the state it was
				// picked from, and the POI request type. The new state reads it from the model.
				FindPOIRequestData req = model.getSelectedFindPOIRequestData();
				req.setPoi(pbean);
				req.setRequestorState(model.getCurrentStateId());
				req.setRequestType(FindPOIRequestData.RequestType.POI);
				U.goToVisualState("ZZ_UI_STATE_SELECT_POI");
			}
		}
	}


	/**
	 * Returns to the menu; used by the back button and the hardware back key.
	 * 
	 */
	void doOnBack() {
		U.goToVisualState("ZZ_UI_STATE_MENU");
	}

	@Override
	public void onHardwareBackKey() {
		doOnBack();
	}

	private IDialogActionListener dialogButtonsListener = new IDialogActionListener() {
		@Override
		public void onDialogAction(IDialogActionListener.ActionType action, Object... value) {
			implDialogAction(action);
		}
	};
	
	private void implDialogAction(IDialogActionListener.ActionType action) {
		// Any action other than back counts as confirmation, for both dialog types.
		if (action != IDialogActionListener.ActionType.ACTION_BACK)
			deletePOI(currentPOIId);
	}
	
	/**
	 * These initializers run after the superclass constructor, so singletonsHolder has to be set
	 * by then.
	 */
	private IDialogManager dialogManager = singletonsHolder.dialogManager;
	private ITasksHelper tasksHelper = singletonsHolder.tasksHelper;
	private ShowToast showToast = singletonsHolder.showToast;
	private GetString getString = singletonsHolder.getString;
	
	private void deletePOI(int poi_id ) {
		// The in-progress message id is handed to the task helper along with the request.
		int progressMessageId = ManageObjectsMessagesHelper.getToastIdForOperation(ManageObjectsMessagesHelper.Action.DELETE_ADDRESS, ManageObjectsMessagesHelper.Phase.IN_PROGRESS);
		tasksHelper.delete_address(poi_id, progressMessageId , taskCallback);
	}
	
	IFinishTaskCallback<Object> taskCallback = new IFinishTaskCallback<Object>() {
		@Override
		public void onError(Object result, Throwable x) {
			implonTaskCallbackError(x);
		}
		@Override
		public void onComplete(Object result, Object value) {
			implonTaskCallbackComplete(value);
		}	
	};
	
	/**
	 * On failure only a toast is shown; the list is not reloaded and keeps its rows.
	 */
	private void implonTaskCallbackError(Throwable x) {
		
		int toastMessageId = ManageObjectsMessagesHelper.getToastIdForOperation(ManageObjectsMessagesHelper.Action.DELETE_ADDRESS, ManageObjectsMessagesHelper.Phase.COMPLETED_ERROR);
		showToast.ShowToastWithStringID(ctx, toastMessageId);
	}
	
	private void implonTaskCallbackComplete(Object t) {
		int toastMessageId = ManageObjectsMessagesHelper.getToastIdForOperation(ManageObjectsMessagesHelper.Action.DELETE_ADDRESS, ManageObjectsMessagesHelper.Phase.COMPLETED_OK);
		showToast.ShowToastWithStringID(ctx, toastMessageId);
		
		// Reloads from the model after a successful delete so the removed address drops out of the
		// list.
		adapter.reload();
	}


}
