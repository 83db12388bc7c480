package com.garnovan.easytaxi.datamodel;

/**
 * Server-side taxi driver entity; the client names it only in @EntityClassMapping.
 */
public class TaxiDriver {
}
