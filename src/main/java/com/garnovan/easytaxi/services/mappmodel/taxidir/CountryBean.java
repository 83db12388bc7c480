/*
 * Tops the record tree. A CountryBean groups CityBean and TelecomBean lists with currency names,
 * an mcc string, a language code and a decimalPlace count, and is marked as an XML root element
 * for JAXB. Cities nest taxi companies, which nest phones, so one CountryBean marshals the whole
 * tree. Nothing is checked: nulls and empty lists pass through unchanged, and the lists are shared
 * with the caller, not copied.
 */
package com.garnovan.easytaxi.services.mappmodel.taxidir;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CountryBean {

	/**
	 * This defaults to 2 only on the no-argument path. The full constructor overwrites it with its
	 * last argument, so passing 0 there gives 0, not 2.
	 */
	private int decimalPlace = 2;
	private String nameL;
	private String countryNameDefault;
	private List<CityBean> cities;
	private List<TelecomBean> telcos;
	private String currencyNameL;
	private String currencyNameD;
	private String mcc;
	private String localLanguageISOCode;

	public CountryBean() {

	}
	/**
	 * decimalPlace comes last here though it is declared first. The seven String parameters are
	 * positional, so swapping two of them compiles but stores values in the wrong fields.
	 */
	public CountryBean(String nameL, String countryNameDefault,
			List<CityBean> cities, List<TelecomBean> telcos,
			String currencyNameL, String currencyNameD, String mCC,
			String localLanguageISOCode, int decimalPlace) {
			super();
			this.nameL = nameL;
			this.countryNameDefault = countryNameDefault;
			this.cities = cities;
			this.telcos = telcos;
			this.currencyNameL = currencyNameL;
			this.currencyNameD = currencyNameD;
			this.mcc = mCC;
			this.localLanguageISOCode = localLanguageISOCode;
			this.decimalPlace = decimalPlace;
		}
	public String getNameL() {
		return nameL;
	}
	public void setNameL(String nameL) {
		this.nameL = nameL;
	}
	public String getCountryNameDefault() {
		return countryNameDefault;
	}
	public void setCountryNameDefault(String countryNameDefault) {
		this.countryNameDefault = countryNameDefault;
	}
	public List<CityBean> getCities() {
		return cities;
	}
	public void setCities(List<CityBean> cities) {
		this.cities = cities;
	}
	public List<TelecomBean> getTelcos() {
		return telcos;
	}
	public void setTelcos(List<TelecomBean> telcos) {
		this.telcos = telcos;
	}
	public String getCurrencyNameL() {
		return currencyNameL;
	}
	public void setCurrencyNameL(String currencyNameL) {
		this.currencyNameL = currencyNameL;
	}
	public String getCurrencyNameD() {
		return currencyNameD;
	}
	public void setCurrencyNameD(String currencyNameD) {
		this.currencyNameD = currencyNameD;
	}
	public String getMcc() {
		return mcc;
	}
	public void setMcc(String mCC) {
		this.mcc = mCC;
	}
	public String getLocalLanguageISOCode() {
		return localLanguageISOCode;
	}
	public void setLocalLanguageISOCode(String localLanguageISOCode) {
		this.localLanguageISOCode = localLanguageISOCode;
	}



	public int getDecimalPlace() {
		return decimalPlace;
	}
	public void setDecimalPlace(int decimalPlace) {
		this.decimalPlace = decimalPlace;
	}
	@Override
	public String toString() {
		return "CountryBean [nameL=" + nameL + ", countryNameDefault="
				+ countryNameDefault + ", cities=" + cities + ", telcos="
				+ telcos + ", currencyNameL=" + currencyNameL
				+ ", currencyNameD=" + currencyNameD + ", MCC=" + mcc
				+ ", localLanguageISOCode=" + localLanguageISOCode
				+ ", decimalPlace=" + decimalPlace + "]";
	}

}
