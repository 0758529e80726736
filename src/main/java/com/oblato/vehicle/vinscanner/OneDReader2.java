package com.oblato.vehicle.vinscanner;

import com.oblato.commons.util.CodeTimer;
import com.oblato.vehicle.vinscanner.adaptive.AdaptiveBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OneDReader2 implements Reader {
	private static final Logger log = LoggerFactory.getLogger(OneDReader2.class);

	protected static final int INTEGER_MATH_SHIFT = 8;

	protected static final int PATTERN_MATCH_RESULT_SCALE_FACTOR = 1 << INTEGER_MATH_SHIFT;

	private static final int ROW_STEP = 10;
	private static final int MIN_ROWS = 10;

	public Result decode(BinaryBitmap image, int rowNumber, Hints hints) {
		return doDecode(image, rowNumber, hints);
	}

	public Result decode(BinaryBitmap image, Hints hints) {
		return doDecode(image, -1, hints);
	}

	@Override
	public void reset() {
		// do nothing
	}

	public abstract Result decodeRow(int rowNumber, BarcodeRow row, Hints hints) throws NotFoundException;

	@Override
	public Binarizer getBinarizerFor(LuminanceSource image, Hints hints) {
		Binarizer binarizer = new AdaptiveBinarizer();
		binarizer.setLuminanceSource(image);

		return binarizer;
	}
	
	@Override
	public String[] getHintKeys() {
		return new String[0];
	}

	protected BarcodeRow createRow(int width) {
		return new BarcodeRow(width);
	}

	/**
	 * Only every second row is scored, and rows are tried from highest contrast down. A VIN is
	 * returned once two rows agree; otherwise the result is the last one decoded, or null.
	 */
	private Result doDecode(BinaryBitmap image, int rowNumber, Hints hints) {
		int width = image.getWidth();
		int height = image.getHeight();
		if (hints == null) {
			hints = new Hints();
		}

		CodeTimer.globalTimer.start("findRowContrasts");

		// One buffer is reused for every sampled row.
		byte[] rawRow = new byte[width];

		ArrayList<RawRow> rowContrasts = new ArrayList<RawRow>(height / 2 + 1);
		for (int r = 0; r < height; r += 2) {
			// determine the row contrast
			int start = (int) (image.getWidth() * 0.3);
			int end = (int) (image.getWidth() * 0.7);
			int contrast = 0;

			image.getLuminanceSource().getRow(r, rawRow);
			// Masking with 0xff reads the byte as 0..255 instead of a signed value.
			int prevLevel = rawRow[start] & 0xff;
			for (int x = start + 1; x < end; x++) {
				int level = rawRow[x] & 0xff;
				int val = prevLevel - level;

				if (val <= 0) {
					val = -val;
				}

				contrast += val;
				prevLevel = level;
			}

			// add the values to our final array to be sorted
			rowContrasts.add(new RawRow(r, contrast));
		}

		CodeTimer.globalTimer.stop("findRowContrasts");

		CodeTimer.globalTimer.start("sortRowContrasts");
		// sort the rows with the higest contrast at the front
		Collections.sort(rowContrasts);
		CodeTimer.globalTimer.stop("sortRowContrasts");

		HashSet<String> possibleValues = new HashSet<String>();

		BarcodeRow row = createRow(width);

		// number of rows to try
		int maxLines;
		if (rowNumber >= 0) {
			// if a row number was supplied just look at that row
			maxLines = 1;
		} else {
			// look at the highest contrast lines first..
			maxLines = (height / ROW_STEP);
		}

		CodeTimer.globalTimer.start("decodeRows");

		Result result = null;

		// always try at least ten lines, even when asked to stop
		for (int x = 0; x < maxLines && (!hints.shouldStop || x < MIN_ROWS); x++) {

			// get the row index from the RawRow, or take the row asked for
			int rowIdx = rowNumber >= 0 ? rowNumber : rowContrasts.get(x).index;

			// read in the values from the pixel map for the specified row
			row = image.getBlackRow(rowIdx, row);
			
			// A row that throws leaves result holding the previous row's value.
			try {
				// read the row to see if there is a possible vin
				result = decodeRow(rowIdx, row, hints);
	
				if (result.isValid()) {
					if (possibleValues.contains(result.getVin())) {
						// The timer must also be stopped on this early return.
						CodeTimer.globalTimer.stop("decodeRows");
						return result;
					} else {
						possibleValues.add(result.getVin());
					}
				}
			} catch (ReaderException e) {
				// do nothing, keep trying
			}
		}
		
		CodeTimer.globalTimer.stop("decodeRows");

		return result;
	}

	@Override
	public abstract String getName();

	private static class RawRow implements Comparable<RawRow> {

		int index;
		int contrast;

		public RawRow(int index, int contrast) {
			super();
			this.index = index;
			this.contrast = contrast;
		}

		@Override
		public int compareTo(RawRow o) {
			// Reversed order, so sorting puts the highest contrast first; the stable sort keeps
			// equal contrasts in row order.
			return (this.contrast < o.contrast ? 1 : (this.contrast == o.contrast ? 0 : -1));
		}

		public String toString() {
			return "RawRow[" + this.index + ", " + this.contrast + "]";
		}
	}
}
