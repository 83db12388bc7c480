/*
 * Checks how Message.parseMessage splits an id|type|data line: data keeps later delimiters and is
 * null when empty, while an unknown type, a missing type or null input gives null.
 */
package com.garnovan.easytaxi.s2dm;

import static org.junit.Assert.*;

import org.junit.Test;

public class MessageTest {

	@Test
	public void parsesTheLineFormatAndWritesItBack() {
		Message m = Message.parseMessage("AB12|S2C_ORD_STATE|ORD_DRIVING_TO_CLIENT,7");
		// getID lower-cases the id, yet toString still writes AB12, so the original text is kept.
		assertEquals("ab12", m.getID());
		assertEquals(Message.MessageType.S2C_ORD_STATE, m.getMsgType());
		assertEquals("ORD_DRIVING_TO_CLIENT,7", m.getData());
		assertEquals("AB12|S2C_ORD_STATE|ORD_DRIVING_TO_CLIENT,7", m.toString());
	}

	@Test
	public void dataIsNullWithoutThirdPartAndKeepsTheDelimiterInside() {
		assertNull(Message.parseMessage("x|CMN_PING|").getData());
		assertEquals("a|b", Message.parseMessage("x|S2D_NEW_MESSAGE|a|b").getData());
	}

	@Test
	public void malformedLinesGiveNull() {
		assertNull(Message.parseMessage("x|NO_SUCH_TYPE|1"));
		assertNull(Message.parseMessage("x"));
		assertNull(Message.parseMessage(null));
	}
}
