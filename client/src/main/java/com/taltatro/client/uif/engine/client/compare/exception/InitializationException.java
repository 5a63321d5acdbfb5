/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.taltatro.client.uif.engine.client.compare.exception;

public class InitializationException extends RuntimeException {

	public InitializationException(String message) {
		super(message);
	}

}
