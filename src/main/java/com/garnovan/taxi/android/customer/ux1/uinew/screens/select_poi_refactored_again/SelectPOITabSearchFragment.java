/*
 * Drives the address-search tab of the point selection screen. Pressing Enter in the search field
 * sends the trimmed text to the tasks helper as an asynchronous search, and the result fills a
 * ListAdapterSearch. Tapping a row, or its map button, selects it and shows the confirm button.
 * Confirm and cancel close the keyboard and pass the outcome to the ISelectPOIParent. The parent's
 * request sets the list filter and the confirm label on each showView, and the search mode on each
 * search. createView must run before showView or any listener, since it assigns the views they
 * use.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.ResolveLocAddressRequest;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.model.FindPOIRequestData;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractBaseFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again.adapters.ListAdapterSearch;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.customer.lib.DialogType;

/**
 * Search tab of the POI selection screen.
 * <b>
 * As the same click listener is registered for more than one control, the different item ids are told apart inside
 * method implonClick().
 */
public class SelectPOITabSearchFragment extends AbstractBaseFragment {

    private EditText searchAddress;
    private Button  btnOK, btnBack;
    private ListView lstAddresses;
    private ListAdapterSearch adapter;
    private ISelectPOIParent parent;
    private InputMethodManager inputManager;
    /**
     * Field initializers run after the super(...) call, so this reads the holder the superclass
     * constructor stored; tasksHelper below relies on the same order.
     */
    private GetString getString = singletonsHolder.getString;

    public SelectPOITabSearchFragment(SingletonsHolder theSingletonsHolder, ISelectPOIParent aparent){
        super(theSingletonsHolder, R.layout.select_poi_tab_search_fragment);
        parent = aparent;
        // ctx is inherited and is read here inside the constructor, so it must already be set by
        // the superclass constructor.
        inputManager = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void createView() {
        super.createView();

        adapter = new ListAdapterSearch(singletonsHolder);

        lstAddresses = (ListView)view.findViewById(R.id.listSelectPOISearch);
        lstAddresses.setAdapter(adapter);
        lstAddresses.setOnItemClickListener(onItemClickListener);
        // The same listener serves the confirm and cancel buttons and each row's map button, which
        // is why implonClick tells them apart by view id.
        adapter.setItemSetPOIListener(clickListener);

        btnOK   = (Button)view.findViewById(R.id.btnSelectPOIConfirm);
        btnBack = (Button)view.findViewById(R.id.btnSelectPOICancel);

        btnOK  .setOnClickListener(clickListener);
        btnBack.setOnClickListener(clickListener);

        searchAddress = (EditText)view.findViewById(R.id.edtSelectPOITabSearch);
        searchAddress.setOnFocusChangeListener(onFocusChangeListener);
        searchAddress.setOnKeyListener(onKeyListener);
    }

    @Override
    public void showView() {
        super.showView();
        syncTabInfoOnShow();
    }

    /**
     * Resets all content of the screen.
     */
    void resetContentOnScreenShow(){
        // searchAddress is only assigned in createView, so this check makes the reset a no-op
        // before the view exists; setSearchResultsData(null) also clears the adapter's selection.
        if(searchAddress != null){
            searchAddress.setText("");
            adapter.setSearchResultsData(null);
            adapter.setSelectedIndex(-1);
        }
    }

    /**
     * Clears the selection, sets the list filter mode and the confirm button label according to the request.
     */
    private void syncTabInfoOnShow(){
        adapter.setSelectedIndex(-1);

        // Filtering to specific points is the default. Only a JUST_GET_POI request for the
        // SECOND_POI also lists general addresses: JUST_GET_POI with FIRST_POI gives true,
        // JUST_GET_POI with SECOND_POI gives false, and a POI request gives true.
        boolean showOnlySpecificPoints = true;
        if(parent.getRequest().getRequestType() == FindPOIRequestData.RequestType.JUST_GET_POI){
            if(parent.getRequest().getPOIType() == FindPOIRequestData.POIType.SECOND_POI){
                showOnlySpecificPoints = false;
            }
        }
        adapter.setShowOnlySpecificPointsMode(showOnlySpecificPoints);

        int labelId;
        if(parent.getRequest().getRequestType() == FindPOIRequestData.RequestType.POI){
            labelId = R.string.find_poi_sliding_tab_confirm_button_edit_create_poi;
        }else{
            labelId = R.string.find_poi_sliding_tab_confirm_button;
        }
        btnOK.setText(getString.getStringByID(labelId));

        // The selection was cleared above, so confirm stays hidden until a row is picked again.
        btnOK.setVisibility(View.INVISIBLE);

        // The button group may still be hidden from an earlier focus change, so it is shown again
        // on each show.
        view.findViewById(R.id.layoutSelectPOISearchButtonGroup).setVisibility(View.VISIBLE);
    }

    private void implonClick(View v){
        int clickedId = v.getId();

        if(clickedId == R.id.btnSelectPOICancel){
            // The keyboard is closed before control passes to the parent, which may leave this
            // screen.
            inputManager.hideSoftInputFromWindow(searchAddress.getWindowToken(), 0);
            parent.onSelectCanceled();

        } else if(clickedId == R.id.btnSelectPOIConfirm){
            inputManager.hideSoftInputFromWindow(searchAddress.getWindowToken(), 0);
            // getSelectedPOIItem returns null when no row is selected.
            parent.onSelectConfirmed(adapter.getSelectedPOIItem());

        // From here, we're dealing with the action buttons from the list of search results.

        }else if(clickedId == R.id.imgBtnSelectPOIAddressItemOnMap){
            btnOK.setVisibility(View.VISIBLE);
            // The tag is the row position set by ListAdapterSearch.getView, so the selection moves
            // to that row before the parent is asked to show it on the map.
            adapter.setSelectedIndex((Integer)v.getTag());

            parent.selectOnMap(adapter.getSelectedPOIItem());
        }
    }

    private void implonItemClick(AdapterView<?> parent, View view, int position, long id){
        // An empty adapter still reports one row, the placeholder; this check keeps a tap on it
        // from becoming a selection.
        if(adapter.isEmpty() == false){
            btnOK.setVisibility(View.VISIBLE);
            adapter.setSelectedIndex(position);
        }
    }

    private void implonFocusChange(View v, boolean hasFocus){

        if(v.getId() == R.id.edtSelectPOITabSearch){
            if(hasFocus == true){
                inputManager.showSoftInput(searchAddress, InputMethodManager.SHOW_FORCED);

                // While the field has focus the button group is hidden; it comes back when focus
                // leaves, on Enter, or on Back.
                view.findViewById(R.id.layoutSelectPOISearchButtonGroup).setVisibility(View.GONE);
            }else{
                inputManager.hideSoftInputFromWindow(searchAddress.getWindowToken(), 0);

                view.findViewById(R.id.layoutSelectPOISearchButtonGroup).setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean implonKey(View v, int keyCode, KeyEvent event){

        if(v.getId() == R.id.edtSelectPOITabSearch){

            // Only the key-up of Enter is handled, so one press starts one search instead of two.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                // A new search replaces the results and clears the selection, so confirm is hidden
                // until a new row is picked.
                btnOK.setVisibility(View.INVISIBLE);

                inputManager.hideSoftInputFromWindow(searchAddress.getWindowToken(), 0);

                view.findViewById(R.id.layoutSelectPOISearchButtonGroup).setVisibility(View.VISIBLE);

                String textAddress = searchAddress.getText().toString().trim();
                // Blank input clears the list instead of searching; for example "   " trims to ""
                // and takes this branch.
                if(textAddress.equals("")){
                    adapter.setSearchResultsData(null);
                }else{
                    do_text_address_search(textAddress);
                }
            }
            // Back is matched on both its down and up events and only restores the button group.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                view.findViewById(R.id.layoutSelectPOISearchButtonGroup).setVisibility(View.VISIBLE);
            }
        }

        // Returning false leaves every key, Enter included, to the default handling of the
        // EditText.
        return false;
    }

    //------------- do_text_address_search -------------------

    private ITasksHelper tasksHelper = singletonsHolder.tasksHelper;
    /**
     * One callback instance serves every search and the taskId is not examined, so whichever
     * response arrives fills the list.
     */
    private IFinishTaskCallback<Object> do_text_address_search_taskCallback = new IFinishTaskCallback<Object>() {
        @Override
        public void onError(Object taskId, Throwable x) {
            do_text_address_search_implonTaskCallbackError(x);
        }
        @Override
        public void onComplete(Object taskId, Object value) {
            do_text_address_search_implonTaskCallbackComplete(value);
        }
    };

    /**
     * Starts an asynchronous address search. The search mode depends on the request:
     * 203 by default, 201 for a first POI and 202 for any other POI of a JUST_GET_POI request.
     */
    private void do_text_address_search(String textAddress) {
        int progressMessageId = RR.string.progress_dialog_logon;
        int searchByNameMode = ResolveLocAddressRequest.SEARCH_BY_NAME_MODE_FAVORITE;
        if (parent.getRequest().getRequestType() == FindPOIRequestData.RequestType.JUST_GET_POI) {
            if (parent.getRequest().getPOIType() == FindPOIRequestData.POIType.FIRST_POI) {
                searchByNameMode = ResolveLocAddressRequest.SEARCH_BY_NAME_MODE_ORDER_START_POINT;
            } else {
                searchByNameMode = ResolveLocAddressRequest.SEARCH_BY_NAME_MODE_ORDER_END_POINT;
            }
        }
        // The search runs asynchronously; results arrive only through the callback, never as a
        // return value.
        tasksHelper.do_text_address_search(
                textAddress,
                searchByNameMode,
                progressMessageId,
                do_text_address_search_taskCallback);
    }

    private void do_text_address_search_implonTaskCallbackError(Throwable x){
        // On failure the error is only logged; the list keeps whatever it showed before.
        L.warn("do_text_address_search_implonTaskCallbackError", x);
    }

    private void do_text_address_search_implonTaskCallbackComplete(Object value){
        // We have a reference for the text address search response.
        LocAddressBean lab = (LocAddressBean) value;

        // Both failure branches clear the list before the dialog, so results of an earlier search
        // are not left behind it; the status is checked before the result count.
        if(lab.getResolveStatus() != LocAddressBean.RESOLVE_STATUS_DONE) {
            adapter.setSearchResultsData(null);
            singletonsHolder.dialogManager.showDialog(null, DialogType.RESOLVE_ADDRESS_ERROR,
                    "\n(debug - search: " + lab.getLocationName() + ")");
            return;
        }
        if(lab.getNumberOfResults2() == 0) {
            // No error, but 0 locations found.
            adapter.setSearchResultsData(null);
            singletonsHolder.dialogManager.showDialog(null, DialogType.RESOLVE_ADDRESS_ZERO_RESULTS,
                    "\n(debug - search: " + lab.getLocationName() + ")");
            return;
        }

        // setSearchResultsData applies the current filter mode and resets the selection.
        adapter.setSearchResultsData(lab.getAllResults());
    }

    //---------------------------------------------------------

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Shared by the confirm and cancel buttons and by every row's map button.
        @Override
        public void onClick(View v){
            implonClick(v);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            implonItemClick(parent, view, position, id);
        }
    };

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            implonFocusChange(v, hasFocus);
        }
    };

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return implonKey(v, keyCode, event);
        }
    };


}
