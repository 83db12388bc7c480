/*
 * Concrete map component; all behavior comes from the marker and touch-wrapper layers it extends.
 */
package com.garnovan.taxi.android.lib.map.map_impl_v2;

import android.content.Context;

public class MapComponentImpl extends MapComponentGooglemapImplMarkers {

    public MapComponentImpl(Context context) {
        super(context);
    }

}
