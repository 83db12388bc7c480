/*
 * A layout that checks each touch-down against the screen rectangle of the currently focused
 * CustomEditText. When the touch lands outside that rectangle, it tells the field through
 * onTouchOutsideWhileFocused and consumes the touch. The latest instance is kept in a static
 * field, so CustomEditText can call syncBackgroundColor after every focus change.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomEditFieldTouchInterceptor extends LinearLayout
{
	/**
	 * Each constructor overwrites this, so it holds the most recently created interceptor, which
	 * syncBackgroundColor reads.
	 */
	public static CustomEditFieldTouchInterceptor theInterceptor;

	public CustomEditFieldTouchInterceptor(Context context, AttributeSet attrs)
    {
		super( context, attrs );

		theInterceptor = this;
    }

    public CustomEditFieldTouchInterceptor(Context context)
    {
    	super( context );

    	theInterceptor = this;
    }
    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
    	boolean			res;
    	
    	res = false;
    	if ( ev.getAction() == MotionEvent.ACTION_DOWN && CustomEditText.focusedCustomEditText != null )
    	{
    		Rect		r = new Rect();
    		CustomEditText.focusedCustomEditText.getGlobalVisibleRect(r);
    		
    		if ( !r.contains((int) ev.getRawX(), (int) ev.getRawY()) )
    		{
    			// intercept the event and notify the focused field
    			CustomEditText.focusedCustomEditText.onTouchOutsideWhileFocused();
    			
    			res = true;
    		}
    	}

    	// When the touch was consumed above, the short-circuit skips super, so child views never
    	// receive that touch-down.
    	return res || super.dispatchTouchEvent(ev);
    }
	
	static
	void	syncBackgroundColor()
	{
		// Does nothing until an interceptor has been constructed.
		if ( theInterceptor != null )
		{
			if ( CustomEditText.focusedCustomEditText != null )
			{
				theInterceptor.setBackgroundColor( Color.parseColor( "#00000000" ) );
			}
			else
			{
				theInterceptor.setBackgroundColor( Color.parseColor( "#00000000" ) );
			}
		}
	}
}
