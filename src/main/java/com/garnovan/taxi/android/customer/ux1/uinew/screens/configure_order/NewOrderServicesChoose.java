/*
 * Backs the service dropdown: it keeps the offered services and the current selection, and shows
 * the selected name on the parent TextView. Every selection change is reported through
 * INewOrderServiceSelected. setServices replaces the list and decides the selection. The popup is
 * built on the first tap of the parent and uses this adapter for its ListView, highlighting the
 * row whose id matches the selection. Tapping the parent toggles the popup and swaps its end icon
 * between the expand and collapse drawables.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.configure_order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.LocalAreaServiceInfo;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class NewOrderServicesChoose extends BaseAdapter {
	// singleton
	private SingletonsHolder singletonsHolder;
	private Context ctx;

	// visual
	private TextView popUpParent;
	private PopupWindow popUp;

	private Drawable serviceIcon;
	private Drawable serviceListExpande;
	private Drawable serviceListCollapse;

	// data
	private LocalAreaServiceInfo[] services;
	private LocalAreaServiceInfo selectedService;

	// external listener
	private INewOrderServiceSelected selectionListener;

	// internal listeners
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			implonClick(v);
		}

	};

	// /////////////
	// methods
	public NewOrderServicesChoose(
			final SingletonsHolder theSingletonsHolder,
			final TextView aparent, final INewOrderServiceSelected aselectionListener) {
		singletonsHolder = theSingletonsHolder;
		// The activity context is used for inflating rows and the popup and for loading drawables.
		ctx = singletonsHolder.activityContext;
		popUpParent = aparent;
		selectionListener = aselectionListener;

		serviceIcon = U.deprecated_getDrawable(ctx,
				R.drawable.icon_order_select_service);
		serviceListExpande = U.deprecated_getDrawable(ctx,
				R.drawable.icon_menu_expand);
		serviceListCollapse = U.deprecated_getDrawable(ctx,
				R.drawable.icon_menu_collapse);

		// A null parent is allowed; the visibility and label updates check for it before use.
		if (popUpParent != null) {
			popUpParent.setOnClickListener(onClickListener);
		}

	}

	@Override
	public int getCount() {
		// Reports zero rows until setServices has supplied an array.
		return services == null ? 0 : services.length;
	}

	@Override
	public LocalAreaServiceInfo getItem(final int pos) {
		return services[pos];
	}

	@Override
	public long getItemId(final int pos) {
		// The row position doubles as the item id.
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.services_dropdown_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.txtServiceName))
				.setText(services[pos].getServiceVisualName());

		// Rows are matched by service id, not by reference. Both branches set the background
		// because a recycled convertView may still carry another row's highlight.
		if (selectedService != null
				&& services[pos].getServiceId() == selectedService
						.getServiceId()) {
			convertView.setBackgroundColor(ctx.getResources().getColor(
					R.color.color_menu_list_services_item_selected));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	// //////////////////// set available services
	public void setServices(final LocalAreaServiceInfo[] aservices, LocalAreaServiceInfo lastSelectedService) {
		services = aservices;
		
		int selectedServiceIndex = -1;

		if (services.length < 2) {
			setPopUpParentVisibility(View.GONE);
			
		} else {
			setPopUpParentVisibility(View.VISIBLE);
		}

		if (lastSelectedService != null) {
			for (int i = 0; i < services.length; i++) {
				if (services[i].getServiceId() == lastSelectedService.getServiceId()) {
					selectedServiceIndex = i;
					break;
				}
			}
		}

		// Overrides any match above. Example: services [A] with lastSelectedService null gives
		// index 0 instead of -1.
		if (services.length == 1) {
			selectedServiceIndex = 0;
		}


		// -1 index is fake and will reset the state
		if (selectedServiceIndex == -1) {
			// setSelected runs in both branches, so the listener is notified on every setServices
			// call, even when nothing is selected.
			setSelected(null);
		} else {
			// select the found service
			setSelected(services[selectedServiceIndex]);
		}

		// Invalidating makes the popup list, if it exists, rebind against the new array.
		notifyDataSetInvalidated();
	}

	private void setPopUpParentVisibility(final int visibility) {
		if (popUpParent != null
				&& popUpParent.getVisibility() != visibility) {
			popUpParent.setVisibility(visibility);
		}
	}

	public LocalAreaServiceInfo getSelected() {
		return selectedService;
	}

	/**
	 * Updates the parent's label to the service name, or to the choose-service prompt for null,
	 * then passes the same value to the listener.
	 */
	private void setSelected(final LocalAreaServiceInfo aselected) {
		selectedService = aselected;

		if (popUpParent != null) {
			if (selectedService == null) {
				popUpParent.setText(R.string.new_order_choose_service);
			} else {
				popUpParent.setText(selectedService.getServiceVisualName());
			}
		}

		if (selectionListener != null) {
			selectionListener.serviceSelected(selectedService);
		}
	}

	public void setSelectionListener(final INewOrderServiceSelected aselectionListener) {
		// Replaces the listener; a null listener stops further selection callbacks.
		selectionListener = aselectionListener;
	}

	// ///////////////////// create popup and set data
	private void initPopup() {
		popUp = new PopupWindow(LayoutInflater.from(ctx).inflate(
				R.layout.services_dropdown_list, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		U.resetBackgroundDrawable(popUp);
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);

		// go back to regular expand icon
		popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popUpParent.setCompoundDrawablesWithIntrinsicBounds(serviceIcon,
						null, serviceListExpande, null);
			}
		});

		final ListView listServices = (ListView) popUp.getContentView()
				.findViewById(R.id.listServices);
		listServices.setAdapter(this);

		listServices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Picking the row that is already selected only closes the popup; any other row
				// updates the selection and notifies the listener first.
				if (services != null) {
					// Picking the current service again only dismisses the popup, without
					// notifying.
					if (selectedService != null
							&& selectedService.getServiceId() == services[position]
									.getServiceId()) {
						popUp.dismiss();
						return;
					}
					setSelected(services[position]);
				}
				popUp.dismiss();
			}
		});
	}

	private void implonClick(final View v) {
		// Only clicks on the parent TextView act; clicks from any other view are ignored.
		if (v == popUpParent) {
			if (popUp == null) {
				initPopup();
				if (popUp == null) {
					return;
				}
			}

			if (popUp.isShowing()) {
				popUp.dismiss();
			} else {
				// The collapse icon is set before showing, and the dismiss listener switches it
				// back.
				popUpParent.setCompoundDrawablesWithIntrinsicBounds(serviceIcon,
						null, serviceListCollapse, null);
				popUp.showAsDropDown(v, 0, -6);
			}
		}
	}

	

}
