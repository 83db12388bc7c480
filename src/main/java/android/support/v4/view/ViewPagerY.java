package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPagerY extends ViewPager {

	public ViewPagerY(Context context) {
		super(context);
	}

	public ViewPagerY(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
    
    /**
     * Set the currently selected page. If the ViewPager has already been through its first
     * layout there will be a smooth animated transition between the current item and the
     * specified item.
     *
     * @param item Item index to select
     * @param velocity Velocity used for the smooth scroll to the item
     */
    public void setCurrentItemX(int item, int velocity) {
   	 // Held only for this call, since setCurrentItem reaches the setCurrentItemInternal override
   	 // below, which reads it.
   	 defVelocity = velocity;
        setCurrentItem(item, true);
        // Reset so later page changes made without this method scroll with zero velocity.
        defVelocity = 0;
    }
    
    int defVelocity;
    
    // Hands the velocity set by setCurrentItemX on to the scroll.
    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
   	 setCurrentItemInternal(item, smoothScroll, always, defVelocity);
    }

}
