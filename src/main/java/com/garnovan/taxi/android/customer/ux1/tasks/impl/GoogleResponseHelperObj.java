/*
 * Holds two public string fields: an email and a verified_email value.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

class GoogleResponseHelperObj {
	public String verified_email;
	public String email;
}
