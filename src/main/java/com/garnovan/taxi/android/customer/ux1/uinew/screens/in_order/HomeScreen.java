/*
 * Home screen for the ZZ_UI_STATE_HOME visual state, offering two drag-and-drop buttons: one
 * starts a new order and one opens the template list. createView registers both buttons with the
 * base drag support and wires the help image. refresh shows or hides the buttons by service
 * availability and can play a one-time hint animation on the new-order button. A successful drop
 * clears the map centre mode and then either switches visual state or clears the order's first and
 * second lab before configureNewOrder runs with the button's action id. The back key asks for exit
 * confirmation through the dialog manager.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;
import com.garnovan.taxi.customer.lib.MapCenterMode;

import java.util.Set;

public class HomeScreen extends DragAndDropableAbstractFragment {

  /**
   * Ensures that showView centres the map on the GPS position only the first time the screen is
   * shown.
   */
  private boolean                       wasShowViewCalledOnce;
  private ImageView                     imageViewHelp;
  /**
   * Shared click handler; of the views set up here, only the help image uses it.
   */
  private View.OnClickListener          clickListener        = new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(
                                                                   View v)
                                                               {
                                                                 implonClick(v);
                                                               }
                                                             };
  /**
   * Receives the result of the exit-confirmation dialog and passes only the action type on.
   */
  private IDialogActionListener         dialogActionListener_exit         = new IDialogActionListener() {
                                                               @Override
                                                               public void onDialogAction(
                                                                   IDialogActionListener.ActionType action,
                                                                   Object... data)
                                                               {
                                                                 exit_implonDialogDone(action);
                                                               }

                                                             };
  private Model                        model;
  private ITasksHelper                 tasksHelper;
  private IDialogManager                dialogManager;
  /**
   * Set when the hint animation starts; executeAnimation clears it so a later refresh can play the
   * hint again.
   */
  private boolean                       animationExecuted = false;

  /**
   * Drop handler installed as the base class's action in the constructor; an id other than the two
   * buttons only clears the map centre mode.
   */
  private OnDragToActionArea actionListener = new OnDragToActionArea() {

    @Override
    public void onDragToActionArea(int viewId) {
      MainActivityTmp.getMapWrapper().setMapCenterMode(MapCenterMode.NONE);
      if(viewId == R.id.imgDragAndDropNewOrderFromTemplate){
        U.goToVisualState("ZZ_UI_STATE_TEMPLATE_LIST_SELECT");
      }else if(viewId == R.id.imgDragAndDropNewOrder){
        // This is the action id from the new-order definition, 1, passed as the process id.
        int processId = dragAnDropButtons.get(viewId).getActionId();
        model.getLocalOrderRequestInfo().setFirstLab(null);
        model.getLocalOrderRequestInfo().setSecondLab(null);
        tasksHelper.configureNewOrder(processId);
      }
    }

  };

  public HomeScreen(SingletonsHolder theSingletonsHolder) {
    super(theSingletonsHolder, R.layout.screen_home);
    model = singletonsHolder.model;
    tasksHelper = singletonsHolder.tasksHelper;
    dialogManager = singletonsHolder.dialogManager;

    visibleStates.add("ZZ_UI_STATE_HOME");
    // Connects drops to actionListener; while action is null, the base listener never fires
    // anything.
    action = actionListener;
  }

  @Override
  protected void createView() {
    super.createView();
    // Both views are looked up before initTouchListeners, because the touch listener, setDefault
    // and animation all use them.
    dragAndDropArea = (TextView) view.findViewById(R.id.txtDragAndDropArea);
    marker = (ImageView) view.findViewById(R.id.marker);

    imageViewHelp = (ImageView) findViewById(R.id.imgDemo);
    imageViewHelp.setOnClickListener(clickListener);
    // Clearing first stops a repeated createView from keeping old entries; the action ids 1 and -1
    // are the only two that isButtonVisible accepts.
    dragAnDropButtons.clear();
    dragAnDropButtons.put(R.id.imgDragAndDropNewOrder,
        new DragAnDropButtonsDefinition(1, R.drawable.icon_action_get_taxi, 
            R.string.drag_and_drop_free_state_new_order));
    dragAnDropButtons.put(R.id.imgDragAndDropNewOrderFromTemplate,
        new DragAnDropButtonsDefinition(-1, R.drawable.icon_action_order_from_faves,
            R.string.drag_and_drop_free_state_new_order_from_template));

    // Must come after the map is filled, since listeners are attached only to keys present at this
    // point.
    initTouchListeners();
  }


  @Override
  public void showView() {
    super.showView();
    // This flag is set on every show, unlike the GPS centring below.
    MainActivityTmp.getMapWrapper().setAutoFollowUserWhenCenterButtonIsClicked(true);
    if (!wasShowViewCalledOnce) {
      wasShowViewCalledOnce = true;
      IMapComponentWrapper mapWrapper = MainActivityTmp.getMapWrapper();
      mapWrapper.centerMapOnGPSPosition();
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    if (!isDragStarted) {
      Set<Integer> set = dragAnDropButtons.keySet();
      for (int key : set) {
        DragAnDropButtonsDefinition button = dragAnDropButtons.get(key);
        view.findViewById(key).setVisibility(isButtonVisible(button.getActionId()) ? View.VISIBLE : View.GONE);
        // Runs after this button's visibility was just set, because animation checks that it is
        // VISIBLE.
        if(key == R.id.imgDragAndDropNewOrder){
          animation();
        }
      }
    }
  }

  @Override
  public void onHardwareBackKey() {
    doOnBack();
  }

  private void doOnBack() {
    dialogManager.showDialog(dialogActionListener_exit, DialogType.HOME_SCREEN_CONFIRM_EXIT);
  }

  /**
   * Any result other than ACTION_BACK exits the app.
   */
  private void exit_implonDialogDone(IDialogActionListener.ActionType action) {
    if (action != IDialogActionListener.ActionType.ACTION_BACK) {
      U.exit(singletonsHolder.activityContext, 0, "home - confirm exit");
    }
  }

  private void implonClick(View v) {
    if (v == imageViewHelp) {
      U.goToVisualState("ZZ_UI_STATE_HELP"
      );
    }
  }

  /**
   * Re-arms the hint, which then plays on the next refresh that finds the new-order button
   * visible.
   */
  public void executeAnimation(){
    animationExecuted = false;
  }

  /**
   * Plays at most once per arming: after 1000 ms the drop area appears with the new-order text
   * while the button runs service_anim; when that ends, the area gets the same hide animation as a
   * drag release and then goes GONE.
   */
  public void animation() {
    final int animId = R.id.imgDragAndDropNewOrder;
    if ( !animationExecuted && view.findViewById(animId).getVisibility() == View.VISIBLE)
    {
      animationExecuted = true;
      final Animation animService = AnimationUtils.loadAnimation(
        ctx, R.anim.service_anim
      );
      animService.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(
            Animation animation) {
        }

        @Override
        public void onAnimationRepeat(
            Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
          Animation hideDragAndDroparea =
            AnimationUtils.loadAnimation(
              ctx,
              R.anim.drag_and_drop_center_gone_anim
            );
          hideDragAndDroparea.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(
                Animation animation) {
            }

            @Override
            public void onAnimationRepeat(
                Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
              dragAndDropArea.setVisibility(
                View.GONE
              );
            }
          });

          dragAndDropArea.startAnimation(
            hideDragAndDroparea
          );
        }
      });

      // The text is set before the delay so it is already in place when the area appears.
      dragAndDropArea.setText(
          dragAnDropButtons.get(animId).getTextInCenterId()
      );
      //Wait for message to show and than animate image.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          dragAndDropArea.setVisibility(
              View.VISIBLE
          );
          view.findViewById(animId).startAnimation(
              animService
          );
          dragAndDropArea.startAnimation(
            AnimationUtils.loadAnimation(
                ctx,
                R.anim.drag_and_drop_center_visible_anim
            )
          );
        }
      }, 1000);

    }
  }

  /**
   * False whenever U.isOutOfService holds; otherwise true only if a taxi process is available and
   * the id is -1 or 1. E.g. the template button (-1) with service up and a taxi process available
   * gets VISIBLE, and the same button when out of service gets GONE.
   */
  private boolean isButtonVisible(int processId) {
    boolean result = false;
    boolean isOutOfService = U.isOutOfService(model);
    if (!isOutOfService) {
      boolean isTaxiProcessAvailable = U.isTaxiProcessAvailable(model);
      if (isTaxiProcessAvailable && (processId == -1 || processId == 1)) {
        result = true;
      }
    }
    return result;
  }

}
