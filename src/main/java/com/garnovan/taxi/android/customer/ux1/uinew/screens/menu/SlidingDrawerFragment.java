/*
 * Screen visible in both the home and the menu states that wraps a MenuFragment in a MySlidingMenu
 * drawer. createView registers btnHandle as the only drag handle, hooks up the open and close
 * listeners, and creates and shows the MenuFragment inside the content view. Opening the drawer
 * switches the UI to the menu state and closing it switches back to home.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.menu;

import android.view.View;
import android.view.ViewGroup;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import android.widget.SlidingDrawer;

import java.util.ArrayList;

public class SlidingDrawerFragment extends AbstractUXScreen {

  private MenuFragment menuFragment;
  private MySlidingMenu menuSliding;

  private ArrayList<View> viewHitTest = new ArrayList<View>();

  public SlidingDrawerFragment(SingletonsHolder theSingletonsHolder) {
    super(theSingletonsHolder, R.layout.sliding_fragment);
    visibleStates.add("ZZ_UI_STATE_HOME");
    visibleStates.add("ZZ_UI_STATE_MENU");
  }

  @Override
  protected void createView() {
    super.createView();

    // Cleared first so calling createView again does not register the handle twice.
    viewHitTest.clear();
    viewHitTest.add(findViewById(R.id.btnHandle));

    menuSliding = (MySlidingMenu) findViewById(R.id.slidingDrawer1);
    menuSliding.setHandleViews(viewHitTest);
    menuSliding.setOnDrawerCloseListener(closeListener);
    menuSliding.setOnDrawerOpenListener(openListener);

    ViewGroup vg = (ViewGroup) findViewById(R.id.content);
    menuFragment = new MenuFragment(singletonsHolder);
    menuFragment.setHost(vg);
    menuFragment.showView();
  }

  @Override
  public void showView() {
    super.showView();
    syncUI();
  }

  @Override
  public void refresh() {
    super.refresh();
  }

  public void syncUI() {
      View slider = findViewById(R.id.handle);
      // Corporate accounts get their own handle background; otherwise the layout's background
      // stays.
      if (DevConstants.isCorporateAccount) {
          slider.setBackgroundResource(R.drawable.bgr_menu_handle_corp);
      }
  }

  private SlidingDrawer.OnDrawerCloseListener closeListener = new SlidingDrawer.OnDrawerCloseListener() {

    @Override
    public void onDrawerClosed() {
      U.goToVisualState("ZZ_UI_STATE_HOME");
    }
  };

  private SlidingDrawer.OnDrawerOpenListener openListener = new SlidingDrawer.OnDrawerOpenListener() {

    @Override
    public void onDrawerOpened() {
      U.goToVisualState("ZZ_UI_STATE_MENU");
    }
  };

  @Override
  public void onHardwareBackKey() {
    // The back key only closes the drawer; the close listener then moves the UI to the home state.
    menuSliding.animateClose();
  }
}
