/*
 * Immutable description of a requested report period: a type code, a name and a stamp range. The
 * PERIOD_* codes run from 90 to 95, but the constructor accepts any int. toString shows only the
 * type.
 */
package com.garnovan.taxi.android.customer.ux1.model;

public class LocalReportPeriod {

	public static final int PERIOD_LAST_10=90;
	public static final int PERIOD_LAST_50=91;
	public static final int PERIOD_LAST_100=92;
	public static final int PERIOD_CURRENT_MONTH=93;
	public static final int PERIOD_PREV_MONTH=94;
	public static final int PERIOD_FROM_TO=95;
	
	public final String reportName;
	public final int type;
	public final LocalPeriodInfo period;
	
	public LocalReportPeriod(
			int atype,
			String areportName, 
			LocalPeriodInfo aperiod
			) 
		{
		this.type=atype;
		this.reportName=areportName;
		this.period=aperiod;
		}
	@Override
	public String toString() {
		return "LocalReportPeriod ["+type+"]";
	}
	
}
