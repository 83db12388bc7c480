package com.garnovan.easytaxi.datamodel;

/**
 * Server-side area service entity; the client names it only in @EntityClassMapping.
 */
public class AreaService {
}
