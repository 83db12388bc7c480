package com.garnovan.easytaxi.datamodel;

/**
 * Server-side service order entity; the client names it only in @EntityClassMapping.
 */
public class ServiceOrder {
}
