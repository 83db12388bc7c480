package com.garnovan.core.lib.api_impl.geo.routegenerators.model;

import java.util.List;

/**
 * Parsed directions reply. Both fields are null until their setters run, so routes can be null as
 * well as empty.
 */
public class DirectionsResponse {

    private List<DirectionsRoute> routes;

    private DirectionsStatus status;

    /**
     * Gets the status value for this result.
     * 
     * @return status   * Contains metadata on the request.
     */
    public DirectionsStatus getStatus() {
        return status;
    }

    /**
     * Sets the status value for this result.
     * 
     * @param status   * Contains metadata on the request.
     */
    public void setStatus(DirectionsStatus status) {
        this.status = status;
    }

    /**
     * Returns the whole route list, not a single route, despite the singular name.
     */
    public List<DirectionsRoute> getRoute() {
        return routes;
    }


    public void setRoute(List<DirectionsRoute> routes) {
        this.routes = routes;
    }
}
