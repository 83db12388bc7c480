package com.garnovan.core.lib.api_impl.geo.routegenerators.model;

/**
 * Departure or arrival time of a transit step (only the type is used so far).
 */
public class Time {
}
