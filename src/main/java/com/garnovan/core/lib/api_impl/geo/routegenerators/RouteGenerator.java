/*
 * Builds a Route between two points from a Directions web service answer. getRoute hands off to
 * getRouteImpl, which calls getRoutesFromServer. That method builds the query URL and sends it
 * through processRequest, which uses a ServerRequest over the injected communicator and parses the
 * JSON into DirectionsResponse. From the first route the code takes the encoded overview polyline
 * and the first leg's distance, and decodePoly turns the polyline into SimpleLocations. Every
 * failure after the null check yields null rather than an exception.
 */
package com.garnovan.core.lib.api_impl.geo.routegenerators;

import com.garnovan.core.lib.Route;
import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.api.IRouteGenerator;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.api_impl.geo.routegenerators.model.DirectionsLeg;
import com.garnovan.core.lib.api_impl.geo.routegenerators.model.DirectionsResponse;
import com.garnovan.core.lib.api_impl.geo.routegenerators.model.DirectionsRoute;
import com.garnovan.core.lib.api_impl.geo.routegenerators.model.DirectionsStatus;
import com.garnovan.core.lib.api_impl.net.ServerRequest;
import com.garnovan.core.lib.utils.L;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class RouteGenerator implements IRouteGenerator {

    /**
     * Read once at class load; the system property webapi.base can redirect requests to another
     * host. The URL already carries "?v=3.9", so all later parameters start with "&".
     */
    private static final String apiBaseURL = System.getProperty("webapi.base", "http://maps.googleapis.com") + "/maps/api/directions/json?v=3.9";

    private ICommunicator communicator;

    public RouteGenerator(ICommunicator communicator) {
        this.communicator = communicator;
    }

    public Route getRoute(SimpleLocation start, SimpleLocation end, String searchLang) {
        Route res = getRouteImpl(start, end, searchLang);
        return res;
    }

    public Route getRouteImpl(SimpleLocation start, SimpleLocation end, String searchLang) {

        Route route = null;

        // Thrown before the try block, so null endpoints reach the caller instead of turning into
        // a null route.
        if (start == null || end == null) {
            throw new RuntimeException("(start == null || end == null) in getRoute [" + start + " / " + end + "]");
        } 

        // Any Throwable from the request, the JSON model or decodePoly is logged below and leaves
        // route null.
        try {

            DirectionsResponse allRoutes = getRoutesFromServer(start, end, searchLang);

            if (allRoutes != null) {

                // A non-OK status, an empty route list, empty points or a route without legs are
                // each logged, and route stays null.
                if (allRoutes.getStatus() != DirectionsStatus.OK) {
                    L.warn("(allRoutes.getStatus() != DirectionsStatus.OK) [" + allRoutes.getStatus() + "] [" + start + " / " + end + "]");
                    L.warn("    allRoutes: " + allRoutes);

                } else if (allRoutes.getRoute().size() == 0) {
                    L.warn("(allRoutes.getRoute().size() == 0) [" + allRoutes.getStatus() + "] [" + start + " / " + end + "]");
                    L.warn("    allRoutes: " + allRoutes);

                } else { // allRoutes.getRoute().size() != 0

                    DirectionsRoute firstRoute = allRoutes.getRoute().get(0);

                    String points = firstRoute.getOverview_polyline().getPoints();

                    // A missing polyline is treated like an empty one, so it takes the warning
                    // branch instead of failing in trim.
                    if (points == null) points = "";

                    points = points.trim();

                    if (points.length() == 0) {
                        L.warn("(points.length() == 0) [" + start + " / " + end + "]");
                        L.warn("    allRoutes: " + allRoutes);
                        L.warn("        route: " + firstRoute);

                    } else if (firstRoute.getLegs().size() == 0) {
                        L.warn("(route.getLegs().size() == 0) [" + start + " / " + end + "]");
                        L.warn("    allRoutes: " + allRoutes);
                        L.warn("        route: " + firstRoute);
                        L.warn("       points: " + points);


                    } else { // все проверки пройдены

                        DirectionsLeg leg = firstRoute.getLegs().get(0);

                        // The distance text and value come from the first leg only.
                        route = new Route(decodePoly(points), leg.getDistance().getText(), leg.getDistance().getValue());

                    }

                }

            }

        } catch (Throwable x) {
            L.warn("x in getRoute", x);
        }

        return route;
    }


    private DirectionsResponse getRoutesFromServer(SimpleLocation start, SimpleLocation end, String searchLang) {
        StringBuilder sb = new StringBuilder(apiBaseURL);

        // Parameters go in the order language, origin, destination, each appended to the base URL.
        sb.append("&language=");
        sb.append(searchLang);

        sb.append("&origin=");
        appendFormattedLocation(sb, start);

        sb.append("&destination=");
        appendFormattedLocation(sb, end);

        String serviceURL = sb.toString();

        return processRequest(serviceURL, RequestMethod.GET, null, DirectionsResponse.class);
    }


    protected <TRequest, TResult> TResult processRequest(String url, RequestMethod method, TRequest dataToSend, Class<TResult> classOfResult) {

        // The request runs through the communicator given to the constructor, and the response is
        // parsed into classOfResult.
        ServerRequest<TRequest> sr = new ServerRequest<TRequest>(communicator, url, method, dataToSend, false, true, null, false);
        TResult res = sr.perform(classOfResult);

        return res;
    }













    private static void appendFormattedLocation(StringBuilder sb, SimpleLocation loc) {
        // Produces "lat,lng"; for example 55.75 and 37.62 become "55.750000,37.620000".
        sb.append(formatCoordinate(loc.getLatitude())).append(",").append(formatCoordinate(loc.getLongitude()));
    }


    private static String formatCoordinate(double coordinate) {
        StringBuffer sb = new StringBuffer();
        // Locale.US forces a dot decimal separator whatever the device locale, so the URL parses.
        // In "%5.6f" the width 5 is only a minimum, so the precision decides the output: -0.5
        // gives "-0.500000".
        Formatter formatter = new Formatter(sb, Locale.US);

        formatter.format("%5.6f", coordinate);
        String res = sb.toString();

        formatter.close();

        return res;
    }

    /**
     * Decodes the encoded polyline format. Each value is a run of characters minus 63, each giving
     * 5 data bits, with bit 0x20 marking that more follow. Values are deltas from the previous
     * point. For example "A?" gives 'A' (65) to b=2 and result=2, so dlat=1, then '?' (63) to 0.
     * That yields one point at (0.00001, 0.0).
     */
    private static ArrayList<SimpleLocation> decodePoly(String encoded) {

        ArrayList<SimpleLocation> routeItems = new ArrayList<SimpleLocation>();

        int index = 0;
        int len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Lowest bit carries the sign: even result 2 gives 1, odd result 1 gives ~0 = -1, so
            // "@?" decodes to (-0.00001, 0.0).
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;
            shift = 0;
            result = 0;
            do { // мы не проверяем здесь, что индекс не выходит за границу, хотя encodedPoly тут никак не контролируем.
                // контроль имеет место быть только в catch (Throwable), в вызывающей getRouteImpl.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Running totals are integers in units of 1e-5 degrees, hence the division by 1E5.
            SimpleLocation p = new SimpleLocation((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            routeItems.add(p);
            
        }
        
        return routeItems;
    }

}
