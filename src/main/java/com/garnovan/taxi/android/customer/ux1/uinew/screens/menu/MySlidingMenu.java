/*
 * SlidingDrawer that only starts a drag when a touch lands on one of a supplied list of handle
 * views, and ignores touches while locked. lock and unlock keep their own flag in step with the
 * drawer's state, so onInterceptTouchEvent can check it.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.widget.SlidingDrawer;

import java.util.ArrayList;

public class MySlidingMenu extends SlidingDrawer {

  private ArrayList<View> handleViews = new ArrayList<View>();
  private Boolean isLocked = Boolean.valueOf(false);

  public MySlidingMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MySlidingMenu(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setHandleViews(ArrayList<View> theViews) {
    handleViews = theViews;
  }

  @Override
  public void lock() {
    isLocked = Boolean.valueOf(true);
    super.lock();
  }

  @Override
  public void unlock() {
    isLocked = Boolean.valueOf(false);
    super.unlock();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    boolean intercepted = false;
    // A touch outside every handle view returns false, so the children below still receive it.
    if (!isLocked && (handleViews != null)) {
      for (View view : handleViews) {
        if (hitTest(view, event)) {
          intercepted = super.onInterceptTouchEvent(event);
          break;
        }
      }
    }
    return intercepted;
  }

  private Boolean hitTest(View v, MotionEvent event) {
    int coordX = (int) event.getRawX();
    int coordY = (int) event.getRawY();

    int[] coordView = new int[2];
    v.getLocationOnScreen(coordView);

    // Uses screen coordinates with strict bounds: for a view at x 100 with width 50, raw x from
    // 101 to 149 counts as inside, while 100 and 150 do not.
    boolean touchedInside = (coordView[0] < coordX) && (coordX < (coordView[0] + v.getWidth()))
      && (coordView[1] < coordY) && (coordY < (coordView[1] + v.getHeight()));

    return (touchedInside) ? Boolean.valueOf(true) : Boolean.valueOf(false);
  }
}
