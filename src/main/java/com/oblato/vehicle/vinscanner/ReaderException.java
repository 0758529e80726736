package com.oblato.vehicle.vinscanner;

/**
 * The superclass of exceptions thrown by the VIN readers.
 */
public abstract class ReaderException extends Exception {

	private static final long serialVersionUID = 1315619870743354516L;

	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	ReaderException() {
		// do nothing
	}

	/**
	* These exceptions are used for control flow while scanning, so no stack trace is filled in.
	*/
	@Override
	public final Throwable fillInStackTrace() {
		return null;
	}
}
