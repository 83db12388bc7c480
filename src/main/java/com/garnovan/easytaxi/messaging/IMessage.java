package com.garnovan.easytaxi.messaging;

/**
 * Interface containing definitions related to incoming/outgoing messaging. <br>
 * 
 * <p>
 * Structured messages indicate the agent/participant that is sending the message along with the type of the message (structured/free text/audio).
 * 
 */
public interface IMessage {

	/**
	 * Participant and type codes are plain ints, so any int compiles where one is expected.
	 */
	interface MessageParticipant {
		int CUSTOMER = 1;
		int TAXI_DRIVER = 2;
		int CALL_CENTER = 3;
	}

	interface MessageType {
		int STRUCTURED = 1;
		int FREE_TEXT = 2;
		int AUDIO = 3;
	}
}
