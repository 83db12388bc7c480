/*
 * Holds the results of an address search and shows only the subset the current mode allows, with a
 * placeholder row when nothing is left. setSearchResultsData and setShowOnlySpecificPointsMode
 * both rebuild listData from rawData and clear the selection. Callers may set the mode and the
 * data in either order, but any earlier selection is lost. getSelectedPOIItem turns the selected
 * row into a new POIBean with its address and coordinates.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.LocAddressBeanFixed;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.UC;
import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;

import java.util.ArrayList;
import java.util.List;

/*
* List with the results of an address search. It holds BOTH the rawData received from the search
* and a current data list, listData, which is built by filtering rawData depending on the display
* mode. So: rawData is the database, filtering it according to the user needs results in listData.
*/

public class ListAdapterSearch extends BaseAdapter {

    /**
     * Filtered rows; positions, the selection index and the row tags all refer to this list, not
     * to rawData.
     */
    private List<LocAddressBean> listData;
    /**
     * The unfiltered results are kept so a mode change can refilter without a new search.
     */
    private LocAddressBean[] rawData;
    private View.OnClickListener itemSetPOIListener;

    private boolean showOnlySpecificPoints;
    private int intSelectedIndex = -1;

    private SingletonsHolder singletonsHolder;
    private Context context;
    private GetString getString;

    public ListAdapterSearch(SingletonsHolder theSingletonsHolder) {
        this.singletonsHolder = theSingletonsHolder;
        this.context          = singletonsHolder.application;
        this.getString        = singletonsHolder.getString;
    }

    public void setSelectedIndex(int index){
        intSelectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex(){
        return intSelectedIndex;
    }

    public POIBean getSelectedPOIItem(){
        POIBean poi = null;
        // Returns null when the list is empty or nothing is selected; otherwise a new POIBean is
        // built on each call.
        if(listData != null && listData.size() != 0 && intSelectedIndex >= 0) {
            LocAddressBean lab = listData.get(intSelectedIndex);
            poi = new POIBean();
            poi.setAddress(lab.getHumanAddress());
            // LocationBean is built with longitude first, then latitude.
            poi.setLocation(new LocationBean(lab.getLongitude(), lab.getLatitude()));
        }
        return poi;
    }

    public void setItemSetPOIListener(View.OnClickListener itemSetPOIListener) {
        this.itemSetPOIListener = itemSetPOIListener;
    }

    @Override
    public boolean isEmpty(){
        return listData == null || listData.size() == 0;
    }

    @Override
    public int getCount() {
        // One row is reported when empty so the placeholder can be drawn; isEmpty tells real data
        // apart.
        return isEmpty()? 1 : listData.size();
    }

    @Override
    public Object getItem(int pos) {
        return isEmpty()? null : listData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;

        if(isEmpty()){
            itemView = LayoutInflater.from(context).inflate(R.layout.poi_list_empty, null);
            TextView emptyText = (TextView) itemView.findViewById(R.id.textView1);
            emptyText.setText(getString.getStringByID(R.string.find_poi_address_search_no_address_found));
            // Drawing the placeholder also clears the selection.
            intSelectedIndex = -1;
        }else{
            itemView = LayoutInflater.from(context).inflate(R.layout.select_poi_search_list_item, null);
            String noPOIFoundWarning = context.getResources().getString(R.string.find_poi_address_search_no_address_found);

            LocAddressBean lab = listData.get(position);

            String addr = lab.getHumanAddress();
            ((TextView) itemView.findViewById(R.id.listItemTextAddress)).setText(addr);

            itemView.findViewById(R.id.imgBtnSelectPOIAddressItemOnMap).setOnClickListener(itemSetPOIListener);
            // The position tag lets SelectPOITabSearchFragment map the button press back to this
            // row.
            itemView.findViewById(R.id.imgBtnSelectPOIAddressItemOnMap).setTag(position);

            if (intSelectedIndex > -1 && intSelectedIndex == position) {
                ((ImageView) itemView.findViewById(R.id.imgSelectPOIAddressItemChecked))
                        .setImageResource(R.drawable.icon_order_check_yes);
            } else {
                ((ImageView) itemView.findViewById(R.id.imgSelectPOIAddressItemChecked))
                        .setImageResource(R.drawable.icon_order_check_no);
            }

            /*
             * In case is enabled: add also a debug info that includes:
             *  [specific] or [general]
             *  [android] [web api] [proxy] [?? %d]
             *  [distance: %dm/km]
             *  [duplicate]
             */
            String debug = "";
            // The debug line is built only when this flag is set; otherwise textViewDebug is left
            // as the layout defines it.
            if(DevConstants.showDebugInfoInSearchByAddressList) {
                if (lab.isNonGeneralPoi()) {
                    debug += "[specific]";
                } else {
                    debug += "[general] ";
                }
                // Source codes 101, 201 and 202 get fixed labels; any other code is printed as a
                // number, so source 305 yields " [?? 305]".
                if (lab.getLocAddressSource() == 101) {
                    debug += " [android]";
                } else if (lab.getLocAddressSource() == 201) {
                    debug += " [web api]";
                } else if (lab.getLocAddressSource() == 202) {
                    debug += " [proxy  ]";
                } else {
                    debug += " [?? " + lab.getLocAddressSource() + "]";
                }

                debug += " [distance: "
                        + UC.formatDistance(((LocAddressBeanFixed) lab).distanceToDeviceLocation)
                        + "]";
                if (lab.isDuplicate()) {
                    debug += " [duplicate]";
                }

                TextView textViewDebug = (TextView) itemView.findViewById(R.id.textViewDebug);
                textViewDebug.setText(debug);

                if (lab.isDuplicate()) {
                    // Duplicates are shown in grey.
                    textViewDebug.setTextColor(Color.parseColor("#80808080"));
                    ((TextView) itemView.findViewById(R.id.listItemTextAddress)).setTextColor(Color.parseColor("#80808080"));
                } else {
                    textViewDebug.setTextColor(Color.parseColor("#ff0000ff"));
                }
            }
        }
        return itemView;
    }

    public void setShowOnlySpecificPointsMode(boolean showOnlySpecificPoints){
        this.showOnlySpecificPoints = showOnlySpecificPoints;
        regenerateList();
    }

    public void setSearchResultsData(LocAddressBean[] newData){
        rawData = newData;
        regenerateList();
    }

    private void regenerateList(){
        listData = new ArrayList<LocAddressBean>();
        if(rawData != null) {
            for (int i = 0; i < rawData.length; i++) {
                // A row passes when the mode is off or the row is non-general. For example, with A
                // specific, B general and C specific but a duplicate, specific mode gives [A] and
                // the other mode gives [A, B].
                if (showOnlySpecificPoints == false
                        || (showOnlySpecificPoints == true && rawData[i].isNonGeneralPoi() == true)) {
                    // Duplicates are dropped in either mode.
                    if (!rawData[i].isDuplicate()) {
                        listData.add(rawData[i]);
                    }
                }
            }
        }
        // Row positions change here, so the selected index is cleared.
        intSelectedIndex = -1;
        // Row positions have just changed, so the view must redraw from the new listData.
        notifyDataSetChanged();
    }

}
