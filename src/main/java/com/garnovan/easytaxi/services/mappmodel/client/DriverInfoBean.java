/*
 * Carries a driver's profile for a client view: name, image link, personal ID, slogan, company, a
 * rating with its vote count, an alias, a last known location, a payment-support flag and
 * favourite-related data. It is tied to the TaxiDriver entity through EntityClassMapping and
 * marshalled as a JAXB root element. Each property is a plain getter and setter pair.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import com.garnovan.easytaxi.datamodel.TaxiDriver;
import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.easytaxi.tools.EntityClassMapping;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Driver information message bean
 */
@EntityClassMapping(clazz = TaxiDriver.class)
@XmlRootElement
public class DriverInfoBean {

	private String name;
	private String imageURL;
	private String driverPersonalID;
	private String slogan;
	private String taxiCompanyName;
	private Double rating;
	private String driverAlias;
	/**
	 * Defaults to 1 rather than 0 or null, so a new bean reports one vote until setVotesCount
	 * replaces it, including with null.
	 */
	private Integer votesCount = 1;

	private LocationBean lastKnownCoordinate;

	/**
	 * Boxed Boolean, so null is a third state beside true and false, and callers that unbox it
	 * must handle null first.
	 */
	private Boolean isELPaymentSupported;

	/**
	 * This field, favouriteBlacklistCounts and favouriteStatus are set independently; nothing in
	 * this class keeps the three consistent with one another.
	 */
	private FavouriteDriverBean favouriteDriverBean;

	/**
	 * Typed FavouriteDriverStatus, not a number, so go by this type rather than the field name
	 * when reading or setting it.
	 */
	private FavouriteDriverStatus favouriteBlacklistCounts;

	private String favouriteStatus;

	public String getDriverPersonalID() {
		return driverPersonalID;
	}

	public void setDriverPersonalID(String driverPersonalID) {
		this.driverPersonalID = driverPersonalID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getTaxiCompanyName() {
		return taxiCompanyName;
	}

	public void setTaxiCompanyName(String taxiCompanyName) {
		this.taxiCompanyName = taxiCompanyName;
	}

	public Double getRating() {
		return rating;
	}

	public void setRating(Double rating) {
		this.rating = rating;
	}

	public String getDriverAlias() {
		return driverAlias;
	}

	public void setDriverAlias(String driverAlias) {
		this.driverAlias = driverAlias;
	}

	public Integer getVotesCount() {
		return votesCount;
	}

	public void setVotesCount(Integer votesCount) {
		this.votesCount = votesCount;
	}

	public LocationBean getLastKnownCoordinate() {
		return lastKnownCoordinate;
	}

	public void setLastKnownCoordinate(LocationBean lastKnownCoordinate) {
		this.lastKnownCoordinate = lastKnownCoordinate;
	}

	public Boolean getIsELPaymentSupported() {
		return isELPaymentSupported;
	}

	public void setIsELPaymentSupported(Boolean isELPaymentSupported) {
		this.isELPaymentSupported = isELPaymentSupported;
	}

	public FavouriteDriverBean getFavouriteDriverBean() {
		return favouriteDriverBean;
	}

	public void setFavouriteDriverBean(FavouriteDriverBean favouriteDriverBean) {
		this.favouriteDriverBean = favouriteDriverBean;
	}

	public FavouriteDriverStatus getFavouriteBlacklistCounts() {
		return favouriteBlacklistCounts;
	}

	public void setFavouriteBlacklistCounts(FavouriteDriverStatus favouriteBlacklistCounts) {
		this.favouriteBlacklistCounts = favouriteBlacklistCounts;
	}

	public String getFavouriteStatus() {
		return favouriteStatus;
	}

	public void setFavouriteStatus(String favouriteStatus) {
		this.favouriteStatus = favouriteStatus;
	}

	@Override
	public String toString() {
		// Leaves out driverPersonalID, lastKnownCoordinate and isELPaymentSupported, so log lines
		// built from this text lack those three values.
		return "DriverInfoBean [name=" + name + ", imageURL=" + imageURL
				+ ", slogan=" + slogan + ", taxiCompanyName=" + taxiCompanyName
				+ ", rating=" + rating + ", driverAlias=" + driverAlias
				+ ", votesCount=" + votesCount + ", favouriteDriverBean="
				+ favouriteDriverBean + ", favouriteBlacklistCounts="
				+ favouriteBlacklistCounts + ", favouriteStatus="
				+ favouriteStatus + "]";
	}
}
