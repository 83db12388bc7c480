/*
 * Lists customer transaction kinds, debit kinds first and credit kinds after as the comments mark,
 * under the explicit XML type name CustomerTransactionType.
 */
package com.garnovan.easytaxi.services.mappmodel.client.v2;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CustomerTransactionType")
public enum TransactionType {
	// DEBIT
	E_PAYMENT,
	CASH_PAYMENT,
	EXTERNAL_PAYMENT,
	ORDER_FEE,
	FEE,
	PENALTY,
	
	// CREDIT
	TOPUP_VOUCHER, 
	TOPUP_CARD, 
	TOPUP_CASH, 
	TOPUP_BONUS,
	TOPUP_BANK_TRANSFER,
	TOPUP_VIRTUAL_CURRENCY,
	TOPUP_WALLET,
	TOPUP_GIFT,
	REFFERAL_BONUS
}
