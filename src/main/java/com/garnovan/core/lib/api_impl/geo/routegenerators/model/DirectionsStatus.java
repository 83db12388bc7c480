/*
 * Status values a directions response may carry; RouteGenerator builds a route only for OK.
 */
package com.garnovan.core.lib.api_impl.geo.routegenerators.model;

public enum DirectionsStatus {
    
    INVALID_REQUEST,
    
    MAX_WAYPOINTS_EXCEEDED,

    NOT_FOUND,

    OK,

    OVER_QUERY_LIMIT,

    REQUEST_DENIED,

    UNKNOWN_ERROR,

    ZERO_RESULTS
}
