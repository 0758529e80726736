/*
 * Exception with one shared instance, since the constructor is private; ReaderException keeps it
 * from filling in a stack trace.
 */
package com.oblato.vehicle.vinscanner;

public final class NotFoundException extends ReaderException {
	private static final long serialVersionUID = 5814989579920069874L;
	private static final NotFoundException instance = new NotFoundException();

	private NotFoundException() {
	}

	public static NotFoundException getNotFoundInstance() {
		return instance;
	}

}
