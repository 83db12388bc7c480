/*
 * Image variant of the same tab bar: a row of image items, each showing its inactive image, with a
 * slider ImageView laid over it that shows the selected item's active image. Items are added with
 * addMenuItemImage and built by initControl, which reports the first item and attaches the
 * drag-and-snap handler only if dragging is enabled at that moment. Tapping an item or dropping
 * the slider over one moves the slider by setting its left margin and passes the item's id to the
 * callback. onLayout and refresh size the slider to the row width divided by the item count.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnovan.taxi.android.customer.ux1.utils.U;

import java.util.ArrayList;

public class HorizontalSlidingTabControlImages extends RelativeLayout {

	

	// *************************************************************************
	// private classes

	private class MenuImageItemDefinition {
		private ImageView img = null;
		private final int itemImgInactiveID;
		private final int itemImgActiveID;
		private final int callbackID;

		public MenuImageItemDefinition(int itemImgInactiveID,int itemImgActiveID, int callbackID) {
			this.itemImgInactiveID = itemImgInactiveID;
			this.itemImgActiveID = itemImgActiveID;
			this.callbackID = callbackID;
			
			img = new ImageView(context);				
			// Items keep their natural width with 5 dp padding and a 32 dp minimum size, so unlike
			// the text variant they are not stretched to equal shares of the row.
			img.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));						
			int padding = (int) U.convertDpToPixel(5, context);			
			img.setPadding(padding, padding, padding, padding);
			img.setImageResource(this.itemImgInactiveID);
			img.setMinimumHeight((int) U.convertDpToPixel(32, context));
			img.setMinimumWidth((int) U.convertDpToPixel(32, context));
			img.setScaleType(ScaleType.FIT_CENTER); 
			img.setClickable(true);			
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					android.widget.RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
					// Offsets under 10 px become 0 so the slider sits flush at the start;
					// otherwise the slider's left margin equals the item's left inside the row.
					lp.setMargins(img.getLeft() < 10 ? 0:img.getLeft(), 0, 0, 0);
					slider.setLayoutParams(lp);
					slider.setImageResource(itemImgActiveID);									
					if(callback != null)
						callback.onItemSelected(getCallbackID());
				}
			});
			
		}

		/**
		 * Returns the active image id, the one the slider shows; the inactive id is used only for
		 * the item itself.
		 */
		public int getImgID() {			
			return itemImgActiveID;
		}

		public int getCallbackID() {
			return callbackID;
		}

		public ImageView getImageView() {
			return img;
		}
	
		/**
		 * Same strict center-inside test as the text variant, but without a visibility check and
		 * without changing the slider image; the touch handler sets the image after a match.
		 */
		public Boolean isSliderInItem(ImageView slider)
		{			
			
			int sliderCenterX = slider.getWidth() / 2;
			
			int[] sliderOnScreen = new int[2];
			slider.getLocationOnScreen(sliderOnScreen);
			
			int[] tvOnScreen = new int[2];
			img.getLocationOnScreen(tvOnScreen);
			
			
			if(tvOnScreen[0]  < sliderOnScreen[0] + sliderCenterX )
			{
				if(tvOnScreen[0] + img.getWidth() > sliderOnScreen[0] + sliderCenterX )
				{					
					android.widget.RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
					lp.setMargins(img.getLeft() < 10 ? 0:img.getLeft(), 0, 0,0);
					slider.setLayoutParams(lp);									
					if(callback != null)
						callback.onItemSelected(getCallbackID());
					
					return true;
				}
			}
			
			return false;
		}
	}

	/**
	 * Receives the callbackID passed to addMenuItemImage whenever an item becomes selected.
	 */
	public interface SlidingMenuOnItemSelected {
		public void onItemSelected(int callbackID);
	}

	// *************************************************************************
	// Properties
	private int menuBackgroundID = 0;
	private int sliderBackgroudID = 0;
	/**
	 * Row order; index 0 supplies the initial slider image and selection.
	 */
	private ArrayList<MenuImageItemDefinition> menuItemTexts = null;
	private Context context = null;
	private ImageView slider = null;
	private LinearLayout btns = null;
	private SlidingMenuOnItemSelected callback = null;
		
	/**
	 * Read only inside initControl, so it must be set before initControl to take effect.
	 */
	private Boolean isDragable = true;
	
	/**
	 * One-shot flag for the onLayout sizing, cleared by initControl.
	 */
	private Boolean isMarketResized = false;
	
	int sliderOffsetX = 0;
	boolean isOffsetInited = false;


	// *************************************************************************
	// Constructors
	public HorizontalSlidingTabControlImages(Context context) {
		super(context);
		this.context = context;
		this.menuItemTexts = new ArrayList<MenuImageItemDefinition>();
	}

	public HorizontalSlidingTabControlImages(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.menuItemTexts = new ArrayList<MenuImageItemDefinition>();
	}

	public HorizontalSlidingTabControlImages(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.menuItemTexts = new ArrayList<MenuImageItemDefinition>();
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

	public void addMenuItemImage(int imgInactiveID,int imgActiveID, int id) {
		menuItemTexts.add(new MenuImageItemDefinition(imgInactiveID,imgActiveID, id));
	}

	
	//*************************************************************************
	//internal functions
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);		
		if (isMarketResized == false) {
			if(slider != null)
			{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slider
						.getLayoutParams();
				// Example: a 300 px wide row with 3 items gives a 100 px slider, with the height
				// equal to the row's height.
				lp.width = btns.getWidth() / menuItemTexts.size();
				lp.height = btns.getHeight();
				slider.setLayoutParams(lp);							
				isMarketResized =  true;
			}
		}
	}
	
	public void initControl() {

		if (menuItemTexts.size() <= 0)
			return;

		isMarketResized = false;
		
		btns = new LinearLayout(context);
		// The row wraps its content, so the right clamp while dragging uses the end of the images
		// rather than the control's width.
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);										
		btns.setLayoutParams(lp);	
		btns.setBackgroundResource(this.menuBackgroundID);
		btns.setOrientation(LinearLayout.HORIZONTAL);		

		for (MenuImageItemDefinition item : this.menuItemTexts) {					
			btns.addView(item.getImageView());
		}
		
		
		slider = new ImageView(context);
		slider.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Same 5 dp padding as the items, so the active image lines up with the image beneath it.
		int padding = (int) U.convertDpToPixel(5, context);
		slider.setPadding(padding, padding, padding, padding);
		
		slider.setBackgroundResource(this.sliderBackgroudID);
		slider.setClickable(true);
		slider.setScaleType(ScaleType.FIT_CENTER);
		slider.setImageResource(menuItemTexts.get(0).getImgID());
		
		
		if(callback != null)
			callback.onItemSelected(menuItemTexts.get(0).getCallbackID());
		
		// drag the slider along the bar; on release snap it to the item under its center
		if(isDragable)
		{
			// Without this listener the slider cannot be dragged; taps on items still move it.
			slider.setOnTouchListener(new OnTouchListener() {
				
				
			
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					//internal offset
					int[] locMenuBar = new int[2];
					// Offsets are taken from this control's screen position; the row is added
					// without position rules at its left, so both share the same origin.
					HorizontalSlidingTabControlImages.this.getLocationOnScreen(locMenuBar);
					
					int[] loc = new int[2];
					slider.getLocationOnScreen(loc);
					
					
					int x = (int) (event.getRawX() - locMenuBar[0]);
					
					switch (event.getAction()) {
					
					case MotionEvent.ACTION_DOWN:
						// Stores the gap between the finger and the slider's left edge for the
						// moves that follow.
						sliderOffsetX = Math.abs( x  - slider.getLeft());						
						break;
					case MotionEvent.ACTION_MOVE:
												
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
								// Keeps the slider's right edge at the row's right edge.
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
						for(MenuImageItemDefinition item : menuItemTexts)
						{
							if(item.isSliderInItem(slider))
							{
								// Swaps in the matched item's active image; with no match, both
								// image and position stay as dropped.
								slider.setImageResource(item.getImgID());
								break;
							}
						}					
						break;
					}
					return true;
				}
				
			});		
		}
		
		this.addView(btns);
		this.addView(slider);
		this.invalidate();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		switch(visibility)
		{
			case VISIBLE:
				// The null check skips the resize when initControl has not built the slider.
				if(isResized == false && slider != null)
				{
					this.refresh();
					isResized = true;
				}
			break;
			
			default:isResized = false;
		}
		
	}
	
	private Boolean isResized = false;
	/**
	 * Example: a 300 px row with 3 items sets the slider to 100 px wide and as tall as the row;
	 * this needs initControl to have run.
	 */
	public void refresh()
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
		lp.width = btns.getWidth() / menuItemTexts.size();
		lp.height = btns.getHeight();
		slider.setLayoutParams(lp);	
	}

	/**
	 * Applies only to the next initControl call.
	 */
	public void setIsDragable(Boolean isDragable) {		
		this.isDragable = isDragable;
	}
}
