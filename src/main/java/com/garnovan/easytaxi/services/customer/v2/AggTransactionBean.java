package com.garnovan.easytaxi.services.customer.v2;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Aggregate part of a customer transaction report; the client reads none of its values.
 */
@XmlRootElement
public class AggTransactionBean {
}
