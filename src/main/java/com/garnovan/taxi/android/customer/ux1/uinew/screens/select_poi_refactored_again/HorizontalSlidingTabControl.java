/*
 * Builds a tab bar as a RelativeLayout holding a horizontal row of equal-width text items, with a
 * slider TextView laid over the row that shows the selected item's label. Items are queued with
 * addMenuItemText, then initControl builds the row and slider and reports the first item. An item
 * is selected by tapping it, by setActiveBtnID, or by dragging the slider and releasing it, after
 * which the slider snaps to the item under its center. Each of these moves the slider by setting
 * its left margin and passes the item's id to the callback, if one is set. Layout and measure
 * passes size the slider to one item's width.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;

import java.util.ArrayList;

/**
 * Configure before initControl: the background ids are applied only there, and the first item's
 * selection is reported only to a callback that is already set.
 */
public class HorizontalSlidingTabControl extends RelativeLayout {

	

	// *************************************************************************
	// private classes

	private class MenuItemDefinition {
		private TextView tv = null;
		private final String itemText;
		private final int callbackID;

		public MenuItemDefinition(String text, int callbackID) {
			itemText = text;
			this.callbackID = callbackID;
			
			tv = new TextView(context);
			
			
			// Width 0 with weight 1 gives each visible item an equal share of the row; GONE items
			// drop out of the share, so the remaining items widen.
			tv.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT, 1.0f));
			
			tv.setGravity(Gravity.CENTER);
			tv.setText(itemText);
			tv.setClickable(true);
			tv.setTextAppearance(context, R.style.Private_Select_Poi_Slider_InActive);
			
			
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					android.widget.RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
					// Left offsets under 10 px become 0 so the slider sits flush at the start; for
					// example, getLeft 270 gives margin 270. getLeft is measured within the row,
					// and the row is added without position rules at this layout's left, so it
					// serves directly as the slider margin.
					lp.setMargins(tv.getLeft() < 10 ? 0:tv.getLeft(), 0, 0, 0);
					slider.setLayoutParams(lp);
					slider.setText(itemText);									
					if(callback != null)
						callback.onItemSelected(getCallbackID());
				}
			});
			
		}

		public String getItemText() {
			return itemText;
		}

		public int getCallbackID() {
			return callbackID;
		}

		public TextView getTv() {
			return tv;
		}
	
		/**
		 * Applies the same move as a tap, driven by code; before the row is laid out getLeft is 0,
		 * so the slider stays at the left edge.
		 */
		public void setAsActive(TextView slider)
		{
			android.widget.RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
			lp.setMargins(this.tv.getLeft() < 10 ? 0:this.tv.getLeft(), 0, 0,0);
			slider.setLayoutParams(lp);
			slider.setText(itemText);					
			
			if(callback != null)
				callback.onItemSelected(getCallbackID());
		}
	
		/**
		 * Matches when the slider's horizontal center on screen lies strictly inside this item;
		 * hidden items never match. Example: slider at screen x 300 and 200 wide gives center 400,
		 * and an item at 360 that is 180 wide spans 360 to 540, so it matches. A center exactly on
		 * a boundary between two items matches neither.
		 */
		public Boolean isSliderInItem(TextView slider)
		{			
			if(tv.getVisibility() == View.GONE)
				return false;
			
			int sliderCenterX = slider.getWidth() / 2;
			
			int[] sliderOnScreen = new int[2];
			slider.getLocationOnScreen(sliderOnScreen);
			
			int[] tvOnScreen = new int[2];
			tv.getLocationOnScreen(tvOnScreen);
			
			// slider center lies within this item
			if(tvOnScreen[0]  < sliderOnScreen[0] + sliderCenterX )
			{
				if(tvOnScreen[0] + tv.getWidth() > sliderOnScreen[0] + sliderCenterX )
				{					
					// On a match this snaps the slider onto the item, sets its label and reports
					// the id, so the caller only needs the first true.
					android.widget.RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
					lp.setMargins(tv.getLeft() < 10 ? 0:tv.getLeft(), 0, 0,0);
					slider.setLayoutParams(lp);
					slider.setText(itemText);									
					if(callback != null)
						callback.onItemSelected(getCallbackID());
					
					return true;
				}
			}
			
			return false;
		}
	}

	/**
	 * Receives the callbackID passed to addMenuItemText each time an item becomes selected,
	 * including the first item during initControl.
	 */
	public interface SlidingMenuOnItemSelected {
		public void onItemSelected(int callbackID);
	}

	// *************************************************************************
	// Properties
	private int menuBackgroundID = 0;
	private int sliderBackgroudID = 0;
	/**
	 * List order is row order; index 0 is the initially selected item.
	 */
	private ArrayList<MenuItemDefinition> menuItemTexts = null;
	private Context context = null;
	private TextView slider = null;
	private LinearLayout btns = null;
	private SlidingMenuOnItemSelected callback = null;
	/**
	 * One-shot flag, so the onLayout sizing runs once per initControl.
	 */
	private Boolean isMarketResized = false;
	
	/**
	 * Distance between the finger and the slider's left edge, recorded on ACTION_DOWN and kept
	 * during ACTION_MOVE so the slider does not jump under the finger.
	 */
	int sliderOffsetX = 0;
	boolean isOffsetInited = false;

	// *************************************************************************
	// Constructors
	public HorizontalSlidingTabControl(Context context) {
		super(context);
		this.context = context;
		this.menuItemTexts = new ArrayList<MenuItemDefinition>();
	}

	public HorizontalSlidingTabControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.menuItemTexts = new ArrayList<MenuItemDefinition>();
	}

	public HorizontalSlidingTabControl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.menuItemTexts = new ArrayList<MenuItemDefinition>();
	}

	// *************************************************************************
	// public functions
	
	public void setCallback(SlidingMenuOnItemSelected callback) {
		this.callback = callback;
	}

	public void setMenuBackgroundID(int menuBackgroundID) {		
		this.menuBackgroundID = menuBackgroundID;
	}

	public void setSliderBackgroudID(int sliderBackgroudID) {
		this.sliderBackgroudID = sliderBackgroudID;
	}

	public void addMenuItemText(String item, int id) {
		menuItemTexts.add(new MenuItemDefinition(item, id));
	}

	
	//*************************************************************************
	//internal functions
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if (isMarketResized == false) {
			
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slider
						.getLayoutParams();
				// Counts every item, hidden ones included; for example, a 900 px row with 3 items
				// gives a 300 px slider.
				lp.width = btns.getWidth() / menuItemTexts.size();
				lp.height = btns.getHeight() + 5;
				slider.setLayoutParams(lp);							
				isMarketResized =  true;
		}
	}
	
	/**
	 * Hides every item with this id; the slider keeps its width until the deferred resize in
	 * onMeasure runs again, which first needs setIsSlederResizedDefault.
	 */
	public void hideBtnID(int id)
	{
		for(MenuItemDefinition item : menuItemTexts)
		{
			if(item.getCallbackID() == id)
			{
				item.getTv().setVisibility(View.GONE);
				refresh();
			}
		}
	}
	
	public void showBtnID(int id)
	{
		for(MenuItemDefinition item : menuItemTexts)
		{
			if(item.getCallbackID() == id)
			{
				item.getTv().setVisibility(View.VISIBLE);
				refresh();
			}
		}
	}
	
	/**
	 * Every item with a matching id is activated in list order, so with duplicate ids the last one
	 * wins and the callback fires once per match.
	 */
	public void setActiveBtnID(int id)
	{
		for(MenuItemDefinition item : menuItemTexts)
		{
			if(item.getCallbackID() == id)
			{
				item.setAsActive(slider);
				refresh();
			}
		}
	}
	
	/**
	 * With no items this returns before building anything, so flush leaves an empty control.
	 */
	public void initControl() {

		if (menuItemTexts.size() <= 0)
			return;

		// Cleared so the next layout pass sizes the new slider to the new row.
		isMarketResized = false;
		
		btns = new LinearLayout(context);
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);										
		btns.setLayoutParams(lp);	
		btns.setBackgroundResource(this.menuBackgroundID);
		btns.setOrientation(LinearLayout.HORIZONTAL);		

		for (int i = 0; i < this.menuItemTexts.size(); i++) {
			// Every item except the last gets a divider drawable on its right side.
			if(i < this.menuItemTexts.size() - 1)
			{
				menuItemTexts.get(i).getTv().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.div_bgr_order_inset, 0);
			}
			
			btns.addView(menuItemTexts.get(i).getTv());
		}
		
		
		slider = new TextView(context);
		slider.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		slider.setTextAppearance(context, R.style.Private_Select_Poi_Slider_Active);
		slider.setBackgroundResource(this.sliderBackgroudID);
		slider.setClickable(true);
		slider.setGravity(Gravity.CENTER);
		slider.setText(menuItemTexts.get(0).getItemText());
		
		
		// Reports the initial selection, matching the slider label set just above.
		if(callback != null)
			callback.onItemSelected(menuItemTexts.get(0).getCallbackID());
		
		// drag the slider along the bar; on release snap it to the item under its center
		slider.setOnTouchListener(new OnTouchListener() {
			
			
		
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				//internal offset
				int[] locMenuBar = new int[2];
				btns.getLocationOnScreen(locMenuBar);
				
				// x is the finger position relative to the row's left edge on screen.
				int x = (int) (event.getRawX() - locMenuBar[0]);
				
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:
					// Example: finger down at x 350 while the slider's left is 200 gives an offset
					// of 150.
					sliderOffsetX = Math.abs( x  - slider.getLeft());
					break;
				case MotionEvent.ACTION_MOVE:
										
					// Clamps the slider inside the row. With the row at screen 0, 900 px wide, a
					// 300 px slider and an offset of 150, rawX 500 gives margin 350, while rawX
					// 800 would push the right edge to 950, so it is pinned at margin 600.
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
					//ograniczenie lewy
					if(locMenuBar[0] >= event.getRawX() - sliderOffsetX)
					{
						lp.setMargins(0, 0, 0, 0);						
					}
					else
					{
						//ograniczenie prawy
						if(locMenuBar[0] + btns.getRight()  <= event.getRawX() - sliderOffsetX + slider.getWidth())
						{
							// Pins the slider's right edge to the row's right edge.
							lp.setMargins(btns.getRight() - slider.getWidth(), 0, 0, 0);
						}
						else
						{
							lp.setMargins(x - sliderOffsetX, 0, 0, 0);
						}
					}
					slider.setLayoutParams(lp);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:										
					// Snaps to the first item under the slider's center; if none matches, the
					// slider stays where it was dropped.
					for(MenuItemDefinition item : menuItemTexts)
					{
						if(item.isSliderInItem(slider))
							break;
					}					
					break;
				}
				// Returning true consumes every touch on the slider, so its own click handling
				// never runs.
				return true;
			}
			
		});		
		
		this.addView(btns);
		this.addView(slider);
		this.invalidate();
	}

	/**
	 * Calls refresh once each time the window becomes visible; any other visibility re-arms it.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		switch(visibility)
		{
			case VISIBLE:
				if(isResized == false)
				{
					this.refresh();
					isResized = true;
				}
			break;
			
			default:isResized = false;
		}
		
	}
	
	private Boolean isResized = false;
	
	public void refresh()
	{
	}
	
	/**
	 * Drops all items and views; since the list is then empty, initControl builds nothing until
	 * new items are added and initControl is called again.
	 */
	public void flush() {
		menuItemTexts.clear();
		removeAllViews();
		initControl();
	}
	
	
	/**
	 * Gates the deferred slider resize in onMeasure to one run until setIsSlederResizedDefault
	 * clears it.
	 */
	boolean isSliderResized = false;
	public void setIsSlederResizedDefault()
	{
		isSliderResized = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		

		if(btns.getVisibility() == View.VISIBLE)		
		if(isSliderResized == false)
		{					
			isSliderResized = true;
			

			// Posting defers the work until after the current measure pass, when the row's width
			// and the items' positions are known.
			Handler handler = new Handler();
			handler.post(new Runnable() {				
				@Override
				public void run() {					
					
					android.widget.RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) HorizontalSlidingTabControl.this.slider
							.getLayoutParams();
					
					//tylko widoczne :O
					int visibleBtns = 0;
						
					for (MenuItemDefinition item : menuItemTexts) {					
						// Counts only items not GONE, and snaps the slider to the item under its
						// center using the slider width from before this resize, which may fire
						// the callback.
						visibleBtns += item.getTv().getVisibility() == View.GONE ? 0 : 1;
						item.isSliderInItem(slider);
					}
					
					// Example: a 900 px row with one of 3 items hidden gives a 450 px slider.
					lp.width = btns.getWidth() / visibleBtns;
					lp.height = btns.getHeight() + 5;
					slider.setLayoutParams(lp);
				}
			});
		}
		
	}
	
	

}
