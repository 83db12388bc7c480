/*
 * Maps each MSG constant to its ordinal and back: a static table filled once at class load lets
 * getMsgFromIndex undo getMsgIndex, and getMsg gives the ordinal as decimal text.
 */
package com.garnovan.easytaxi.messaging;

import java.util.Hashtable;

public class StructuredMessage {
	public static enum MSG {
		VIVA_TWITTER,
		SAMO_CHALGA
	}

	protected static Hashtable<Integer, MSG> msgTable = new Hashtable<Integer, MSG>();
	static {
		for (MSG m : MSG.values()) {
			msgTable.put(m.ordinal(), m);
		}
	}

	public static int getMsgIndex(MSG message) {
		return message.ordinal();
	}

	/**
	 * An index with no constant gives null, and a null index throws from Hashtable; reordering MSG
	 * changes every index.
	 */
	public static MSG getMsgFromIndex(Integer index) {
		return msgTable.get(index);
	}

	/**
	 * For example, SAMO_CHALGA has ordinal 1, so it gives "1".
	 */
	public static String getMsg(MSG message) {
		return Integer.toString(getMsgIndex(message));
	}
}
