/*
 * Shows a list of addresses from ListAdapterAddress; the user picks a row, or a row's on-map
 * button, and the confirm button appears only after a pick. Confirm, cancel and show-on-map are
 * passed to the parent screen. On each show the list is reloaded, the selection cleared and
 * confirm hidden again.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.FindPOIRequestData;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractBaseFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again.adapters.ListAdapterAddress;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;

public class SelectPOITabAddressesFragment extends AbstractBaseFragment{

    private ListAdapterAddress adapter;

    private Button btnOK;
    private Button btnBack;

    private ListView lstAddresses;

    private ISelectPOIParent parent;

    /**
     * Runs after the superclass constructor returns, so singletonsHolder must be set by then.
     */
    private GetString getString = singletonsHolder.getString;

    public SelectPOITabAddressesFragment(SingletonsHolder theSingletonsHolder, ISelectPOIParent aparent) {
        super(theSingletonsHolder, R.layout.select_poi_tab_addresses_fragment);
        parent = aparent;
    }

    protected void createView() {
        super.createView();

        adapter = new ListAdapterAddress(singletonsHolder);

        lstAddresses = (ListView)view.findViewById(R.id.listSelectPOIAddress);
        lstAddresses.setAdapter(adapter);

        lstAddresses.setOnItemClickListener(this.onItemClickListener);

        // The row on-map buttons share clickListener with OK and Back; implonClick tells them
        // apart by view ID.
        adapter.setItemSetPOIListener(this.clickListener);

        btnOK = (Button)view.findViewById(R.id.btnSelectPOIConfirm);
        btnBack = (Button)view.findViewById(R.id.btnSelectPOICancel);

        btnOK.setOnClickListener(this.clickListener);
        btnBack.setOnClickListener(this.clickListener);

    }

    public void showView() {
        super.showView();
        syncTabInfoOnShow();
    }

    private void syncTabInfoOnShow() {
        // Reloading comes before the selection reset, so no earlier row index points into new
        // data.
        adapter.reload();
        adapter.setSelectedIndex(-1);

        int labelId;

        // Only plain POI requests get the edit/create label; every other type gets the ordinary
        // confirm label.
        if (this.parent.getRequest().getRequestType() == FindPOIRequestData.RequestType.POI) {
             labelId = R.string.find_poi_sliding_tab_confirm_button_edit_create_poi;
        } else {
            labelId = R.string.find_poi_sliding_tab_confirm_button;
        }

        this.btnOK.setText(getString.getStringByID(labelId));
        this.btnOK.setVisibility(View.INVISIBLE);

    }

    private void implonClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSelectPOICancel) {
            parent.onSelectCanceled();
        } else if (id == R.id.btnSelectPOIConfirm) {
            // Sends whatever row the adapter now holds as selected; confirm is only made visible
            // after a row has been picked.
            parent.onSelectConfirmed( adapter.getSelectedPOIItem());
        } else if (id == R.id.imgBtnSelectPOIAddressItemOnMap) {
            btnOK.setVisibility(View.VISIBLE);
            adapter.setSelectedIndex((Integer)v.getTag());

            parent.selectOnMap(adapter.getSelectedPOIItem());
        }
     }


    private void implonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On an empty adapter a click changes nothing, so confirm stays hidden.
        if (!adapter.isEmpty()) {
            btnOK.setVisibility(View.VISIBLE);
            adapter.setSelectedIndex(position);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {implonClick(v);}
	};

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {implonItemClick(parent, view, position, id);}
    };

}
