package com.garnovan.easytaxi.datamodel;

/**
 * Server-side order request entity; the client names it only in @EntityClassMapping.
 */
public class OrderRequest {
}
