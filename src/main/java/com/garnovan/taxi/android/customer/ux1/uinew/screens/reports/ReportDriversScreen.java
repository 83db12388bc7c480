/*
 * Shows the customer's favourite drivers and blacklisted drivers as two icon tabs, and lets a row
 * action move a driver between these lists. Each time the screen is shown, both lists are refilled
 * from the model. A row action goes through several steps. implonActionClick stores the driver id
 * and name and opens a popup. onActionSelected stores the chosen command and type and opens a
 * confirmation dialog. Any dialog action except back starts an asynchronous status update with
 * those stored values. When the update finishes, an error shows the standard error dialog, and
 * success reloads both lists from the model.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.PopupDriverAction;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.PopupDriverListener;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverBelovedStatus;
import com.garnovan.taxi.customer.core_impl.model.LocalDriversBelovedLists;
import com.garnovan.taxi.customer.lib.DialogType;

public class ReportDriversScreen extends AbstractUXScreen implements PopupDriverListener {
	private TabHost tabHost;
	
	private ListView listViewFav;
	private ListView listViewUnfav;
	
	private DriverListAdapter listViewFavAdapter;
	private DriverListAdapter listViewUnfavAdapter;
	
	private Button buttonBack;
	
	/***
	 * Context menu implementations
	 */ 	
	private String curOrderDriverId;
	private String curOrderDriverName;
	/**
	 * listCommand, listType and the current driver id and name stay set between the popup choice
	 * and the dialog answer, because the dialog callback reads them from these fields and not from
	 * its data.
	 */
	private int listCommand;
	private int listType;
	/**
	 * Created on first use in showPopupDriverAction and reused for every later row action.
	 */
	private PopupDriverAction popupDriverActionSelect;
	
	public ReportDriversScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.screen_report_drivers);	
	}
	
	@Override
	protected void createView() {
		super.createView();

		// initTabs registers both tab content children with the TabHost, and it runs before the
		// lists are looked up.
		initTabs();
		
		listViewFav = (ListView) findViewById(R.id.listViewFav);
		listViewUnfav = (ListView) findViewById(R.id.listViewUnfav);
		
		// Each list has its own adapter, and each adapter is given this screen, so row actions can
		// reach the package-visible implonActionClick.
		listViewFavAdapter = new DriverListAdapter(this);
		listViewUnfavAdapter = new DriverListAdapter(this);
		
		listViewFav.setAdapter(listViewFavAdapter);
		listViewUnfav.setAdapter(listViewUnfavAdapter);

		// A ListView shows its empty view while its adapter has zero items.
		listViewFav.setEmptyView(findViewById(R.id.textViewFavNoData));
		listViewUnfav.setEmptyView(findViewById(R.id.textViewUnfavNoData));

		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(clickListener);
		
		// Both lists share the image fetcher's one scroll listener instance.
		AbsListView.OnScrollListener onScrollListener = singletonsHolder.imageFetcher.getScrollListener();
		listViewFav.setOnScrollListener(onScrollListener);
		listViewUnfav.setOnScrollListener(onScrollListener);
	}	
	
	@Override
	public void showView() {
		super.showView();
		// The reload runs on every show, not only in createView, so changes to the model since the
		// last visit appear.
		reloadDataFromModel();
	}
	
	public void reloadDataFromModel() {
		// favoriteList fills the first tab's adapter and blackList fills the second.
		LocalDriversBelovedLists data = model.getLocalDriversBelovedLists();
		listViewFavAdapter.reload(data.favoriteList);
		listViewUnfavAdapter.reload(data.blackList);
	}	

	@Override
	public void onHardwareBackKey() {
		doOnBack();
	}	
	
	/***
	 * UI
	 */	
	protected void setHtmlText(int textFieldId, int resourceId) {
		String currencyName = U.getCurrencyName();
		String rawtext = singletonsHolder.activityContext.getResources().getString(resourceId);
		// The resource string is a format pattern that takes the currency name as its first
		// argument, and getString.getStringByText then converts the formatted text for the field.
		String text = String.format(rawtext, currencyName);
		((TextView) view.findViewById(textFieldId)).setText(getString.getStringByText(text));
	}
		
	/***
	 * Event handlers
	 */	
	//onItemClick
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			implonItemClick(parent, view, position, id);
		}
	};	
	//ClickListener
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(final View v) {
		    implonClick(v);
		}
	};

	private void implonItemClick(AdapterView<?> parent, View view, int position, long id) {
	}	
	
	private void doOnBack() {
		U.goToVisualState("ZZ_UI_STATE_MENU");
	}
	
	private void implonClick(View v){
		if (v == buttonBack) {
			doOnBack();
		}
	}	
	
	/***
	 * TABS
	 */	
	private void initTabs() {
		// A TabHost found with findViewById must have setup() called before any addTab call.
		tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		tabHost.setup();

		FrameLayout tabContent = tabHost.getTabContentView();

		// Every content child starts hidden, and TabHost makes the current tab's content visible
		// when that tab is selected.
		for (int index = 0; index < tabContent.getChildCount(); ++index) {
			tabContent.getChildAt(index).setVisibility(View.GONE);
		}

		// The layout must have at least two content children, because getChildAt returns null for
		// a missing index. Child 0 becomes the favourites tab and child 1 becomes the blacklist
		// tab.
		setupTab(tabContent.getChildAt(0), "tab_0", R.drawable.icon_report_drivers_fav);
		setupTab(tabContent.getChildAt(1), "tab_1", R.drawable.icon_report_drivers_unfav);
	}

	private void setupTab(final View view, final String tag, int imageId) {
		View tabview = createTabView(tabHost.getContext(), imageId);

		// The factory ignores its tag and returns the view already in the layout, so no new
		// content view is created.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(
				new TabHost.TabContentFactory() {
					public View createTabContent(String tag) {
						return view;
					}
				});

		tabHost.addTab(tabSpec);
	}

	private static View createTabView(final Context context, int imageId) {
		// Inflating with a null root means the root's layout parameters in the XML are not applied
		// until TabHost adds the indicator.
		View view = LayoutInflater.from(context).inflate(R.layout.common_single_tab_icon, null);
		ImageView imageViewTabIcon = (ImageView) view.findViewById(R.id.imageViewTabIcon);
		imageViewTabIcon.setImageResource(imageId);
		return view;
	}	
	
	/***
	 * List item commands
	 */	
	void implonActionClick(View panelDriverInfo, String driverId, String driverName, int belovedStatus) {
		// Stored because the popup and dialog callbacks later read the id and name from these
		// fields.
		curOrderDriverId = driverId;
		curOrderDriverName = driverName;
		showPopupDriverAction(panelDriverInfo, belovedStatus);
	}
	
	//update_driver_beloved_status
	private IFinishTaskCallbackX<LocalDriverBelovedStatus> update_driver_beloved_status_taskCallback = new IFinishTaskCallbackX<LocalDriverBelovedStatus>() {
		public void onTaskComplete(final Object taskId, final boolean isError, final Throwable x, final LocalDriverBelovedStatus value) {
			update_driver_beloved_status_implonTaskComplete(isError, x, value);
		}
	};	
	
	private void update_driver_beloved_status_implonTaskComplete(boolean isError, Throwable x, LocalDriverBelovedStatus value) {
		// On error the lists keep what they show. On success both lists are read again from the
		// model.
		if (isError) singletonsHolder.dialogManager.showStandardErrorDialog(x);
		else reloadDataFromModel();
	}	
	
	/**
	 * DIALOGS
	 */		
	private IDialogActionListener driver_dialogActionListener = new IDialogActionListener() {
		public void onDialogAction(final IDialogActionListener.ActionType action, final Object... data) {
			driver_implonDialogAction(action, data);
		}
	};

	/**
	 * Field initializers run after the superclass constructor returns, so singletonsHolder must
	 * already be set there. Each initializer captures the reference that exists at construction
	 * time.
	 */
	private IDialogManager dialogManager = singletonsHolder.dialogManager;
	private ITasksHelper tasksHelper = singletonsHolder.tasksHelper;
	private GetString getString = singletonsHolder.getString;
	
	public void showPopupDriverAction(View v, int belovedStatus) {
		if (popupDriverActionSelect == null) {
			// Passing this screen as the listener routes the user's choice back to
			// onActionSelected or onActionSelectCanceled.
			popupDriverActionSelect = new PopupDriverAction(singletonsHolder.activityContext, singletonsHolder.model, this);
		}
		popupDriverActionSelect.showPopup(v, belovedStatus);
	}	

	@Override
	public void onActionSelected(int command, int type) {
		listCommand = command;
		listType = type;
		// The dialog receives the command, the type, the driver id and the driver name as its data
		// arguments, in that order.
		dialogManager.showDialog(driver_dialogActionListener, DialogType.DRIVER_LIST_CHANGE, listCommand, listType, curOrderDriverId, curOrderDriverName);
	}

	@Override
	public void onActionSelectCanceled() {
	}	

	private void driver_implonDialogAction(final IDialogActionListener.ActionType action, final Object... data) {
		// Any action other than ACTION_BACK counts as confirmation. The update uses the values
		// stored by implonActionClick and onActionSelected.
		if (action != IDialogActionListener.ActionType.ACTION_BACK) {
			tasksHelper.update_driver_beloved_status(curOrderDriverId, listCommand, listType, 202, update_driver_beloved_status_taskCallback);
		} 
	}
}
