package com.garnovan.core.lib.api_impl.geo.routegenerators.model;

/**
* Type of routing requested.
*/
public enum TravelMode {

    /**
     * RouteGenerator adds no mode parameter to its request, so none of these values appears in the
     * URL it builds.
     */
    BICYCLING,

    DRIVING,

    TRANSIT,

    WALKING
    
}
