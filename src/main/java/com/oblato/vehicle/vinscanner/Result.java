/*
 * Outcome of decoding one row: the VIN with its certainty and validity, the source row and its
 * index, two asterisk ranges and a string-keyed property map. Readers fill it through setters, and
 * OneDReader stores checked and agreeing rows as properties.
 */
package com.oblato.vehicle.vinscanner;

import com.oblato.commons.Range;
import com.oblato.vehicle.commons.VinUtil;

import java.util.HashMap;

public class Result {

	private String reader;
	private String vin;
	private BarcodeRow row;
	private int rowNumber;
	private int certainty;
	private boolean isValid;
	/**
	 * Defaults to false; neither constructor sets it, not even the no-barcode one.
	 */
	private boolean noBarcodeFound;
	private Range beginAsteriskRange;
	private Range endAsteriskRange;
	private HashMap<String, Object> propertyMap;

	/**
	 * Constructor to be called when the reader detects that no barcode was found
	 */
	public Result(String reader, int rowNumber, BarcodeRow row) {
		// Ranges and the map are created up front, so a fresh result returns non-null ranges and
		// setProperty works at once.
		this.beginAsteriskRange = new Range();
		this.endAsteriskRange = new Range();
		this.propertyMap = new HashMap<String, Object>();
		this.reader = reader;
		this.rowNumber = rowNumber;
		this.row = row;
	}

	/**
	 * Sets VIN, certainty and validity exactly as given, without checking the VIN.
	 */
	public Result(String reader, int rowNumber, BarcodeRow barcodeRow, String vin, int certainty, boolean isValid) {
		this(reader, rowNumber, barcodeRow);
		this.vin = vin;
		this.isValid = isValid;
		this.certainty = certainty;
	}

	public String getReader() {
		return this.reader;
	}

	public void setReader(String reader) {
		this.reader = reader;
	}

	public BarcodeRow getRow() {
		return this.row;
	}

	public boolean noBarcodeFound() {
		return this.noBarcodeFound;
	}

	public void setNoBarcodeFound(boolean value) {
		this.noBarcodeFound = value;
	}

	public String getDetails() {
		return "";
	}

	/**
	 * Returns the data of the row.
	 * 
	 * @return The row's data, or null if there is no row.
	 */
	public int[] getData() {
		return this.row != null ? this.row.getData() : null;
	}

	public String getDetailsFor(int idx) {
		return "";
	}

	public String getVin() {
		return this.vin;
	}

	/**
	 * Unlike setValid, this derives validity from VinUtil.isValid and returns it.
	 */
	public boolean setVin(String vin) {
		this.vin = vin;
		this.setValid(VinUtil.isValid(vin));
		return this.isValid();
	}

	public int getRowNumber() {
		return this.rowNumber;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public boolean isValid() {
		return this.isValid;
	}

	public void setValid(boolean value) {
		this.isValid = value;
	}

	public int getCertainty() {
		return this.certainty;
	}

	public void setCertainty(int value) {
		this.certainty = value;
	}

	public void setBeginAsteriskRange(Range beginAsteriskRange) {
		this.beginAsteriskRange = beginAsteriskRange;
	}

	public Range getBeginAsteriskRange() {
		return this.beginAsteriskRange;
	}

	public void setEndAsteriskRange(Range endAsteriskRange) {
		this.endAsteriskRange = endAsteriskRange;
	}

	public Range getEndAsteriskRange() {
		return this.endAsteriskRange;
	}
	
	public void setProperty(String propertyName, Object value) {
		this.propertyMap.put(propertyName, value);
	}
	
	public Object getProperty(String propertyName) {
		return this.propertyMap.get(propertyName);
	}
	
}
