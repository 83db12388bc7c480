/*
 * Holds one taxi company's record inside a CityBean: an id, a PhoneBean list, a logo URL string
 * and rating figures. It also carries eight int fields in D/N pairs, paired nameL/nameD and
 * sloganL/sloganD strings, and dayBegin/dayEnd strings. As a JAXB root element, its bound
 * properties follow its getter and setter pairs, so renaming an accessor changes the bound name.
 * No method validates or derives anything, and each value is returned exactly as stored.
 */
package com.garnovan.easytaxi.services.mappmodel.taxidir;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TaxiCompanyBean {

	private String id;
	private List<PhoneBean> phones;
	private String logoURL;
	/**
	 * Nothing here recomputes this from totalVotes or the reverse; each is set on its own.
	 */
	private float averageRating;
	private int totalVotes;
	/**
	 * The eight int fields form four pairs that differ only in a trailing D or N. As primitives
	 * they start at 0 on the no-argument path, so an unset value cannot be told from a real 0.
	 */
	private int ppKMD;
	private int ppKMN;

	private int ppOD;

	private int ppON;
	private int ipD;
	private int ipN;
	private int ppMD;
	private int ppMN;
	private String nameL;
	private String nameD;
	private String sloganL;
	private String sloganD;
	/**
	 * These are plain strings with no parsing or format check; any text, including null, is
	 * accepted.
	 */
	private String dayBegin;
	private String dayEnd;

	/**
	 * JAXB uses this when unmarshalling; numeric fields start at 0 and references at null.
	 */
	public TaxiCompanyBean() {

	}
	/**
	 * Ten numeric parameters run in a row, from averageRating through ppMN, and an int argument
	 * widens silently into the float slot. An argument shifted by one place therefore still
	 * compiles, so keep the listed order.
	 */
	public TaxiCompanyBean(String iD, List<PhoneBean> phones, String logoURL,
			float averageRating, int totalVotes, int ppKMD, int ppKMN,
			int ppOD, int ppON, int ipD, int ipN, int ppMD, int ppMN,
			String nameL, String nameD, String sloganL, String sloganD,
			String dayBegin, String dayEnd) {
		super();
		this.id = iD;
		this.phones = phones;
		this.logoURL = logoURL;
		this.averageRating = averageRating;
		this.totalVotes = totalVotes;
		this.ppKMD = ppKMD;
		this.ppKMN = ppKMN;
		this.ppOD = ppOD;
		this.ppON = ppON;
		this.ipD = ipD;
		this.ipN = ipN;
		this.ppMD = ppMD;
		this.ppMN = ppMN;
		this.nameL = nameL;
		this.nameD = nameD;
		this.sloganL = sloganL;
		this.sloganD = sloganD;
		this.dayBegin = dayBegin;
		this.dayEnd = dayEnd;
	}
	public String getId() {
		return id;
	}
	public void setId(String iD) {
		this.id = iD;
	}
	public List<PhoneBean> getPhones() {
		return phones;
	}
	public void setPhones(List<PhoneBean> phones) {
		this.phones = phones;
	}
	public String getLogoURL() {
		return logoURL;
	}
	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}
	public float getAverageRating() {
		return averageRating;
	}
	public void setAverageRating(float averageRating) {
		this.averageRating = averageRating;
	}
	public int getTotalVotes() {
		return totalVotes;
	}
	public void setTotalVotes(int totalVotes) {
		this.totalVotes = totalVotes;
	}
	public int getPpKMD() {
		return ppKMD;
	}
	public void setPpKMD(int ppKMD) {
		this.ppKMD = ppKMD;
	}
	public int getPpKMN() {
		return ppKMN;
	}
	public void setPpKMN(int ppKMN) {
		this.ppKMN = ppKMN;
	}
	public int getPpOD() {
		return ppOD;
	}
	public void setPpOD(int ppOD) {
		this.ppOD = ppOD;
	}
	public int getPpON() {
		return ppON;
	}
	public void setPpON(int ppON) {
		this.ppON = ppON;
	}
	public int getIpD() {
		return ipD;
	}
	public void setIpD(int ipD) {
		this.ipD = ipD;
	}
	public int getIpN() {
		return ipN;
	}
	public void setIpN(int ipN) {
		this.ipN = ipN;
	}
	public int getPpMD() {
		return ppMD;
	}
	public void setPpMD(int ppMD) {
		this.ppMD = ppMD;
	}
	public int getPpMN() {
		return ppMN;
	}
	public void setPpMN(int ppMN) {
		this.ppMN = ppMN;
	}
	public String getNameL() {
		return nameL;
	}
	public void setNameL(String nameL) {
		this.nameL = nameL;
	}
	public String getNameD() {
		return nameD;
	}
	public void setNameD(String nameD) {
		this.nameD = nameD;
	}
	public String getSloganL() {
		return sloganL;
	}
	public void setSloganL(String sloganL) {
		this.sloganL = sloganL;
	}
	public String getSloganD() {
		return sloganD;
	}
	public void setSloganD(String sloganD) {
		this.sloganD = sloganD;
	}
	public String getDayBegin() {
		return dayBegin;
	}
	public void setDayBegin(String dayBegin) {
		this.dayBegin = dayBegin;
	}
	public String getDayEnd() {
		return dayEnd;
	}
	public void setDayEnd(String dayEnd) {
		this.dayEnd = dayEnd;
	}
	/**
	 * Prints the phones list through each PhoneBean's own toString and labels the id field as ID.
	 */
	@Override
	public String toString() {
		return "TaxiCompanyBean [ID=" + id + ", phones=" + phones
				+ ", logoURL=" + logoURL + ", averageRating=" + averageRating
				+ ", totalVotes=" + totalVotes + ", ppKMD=" + ppKMD
				+ ", ppKMN=" + ppKMN + ", ppOD=" + ppOD + ", ppON=" + ppON
				+ ", ipD=" + ipD + ", ipN=" + ipN + ", ppMD=" + ppMD
				+ ", ppMN=" + ppMN + ", nameL=" + nameL + ", nameD=" + nameD
				+ ", sloganL=" + sloganL + ", sloganD=" + sloganD
				+ ", dayBegin=" + dayBegin + ", dayEnd=" + dayEnd + "]";
	}

}
