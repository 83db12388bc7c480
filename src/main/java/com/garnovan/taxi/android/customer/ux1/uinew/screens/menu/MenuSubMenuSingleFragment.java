/*
 * Screen for the ZZ_UI_STATE_SINGLE_SUBMENU_PAGE state, the state MenuFragment's task callbacks
 * switch to. On each showView it reads the current menu item from Model, instantiates that item's
 * menuScreenClass through reflection and shows it inside hostSingle. Teardown, refresh and the
 * back key are forwarded to the created detail screen.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.menu;

import android.view.ViewGroup;

import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition.MenuItemDefinition;
import com.garnovan.taxi.android.customer.ux1.utils.U;

import java.lang.reflect.Constructor;

public class MenuSubMenuSingleFragment extends AbstractUXScreen {

  private AbstractUXScreen detailFragment;

  private ViewGroup hostSingle;

  private MenuItemDefinition menuItem;

  public MenuSubMenuSingleFragment(SingletonsHolder theSingletonsHolder) {
    super(theSingletonsHolder, R.layout.screen_single_menu_subpage);

    visibleStates.add("ZZ_UI_STATE_SINGLE_SUBMENU_PAGE");
  }

  @Override
  protected void createView() {
    super.createView();
    hostSingle = (ViewGroup) findViewById(R.id.hostSubMenuSingle);
  }

  @Override
  public void showView() {
    super.showView();

    // Emptied before each build so only one detail view is ever inside the host.
    hostSingle.removeAllViews();
    menuItem = (MenuItemDefinition) model.getCurrentMenuItemDefinition();
    // Items without a screen class return the UI to the menu state.
    if (menuItem.menuScreenClass == null) {
      U.goToVisualState("ZZ_UI_STATE_MENU");
    } else {
      Class<?> detailclass = menuItem.menuScreenClass;
      Constructor<?> constructor = null;
      try {
        try {
          // The class must declare a public constructor with a single SingletonsHolder parameter;
          // a failed lookup is logged here, and the resulting failure on the next line is logged
          // by the outer catch.
          constructor = detailclass.getConstructor(new Class<?>[] { SingletonsHolder.class });
        } catch (Throwable x) {
          L.warn("x in detailclass.getConstructor [detailclass: " + detailclass + "]", x);
        }
        detailFragment = (AbstractUXScreen) constructor.newInstance(new Object[] { singletonsHolder });
        detailFragment.setHost(hostSingle);
        detailFragment.showView();
      } catch (Exception x) {
        L.warn("x in MenuSubMenuSingleFragment.showView [" + detailclass + "]", x);
      }
    }
  }

  @Override
  public void teardown() {
    super.teardown();
    // Skipped when showView never created a detail screen.
    if (detailFragment != null) {
      detailFragment.teardown();
      detailFragment = null;
      hostSingle.removeAllViews();
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    if (detailFragment != null) {
      detailFragment.refresh();
    }
  }

  @Override
  public void onHardwareBackKey() {
    // The back key has no effect while no detail screen is shown.
    if (detailFragment != null) {
      detailFragment.onHardwareBackKey();
    }
  }
}
