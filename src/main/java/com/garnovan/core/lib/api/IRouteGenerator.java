/*
 * Declares one call that builds a Route between two locations for a given language.
 */
package com.garnovan.core.lib.api;

import com.garnovan.core.lib.Route;
import com.garnovan.core.lib.SimpleLocation;

public interface IRouteGenerator {

    public Route getRoute(SimpleLocation source, SimpleLocation destination, String language);

}
