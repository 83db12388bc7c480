/*
 * Builds a two-level menu: a column of page icons in a TableLayout and a ListView of the selected
 * page's items, both taken from MenuPageDefinition.getPages(). Tapping an icon restyles the icons,
 * sets the list title and tells the MenuAdapter which page is active. Tapping an item stores it in
 * the Model and calls the TasksHelper method named by the item through reflection. Task results
 * come back through two callback fields, which either show an error dialog or switch to the
 * single-submenu state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.menu;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractBaseFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition.MenuAdapter;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition.MenuItemDefinition;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition.MenuPageDefinition;
import com.garnovan.taxi.android.customer.ux1.utils.U;

import java.lang.reflect.Method;

public class MenuFragment extends AbstractBaseFragment {

  private TableLayout table;

  private ListView list;

  private MenuAdapter adapter;

  /**
   * Filled by buildMenu; pages[i] describes the icon at child position i of table, whose tag is
   * also i.
   */
  private MenuPageDefinition[] pages;

  private View.OnClickListener mainMenuImageClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      onMainMenuImageClicked(v);
    }
  };

  private AdapterView.OnItemClickListener listItemOnClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      implonItemClick(parent, view, position, id);
    }
  };

  /**
   * Returning false means this listener never consumes a touch, so the root view's normal touch
   * handling still runs.
   */
  private View.OnTouchListener viewOnTouchListener = new View.OnTouchListener() {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      return false;
    }

  };

  /**
   * Passed to methods of items whose callbackMode is 101; the completed value is ignored, only the
   * state change matters.
   */
  IFinishTaskCallback<Object> common_single_menu_taskCallback = new IFinishTaskCallback<Object>() {

    @Override
    public void onError(Object taskId, Throwable x) {
      common_single_menu_implonTaskCallbackError(x);
    }

    @Override
    public void onComplete(Object taskId, Object value) {
      common_single_menu_implonTaskCallbackComplete(value);
    }
  };

  /**
   * Passed to methods of items whose callbackMode is 201; one onTaskComplete call carries both
   * outcomes, told apart by isError.
   */
  private IFinishTaskCallbackX<Object> common_single_menuXX_taskCallback = new IFinishTaskCallbackX<Object>() {

    @Override
    public void onTaskComplete(Object taskId, boolean isError, Throwable x, Object value) {
      common_single_menuXX_implonTaskComplete(isError, x, value);
    }

  };

  private Model model;

  private ITasksHelper tasksHelper;

  private IDialogManager dialogManager;

  public MenuFragment(SingletonsHolder theSingletonsHolder) {
    super(theSingletonsHolder, R.layout.menu_main_fragment);
    model = singletonsHolder.model;
    tasksHelper = singletonsHolder.tasksHelper;
    dialogManager = singletonsHolder.dialogManager;
    // Created here so it exists before createView attaches it to the list.
    adapter = new MenuAdapter(singletonsHolder);
  }

  @Override
  protected void createView() {
    super.createView();
    view.setOnTouchListener(viewOnTouchListener);
    table = (TableLayout) view.findViewById(R.id.menuTable);
    list = (ListView) view.findViewById(R.id.menuList);
    list.setAdapter(adapter);
    list.setOnItemClickListener(listItemOnClickListener);
    buildMenu();
  }

  @Override
  public void showView() {
    super.showView();
    adapter.reload();
  }

  private void onMainMenuImageClicked(View v) {
    // Resets every child first, so only the tapped icon stays highlighted; child i is styled with
    // pages[i], which holds because buildMenu adds one icon per page in order.
    for (int i = 0; i < table.getChildCount(); i++) {
      View child = table.getChildAt(i);
      child.setBackgroundResource(R.drawable.menu_unselected);
      if (child instanceof ImageView) {
        ((ImageView) child).setImageResource(pages[i].menuInactiveIconId);
      }
    }
    // The tag is the page index; tapping the third icon (tag 2) shows pages[2]'s active icon and
    // name and makes page 2 active in the adapter.
    v.setBackgroundResource(R.drawable.menu_selected);
    ((ImageView) v).setImageResource(pages[((Integer) v.getTag()).intValue()].menuActiveIconId);
    ((TextView) view.findViewById(R.id.menuListTitle)).setText(pages[((Integer) v.getTag()).intValue()].menuNameId);
    adapter.setActivePageIndex((Integer) v.getTag());
  }

  private void buildMenu() {
    pages = MenuPageDefinition.getPages();

    for (int i = 0; i < pages.length; i++) {
      ImageView iv = getImageView();
      iv.setTag(Integer.valueOf(i));
      iv.setImageResource(pages[((Integer) iv.getTag()).intValue()].menuInactiveIconId);
      table.addView(iv, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      ));
    }
    // Selects the first page at startup, so page 0's items and title show before any tap.
    onMainMenuImageClicked(table.getChildAt(0));
  }

  /**
   * Creates a clickable page icon for the menu table.
   */
  private ImageView getImageView() {
    ImageView iv = new ImageView(ctx);
    iv.setLayoutParams(new ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    ));
    // 5dp converted to pixels for the screen density, used on all four sides.
    int padding = (int) U.convertDpToPixel(5f, ctx);
    iv.setPadding(padding, padding, padding, padding);
    iv.setBackgroundResource(R.drawable.menu_unselected);
    iv.setClickable(true);
    iv.setOnClickListener(mainMenuImageClickListener);
    return iv;
  }

  private void implonItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The list position is used directly as the index into the active page's children array.
    MenuItemDefinition def = adapter.getActivePage().getChildren()[position];
    executeActionForItem(def);
  }

  private void executeActionForItem(MenuItemDefinition def) {
    // Stored before the call, because the submenu screens read it from Model in their showView
    // after the state change.
    model.setCurrentMenuItemDefinition(def);
    Method method = null;
    try {
      // getMethod finds only public methods with exactly this parameter list; if no method
      // matches, the catch block only logs a warning and nothing else happens.
      if (def.callbackMode == 201) {
        method = tasksHelper.getClass().getMethod(def.methodName, new Class[] { IFinishTaskCallbackX.class });
        method.invoke(tasksHelper, new Object[] { common_single_menuXX_taskCallback });
      } else if (def.callbackMode == 101) {
        method = tasksHelper.getClass().getMethod(def.methodName, new Class[] { IFinishTaskCallback.class });
        method.invoke(tasksHelper, new Object[] { common_single_menu_taskCallback });
      } else {
        method = tasksHelper.getClass().getMethod(def.methodName, new Class<?>[] {});
        method.invoke(tasksHelper);
      }
    } catch (Throwable x) {
      // method is still null in this log when the lookup itself failed, which tells lookup errors
      // apart from errors thrown inside the invoked method.
      L.warn("[menu] error in executeActionForItem [" + def.methodName + " / " + def.callbackMode + " / " + method + "]", x);
    }
  }

  private void common_single_menu_implonTaskCallbackError(Throwable x) {
    dialogManager.showStandardErrorDialog(x);
  }

  private void common_single_menu_implonTaskCallbackComplete(Object value) {
    U.goToVisualState("ZZ_UI_STATE_SINGLE_SUBMENU_PAGE");
  }

  private void common_single_menuXX_implonTaskComplete(boolean isError, Throwable x, Object value) {
    if (isError) {
      dialogManager.showStandardErrorDialog(x);
    } else {
      U.goToVisualState("ZZ_UI_STATE_SINGLE_SUBMENU_PAGE");
    }
  }

}
