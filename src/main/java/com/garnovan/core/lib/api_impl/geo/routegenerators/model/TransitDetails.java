package com.garnovan.core.lib.api_impl.geo.routegenerators.model;

/**
 * Transit details of one step. Every field, the boxed numbers included, is null until its setter
 * runs.
 */
public class TransitDetails {
    private com.garnovan.core.lib.api_impl.geo.routegenerators.model.TransitStop arrival_stop;

    private com.garnovan.core.lib.api_impl.geo.routegenerators.model.Time arrival_time;

    private com.garnovan.core.lib.api_impl.geo.routegenerators.model.TransitStop departure_stop;

    private com.garnovan.core.lib.api_impl.geo.routegenerators.model.Time departure_time;

    private String headsign;

    /**
     * Boxed so that an absent value stays null instead of 0. Unboxing a null throws, so check
     * first.
     */
    private java.lang.Double headway;

    private com.garnovan.core.lib.api_impl.geo.routegenerators.model.TransitLine line;

    /**
     * A stop count held as a Double. Compare it numerically: Double 3.0 does not equal Integer 3
     * under equals.
     */
    private java.lang.Double num_stops;

    /**
     * Gets the arrival_stop value for this result.
     * 
     * @return arrival_stop   * Information about the stop at which the
     * vehicle arrives.
     */
    public com.garnovan.core.lib.api_impl.geo.routegenerators.model.TransitStop getArrival_stop() {
        return arrival_stop;
    }

    /**
     * Sets the arrival_stop value for this result.
     * 
     * @param arrival_stop   * Information about the stop at which the
     * vehicle arrives.
     */
    public void setArrival_stop(com.garnovan.core.lib.api_impl.geo.routegenerators.model.TransitStop arrival_stop) {
        this.arrival_stop = arrival_stop;
    }

    /**
     * Gets the arrival_time value for this result.
     * 
     * @return arrival_time   * The time when the leg arrives at {@code arrival_stop}.
     */
    public com.garnovan.core.lib.api_impl.geo.routegenerators.model.Time getArrival_time() {
        return arrival_time;
    }

    /**
     * Sets the arrival_time value for this result.
     * 
     * @param arrival_time   * The time when the leg arrives at {@code arrival_stop}.
     */
    public void setArrival_time(com.garnovan.core.lib.api_impl.geo.routegenerators.model.Time arrival_time) {
        this.arrival_time = arrival_time;
    }

    /**
     * Gets the departure_stop value for this result.
     * 
     * @return departure_stop   * Information about the stop at which the
     * vehicle departs.
     */
    public com.garnovan.core.lib.api_impl.geo.routegenerators.model.TransitStop getDeparture_stop() {
        return departure_stop;
    }

    /**
     * Sets the departure_stop value for this result.
     * 
     * @param departure_stop   * Information about the stop at which the
     * vehicle departs.
     */
    public void setDeparture_stop(com.garnovan.core.lib.api_impl.geo.routegenerators.model.TransitStop departure_stop) {
        this.departure_stop = departure_stop;
    }

    /**
     * Gets the departure_time value for this result.
     * 
     * @return departure_time   * The time when the leg departs from {@code departure_stop}.
     */
    public com.garnovan.core.lib.api_impl.geo.routegenerators.model.Time getDeparture_time() {
        return departure_time;
    }

    /**
     * Sets the departure_time value for this result.
     * 
     * @param departure_time   * The time when the leg departs from {@code departure_stop}.
     */
    public void setDeparture_time(com.garnovan.core.lib.api_impl.geo.routegenerators.model.Time departure_time) {
        this.departure_time = departure_time;
    }

    /**
     * Gets the headsign value for this result.
     * 
     * @return headsign   * Specifies the direction in which to travel on this line,
     * as it is marked on the vehicle or at the departure stop.
     * This will often be the terminus station.
     */
    public String getHeadsign() {
        return headsign;
    }

    /**
     * Sets the headsign value for this result.
     * 
     * @param headsign   * Specifies the direction in which to travel on this line,
     * as it is marked on the vehicle or at the departure stop.
     * This will often be the terminus station.
     */
    public void setHeadsign(String headsign) {
        this.headsign = headsign;
    }

    /**
     * Gets the headway value for this result.
     * 
     * @return headway   * Specifies the expected number of seconds between departures from
     * the same stop at this time. For example, with a headway value of
     * 600, you would expect a ferry to depart from the same stop once
     * every 10 minutes.
     */
    public java.lang.Double getHeadway() {
        return headway;
    }

    /**
     * Sets the headway value for this result.
     * 
     * @param headway   * Specifies the expected number of seconds between departures from
     * the same stop at this time. For example, with a headway value of
     * 600, you would expect a ferry to depart from the same stop once
     * every 10 minutes.
     */
    public void setHeadway(java.lang.Double headway) {
        this.headway = headway;
    }

    /**
     * Gets the line value for this result.
     * 
     * @return line   * Information about the transit line used in this step.
     */
    public com.garnovan.core.lib.api_impl.geo.routegenerators.model.TransitLine getLine() {
        return line;
    }

    /**
     * Sets the line value for this result.
     * 
     * @param line   * Information about the transit line used in this step.
     */
    public void setLine(com.garnovan.core.lib.api_impl.geo.routegenerators.model.TransitLine line) {
        this.line = line;
    }

    /**
     * Gets the num_stops value for this result.
     * 
     * @return num_stops   * The number of stops in this step, counting the arrival stop,
     * but not the departure stop. For example, if your directions
     * involve leaving from Stop A, passing through stops B and C, and
     * arriving at stop D, {@code num_stops}  will return 3.
     */
    public java.lang.Double getNum_stops() {
        return num_stops;
    }

    /**
     * Sets the num_stops value for this result.
     * 
     * @param num_stops   * The number of stops in this step, counting the arrival stop,
     * but not the departure stop. For example, if your directions
     * involve leaving from Stop A, passing through stops B and C, and
     * arriving at stop D, {@code num_stops}  will return 3.
     */
    public void setNum_stops(java.lang.Double num_stops) {
        this.num_stops = num_stops;
    }

}
