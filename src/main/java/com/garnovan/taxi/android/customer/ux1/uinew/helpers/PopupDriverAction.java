/*
 * Shows a drop-down list of driver actions anchored to a view and reports the picked action, or
 * the dismissal, to a PopupDriverListener. showPopup refills the adapter for the given status and
 * sizes the list from its measured rows. It places the window below the anchor, or above it when
 * the list would run past the bottom of the screen. Picking a row dismisses the window first,
 * which fires the dismiss listener, so onActionSelectCanceled is called just before
 * onActionSelected.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class PopupDriverAction {
	
	private Context ctx;
	private PopupWindow popup;
	private PopupDriverListAdapter adapter;
	
	private PopupDriverListener parent;
	
	public PopupDriverAction(Context context, Model model, PopupDriverListener aparent) {
		ctx = context;
		parent = aparent;
		adapter = new PopupDriverListAdapter(context, model
				, R.layout.popup_driver_action_list_item);
	}
	
	/**
	 * Each call inflates a fresh content view and creates a new PopupWindow, replacing the stored
	 * one.
	 */
	public void showPopup(View view, int belovedStatus) {
		adapter.reload(belovedStatus);
		
        View popupView = LayoutInflater.from(ctx).
        		inflate(R.layout.popup_driver_action, null);
        
        ListView listMain = (ListView)popupView.findViewById(R.id.listMain);
        listMain.setAdapter(adapter);
        listMain.setOnItemClickListener(onItemClickListener);

        int widestWidth;
        int totalHeight;
        
        // get width
        widestWidth = getWidestView(ctx, adapter);
        totalHeight = getTotalHeight(ctx, adapter);
        // resize listView to calculated value
        listMain.getLayoutParams().width = widestWidth;
        
        popup = new PopupWindow(popupView);
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT
        		, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        U.resetBackgroundDrawable(popup);
        
        popup.setOnDismissListener(onDismissListener);

        View contentView = popup.getContentView();
        // Zero is MeasureSpec.UNSPECIFIED with no size, so this gives the content's natural width,
        // which the horizontal offset below uses.
        contentView.measure(0, 0);
        
        int[] p = new int[2];
        view.getLocationOnScreen(p);
        
        WindowManager wm = 
        		(WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); 
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        // open upwards when the list would not fit below the anchor
        int yOffset = 0;
        // Example: anchor top at y=1500, anchor height 100, rows totalling 300 and a screen 1800
        // high. Then 1500+100+300 = 1900 > 1800, so yOffset = -400 and the popup spans 1200..1500,
        // ending at the anchor's top.
        if(p[1] + view.getHeight() + totalHeight > metrics.heightPixels) {
        	yOffset = -(view.getHeight() + totalHeight);
        }
        
        // The x offset lines up the popup's right edge with the anchor's right edge.
        popup.showAsDropDown(view, view.getWidth() - contentView.getMeasuredWidth(), yOffset);
	}
	
    private AdapterView.OnItemClickListener onItemClickListener 
    	= new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view
					, int position, long id) {
				PopupDriverAction.this.implonItemClick(adapterView, view, position, id);
			}
		};

	private void implonItemClick(AdapterView<?> adapterView, View view
			, int position, long id) {
		PopupDriverListAction obj = adapter.getItem(position);
		// Dismissing before the listener call means the cancel notice from the dismiss callback
		// arrives before onActionSelected.
		popup.dismiss();
		parent.onActionSelected(obj.listCommand, obj.listType);
	}
    
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        	PopupDriverAction.this.implonDismiss();
        }
    };
    
	private void implonDismiss() {
		parent.onActionSelectCanceled();
	}
    
    //---------------------------------------
    
    public static int getWidestView(Context context, Adapter adapter) {
		// Measures each row unconstrained, passing the previous row view back as the convert view
		// and using a throwaway FrameLayout as the parent. An empty adapter gives 0.
		int maxWidth = 0;
		View view = null;
		FrameLayout fakeParent = new FrameLayout(context);
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			view = adapter.getView(i, view, fakeParent);
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int width = view.getMeasuredWidth();
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		return maxWidth;
	}
    
	/**
	 * Sums the rows' unconstrained heights the same way, counting only row heights.
	 */
	public static int getTotalHeight(Context context, Adapter adapter) {
		int total = 0;
		View view = null;
		FrameLayout fakeParent = new FrameLayout(context);
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			view = adapter.getView(i, view, fakeParent);
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			total += view.getMeasuredHeight();
		}
		return total;
	}
    
}
