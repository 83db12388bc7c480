/*
 * Adapts an array of AccountPeriodUIInfo entries to a ListView inside a lazily built PopupWindow
 * that opens when the parent TextView is clicked. Clicking a row dismisses the popup, stores that
 * row as the selection and reports a LocalReportPeriod to the IPeriodSelectionListener. For most
 * types the period comes straight from TimeUtils.calcPeriodInfo; for the from-to type it comes
 * from the result of a dialog shown through the holder's dialogManager. While the popup is open
 * the activity dims the UI below it and the parent's right-hand drawable switches from the expand
 * icon to the collapse icon; dismissal reverses both.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers.period_selector;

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

import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.model.LocalReportPeriod;
import com.garnovan.taxi.android.customer.ux1.utils.TimeUtils;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;

/**
 * Popup selector of report periods, shown as a drop-down below its parent TextView.
 * Call syncPeriods() to update the list; getSelected() returns the current selection.
 */
public class AccountPeriodSelector extends BaseAdapter {

	/**
	 * The click handler is registered only when a parent is given; without one the popup can never
	 * open. The three drawables are loaded once here and reused each time the parent's compound
	 * drawables are swapped.
	 */
	public AccountPeriodSelector(SingletonsHolder holder, TextView popupParent, IPeriodSelectionListener selectionListener) {
		singletonsHolder = holder;
		ctx = holder.activityContext;
		this.popupParent = popupParent;
		this.selectionListener = selectionListener;

		serviceIcon = U.deprecated_getDrawable(ctx, R.drawable.icon_order_select_service);
		serviceListExpande = U.deprecated_getDrawable(ctx, R.drawable.icon_menu_expand);
		serviceListCollapse = U.deprecated_getDrawable(ctx, R.drawable.icon_menu_collapse);

		if (this.popupParent != null) {
			this.popupParent.setOnClickListener(onClickListener);
		}
	}

	private SingletonsHolder singletonsHolder;
	private Context ctx;

	private TextView popupParent;

	private PopupWindow popup;
	private IPeriodSelectionListener selectionListener;

	private Drawable serviceIcon;
	private Drawable serviceListExpande;
	private Drawable serviceListCollapse;

	// ---------------------------
	// Data
	// ---------------------------
	private AccountPeriodUIInfo[] periods;
	/**
	 * Stays null until syncPeriods passes one or a row is clicked; until then getView highlights
	 * no row.
	 */
	private AccountPeriodUIInfo selectedPeriod;

	@Override
	public int getCount() {
		// A null array gives zero rows, so the list never calls getItem or getView before
		// syncPeriods supplies data.
		return periods == null ? 0 : periods.length;
	}

	@Override
	public AccountPeriodUIInfo getItem(int position) {
		return periods[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewImpl = convertView;
		if (viewImpl == null) {
			viewImpl = LayoutInflater.from(ctx).inflate(R.layout.popup_period_selector_list_item, null);
		}

		TextView textType = (TextView) viewImpl.findViewById(R.id.textViewPeriodType);
		textType.setText(periods[position].textId);

		// Rows are matched by type rather than by reference, so a selection taken from another
		// array with the same type code still highlights its row. The else branch resets recycled
		// views that were highlighted before.
		if (selectedPeriod != null && periods[position].type == selectedPeriod.type) {
			viewImpl.setBackgroundColor(ctx.getResources().getColor(R.color.color_menu_list_services_item_selected));
			viewImpl.findViewById(R.id.imageViewSelectedIcon).setVisibility(View.VISIBLE);
		} else {
			viewImpl.setBackgroundColor(Color.TRANSPARENT);
			viewImpl.findViewById(R.id.imageViewSelectedIcon).setVisibility(View.INVISIBLE);
		}

		// 95 = custom "from - to" period, opens a dialog
		if (periods[position].type == LocalReportPeriod.PERIOD_FROM_TO) {
			viewImpl.findViewById(R.id.imageViewOpenIndicator).setVisibility(View.VISIBLE);
		} else {
			viewImpl.findViewById(R.id.imageViewOpenIndicator).setVisibility(View.GONE);
		}

		return viewImpl;
	}

	// ---------------------------
	// External interface for data update
	// ---------------------------
	public void syncPeriods(AccountPeriodUIInfo[] periods, AccountPeriodUIInfo selectedPeriod) {
		this.periods = periods;
		this.selectedPeriod = selectedPeriod;
		// Invalidated rather than changed, so the list treats the old rows as gone and rebuilds
		// its views from the new array.
		notifyDataSetInvalidated();
	}

	// ---------------------------
	// External interface
	// ---------------------------
	public AccountPeriodUIInfo getSelected() {
		return selectedPeriod;
	}

	/**
	 * The selection is stored before the listener is checked, so getSelected reflects it even when
	 * there is no listener. With a null listener nothing is reported and no dialog opens. For the
	 * from-to type the listener is called later from the dialog callback instead of here.
	 */
	private void setSelected(AccountPeriodUIInfo selected) {
		selectedPeriod = selected;
		if (selectionListener != null) {
			if (selectedPeriod.type == LocalReportPeriod.PERIOD_FROM_TO) {
				singletonsHolder.dialogManager.showDialog(selectFromTo_dialogActionListener, DialogType.SELECT_FROM_TO_PERIOD);
			} else {
				LocalReportPeriod period = TimeUtils.calcPeriodInfo(selectedPeriod.type);
				selectionListener.periodSelected(period);
			}
		}
	}

	// ---------------------------
	// Dialogs actions
	// ---------------------------
	private IDialogActionListener selectFromTo_dialogActionListener = new IDialogActionListener() {
		@Override
		public void onDialogAction(IDialogActionListener.ActionType action, Object... data) {
			selectFromTo_implonDialogAction(action, data);
		}
	};

	/**
	 * Any action other than ACTION_BACK is taken as a confirmed range, with data[0] expected to be
	 * the chosen LocalReportPeriod. On back nothing is reported and the stored selection remains
	 * the from-to entry.
	 */
	private void selectFromTo_implonDialogAction(IDialogActionListener.ActionType action, Object... data) {
		if (action != IDialogActionListener.ActionType.ACTION_BACK) {
			LocalReportPeriod period = (LocalReportPeriod) data[0];
			selectionListener.periodSelected(period);
		}
	}

	// ---------------------------
	// Children handlers
	// ---------------------------
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			implonClick(v);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			implonItemClick(parent, view, position, id);
		}
	};

	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			implonDismiss();
		}
	};

	// ---------------------------
	// Implementations
	// ---------------------------
	private void initPopup() {
		if (popup == null) {
			// Built once and then reused; -1 and -2 are the MATCH_PARENT width and the
			// WRAP_CONTENT height. Making it focusable and outside-touchable lets a touch outside
			// close it, which runs onDismissListener.
			popup = new PopupWindow(LayoutInflater.from(ctx).inflate(R.layout.popup_period_selector, null), -1, -2, true);
			U.resetBackgroundDrawable(popup);
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setOnDismissListener(onDismissListener);

			ListView listServices = (ListView) popup.getContentView().findViewById(R.id.listServices);
			listServices.setAdapter(this);
			listServices.setOnItemClickListener(onItemClickListener);
		}
	}

	private void implonClick(View view) {
		if (view == this.popupParent) {
			initPopup();
			// Opening while already shown fails loudly instead of showing the popup a second time.
			if (popup.isShowing()) {
				throw new RuntimeException("(popup.isShowing())");
			}

			MainActivityTmp.getInstance().dimUIBelowPopup(true);
			popupParent.setCompoundDrawablesWithIntrinsicBounds(serviceIcon, null, serviceListCollapse, null);
			// The negative y offset lifts the popup over the lower two thirds of the parent: a
			// height of 90 px gives -(180 / 3) = -60, and integer division makes 100 px give -66.
			popup.showAsDropDown(view, 0, -(view.getHeight() * 2 / 3));
		}
	}

	private void implonItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismissing first runs implonDismiss, which restores the icon and removes the dim before
		// setSelected may open the from-to dialog.
		popup.dismiss();
		setSelected(periods[position]);
	}

	private void implonDismiss() {
		// Undoes both visual effects of implonClick, whichever way the popup was closed.
		popupParent.setCompoundDrawablesWithIntrinsicBounds(serviceIcon, null, serviceListExpande, null);
		MainActivityTmp.getInstance().dimUIBelowPopup(false);
	}
}
