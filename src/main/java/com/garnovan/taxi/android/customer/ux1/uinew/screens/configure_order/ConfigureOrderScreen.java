/*
 * Runs the new-order configuration screen. It shows the pickup and drop-off addresses, offers the
 * area's services through a NewOrderServicesChoose dropdown, shows driver counts and sends the
 * order. All order state lives in the model's LocalOrderRequestInfo. Tapping an address panel
 * stores a FindPOIRequestData in the model and switches visual state; the next showView reads that
 * request back, writes the picked POI into the first or second address and clears it. showView
 * then rebuilds the service list, which calls back serviceSelected, and syncs labels and stats.
 * createView must run before showView because it binds the views the others use.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.configure_order;

import android.view.View;
import android.widget.TextView;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderRequestBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.model.FindPOIRequestData;
import com.garnovan.taxi.android.customer.ux1.model.LocalAreaServiceInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderRequestInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalServiceCoverageInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalServiceDriversStatsInfo;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.ShowToast;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class ConfigureOrderScreen extends AbstractUXScreen  implements
		INewOrderServiceSelected {

	private enum SelectPOICommand {
		FIRST_POI, SECOND_POI
	}

	/**
	 * One listener serves cancel, confirm and both address panels; implonClick tells them apart by
	 * view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			implonClick(v);
		}

	};

	private TextView serviceDescription;
	private View imageViewCorpLogo;
	private View panelSelectStartPoint, panelSelectEndPoint;
	private NewOrderServicesChoose serviceChoose;
	/**
	 * Field initializers run after the superclass constructor, so singletonsHolder must already be
	 * set by the time these helpers are copied from it.
	 */
	private ITasksHelper tasksHelper = singletonsHolder.tasksHelper;
	private ShowToast showToast = singletonsHolder.showToast;
	private GetString getString = singletonsHolder.getString;
	
	private View cancel, confirm;

	public ConfigureOrderScreen(final SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.screen_configure_order);

		visibleStates.add("ZZ_UI_STATE_CONFIGURE_ORDER"); 
	}

	@Override
	public void createView() {
		super.createView();

		serviceDescription = (TextView) view.findViewById(R.id.txtServiceDescription);
		imageViewCorpLogo = view.findViewById(R.id.imageViewCorpLogo);
		// Passing this screen as listener means every setServices call on serviceChoose ends in a
		// serviceSelected callback here.
		serviceChoose = new NewOrderServicesChoose(singletonsHolder, (TextView) view.findViewById(R.id.txtChooseService), this);
		panelSelectStartPoint = view.findViewById(R.id.panelSelectStartPoint);
		panelSelectEndPoint = view.findViewById(R.id.panelSelectEndPoint);

		cancel = view.findViewById(R.id.btnNewOrderCancel);
		confirm = view.findViewById(R.id.btnNewOrderConfirm);

		cancel.setOnClickListener(clickListener);
		confirm.setOnClickListener(clickListener);
		
		// The confirm label panel appears only in ux3 builds; the arrows below are shown in every
		// build.
		if(DevConstants.env_is_ux3) {
			
			view.findViewById(R.id.panelConfirmOrderLabel).setVisibility(View.VISIBLE);
		}
		
		
		view.findViewById(R.id.imageViewSelectStartPointArrow).setVisibility(View.VISIBLE);
		view.findViewById(R.id.imageViewSelectEndPointArrow).setVisibility(View.VISIBLE);
		panelSelectStartPoint.setOnClickListener(clickListener);
		panelSelectEndPoint.setOnClickListener(clickListener);
	}

	@Override
	public void showView() {
		super.showView();

		if(DevConstants.isCorporateAccount) {
			imageViewCorpLogo.setVisibility(View.VISIBLE);
		}
		else {
			imageViewCorpLogo.setVisibility(View.GONE);
		}
		
		// The request was stored by implonClick before leaving for POI selection; its POI type
		// says which address the picked POI replaces.
		POIBean poi = model.getSelectedFindPOIRequestData().getPoi();
		FindPOIRequestData.POIType poiType = model.getSelectedFindPOIRequestData()
				.getPOIType();
		// Cleared right after reading, so a later showView without a new pick leaves both
		// addresses as they are.
		model.setSelectedFindPOIRequestData(null);
		if (poiType != null && poi != null) {
			switch (poiType) {
			case FIRST_POI:
				model.getLocalOrderRequestInfo()
						.setFirstLab(
								U.createFromPOI(poi));
				break;
			case SECOND_POI:
				model.getLocalOrderRequestInfo().setSecondLab(
						U.createFromPOI(poi));
				break;
			default:
				break;
			}
		}
		// setupService already triggers a stats request through serviceSelected; the request at
		// the end runs again once the addresses and labels are settled.
		setupService();
		syncUIStartEndLabels();
		requestNewNearbyStats("showView");
	}
	
	/**
	 * Reselects the previous service if the new list has one with the same id, or picks the only
	 * service when there is exactly one; otherwise nothing is selected. Example: previous id 7 and
	 * ids [3, 7] selects index 1; previous id 9 and ids [3, 7] selects none.
	 */
	private void setupService() {

		LocalAreaServiceInfo prevSelectedService = model.getLocalOrderRequestInfo().getSelectedService();
		
		// Cleared before the null check, so a missing dropdown leaves no stale service in the
		// model.
		model.getLocalOrderRequestInfo().setSelectedService(null);

		if (serviceChoose == null) {
			return;
		}
		
		final int processId = 1;
		final LocalAreaServiceInfo[] services = ((LocalServiceCoverageInfo)model.getLocalServiceCoverageInfo()).getAreaServicesForProcess(processId);

		serviceChoose.setServices(services, prevSelectedService);
		// serviceSelected has already stored this value through the listener; it is set again here
		// from the dropdown's current selection.
		model.getLocalOrderRequestInfo().setSelectedService(serviceChoose.getSelected());

		syncUIButton();
	}

	@Override
	public void refresh() {
		super.refresh();
		
		syncDriverStatsInfo();
	}
	
	private void syncUIStartEndLabels() {
		TextView textViewStart = (TextView) panelSelectStartPoint.findViewById(R.id.txtNewOrderFrom);
		TextView textViewEnd = (TextView) panelSelectEndPoint.findViewById(R.id.txtNewOrderTo);
		
		// from
		LocAddressBean lsb = model.getLocalOrderRequestInfo().getFirstLab();
		if (lsb != null) {
			textViewStart.setText(lsb.getHumanAddress());
		} else {
			textViewStart.setText(getString.getStringByID(R.string.new_order_from_addres_default));
		}

		// to
		lsb = model.getLocalOrderRequestInfo().getSecondLab();
		if (lsb != null) {
			textViewEnd.setText(lsb.getHumanAddress());
		} else {
			textViewEnd.setText(getString.getStringByID(R.string.new_order_to_addres_default));
		}
	}

	/**
	 * Confirm is enabled only when start, end and service are all set; any missing one disables
	 * it.
	 */
	private void syncUIButton() {
		LocalOrderRequestInfo localRequest = model.getLocalOrderRequestInfo();

		if (localRequest.getFirstLab() == null || localRequest.getSecondLab() == null
				|| localRequest.getSelectedService() == null) {
			confirm.setEnabled(false);

		} else {
			confirm.setEnabled(true);
		}
	}
	
	/**
	 * Both builds reset the order request, but ux3 copies the two addresses first and puts them
	 * back, so only the service and other request fields are lost.
	 */
	private void doOnBack() {
		if(DevConstants.env_is_ux3) {
			LocAddressBean lab1 = model.getLocalOrderRequestInfo().getFirstLab();
			LocAddressBean lab2 = model.getLocalOrderRequestInfo().getSecondLab();

			model.resetLocalOrderRequestInfo();
			
			model.getLocalOrderRequestInfo().setFirstLab(lab1);
			model.getLocalOrderRequestInfo().setSecondLab(lab2);
		}
		else {
			model.resetLocalOrderRequestInfo();
		}
		
		tasksHelper.configureNewOrderBack();
	}
	
	@Override
	public void onHardwareBackKey() {
		doOnBack();
	}
	
	/**
	 * Shows "..." in both fields until stats exist; the counts are turned into text by string
	 * concatenation.
	 */
	private void syncDriverStatsInfo() {
		String freeDriversArea = "...";
		String freeDriversTotal = "...";

		LocalServiceDriversStatsInfo stats = model.getLocalNearbyStats().getCurrentDriverStats();
		if (stats != null) {
			freeDriversArea = "" + stats.nearbyCarsCount;
			freeDriversTotal = "" + stats.onlineCarsCount;
		}

		TextView txtNewOrderTaxiCountArea = (TextView) view.findViewById(R.id.txtNewOrderTaxiCountArea);
		txtNewOrderTaxiCountArea.setText(freeDriversArea);
		TextView txtNewOrderTotalTaxiCount = (TextView) view.findViewById(R.id.txtNewOrderTotalTaxiCount);
		txtNewOrderTotalTaxiCount.setText(freeDriversTotal);
	}

	// ////////////////////////////// user selected services
	@Override
	public void serviceSelected(final LocalAreaServiceInfo selected) {
		model.getLocalOrderRequestInfo().setSelectedService(selected);
		view.findViewById(R.id.llNewOrderSelectedServices).setVisibility(selected == null ? View.GONE : View.VISIBLE); 
		
		if (selected != null) {
			serviceDescription.setText(selected.getServiceDescription());
		}

		syncUIButton();
		requestNewNearbyStats("serviceSelected");
	}

	/**
	 * The stats center follows the start address when one is set; otherwise the model keeps its
	 * earlier center. With no service selected, id 0 is sent.
	 */
	private void requestNewNearbyStats(final String reason) {
		LocAddressBean lab = model.getLocalOrderRequestInfo().getFirstLab();

		if (lab != null) {
			model.setStatsCenterPos(new SimpleLocation(lab.getLatitude(), lab
					.getLongitude()));
		}
		
		int currentServiceId = 0;
		if(model.getLocalOrderRequestInfo().getSelectedService() != null) {
			currentServiceId = model.getLocalOrderRequestInfo().getSelectedService().getServiceId();
		}
		tasksHelper.update_drivers_info(currentServiceId);
	}

	/**
	 * In ux3 builds the address panels jump to their own update states and return early, so the
	 * POI request path below only runs in other builds.
	 */
	private void implonClick(final View v) {
		if(DevConstants.env_is_ux3) {
			if (v.getId() == R.id.panelSelectStartPoint) {
				U.goToVisualState("ZZ_UI_STATE_UPDATE_ORDER_START_POINT");
				return;
			}
			else if (v.getId() == R.id.panelSelectEndPoint) {
				U.goToVisualState("ZZ_UI_STATE_UPDATE_ORDER_END_POINT");
				return;
			}
		}
		
		if (v.getId() == R.id.panelSelectStartPoint) {
			// The current address, possibly null, becomes the starting POI of the search. The
			// requester's state id is recorded, and showView later applies the result by its POI
			// type.
			LocAddressBean lab = model.getLocalOrderRequestInfo().getFirstLab();
			POIBean poi = U.createPOIBeanFromLab(lab);

			FindPOIRequestData request = new FindPOIRequestData();
			request.setRequestorState(model.getCurrentStateId());
			request.setRequestType(FindPOIRequestData.RequestType.JUST_GET_POI);
			request.setPoi(poi);
			request.setPOIType(FindPOIRequestData.POIType.FIRST_POI);
			model.setSelectedFindPOIRequestData(request);

			U.goToVisualState("ZZ_UI_STATE_SELECT_POI");
		} else if (v.getId() == R.id.panelSelectEndPoint) {
			LocAddressBean lab = model.getLocalOrderRequestInfo().getSecondLab();
			POIBean poi = U.createPOIBeanFromLab(lab);

			FindPOIRequestData request = new FindPOIRequestData();
			request.setRequestorState(model.getCurrentStateId());
			request.setRequestType(FindPOIRequestData.RequestType.JUST_GET_POI);
			request.setPoi(poi);
			request.setPOIType(FindPOIRequestData.POIType.SECOND_POI);
			model.setSelectedFindPOIRequestData(request);

			U.goToVisualState("ZZ_UI_STATE_SELECT_POI");
		} else if (v.getId() == R.id.btnNewOrderCancel) {
			doOnBack();
		} else if (v.getId() == R.id.btnNewOrderConfirm) {
			onOrderConfirmPressed();
		}
	}

	/**
	 * Builds the order only when both addresses exist; a missing start or end shows the matching
	 * toast and sends nothing. The service id is set only when a service is selected.
	 */
	private void onOrderConfirmPressed() {

		LocalOrderRequestInfo localRequest = model.getLocalOrderRequestInfo();
		final OrderRequestBean order = new OrderRequestBean();

		if (localRequest.getFirstLab() != null) {

			LocAddressBean lab = localRequest.getFirstLab();
			// LocationBean takes longitude first here, the reverse of the SimpleLocation built in
			// requestNewNearbyStats.
			order.setStart(new LocationBean(lab.getLongitude(),lab.getLatitude()));
			order.setStartAddressResolved(lab.getStreetNameAndNumber());

			if (localRequest.getSecondLab() != null) {
				lab = localRequest.getSecondLab();
				order.setEnd(new LocationBean(lab.getLongitude(),lab.getLatitude()));
				order.setEndAddressResolved(lab.getStreetNameAndNumber());

				if (model.getLocalOrderRequestInfo().getSelectedService() != null) {
					LocalAreaServiceInfo service = model.getLocalOrderRequestInfo().getSelectedService();
					order.setAreaServiceID(service.getServiceId());
				}

				order.setServiceParameters(null);

				// Same process id as in setupService, so the logged services match the list
				// offered on screen.
				final int processId = 1;
				
				U.logOrderEvent("[configure_screen] call sendNewOrder [server: " + DevConstants.env_server_name + ", user: " + singletonsHolder.preferencies.getCustomerUsername() + "]");
				U.logOrderEvent("[configure_screen] processId: " + processId + ", services: " + ((LocalServiceCoverageInfo)model.getLocalServiceCoverageInfo()).getAreaServicesDebugInfoForProcess(processId));
				U.logOrderEvent("[configure_screen] getDeviceLocationLsb: " + model.getDeviceLocationLsb());
				U.dumpEnvInfo();

				// send request
				tasksHelper.sendNewOrder(order);
			} else {
				showToast.ShowToastWithString(ctx
						.getString(R.string.new_order_missing_end_point_alert));
			}

		} else {
			showToast.ShowToastWithString(ctx
					.getString(R.string.new_order_missing_start_point_alert));
		}
	}

}
