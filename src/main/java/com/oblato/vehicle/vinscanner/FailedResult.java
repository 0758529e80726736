/*
 * Result for a row with no VIN: null VIN, zero certainty, not valid.
 */
package com.oblato.vehicle.vinscanner;

public class FailedResult extends Result {

	public FailedResult(String reader, int rowNumber, BarcodeRow row) {
		super(reader, rowNumber, row, null, 0, false);
	}
	
}
