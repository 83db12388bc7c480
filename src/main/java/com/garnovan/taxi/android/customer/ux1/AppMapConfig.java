package com.garnovan.taxi.android.customer.ux1;

import com.garnovan.core.lib.utils.DevConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the in-app selection mode configuration keyed by UI state name.
 */
public class AppMapConfig {

  /**
   * Populated from the selection mode tables by {@link #setupMap(String[][], Map)} in the static initializer.
   */
  public static final Map<String, String> map_config_selection_modes = new HashMap<String, String>();

  /**
   * Copies each row's first element as key and second as value. A later row with the same key
   * overwrites an earlier one, and every row needs at least two elements.
   */
  private static void setupMap(final String[][] data, final Map<String, String> map)
  {
    for (int i = 0; i < data.length; i++) {
      map.put(data[i][0], data[i][1]);
    }
  }
  
  /**
   * In app configuration assigning values to UI modes.
   * 
   * <P>Note that the UI modes are provided in a String format in order to decouple the configuration stage from any
   * related UI logic.
   */
  private static final String[][] config_selection_modes = new String[][] {
    {"ZZ_UI_STATE_SELECT_POI", "11"}};

  private static final String[][] config_selection_modes_ux3 = new String[][] {
    {"ZZ_UI_STATE_SELECT_POI", "11"},
    {"ZZ_UI_STATE_HOME", "11"},
    {"ZZ_UI_STATE_WIZARD_SELECT_ORDER_END_POINT", "12"}};

  static {
    // Static initializers run in textual order, so both tables must stay declared above this
    // block. Only one table is loaded, chosen once when the class loads.
    if (DevConstants.env_is_ux3)
      setupMap(config_selection_modes_ux3, map_config_selection_modes);
    else
      setupMap(config_selection_modes, map_config_selection_modes);
  }
}
