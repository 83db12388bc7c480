/*
 * Turns image buttons into drag handles that can be dropped onto a central area to fire an action.
 * A subclass fills dragAnDropButtons keyed by view id, assigns marker, dragAndDropArea and action,
 * and then calls initTouchListeners so every keyed view shares one touch listener. On press the
 * area is shown with the button's text. While moving, a double-size marker copy follows the finger
 * and the original button is hidden. On release or cancel the area is animated away and the button
 * is restored. isDragStarted lets subclasses skip updates during a drag, and teardown hides the
 * marker and the area.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;

import java.util.HashMap;
import java.util.Set;

public abstract class DragAndDropableAbstractFragment extends
    AbstractUXScreen {

  /**
   * Receives the dragged view's id when a drop succeeds; while it is null, drops do nothing.
   */
  protected OnDragToActionArea action;
  /**
   * Maps each draggable view id to its definition; the touch listener and setDragImagePosition
   * look up the touched view's id here, so every view given the listener needs an entry or get
   * returns null.
   */
  protected HashMap<Integer, DragAnDropButtonsDefinition> dragAnDropButtons =
      new HashMap<Integer, DragAnDropButtonsDefinition>();

  /**
   * Floating image that follows the finger during a drag; it is placed through RelativeLayout
   * margins, so its params must be RelativeLayout.LayoutParams.
   */
  protected ImageView   marker;
  /**
   * Cleared on ACTION_DOWN and set on every ACTION_MOVE, so a tap that never moves cannot fire the
   * action.
   */
  protected boolean     movedAtLeastOnce = false;
  /**
   * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; subclasses read it to avoid changing
   * buttons while one is held.
   */
  protected boolean     isDragStarted    = false;
  /**
   * Drop target; its window bounds decide whether the marker counts as dropped, and its background
   * switches between circle_home_a and circle_home_b as feedback.
   */
  protected TextView    dragAndDropArea;

  /**
   * One listener shared by all draggable views; it returns false, so the view's own touch handling
   * still runs after it.
   */
  private View.OnTouchListener dragMotion   = new View.OnTouchListener() {
                                               @Override
                                               public boolean onTouch(View v,
                                                   MotionEvent event)
                                               {
                                                 // Runs on every event, moves included: the marker is
                                                 // resized to twice the touched view and given its
                                                 // drawable, so a 48x48 button yields a 96x96 marker;
                                                 // the fresh params also reset the margins that
                                                 // setDragImagePosition then sets again.
                                                 marker.setLayoutParams(
                                                     new RelativeLayout.LayoutParams(
                                                         v.getWidth() * 2,
                                                         v.getHeight() * 2));
                                                 marker.setImageDrawable(
                                                     ((ImageView) v).getDrawable()
                                                 );
                                                 switch (event.getAction())
                                                 {
                                                 // Drag start: reset the background, stop running
                                                 // animations on the area and the button, and show
                                                 // the area with this button's centre text.
                                                 case MotionEvent.ACTION_DOWN:
                                                   dragAndDropArea.setBackgroundResource(
                                                       R.drawable.circle_home_a
                                                   );
                                                   // Done before setVisibility so a still-running hide
                                                   // animation is stopped before the area is shown
                                                   // again.
                                                   dragAndDropArea.clearAnimation();
                                                   v.clearAnimation();
                                                   dragAndDropArea.setVisibility(
                                                       View.VISIBLE
                                                   );
                                                   dragAndDropArea.startAnimation(
                                                       AnimationUtils.loadAnimation(
                                                           ctx,
                                                           R.anim.drag_and_drop_center_visible_anim
                                                       )
                                                   );
                                                   dragAndDropArea.setText(dragAnDropButtons.get(v.getId()).getTextInCenterId()
                                                   );
                                                   // Resetting movedAtLeastOnce here means each new
                                                   // press must move again before its release can fire
                                                   // the action.
                                                   isDragStarted = true;
                                                   movedAtLeastOnce = false;
                                                   break;
                                                 // Cancel shares all of the release cleanup, but it
                                                 // can never fire the action, because the check below
                                                 // requires ACTION_UP.
                                                 case MotionEvent.ACTION_CANCEL:
                                                 case MotionEvent.ACTION_UP:
                                                   // The area stays visible while this animation runs;
                                                   // its end listener sets it GONE afterwards.
                                                   Animation hideDragAndDroparea =
                                                       AnimationUtils.
                                                         loadAnimation(
                                                           ctx,
                                                           R.anim.drag_and_drop_center_gone_anim
                                                       );
                                                   hideDragAndDroparea.setAnimationListener(
                                                       new Animation.AnimationListener() {
                                                         @Override
                                                         public void onAnimationStart(
                                                             Animation animation)
                                                         {
                                                         }
                                                         @Override
                                                         public void onAnimationRepeat(
                                                             Animation animation)
                                                         {
                                                         }
                                                         @Override
                                                         public void onAnimationEnd(
                                                             Animation animation)
                                                         {
                                                           dragAndDropArea.setVisibility(
                                                             View.GONE
                                                           );
                                                         }
                                                       }
                                                     );
                                                   dragAndDropArea.startAnimation(
                                                       hideDragAndDroparea
                                                   );
                                                   // The marker disappears and the original button
                                                   // becomes visible again at its own place.
                                                   marker.setVisibility(
                                                       View.GONE
                                                   );
                                                   v.setVisibility(
                                                       View.VISIBLE
                                                   );
                                                   // Cleared before the callback runs, so code reached
                                                   // from the callback sees no drag in progress.
                                                   isDragStarted = false;
                                                   // The action fires only on release, after at least
                                                   // one move, with the marker center inside the area,
                                                   // and when a listener is set.
                                                   if (event.getAction() == MotionEvent.ACTION_UP
                                                       && movedAtLeastOnce
                                                       && isMarkerInDestination()
                                                       && action != null)
                                                   {
                                                     action.onDragToActionArea(
                                                         v.getId()
                                                     );
                                                   }
                                                   // Undoes the highlight that setDragImagePosition may
                                                   // have left while the marker was over the area.
                                                   dragAndDropArea.setBackgroundResource(
                                                       R.drawable.circle_home_a
                                                   );
                                                   break;
                                                 // Each move marks the drag as real, shows the
                                                 // marker, hides the original button (INVISIBLE keeps
                                                 // its layout space) and moves the marker under the
                                                 // finger.
                                                 case MotionEvent.ACTION_MOVE:
                                                   movedAtLeastOnce = true;
                                                   if (marker.getVisibility() !=
                                                       View.VISIBLE)
                                                   {
                                                     marker.setVisibility(
                                                         View.VISIBLE
                                                     );
                                                   }
                                                   if (v.getVisibility() !=
                                                       View.INVISIBLE)
                                                   {
                                                     v.setVisibility(
                                                         View.INVISIBLE
                                                     );
                                                   }
                                                   // Raw coordinates are taken here;
                                                   // setDragImagePosition makes them relative to the
                                                   // root view.
                                                   setDragImagePosition(
                                                     v, (int) event.getRawX(),
                                                     (int) event.getRawY()
                                                   );
                                                   break;
                                                 }
                                                 return false;
                                               }
                                             };

  /**
   * Implemented by subclasses to react when a button is dropped on the area.
   */
  public interface OnDragToActionArea {
    public void onDragToActionArea(int viewId);
  }

  public DragAndDropableAbstractFragment(SingletonsHolder theSingletonsHolder,
      int viewID)
  {
    super(theSingletonsHolder, viewID);
  }

  /**
   * Call only after view exists and dragAnDropButtons is filled; each key must be a view inside
   * view, and keys added later get no listener.
   */
  protected void initTouchListeners() {
    Set<Integer> set = dragAnDropButtons.keySet();
    for (int key : set) {
      view.findViewById(key).setOnTouchListener(dragMotion);
    }

  }

  /**
   * Resets the drag UI after the base teardown, so the marker and drop area are hidden when the
   * screen goes away.
   */
  @Override
  public void teardown() {
    super.teardown();
    setDefault();
  }

  /**
   * The null checks allow this to run before the subclass has assigned marker or dragAndDropArea.
   */
  protected void setDefault() {
    if (marker != null) {
      marker.setVisibility(View.GONE);
    }
    if (dragAndDropArea != null) {
      dragAndDropArea.clearAnimation();
      dragAndDropArea.setVisibility(View.GONE);
    }
  }

  /**
   * Subtracts the root view's window position from the touch point, then sets the margins so the
   * marker's centre sits under the finger; e.g. root at (0, 75), touch at (300, 500) and a 96x96
   * marker give margins (252, 377).
   */
  private void setDragImagePosition(View v, int x, int y) {
    int[] view_loc = new int[2];
    view.getLocationInWindow(view_loc);
    y = y - view_loc[1];
    x = x - view_loc[0];

    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) marker.getLayoutParams();
    lp.setMargins(x - marker.getWidth() / 2, y - marker.getHeight() / 2, 0, 0);
    marker.setLayoutParams(lp);

    // Over the area, the background is highlighted and the marker takes the definition's centre
    // image; elsewhere the idle background and the button's own drawable are used.
    if (isMarkerInDestination()) {
      dragAndDropArea.setBackgroundResource(R.drawable.circle_home_b);
      marker.setImageResource(dragAnDropButtons.get(v.getId()).getImgInCenterId());
    }
    else {
      dragAndDropArea.setBackgroundResource(R.drawable.circle_home_a);
      marker.setImageDrawable(((ImageView) v).getDrawable());
    }
  }

  /**
   * Compares the marker's centre with the area's bounds, both in window coordinates, using strict
   * inequalities so a centre exactly on an edge is outside; e.g. an area at (100, 200) sized
   * 200x200 and a 96x96 marker at (180, 260) give centre (228, 308), which is inside.
   */
  private boolean isMarkerInDestination() {
    int[] markerCoord = new int[2];
    marker.getLocationInWindow(markerCoord);
    int markerCenterX = markerCoord[0] + marker.getWidth() / 2;
    int markerCenterY = markerCoord[1] + marker.getHeight() / 2;

    int[] destinationCoord = new int[2];
    dragAndDropArea.getLocationInWindow(destinationCoord);

    return (markerCenterX > destinationCoord[0] && markerCenterX < (destinationCoord[0] + dragAndDropArea.getWidth()) &&
        markerCenterY > destinationCoord[1] && markerCenterY < (destinationCoord[1] + dragAndDropArea.getHeight()));
  }

}
