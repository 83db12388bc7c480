/*
 * Lists the points saved in the model so one can be picked, with a single placeholder row carrying
 * a "no saved" message when there are none. Data is loaded only by reload, so the list stays empty
 * until that is called. The selected position is kept here. Each row's map button carries its
 * position as a tag and calls the listener the owner supplied. getSelectedPOIItem returns the
 * saved POIBean at the selected position.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;

import java.util.List;

/*
* Adapter for showing saved POIs.
*/

public class ListAdapterAddress extends BaseAdapter {

    private List<POIBean> listData;
    private View.OnClickListener itemSetPOIListener;
    /**
     * -1 means no selection; it is reset to -1 whenever the placeholder row is drawn.
     */
    private int intSelectedIndex = -1;

    private SingletonsHolder singletonsHolder;
    private Context context;
    private Model model;

    protected GetString getString;

    public ListAdapterAddress(SingletonsHolder theSingletonsHolder) {
        this.singletonsHolder = theSingletonsHolder;
        this.context          = singletonsHolder.application;
        this.model            = singletonsHolder.model;
        this.getString        = singletonsHolder.getString;
    }

    public void reload(){
        // The selection index is kept, so after a reload it points at the same position in the new
        // list.
        listData = model.getPOIList();
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index){
        intSelectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex(){
        return intSelectedIndex;
    }

    public POIBean getSelectedPOIItem(){
        // Returns null when there is no data or no selection.
        if(listData == null || listData.size() == 0 || intSelectedIndex < 0)
            return null;
        return listData.get(intSelectedIndex);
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
        // One row is reported when empty so the ListView still draws the placeholder; callers use
        // isEmpty, not getCount, to know whether real data exists.
        return isEmpty()? 1 : listData.size();
    }

    @Override
    public Object getItem(int pos) {
        // The placeholder row has no backing item, hence null.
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
            // A fresh row is inflated on every call; convertView is not reused.
            itemView = LayoutInflater.from(context).inflate(R.layout.poi_list_empty, null);
            TextView emptyText = (TextView) itemView.findViewById(R.id.textView1);
            emptyText.setText(getString.getStringByID(R.string.find_poi_sliding_tab_poi_no_saved));
            // Drawing the placeholder clears the selection, so an index from an earlier list
            // cannot survive once the list is empty.
            intSelectedIndex = -1;
        }else{
            itemView = LayoutInflater.from(context).inflate(R.layout.select_poi_addresses_list_item, null);

            ((TextView)itemView.findViewById(R.id.listItemTextHeader))
                    .setText(listData.get(position).getName());

            ((TextView)itemView.findViewById(R.id.listItemTextAddress))
                    .setText(listData.get(position).getAddress());

            itemView.findViewById(R.id.imgBtnSelectPOIAddressItemOnMap).setOnClickListener(itemSetPOIListener);
            // The position tag lets the shared click listener know which row's map button was
            // pressed.
            itemView.findViewById(R.id.imgBtnSelectPOIAddressItemOnMap).setTag(position);

            // Only the row at the selected index gets the checked icon; every other row gets the
            // unchecked one.
            if(intSelectedIndex > -1 && intSelectedIndex == position) {
                ((ImageView) itemView.findViewById(R.id.imgSelectPOIAddressItemChecked))
                        .setImageResource(R.drawable.icon_order_check_yes);
            }else{
                ((ImageView) itemView.findViewById(R.id.imgSelectPOIAddressItemChecked))
                        .setImageResource(R.drawable.icon_order_check_no);
            }
        }
        return itemView;
    }


}
