/*
 * Checked exception with the four standard Exception constructors, each passing its message and
 * cause straight to the superclass.
 */
package com.oblato.vehicle.vinscanner.adaptive;

public class CollectionReversedException extends Exception {
  private static final long serialVersionUID = 1L;

  public CollectionReversedException() {
    super();
  }

  public CollectionReversedException(String message) {
    super(message);
  }

  public CollectionReversedException(Throwable throwable) {
    super(throwable);
  }

  public CollectionReversedException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
