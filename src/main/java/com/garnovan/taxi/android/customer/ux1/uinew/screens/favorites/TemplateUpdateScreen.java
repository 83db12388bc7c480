/*
 * Edits one saved route template, either a new one or an existing one, depending on the model
 * state when the screen is shown. The template object is read from the model on each showView.
 * Picking a start or end point sends the user to POI selection and remembers which side was asked
 * for; on return, the chosen POI id is written into that side. Saving first checks the pair
 * against the other saved templates, then creates or updates it through a background task. That
 * task's callback shows a toast and returns to the template list. Leaving the screen clears the
 * template from both the model and this screen.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.favorites;

import android.view.View;
import android.widget.TextView;

import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.model.FindPOIRequestData;
import com.garnovan.taxi.android.customer.ux1.model.OrderTemplatePack;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.ShowToast;
import com.garnovan.taxi.android.customer.ux1.utils.U;

import java.util.List;

public class TemplateUpdateScreen extends AbstractUXScreen {
	private TextView from;
	private TextView to;
	private OrderTemplateBean template;
	private ITasksHelper tasksHelper;
    private ShowToast showToast;
    private GetString getString;
    private boolean isNewTemplateMode;
    /**
     * Remembers which end POI selection was opened for, so that showView knows where to store the
     * returned POI.
     */
    private enum SelectPOICommand {FIRST_POI, SECOND_POI};
    private SelectPOICommand selectPOI;
    /**
     * Create or update, set when saving starts so that the callbacks choose matching toast
     * messages.
     */
    private ManageObjectsMessagesHelper.Action curAction;

	public TemplateUpdateScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.screen_template_update);
		tasksHelper = singletonsHolder.tasksHelper;
	    getString=singletonsHolder.getString;
	    showToast=singletonsHolder.showToast;
		visibleStates.add("ZZ_UI_STATE_TEMPLATE_NEW");
		visibleStates.add("ZZ_UI_STATE_TEMPLATE_EDIT");
	}

	@Override
	protected void createView() {
		super.createView();

		// Reference to view UI elements
		from = (TextView) view.findViewById(R.id.txtNewOrderFrom);
		to = (TextView) view.findViewById(R.id.txtNewOrderTo);
		
		((TextView)view.findViewById(R.id.buttonAction)).setText(R.string.new_edit_template_confirm_button);
		view.findViewById(R.id.buttonAction).setVisibility(View.VISIBLE);

		// add functionality to the buttons
		view.findViewById(R.id.buttonBack).setOnClickListener(onClickListener);
		view.findViewById(R.id.buttonAction).setOnClickListener(onClickListener);
		view.findViewById(R.id.panelSelectStartPoint).setOnClickListener(onClickListener);
		view.findViewById(R.id.panelSelectEndPoint).setOnClickListener(onClickListener);
        
	}

	@Override
	public void showView() {
		super.showView();
		isNewTemplateMode = model.getCurrentStateId().equals("ZZ_UI_STATE_TEMPLATE_NEW");
		
		template = model.getTemplate();
		
		FindPOIRequestData request = model.getSelectedFindPOIRequestData();
		
		// All three must hold, meaning the user has come back from POI selection with a picked
		// POI. For example, after tapping the end panel, selectPOI is SECOND_POI and the picked
		// POI's id becomes the template's end id.
		if (request!=null && selectPOI != null && request.getPoi() != null) {			
			switch (selectPOI) {
			case FIRST_POI:
				template.setStartPoiID(request.getPoi().getPoiID());
				break;
			case SECOND_POI:
				template.setEndPoiID(request.getPoi().getPoiID());
				break;
			default:			
				break;
			}
		}
		
		syncUIStartEndLabels();
	}

	private void syncUIStartEndLabels() {
		POIBean startPOI = model.getPOIByID(template.getStartPoiID());
		POIBean endPOI = model.getPOIByID(template.getEndPoiID());
		
		// A missing POI shows the default from/to prompt, while a found POI with no address shows
		// an empty label.
		if (startPOI != null) {
			from.setText(startPOI.getAddress() == null ? "" : startPOI.getAddress());
		} else {
			from.setText(getString.getStringByID(R.string.new_edit_template_from_default));
		}

		if (endPOI != null) {
			to.setText(endPOI.getAddress() == null ? "" : endPOI.getAddress());
		} else {
			to.setText(getString.getStringByID(R.string.new_edit_template_to_default));
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			implonClick(v);
		}
	};
	
	// Compares POI ids by value; either may be null
	private static boolean samePoiID(Integer first, Integer second) {
		// Two nulls count as equal, so templates that lack the same end still match each other.
		return first == null ? second == null : first.equals(second);
	}
	
	private boolean checkPoisIntemplate(){
		boolean isCorrect = false;
		if(template != null){
			List<OrderTemplateBean> templatesList =  model.getCustomerTemplates();
			for(OrderTemplateBean item : templatesList)	{
				// This is a reference comparison, so only the list entry that is this very object
				// is skipped. Any other entry with the same ids stops the save with the
				// already-exists toast, e.g. start 5 and end 7 against start 5 and end 7.
				if(item !=template){
					if(samePoiID(item.getStartPoiID(), template.getStartPoiID()) && samePoiID(item.getEndPoiID(), template.getEndPoiID())){
						showToast.ShowToastWithStringID(ctx, R.string.toast_text_customer_new_template_exist);
						return isCorrect;
					}
				}
			}
			
			// Both ends must then be set and must differ. Start 3 with end 3 gives the
			// equal-points toast, a null end gives the empty-points toast, and start 3 with end 4
			// passes. A null template fails without any toast.
			if(template.getStartPoiID() != null && template.getEndPoiID() != null){
				if(template.getStartPoiID().equals(template.getEndPoiID())){
					showToast.ShowToastWithStringID(ctx, R.string.toast_text_customer_new_template_start_end_are_equasl);
					return isCorrect;
				}else{
					isCorrect = true;
				}
				
			}
			else{
				 showToast.ShowToastWithStringID(ctx, R.string.toast_text_customer_new_template_start_end_are_empty);
				return isCorrect;
			}
			
			return true;
		}

		return isCorrect;
	}

	private void implonTaskCallbackError(Throwable x) {
        int toastMessageId = ManageObjectsMessagesHelper.getToastIdForOperation(curAction, ManageObjectsMessagesHelper.Phase.COMPLETED_ERROR);
        showToast.ShowToastWithStringID(ctx, toastMessageId);
    }

	private void implonTaskCallbackComplete(Object value) {
        int toastMessageId = ManageObjectsMessagesHelper.getToastIdForOperation(curAction, ManageObjectsMessagesHelper.Phase.COMPLETED_OK);
        showToast.ShowToastWithStringID(ctx, toastMessageId);
        // Only success leaves the screen; after an error the user stays here with the edits still
        // in place.
        openPrevScreen();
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

	private void openPrevScreen(){
		// Clearing the model's template as well as the field leaves nothing for the next showing
		// to pick up, so a template has to be put into the model before this screen is shown
		// again.
		model.setTemplate(null);
		template = null;
		if (isNewTemplateMode){
        }
        U.goToVisualState("ZZ_UI_STATE_TEMPLATE_LIST");
	}
	
	private void implonClick(View v) {
		if (v.getId() == R.id.buttonBack)
		{
			openPrevScreen();
		}
		else if (v.getId() == R.id.buttonAction)
		{
			
			if(checkPoisIntemplate()){
				// The validated template is wrapped in a pack and sent as one create-or-update
				// request; which toasts appear depends on the curAction set below.
				OrderTemplatePack pack = new OrderTemplatePack(template);
				
				if (isNewTemplateMode) {
					curAction = ManageObjectsMessagesHelper.Action.CREATE_TEMPLATE;
				} else {
					curAction = ManageObjectsMessagesHelper.Action.UPDATE_TEMPLATE;
				}
			
		        int progressMessageId = ManageObjectsMessagesHelper.getToastIdForOperation(curAction, ManageObjectsMessagesHelper.Phase.IN_PROGRESS);
		        tasksHelper.create_or_update_template(pack, progressMessageId, taskCallback);
			}
		}
		else if (v.getId() == R.id.panelSelectStartPoint)
		{
			selectPOI = SelectPOICommand.FIRST_POI;
			FindPOIRequestData request = model.getSelectedFindPOIRequestData();
			// Prepares the shared request before opening POI selection: this screen's state as
			// requestor, the side's current POI as preselection, and the template POI request
			// type. A null template passes a null id.
			request.setRequestorState(model.getCurrentStateId());
			request.setPoi(model.getPOIByID(template!=null ? template.getStartPoiID() : null));
			request.setRequestType(FindPOIRequestData.RequestType.TEMPLATE_POI);
			U.goToVisualState("ZZ_UI_STATE_SELECT_POI");
		}
		else if (v.getId() == R.id.panelSelectEndPoint)
		{
			selectPOI = SelectPOICommand.SECOND_POI;
			FindPOIRequestData request = model.getSelectedFindPOIRequestData();
			// Same preparation as for the start point, but for the end side of the template.
			request.setRequestorState(model.getCurrentStateId());
			request.setPoi(model.getPOIByID(template!=null ? template.getEndPoiID() : null));
			request.setRequestType(FindPOIRequestData.RequestType.TEMPLATE_POI);
			U.goToVisualState("ZZ_UI_STATE_SELECT_POI");
		}

	}

	@Override
	public void onHardwareBackKey() {
		// The hardware back key leaves without saving, exactly like the back button.
		openPrevScreen();
	}
}
