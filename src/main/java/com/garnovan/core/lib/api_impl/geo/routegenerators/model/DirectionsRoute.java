package com.garnovan.core.lib.api_impl.geo.routegenerators.model;

import java.util.List;

/**
 * One route of a directions reply: its legs and the encoded overview polyline.
 */
public class DirectionsRoute {

    private List<DirectionsLeg> legs;

    private Polyline overview_polyline;

    public List<DirectionsLeg> getLegs() {
        return legs;
    }

    public Polyline getOverview_polyline() {
        return overview_polyline;
    }

    /**
     * Encoded polyline; points stays null when the reply has none.
     */
    public static class Polyline {

        private String points;

        public String getPoints() {
            return points;
        }
    }
}
