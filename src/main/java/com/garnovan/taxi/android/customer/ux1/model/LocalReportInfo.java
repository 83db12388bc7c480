/*
 * Immutable pairing of a report name with its transaction report data, both in public final
 * fields. toString returns a fixed label, not the contents.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.taxi.customer.core_impl.model.LocalTransactionReportInfo;

public class LocalReportInfo {
	public final String reportName;
	public final LocalTransactionReportInfo transactionReport;
	
	public LocalReportInfo(
			String areportName, 
			LocalTransactionReportInfo atransactionReport
			) 
		{
		this.reportName=areportName;
		this.transactionReport=atransactionReport;
		}
	@Override
	public String toString() {
		return "LocalReportInfo";
	}
	}
