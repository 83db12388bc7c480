/*
 * Immutable pair of from and to stamps describing a period, with a toString for logging. The
 * constructor does not check their order.
 */
package com.garnovan.taxi.android.customer.ux1.model;

public class LocalPeriodInfo {
	public final long fromStamp;
	public final long toStamp;
	
	public LocalPeriodInfo(long afromStamp,long atoStamp) {
		this.fromStamp=afromStamp;
		this.toStamp=atoStamp;
		}
	
	@Override
	public String toString() {
		return "LocalPeriodInfo ["+fromStamp+" / "+toStamp+"]";
		}
	}
