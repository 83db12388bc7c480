/*
 * Immutable wrapper that holds a server ResponseBean in a public final field.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.easytaxi.services.mappmodel.ResponseBean;

public class LocalRegistrationSummary {
	public final ResponseBean response;
	
	public LocalRegistrationSummary(ResponseBean aresponse) {
		this.response=aresponse;
		}
	
	}
