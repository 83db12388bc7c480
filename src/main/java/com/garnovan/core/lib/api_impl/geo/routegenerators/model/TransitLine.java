package com.garnovan.core.lib.api_impl.geo.routegenerators.model;

/**
 * Transit line of a step (only the type is used so far).
 */
public class TransitLine {
}
