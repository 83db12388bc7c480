package com.garnovan.easytaxi.datamodel;

/**
 * Server-side order template entity; the client names it only in @EntityClassMapping.
 */
public class OrderTemplate {
}
