/*
 * Turns a horizontal fling into a page change on a ViewFlipper: a leftward fling shows the next
 * child and a rightward one the previous child, each with a matching slide animation. After every
 * fling, whether or not a page changed, the optional indicator is pointed at the displayed child
 * and the optional listener is told.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.flipper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import com.garnovan.taxi.android.customer.ux1.RR;

public class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {

    /**
     * Both thresholds must be exceeded. For example, a fling from x=300 to x=200 at 400 px/s
     * passes, because 100 > 50 and 400 > 150. Vertical movement is never checked.
     */
    private static final int SWIPE_MIN_DISTANCE = 50;
    private static final int SWIPE_THRESHOLD_VELOCITY  = 150;

    private ViewFlipper flipper = null;
    private IFlipperIndicator indicator = null;
	
	private IFlipperSwitchViews flippedListener = null;
	
	private Context ctx = null;

    public FlingGestureDetector(Context ctx, ViewFlipper flipper, IFlipperIndicator indicator
    		, Animation inAnimation, Animation outAnimation
    		, IFlipperSwitchViews flippedListener) {
    	this.ctx = ctx;
        this.flipper = flipper;
        this.indicator = indicator;
        
        this.flippedListener = flippedListener;
    }

    /**
     * Returns false, so the GestureDetector's caller does not see the fling as consumed.
     */
    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        //------------------------------------------------    	
        // horizontal handle
        //------------------------------------------------
        // right to left swipe 
    	if( e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
    			&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
    		flipper.setInAnimation(ctx, RR.anim.anim_slide_in_left);
    		flipper.setOutAnimation(ctx, RR.anim.anim_slide_out_left);
            flipper.showNext();
        } 
    	// left to right swipe
    	else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
    			&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
    		flipper.setInAnimation(ctx, RR.anim.anim_slide_in_right);
    		flipper.setOutAnimation(ctx, RR.anim.anim_slide_out_right);
            flipper.showPrevious();
        }
        
        if(indicator != null)
            indicator.setActiveID(flipper.getDisplayedChild());
        
        if(flippedListener != null)
        	flippedListener.OnFliped();

        return false;
    }

}
