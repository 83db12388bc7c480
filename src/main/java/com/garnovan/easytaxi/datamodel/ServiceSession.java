package com.garnovan.easytaxi.datamodel;

/**
 * Server-side service session entity; the client names it only in @EntityClassMapping.
 */
public class ServiceSession {
}
