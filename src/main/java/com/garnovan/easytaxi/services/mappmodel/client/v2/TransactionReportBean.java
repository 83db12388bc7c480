/*
 * Pairs an aggregated transaction summary with the list of individual transactions for JAXB XML
 * binding, with the schema type name set explicitly to CustomerTransactionReportBean instead of
 * being derived from the class name.
 */
package com.garnovan.easytaxi.services.mappmodel.client.v2;

import com.garnovan.easytaxi.services.customer.v2.AggTransactionBean;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "CustomerTransactionReportBean")
public class TransactionReportBean {
	private AggTransactionBean aggTransaction;
	private List<TransactionBean> transactions;

	public TransactionReportBean() {
	}

	/**
	 * The list is stored by reference, so later changes the caller makes to it show up in this
	 * bean.
	 */
	public TransactionReportBean(AggTransactionBean aggTransaction, List<TransactionBean> transactions) {
		super();
		this.aggTransaction = aggTransaction;
		this.transactions = transactions;
	}

	public AggTransactionBean getAggTransaction() {
		return aggTransaction;
	}

	public void setAggTransaction(AggTransactionBean aggTransaction) {
		this.aggTransaction = aggTransaction;
	}

	public List<TransactionBean> getTransactions() {
		return transactions;
	}

	public void setTransactions(List<TransactionBean> transactions) {
		this.transactions = transactions;
	}

	@Override
	public String toString() {
		return "TransactionReportBean [aggTransaction=" + aggTransaction + ", transactions=" + transactions + "]";
	}
}
