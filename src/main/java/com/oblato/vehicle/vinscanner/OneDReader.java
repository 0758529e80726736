/*
 * Base class for readers that find a VIN one pixel row at a time: subclasses supply decodeRow and
 * getName, and doDecode drives them over a binarized image. Given a row number, it decodes only
 * that row. Otherwise it walks rows outward from the middle, skips rows with little central
 * contrast, and returns once two rows agree on a valid VIN. The walking order is cached and
 * rebuilt only when the height changes.
 */
package com.oblato.vehicle.vinscanner;

import com.oblato.vehicle.commons.VinUtil;
import com.oblato.vehicle.vinscanner.adaptive.AdaptiveBinarizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OneDReader implements Reader {
	private static final Logger log = LoggerFactory.getLogger(OneDReader.class);

	protected static final int INTEGER_MATH_SHIFT = 8;

	/**
	 * Equals 256, one unit of fixed-point values with 8 fraction bits.
	 */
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

	public abstract Result decodeRow(int rowNumber, BarcodeRow row, Hints hints);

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

	private Result doDecode(BinaryBitmap image, int rowNumber, Hints hints) {
		int width = image.getWidth();
		int height = image.getHeight();
		if (hints == null) {
			hints = new Hints();
		}

		HashMap<String, Integer> possibleValues = new HashMap<String, Integer>();

		BarcodeRow row = createRow(width);
		Result result;

		// A requested row skips the contrast check and two-row agreement; decodeRow's result is
		// returned as is.
		if (rowNumber >= 0) {
			row = image.getBlackRow(rowNumber, row);
			result = decodeRow(rowNumber, row, hints);
		} else {
			
			List<Integer> checkedRowList = new ArrayList<Integer>(height);
			int[] rowCheckList = getRowCheckList(height);
			for (int x = 0; x < rowCheckList.length && !hints.shouldStop; x++) {
				
				int rowIdx = rowCheckList[x];

				row = image.getBlackRow(rowIdx, row);
				
				int contrast = calculateContrast(row);
				
				// Rows whose centre varies too little are not decoded: for a size of 640 the level
				// jumps must sum to at least 320.
				if (contrast >= row.getSize() / 2) {
					try {
						checkedRowList.add(rowIdx);
						result = decodeRow(rowIdx, row, hints);
						if (result != null) {
							result.setProperty("checkedRows", checkedRowList);
							// A valid result counts only once a second row yields the same VIN;
							// the first sighting just records its row.
							if (result.isValid() && VinUtil.matchesSquishVinPattern(result.getVin())) {
								if (possibleValues.containsKey(result.getVin())) {
									List<Integer> successRows = new ArrayList<Integer>();
									successRows.add(possibleValues.get(result.getVin()));
									successRows.add(rowIdx);
									result.setProperty("successRows", successRows);
									return result;
								} else {
									possibleValues.put(result.getVin(), rowIdx);
								}
							}
						}
					} catch (Throwable t) {
						// A failure in one row is logged and the walk moves on.
						log.error("Error scanning row: " + rowIdx, t);
					}
				}
			}
			
			// Nothing confirmed: an empty result with row number -1 plus the rows that were
			// decoded.
			result = new Result(getName(), rowNumber, row);
			result.setProperty("checkedRows", checkedRowList);
		}

		return result;
	}
	
	private int calculateContrast(BarcodeRow row) {
		int[] data = row.getData();
		// Sums absolute level jumps across the central tenth; for 640 values it reads indices 288
		// to 351.
		int numElements = data.length / 10;
		int startX = (data.length - numElements) / 2;
		int contrast = 0;
		
		int prevLevel = data[startX];
		for (int x = startX + 1; x < (startX + numElements); x++) {
			int level = data[x];
			contrast += Math.abs(prevLevel - level);
			prevLevel = level;
		}
		
		return contrast;
	}
	
	private int[] rowCheckList;
	
	/**
	 * First pass alternates below and above the middle at widening gaps; for height 100 it yields
	 * 50, 49, 51, 46, 54, 42, 58 and so on, ending at the first index outside the image.
	 */
	private int[] getRowCheckList(int height) {
		if (rowCheckList == null || rowCheckList.length != height) {
			rowCheckList = new int[height];

			int direction = 1; // 1-forward -1-reverse
			int board = 0; // next number above or below the middle
			int rowStep = 1;
			int rowStepIncrement = 15;
			int rowStepDivisor = 10;
			int nextRowIndex = 0;
			int lastRowIndex = -1;

			int middle = height >> 1;
			
			int[] rowList = new int[rowCheckList.length];
			
			for (int x = 0; x < rowCheckList.length; x++) {
				rowList[x] = 1;
			}

			for (int x = 0; x < height; ) {
				int rowIdx = middle + board * direction;
				direction *= -1;

				if (direction == -1) {
					board += (rowStep / rowStepDivisor);
					rowStep += rowStepIncrement;
				}

				// Until board grows, the same index repeats and is skipped, though it still counts
				// toward the loop limit.
				if (rowIdx == lastRowIndex) {
					// do nothing, we need to increment the board stepping
				} else if (rowIdx < 0 || rowIdx >= height) {
					break;
				} else {
					lastRowIndex = rowIdx;

					rowCheckList[nextRowIndex++] = rowIdx;
					rowList[rowIdx] = 0;
				}

				x++;
			}

			// fill in the rows not yet in the list, moving outwards from the middle
			board = 2;
			direction = -1;

			for (int x = 0; x < height; ) {
				int rowIdx = middle + board * direction;
				direction *= -1;

				if (direction == -1) {
					board++;
				}

				if (rowIdx < 0 || rowIdx >= height) {
					break;
				}

				if (rowList[rowIdx] == 0) {
					// do nothing. already in the list
				} else {
					rowCheckList[nextRowIndex++] = rowIdx;
					rowList[rowIdx] = 0;
				}

				x++;
			}
		}

		return rowCheckList;
	}

	public abstract String getName();
}
