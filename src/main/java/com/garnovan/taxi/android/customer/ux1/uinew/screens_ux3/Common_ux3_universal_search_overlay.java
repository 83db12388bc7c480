/*
 * Overlay screen that lists search results and favourites in an expandable list over the
 * point-select screen. The host must call setLab before showView, because showing reads that
 * address. Pressing Enter in the search field runs a text search through tasksHelper, and the
 * callback either reloads the list with filtered results or clears it and shows a dialog. Child
 * taps go to the parent as a selection and background presses as a cancel. The map is held in its
 * temporary menu mode from show until teardown.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.ResolveLocAddressRequest;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.customer.lib.DialogType;

import java.util.ArrayList;
import java.util.Arrays;

public class Common_ux3_universal_search_overlay extends AbstractUXScreen
{
	private ExpandableListView expandableListView;
	private UniversalSearchListAdapter expandableListViewAdapter;
	private Model model;
	private ITasksHelper tasksHelper;
	private Button buttonClearSearch;
	private IDialogManager dialogManager;
	private int searchByNameMode;

	private EditText editTextOverlaySearchAddress;

	/**
	 * The showView method reads this address, so it must be set to a non-null bean before each
	 * show. Teardown clears it to null.
	 */
	private LocAddressBean lab;

	private IMapComponentWrapper mapWrapper;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v)
		{
			implonClick(v);
		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event)
		{
			return implonTouch(v, event);
		};
	};

	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
		{
			return implonGroupClick(parent, v, groupPosition, id);
		}
	};

	private ExpandableListView.OnChildClickListener exlistItemOnClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
		{
			return implonChildClick(parent, v, groupPosition, childPosition, id);
		}
	};

	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			return implonKey(v, keyCode, event);
		}
	};

	private Common_ux3_universal_search_overlay_parent parentScreen;

	public Common_ux3_universal_search_overlay(SingletonsHolder theSingletonsHolder,
			Common_ux3_universal_search_overlay_parent screenParent, int mode, int nameSearchMode)
	{
		super(theSingletonsHolder, R.layout.common_ux3_universal_search_overlay);

		parentScreen = screenParent;
		overlayMode = mode;
		// doSearch overwrites this with SEARCH_BY_NAME_MODE_ORDER_END_POINT before every search,
		// so the value passed here never reaches the search call.
		searchByNameMode = nameSearchMode;
		model = singletonsHolder.model;
		tasksHelper = singletonsHolder.tasksHelper;
		dialogManager = singletonsHolder.dialogManager;
	}

	protected void createView()
	{
		super.createView();

		mapWrapper = MainActivityTmp.getMapWrapper();

		findViewById(R.id.panelWholeOverlayScreen).setOnTouchListener(touchListener);

		buttonClearSearch = (Button) findViewById(R.id.buttonClearSearch);
		buttonClearSearch.setOnClickListener(clickListener);

		editTextOverlaySearchAddress = (EditText) findViewById(R.id.editTextOverlaySearchAddress);
		editTextOverlaySearchAddress.setOnKeyListener(keyListener);

		expandableListView = (ExpandableListView) findViewById(R.id.expandableListViewTmp);

		expandableListView.setOnChildClickListener(exlistItemOnClickListener);
		expandableListView.setOnGroupClickListener(onGroupClickListener);

	}

	private int overlayMode;

	@Override
	public void showView()
	{
		super.showView();

		mapWrapper.setMapMode(IMapComponent.MAP_MODE_TEMP_MENU);

		editTextOverlaySearchAddress.setText(lab.getStreetNameAndNumber());
		// The initial load passes null data, whereas resetSearchResults passes an empty list.
		reloadList(null);

		// The search panel and its intro text are shown for both search modes and hidden for any
		// other mode.
		if (overlayMode == UniversalSearchListConstants.OVERLAY_MODE_SEARCH_AND_FAVS
				|| overlayMode == UniversalSearchListConstants.OVERLAY_MODE_SEARCH_ONLY)
		{
			findViewById(R.id.panelOverlaySearch).setVisibility(View.VISIBLE);
			findViewById(R.id.textViewSearchIntro).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.panelOverlaySearch).setVisibility(View.GONE);
			findViewById(R.id.textViewSearchIntro).setVisibility(View.GONE);
		}

		expandableListView.startAnimation(AnimationUtils.loadAnimation(application, R.anim.anim_search_overlay_show));
	}

	private void reloadList(ArrayList<Object> data)
	{
		// Every reload builds a new report info and adapter. It then expands every group, because
		// group clicks are consumed and cannot expand them.
		UniversalSearchReportInfo info = new UniversalSearchReportInfo(model, lab, overlayMode, data);
		expandableListViewAdapter = new UniversalSearchListAdapter(singletonsHolder.application, model, info);
		expandableListView.setAdapter(expandableListViewAdapter);

		for (int i = 0; i < expandableListViewAdapter.getGroupCount(); i++)
		{
			expandableListView.expandGroup(i);
		}
	}

	public void teardown()
	{
		super.teardown();

		mapWrapper.setMapMode(IMapComponent.MAP_MODE_USABLE);
		this.setLab(null);
	}

	@Override
	public void refresh()
	{
		super.refresh();

	}

	private void implonClick(View v)
	{
		if (v == buttonClearSearch)
		{
			editTextOverlaySearchAddress.setText("");
		}
	}

	void setOverlayMode(int mode)
	{
		overlayMode = mode;
	}

	void setLab(LocAddressBean locAddress)
	{
		this.lab = locAddress;
	}

	private boolean implonChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		// Each of the three accepted child types is forwarded unchanged to the parent, and any
		// other child is ignored. The click is consumed in every case.
		Object child = expandableListViewAdapter.getChild(groupPosition, childPosition);

		if (child instanceof POIBean)
		{
			parentScreen.onUniversalSearchObjectSelected(child);
		}
		else if (child instanceof OrderTemplateBean)
		{
			parentScreen.onUniversalSearchObjectSelected(child);
		}
		else if (child instanceof LocAddressBean)
		{
			parentScreen.onUniversalSearchObjectSelected((LocAddressBean) child);
		}

		return true;
	};

	private boolean implonGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		// Returning true marks group clicks as handled, so tapping a group header neither
		// collapses nor expands it.
		return true;
	}

	private boolean implonTouch(View v, MotionEvent event)
	{
		boolean result = true;
		// While the overlay is visible, a press on the background cancels it. While hidden, the
		// touch is still reported as consumed.
		if (isVisible())
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :
				{

					parentScreen.onUniversalSearchCanceled();

					break;
				}

				default :
				{
					result = false;
					break;
				}
			}
		}
		return result;
	}

	// Search start
	public boolean implonKey(View v, int keyCode, KeyEvent event)
	{
		boolean wasDonePressed = false;

		if (keyCode == 66) // Enter key released
		{
			if (event.getAction() == 1)
			{
				wasDonePressed = true;
			}
		}

		if (wasDonePressed)
		{
			doSearch();
		}

		// This always returns false, so the EditText still handles every key itself, including the
		// Enter that started the search.
		return false;
	}

	private void resetSearchResults()
	{
		ArrayList<Object> data = new ArrayList<Object>();
		reloadList(data);
	}

	private void doSearch()
	{
		U.hideKeyboard(editTextOverlaySearchAddress);
		findViewById(R.id.textViewSearchIntro).setVisibility(View.GONE);

		final int progressMessageId = RR.string.progress_dialog_logon;
		String textAddress = editTextOverlaySearchAddress.getText().toString().trim();

		// An empty query after trimming clears the list and shows a toast instead of searching.
		// For example, "   " trims to "" and takes this branch.
		if (textAddress.length() == 0)
		{
			resetSearchResults();

			singletonsHolder.showToast.ShowToastWithStringID(singletonsHolder.activityContext,
					R.string.universal_list_toast_empty_search);
		}
		else
		{
			searchByNameMode = ResolveLocAddressRequest.SEARCH_BY_NAME_MODE_ORDER_END_POINT;
			tasksHelper.do_text_address_search(textAddress, searchByNameMode, progressMessageId,
					do_text_address_search_taskCallback);
		}
	}

	private IFinishTaskCallback<Object> do_text_address_search_taskCallback = new IFinishTaskCallback<Object>() {
		@Override
		public void onError(Object taskId, Throwable x)
		{
			do_text_address_search_implonTaskCallbackError(x);
		}

		@Override
		public void onComplete(Object taskId, Object value)
		{
			do_text_address_search_implonTaskCallbackComplete(value);
		}
	};

	private void do_text_address_search_implonTaskCallbackError(Throwable x)
	{
		// A failed search clears the list before showing the standard error dialog.
		resetSearchResults();
		dialogManager.showStandardErrorDialog(x);
	}

	private void do_text_address_search_implonTaskCallbackComplete(Object value)
	{
		// The task's value is cast to LocAddressBean. Any resolve status other than done clears
		// the list and shows the resolve-error dialog with the searched name appended.
		LocAddressBean lab = (LocAddressBean) value;

		if (lab.getResolveStatus() != LocAddressBean.RESOLVE_STATUS_DONE)
		{
			resetSearchResults();
			singletonsHolder.dialogManager.showDialog(null, DialogType.RESOLVE_ADDRESS_ERROR, "\n(debug - search: "
					+ lab.getLocationName() + ")");
			return;
		}

		// All results of the resolved bean are filtered. If nothing survives, the list is cleared
		// and the zero-results dialog is shown; otherwise the survivors replace the list.
		ArrayList<LocAddressBean> locdata = new ArrayList<LocAddressBean>(Arrays.asList(lab.getAllResults()));
		ArrayList<Object> data = extractSearchResults(model, locdata);

		if (data.size() == 0)
		{
			resetSearchResults();

			singletonsHolder.dialogManager.showDialog(null, DialogType.RESOLVE_ADDRESS_ZERO_RESULTS,
					"\n(debug - search: " + lab.getLocationName() + ")");
			return;
		}
		else
		{
			reloadList(data);
		}
	}

	private static ArrayList<Object> extractSearchResults(Model model, ArrayList<LocAddressBean> locdata)
	{
		// Because this flag is fixed at true, only beans where isNonGeneralPoi holds are kept,
		// minus any flagged as duplicate, in their original order. For example, [general,
		// specific, specific-duplicate, specific] yields the two non-duplicate specific beans.
		boolean showOnlySpecificPoints = true;
		ArrayList<Object> res = new ArrayList<Object>();

		for (int i = 0; i < locdata.size(); i++)
		{
			LocAddressBean lab = locdata.get(i);

			if (showOnlySpecificPoints && !lab.isNonGeneralPoi())
				continue;

			if (!lab.isDuplicate())
			{
				res.add(lab);
			}
		}

		return res;
	}

}
