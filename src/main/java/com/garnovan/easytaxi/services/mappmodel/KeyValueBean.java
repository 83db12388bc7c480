/*
 * A JAXB root element that pairs a text key with a SingleValueBean value; equality and hashing
 * look only at the key.
 */
package com.garnovan.easytaxi.services.mappmodel;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * <code>KeyValueBean</code> pairs a <code>String</code> key with a
 * <code>SingleValueBean</code> value.
 */
@XmlRootElement
public class KeyValueBean {

	private String key = "";
	private SingleValueBean value = null;

	public KeyValueBean() {
	}

	public KeyValueBean(String key) {
		this.key = key;
	}

	public SingleValueBean getValue() {
		return value;
	}

	public void setValue(SingleValueBean b) {
		this.value = b;
	}

	public String getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		// Matches a String with the same text as well as another bean with the same key; any other
		// object falls back to identity.
		try {
			if (o instanceof String)
				return this.key.equals(o);
			else if (o instanceof KeyValueBean)
				return this.key.equals(KeyValueBean.class.cast(o).getKey());
		} catch (Exception e) {
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Hashing by key agrees with equals for beans, and a String equal to the key hashes the
		// same too.
		return this.key.hashCode();
	}
}
