/*
 * Hosts the saved-route template list in two modes, chosen by the current model state. In select
 * mode, tapping a template fills the order's start and end points and moves on to order
 * configuration. In edit mode, a tap either opens the template for editing or, when the delete
 * toggle is on, asks for confirmation and then deletes it. Deletion runs as a background task
 * through the tasks helper, and its callback shows a result toast and reloads the adapter. The id
 * of the template awaiting confirmation is kept in a field between the dialog request and its
 * answer.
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
import com.garnovan.taxi.android.customer.ux1.tasks.impl.TasksHelperImplX;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.ShowToast;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;

public class TemplateListScreen extends AbstractUXScreen {
	private ListView list;
	private TemplateListAdapter adapter;
	private ImageView imgEditDelete;
	/**
	 * True in the "ZZ_UI_STATE_TEMPLATE_LIST" state and false in the select state; it is
	 * recomputed on each showView.
	 */
	private boolean isEditMode;
	/**
	 * Id of the template the confirmation dialog is about; it is set before the dialog opens and
	 * read when the dialog answers.
	 */
	private int currentTemplateId;
	private IDialogManager dialogManager;
	private GetString getString;
	private ITasksHelper tasksHelper;
	private ShowToast showToast;

	public TemplateListScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.screen_template_list);
		dialogManager = singletonsHolder.dialogManager;
		tasksHelper = singletonsHolder.tasksHelper;
		showToast = singletonsHolder.showToast;
	    getString = singletonsHolder.getString;

		// The screen is registered for both states, and showView decides which mode applies.
		visibleStates.add("ZZ_UI_STATE_TEMPLATE_LIST_SELECT");
		visibleStates.add("ZZ_UI_STATE_TEMPLATE_LIST");
	}

	@Override
	protected void createView() {
		super.createView();

		// add functionality to the buttons
		view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);

		// Reference to view UI elements
		list = (ListView) view.findViewById(R.id.listMenuFavoritesTemplateListAddresses);
		adapter = new TemplateListAdapter(ctx, model,getString);
		list.setAdapter(adapter);
		list.setOnItemClickListener(onItemClickListener);
		imgEditDelete = (ImageView) view.findViewById(R.id.imgMenuFavoritesTemplateList);
		imgEditDelete.setOnClickListener(clickListener);
		imgEditDelete.setImageResource(adapter.getIsDeletable() ? R.drawable.icon_btn_edit_toggle_del : R.drawable.icon_btn_edit_toggle_edit);

		((TextView)view.findViewById(R.id.buttonAction)).setText(R.string.common_button_initiate_create_label);
		view.findViewById(R.id.buttonAction).setVisibility(View.VISIBLE);
		view.findViewById(R.id.buttonAction).setOnClickListener(clickListener);
	}

	@Override
	public void showView() {
		super.showView();
		adapter.reload();
		isEditMode = model.getCurrentStateId().equals("ZZ_UI_STATE_TEMPLATE_LIST");
		
		if (!isEditMode) {
			// In select mode the delete toggle and the create button are hidden, so the user can
			// only choose a template or go back.
			imgEditDelete.setVisibility(View.GONE);
			view.findViewById(R.id.buttonAction).setVisibility(View.GONE);
		} else {
			// Each entry into edit mode starts with the delete toggle off, so the rows show edit
			// icons and the toggle image matches.
			adapter.setIsDeletable(false);
			imgEditDelete.setImageResource(adapter.getIsDeletable() ? R.drawable.icon_btn_edit_toggle_del : R.drawable.icon_btn_edit_toggle_edit);
			imgEditDelete.setVisibility(View.VISIBLE);
			view.findViewById(R.id.buttonAction).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			implonClick(v);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			implonItemClick(parent, view, pos, id);
		}
	};

	 private IDialogActionListener dialogButtonsListener = new IDialogActionListener() {
	        @Override
	        public void onDialogAction(IDialogActionListener.ActionType action, Object ... data) {
	        	implDialogAction(action);
	        }
	    };

	    private void deleteTemplateConfirmationDialog(int id)
	    {
	    	currentTemplateId = id;
	        dialogManager.showDialog(dialogButtonsListener, DialogType.USER_CONFIRM_DELETE_TEMPLATE);
	    }


	private void implonClick(View v) {
		if (v.getId() == R.id.buttonBack)
		{
			doOnBack();
		}
		else if (v.getId() == R.id.buttonAction)
		{
			((TasksHelperImplX)tasksHelper).show_screen_new_template();
		}
		else if (v.getId() == R.id.imgMenuFavoritesTemplateList) {
			// Flips the adapter between edit and delete mode; the adapter redraws its rows and the
			// toggle image follows the new value.
			adapter.setIsDeletable(!adapter.getIsDeletable());
        	imgEditDelete.setImageResource(adapter.getIsDeletable() ? R.drawable.icon_btn_edit_toggle_del : R.drawable.icon_btn_edit_toggle_edit);
		}

	}
	
	private void implonItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The placeholder row shown for an empty list has no template behind it, so a tap on it is
		// ignored.
		if (adapter.isEmpty()) return;
		
		OrderTemplateBean temp = (OrderTemplateBean)adapter.getItem(pos);
		if (temp == null) return;
		
		if (!isEditMode){
			POIBean startPOI = model.getPOIByID(temp.getStartPoiID());
			POIBean endPOI = model.getPOIByID(temp.getEndPoiID());
			
			// The chosen template's start and end POIs become the order's first and second
			// locations before the screen moves to order configuration.
			model.getLocalOrderRequestInfo().setFirstLab(U.createFromPOI(startPOI));
			model.getLocalOrderRequestInfo().setSecondLab(U.createFromPOI(endPOI));
			
			U.goToVisualState("ZZ_UI_STATE_CONFIGURE_ORDER");
		} else {
			if (adapter.getIsDeletable()) {
				deleteTemplateConfirmationDialog(temp.getOrderTemplateID());
			} else {
				// Clears any earlier POI selection and stores the template in the model, where the
				// edit screen reads both when it is shown.
				model.setSelectedFindPOIRequestData(null);
				model.setTemplate(temp);
				U.goToVisualState("ZZ_UI_STATE_TEMPLATE_EDIT");
			}
		}
	}



	    private void implDialogAction(IDialogActionListener.ActionType action){

            // Any dialog answer other than ACTION_BACK counts as confirmation and deletes the
            // stored template.
            if (action != IDialogActionListener.ActionType.ACTION_BACK) {
            	deleteTemplate(currentTemplateId);
            }
	    }


	    private void deleteTemplate(int templateId) {
	        // The in-progress toast id travels with the request, while the result toasts come from
	        // the callback below.
	        int progressMessageId = ManageObjectsMessagesHelper.getToastIdForOperation(ManageObjectsMessagesHelper.Action.DELETE_TEMPLATE, ManageObjectsMessagesHelper.Phase.IN_PROGRESS);
	        tasksHelper.delete_template(templateId, progressMessageId, taskCallback);
	    }

	    
	    IFinishTaskCallback<Object> taskCallback = new IFinishTaskCallback<Object>() {

	        @Override
	        public void onError(Object taskId, Throwable x) {
	            implonTaskCallbackError(x);
	        }

	        @Override
	        public void onComplete(Object taskId, Object value) {
	            implonTaskCallbackComplete(value);
	        }
	    };
	    
	    private void implonTaskCallbackError(Throwable x) {
	        int toastMessageId = ManageObjectsMessagesHelper.getToastIdForOperation(ManageObjectsMessagesHelper.Action.DELETE_TEMPLATE, ManageObjectsMessagesHelper.Phase.COMPLETED_ERROR);
	        showToast.ShowToastWithStringID(ctx, toastMessageId);
	    }

	    private void implonTaskCallbackComplete(Object value) {
	        int toastMessageId = ManageObjectsMessagesHelper.getToastIdForOperation(ManageObjectsMessagesHelper.Action.DELETE_TEMPLATE, ManageObjectsMessagesHelper.Phase.COMPLETED_OK);
	        showToast.ShowToastWithStringID(ctx, toastMessageId);
	        // Reloading after a success drops the deleted template from the list; on error the
	        // list is left as it was.
	        adapter.reload();
	    }
	    
	    
	void doOnBack() {
		// Select mode returns to home and edit mode returns to the menu; the hardware back key
		// takes the same path.
		if (!isEditMode) {
			U.goToVisualState("ZZ_UI_STATE_HOME");
		} else {
			U.goToVisualState("ZZ_UI_STATE_MENU");
		}
    }

	@Override
	public void onHardwareBackKey() {
		doOnBack();
	}
}
