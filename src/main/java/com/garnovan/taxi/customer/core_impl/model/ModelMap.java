/*
 * Map layer of the model that keeps a map bundle and the map center as context attributes, while
 * the stats center position lives in a plain instance field.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.core.lib.SimpleLocation;

abstract class ModelMap extends ModelOrder {

    public static final String SECOND_MAP_DATA = "second_map_data";

    public static final String MAP_CENTER = "MAP_CENTER";
    public static final String MY_POSSITION = "my_possition";

    public static final String MY_CURRENT_ADDRESS = "my_current_address";
    public static final String LAST_RESOLVED_ADDRESS = "last_resolved_address";

    /**
     * Held on this object, not in the attribute context, so unlike MAP_CENTER it cannot be reached
     * by a context lookup by key.
     */
    private SimpleLocation statsCenterPos;

    public ModelMap() {

    }


    public Object getMapBundle() {
        return context_getAttribute(SECOND_MAP_DATA);
    }

    public void setMapBundle(Object item) {
        context_setAttribute(SECOND_MAP_DATA, item);
    }

    public SimpleLocation getMapCenter() {
        // Returns null until setMapCenter has stored a value; the cast fails if something other
        // than a SimpleLocation was stored under MAP_CENTER.
        return (SimpleLocation) context_getAttribute(MAP_CENTER);
    }

    public void setMapCenter(SimpleLocation loc) {
        context_setAttribute(MAP_CENTER, loc);
    }

    public SimpleLocation getStatsCenterPos() {
        return statsCenterPos;
    }

    public void setStatsCenterPos(SimpleLocation loc) {
        this.statsCenterPos = loc;
    }

}
