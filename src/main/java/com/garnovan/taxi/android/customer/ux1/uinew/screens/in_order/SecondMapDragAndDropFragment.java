/*
 * Drag-and-drop panel with a single create-address button. The caller supplies the drop callback
 * through setCallback and toggles the button's visibility.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;

@SuppressLint("InflateParams")
public class SecondMapDragAndDropFragment extends DragAndDropableAbstractFragment {
	public SecondMapDragAndDropFragment(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.second_map_center_map_fragment);
	}
	
	@Override
	protected void createView() {
		super.createView();
		
		// Cleared first so the map holds only the create-address entry when initTouchListeners
		// runs.
		dragAnDropButtons.clear();

		dragAnDropButtons.put(R.id.imgDragAndDropCreateAddress, new DragAnDropButtonsDefinition(R.drawable.icon_action_order_from_faves, R.string.drag_and_drop_free_state_create_address));
		
		dragAndDropArea = (TextView)view.findViewById(R.id.txtDragAndDropArea);
		marker = (ImageView)view.findViewById(R.id.marker);
		
		initTouchListeners();
	}
	
	/**
	 * Drops reach a callback only after this is called, because the constructor does not set
	 * action.
	 */
	public void setCallback(OnDragToActionArea actionListener) {
		this.action = actionListener;
	}
	
	/**
	 * Needs view, so it must be called after createView.
	 */
	public void setCreateAddressVisibility(int visibility) {
		view.findViewById(R.id.imgDragAndDropCreateAddress).setVisibility(visibility);
	}
	
}
