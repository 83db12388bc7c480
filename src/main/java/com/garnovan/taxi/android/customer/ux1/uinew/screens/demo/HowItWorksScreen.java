/*
 * Help screen that shows the HowItWorksAdapter slides in a ViewPager, with a row of dots beneath
 * it. The screen itself is the pager's page-change listener and moves the active dot whenever a
 * page is selected. Both showView and teardown rewind to the first slide. The back button and the
 * hardware back key both lead to the home state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.demo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.flipper.FlipperIndicator;
import com.garnovan.taxi.android.customer.ux1.uinew.flipper.IFlipperIndicator;
import com.garnovan.taxi.android.customer.ux1.utils.U;

/**
 * How it works
 * 
 */
public class HowItWorksScreen extends AbstractUXScreen implements ViewPager.OnPageChangeListener {
	
	@Override
	protected void createView() {
		super.createView();
		
		indicator = new FlipperIndicator(ctx);
		pageIndicator = (LinearLayout) findViewById(R.id.pageIndicator);

		myPager = (ViewPager) findViewById(R.id.pager);
		myPager.setAdapter(adapter);
		myPager.setOnPageChangeListener(this);	    
		myPager.setCurrentItem(0);
				
		// One dot per adapter page, drawn with the inactive and active drawables.
		indicator.setIndicatorsSettings(adapter.getCount(), RR.drawable.pancake_dot_inactive, RR.drawable.pancake_dot_active);
		
		pageIndicator.addView(indicator.getView());

	    // Called directly to mark dot 0 active, so the indicator matches the pager before any
	    // swipe.
	    onPageSelected(0);

	    buttonBack = (Button)findViewById(RR.id.buttonBack);
		buttonBack.setOnClickListener(clickListener);
	}
	
	private ViewPager myPager;
	private LinearLayout pageIndicator; 
	/**
	 * Field initializers run after the superclass constructor returns, so this uses ctx as it
	 * stands at that point.
	 */
	private HowItWorksAdapter adapter = new HowItWorksAdapter(ctx);
	private IFlipperIndicator indicator;
	private Button buttonBack;
	
	public HowItWorksScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, RR.layout.screen_how_it_works);
		this.visibleStates.add("ZZ_UI_STATE_HELP");
	}
	
	public void showView() {
		super.showView();
		// Reopening the help always starts on the first slide.
		myPager.setCurrentItem(0);
	}

	public void teardown() {
		super.teardown();
		// Also rewound on teardown, so the pager is already at slide 0 the next time it is shown.
		myPager.setCurrentItem(0);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			implonClick(v);
		}
	};

	private void implonClick(View v) {
		// Matched by object identity with the button found in createView.
		if (v == buttonBack)
			doOnBack();
	}

	private void doOnBack() {
		U.goToVisualState("ZZ_UI_STATE_HOME");
	}

	@Override
	public void onHardwareBackKey() {
		doOnBack();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pageIndex) {
		// pageIndex follows the adapter order, so dot n lights up for slide n.
		indicator.setActiveID(pageIndex);
	}
	
}
