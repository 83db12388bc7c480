package com.garnovan.core.lib.api_impl.geo.routegenerators.model;

/**
 * One leg of a route, between two waypoints.
 */
public class DirectionsLeg {

    private Distance distance;

    public Distance getDistance() {
        return distance;
    }

    /**
     * Distance as display text and as a value in meters.
     */
    public static class Distance {

        private String text;

        private int value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }
}
