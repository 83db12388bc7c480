/*
 * Builds a row of dot images inside a LinearLayout, one dot per flipper child, and swaps one dot
 * to the selected image to mark the displayed child. The row starts empty in the constructor, so
 * setIndicatorsSettings must run before setActiveID, which indexes the dots it creates.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.flipper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class FlipperIndicator implements IFlipperIndicator {
    
    private LinearLayout view = null;

    /**
     * Position i holds the dot for child i, so setActiveID can index it directly.
     */
    private ArrayList<ImageView> indicatorsArray = new ArrayList<ImageView>();
    
    private Context ctx = null;

    private int unselectedResID = 0;
    private int selectedResID = 0;
    
    public FlipperIndicator(Context context, int bgrColor) {
        ctx = context;
        
        view = new LinearLayout(ctx);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBackgroundColor(bgrColor);
    }
    
    public FlipperIndicator(Context ctx) {
    	// The default background is fully transparent.
    	this(ctx, Color.parseColor("#00000000"));
    }

    @Override
    public IFlipperIndicator setIndicatorsSettings(int count, int unselectedResID, int selectedResID) {
        this.unselectedResID = unselectedResID;
        this.selectedResID = selectedResID;
        indicatorsArray.clear();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are in pixels, and every dot shares this one params object.
        lp.setMargins(1, 1, 1, 1);
        lp.gravity = Gravity.CENTER;
        
        ImageView img = null;
        for(int i = 0; i < count; i++) {
            img = new ImageView(ctx);
            img.setLayoutParams(lp);
            // default
            img.setImageResource(this.unselectedResID);
            indicatorsArray.add(img);
            view.addView(indicatorsArray.get(i));
        }
        
        return this;
    }

    /**
     * Resets every dot to unselected and then marks one, so exactly one dot is selected. For
     * example, with 3 dots and active 1, only the middle dot shows selectedResID. An index outside
     * 0..count-1 throws IndexOutOfBoundsException.
     */
    @Override
    public IFlipperIndicator setActiveID(int active) {
        // set default
        for (ImageView vw : indicatorsArray) {
            vw.setImageResource(unselectedResID);
        }
        
        // set active
        indicatorsArray.get(active).setImageResource(selectedResID);
        
        return this;
    }
    
    @Override
    public View getView() {
        return view;
    }

}
