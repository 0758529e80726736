package com.oblato.vehicle.vinscanner;

/**
 * Each reader chooses its own binarizer through getBinarizerFor and decodes either a whole image
 * or one row.
 */
public interface Reader {

	/**
	 * 
	 * @return String name of this Reader
	 */
	public String getName();
	
	/**
	 * Scans an entire image
	 */
	public Result decode(BinaryBitmap image, Hints hints);
	
	/**
	 * Scans a specific row in an image
	 */
	public Result decode(BinaryBitmap image, int rowNumber, Hints hints);
	
	/**
	 * Resets the reader
	 */
	void reset();
	
	/**
	 * 
	 * @param image The LuminanceSource object to use
	 * @param hints The dictionary of hints
	 * @return Binarizer The binarizer instance to use on this image
	 */
	public Binarizer getBinarizerFor(LuminanceSource image, Hints hints);
	
	/**
	 * 
	 * @return String[] A list of hint keys expected by this Reader
	 */
	public String[] getHintKeys();
	
}
