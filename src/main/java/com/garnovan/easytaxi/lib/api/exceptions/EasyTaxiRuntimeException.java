package com.garnovan.easytaxi.lib.api.exceptions;

import org.apache.mina.statemachine.event.Event;

/**
 * Base class for all other library exeptions
 *
 */
public abstract class EasyTaxiRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	protected String exeptionKey = null;

	protected Throwable cause = null;

	/**
	 * Stays null until setEvent is called; no constructor sets it.
	 */
	protected Event event = null;

	protected EasyTaxiRuntimeException() {
		super();
	}

	protected EasyTaxiRuntimeException(String key) {
		super(key);
		exeptionKey = key;

	}

	protected EasyTaxiRuntimeException(String key, Throwable cause) {
		super(key);
		exeptionKey = key;
		this.cause = cause;
	}

	/**
	 * Returns this class's own field, so the cause is null unless the two-argument constructor was
	 * given one.
	 */
	@Override
	public Throwable getCause() {
		return cause;
	}

	/**
	 * Returns internationalization key of the exception to localize it properly.
	 * @return Key of the localized string
	 */
	public String getExceptionKey() {
		return exeptionKey;
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	



}
