package com.oblato.commons.util;

import com.oblato.commons.Range;

public class DataUtil {

    /**
     * Normalize data in pieces so as to reduce the impact of extreme values.
     * 
     * @param brightness
     *            an array of brightness levels from black (low) to white (high)
     */
    public static void normalize(int[] brightness) {
        // normalize data in 20 segments, or in one when there are fewer values
        int chunk = brightness.length < 20 ? brightness.length : brightness.length / 20;
        for (int first = 0; first < brightness.length; first += chunk) {
            // The last chunk may pass the array end; the ranged overload clips it.
            normalize(brightness, first, first + chunk);
        }
    }

    /**
     * Computes the transitions from black to white and vice versa.
     * <p>
     * A peak must be at least minPeak away from its starting peak to be
     * considered as being qualified for a transition.
     * 
     * @param input
     *            The raw input data
     * @param output
     *            An output array of transitions as measured from one transition
     *            to the next.
     * @param minPeak
     *            the minimum peak size
     * @return the transition count
     */
    public static int calculateTransitions(int[] input, int[] output,
            int minPeak) {
        int transitionCount = 0;
        int startPeak = 0;

        int startPeakValue = input[0];
        int lastTransition = 0;
        int lastSlope = 0;

        // Bounded by output.length, so input must hold at least that many values. direction is +1
        // while values fall and -1 while they rise.
        for (int i = 1; i < output.length; ++i) {
            int newValue = input[i];
            if (newValue != startPeakValue) {
                int direction = (startPeakValue - newValue) < 0 ? -1 : 1;
                // The slope turned, or this is the first change since lastSlope starts at 0. It
                // only counts if it is at least minPeak away from the current extreme.
                if (lastSlope != direction) {
                    int lastPeakHeight = Math.abs(input[startPeak]
                            - newValue);

                    if (lastPeakHeight >= minPeak) {
                        // Stores the distance since the previous transition, so the first entry is
                        // measured from index 0.
                        output[transitionCount++] = i - lastTransition;
                        lastTransition = i;
                        startPeak = i;
                    } else {
                        // ignore small peak
                        continue;
                    }

                } else {
                    // Same slope: move startPeak to a lower point while falling or a higher one
                    // while rising, so it tracks the extreme of the run.
                    switch (lastSlope) {
                    case 1:
                        if (input[startPeak] > newValue) {
                            startPeak = i;
                        }
                        break;
                    case -1:
                        if (input[startPeak] < newValue) {
                            startPeak = i;
                        }
                        break;
                    }
                }

                lastSlope = direction;
                startPeakValue = input[startPeak];
            }
        }
        return transitionCount;
    }

    /**
     * Records a transition whenever the input moves more than a fixed
     * threshold away from the last significant value.
     */
    public static int calculateTransitions2(int[] input, int[] output) {
        int peakval = input[0]; // last significant value
        int numPeaks = 0; // number of significant peaks/transitions
        int lastTranPos = 0; // position of last transition in raw data
        int threshold = 15; // TODO: needs to be calculated dynamically based
                            // on min/max of input

        for (int i = 1; i < output.length; i++) {
            // With threshold 15 and peakval 100, 116 counts as a transition and 115 does not.
            if (Math.abs(input[i] - peakval) > threshold) {
                peakval = input[i];
                output[numPeaks++] = i - lastTranPos;
                lastTranPos = i;
            } else {
                output[i] = peakval;
            }
        }
        return numPeaks;
    }

    /**
     * Finds the first possible character pattern: a run of 9 transitions in
     * which no transition is wider than widthErrorAllowed.
     * 
     * @param edges
     *            The data containing the transition sizes
     * @param numEdges
     *            The number of valid transitions in edges
     * @param widthErrorAllowed
     *            The largest width allowed for any bar
     * @param maxBars
     *            The position past which the search gives up
     * @return the range in which the character can be found, or a range that
     *         is not found.
     */
    public static Range findFirstPossibleCharacter(int[] edges, int numEdges,
            int widthErrorAllowed, int maxBars) {
        Range range = new Range();

        int pos = 0;
        int maxWidth = 9 * widthErrorAllowed;

        // Leaves the range not found when numEdges is under 9.
        for (int i = 0; i <= numEdges - 9; ++i) {
            int width = 0;
            int j = 0;
            for (; j < 9; ++j) {
                int edgeWidth = edges[i + j];
                width += edgeWidth;

                if (edgeWidth > widthErrorAllowed) {
                    // Together with the loop's ++i, the next window starts just past the edge that
                    // was too wide.
                    i += j;
                    break;
                }
            }

            // All 9 edges fit, and the summed width is also under 9 * widthErrorAllowed.
            if (j == 9 && width < maxWidth) {
                // The range starts 3 units before pos and its length grows by the same 3.
                range.location = pos - 3;
                range.length = width + 3;
                return range;
            }

            // pos adds up the widths scanned so far; the search stops once it passes maxBars.
            pos += width;
            if (pos > maxBars) {
                return range;
            }
        }

        return range;
    }

    /**
     * Reverses data[start, end) in place; for an odd count the middle element stays put.
     */
    public static int[] reverse(int[] data, int start, int end) {
        int half = (end - start) / 2;
        for (int i = 0; i < half; i++) {
            int tmp = data[start + i];
            data[start + i] = data[end - i - 1];
            data[end - i - 1] = tmp;
        }
        return data;
    }

    public static Object[] reverse(Object[] input) {
        return reverse(input, 0, input.length);
    }

    public static Object[] reverse(Object[] data, int start, int end) {
        // A null array or one with fewer than 2 elements comes back unchanged.
        if (data != null && data.length >= 2) {
            int half = (end - start) / 2;
            for (int i = 0; i < half; i++) {
                Object tmp = data[start + i];
                data[start + i] = data[end - i - 1];
                data[end - i - 1] = tmp;
            }
        }
        return data;
    }

    /**
     * Normalizes the brightness for a section of the brightness array. The
     * array values are assumed to be between 0-255
     * 
     * @param brightness
     *            the pixel brightness data
     * @param first
     *            range start
     * @param last
     *            range end
     */
    public static void normalize(int[] brightness, int first, int last) {
        // Clipping lets the caller pass a last index past the array end.
        int end = Math.min(brightness.length, last);
        // Starting values assume inputs in 0-255.
        int minBrightness = 255;
        int maxBrightness = 0;

        int i;
        for (i = first; i < end; ++i) {
            if (brightness[i] < minBrightness) {
                minBrightness = brightness[i];
            }
            if (brightness[i] > maxBrightness) {
                maxBrightness = brightness[i];
            }
        }

        // Stretch the values to a 0 - 255 range.
        double factor = 255 / (double) (maxBrightness - minBrightness);

        for (i = first; i < end; ++i) {
            brightness[i] = (int) ((brightness[i] - minBrightness) * factor);
        }
    }

    public static int[] convertTo(byte[] source, int[] destination) {
        if (source != null) {
            if (destination == null) {
                destination = new int[source.length];
            }
            for (int i = 0; i < source.length; i++) {
                // Masking reads the byte as unsigned, so -1 becomes 255.
                destination[i] = source[i] & 0xFF;
            }
            return destination;
        }
        // A null source gives null. A null destination is allocated; a given one must hold at
        // least source.length entries.
        return null;
    }

    public static int mean(int[] data, int first, int last) {
        int i;
        int total = 0;
        for (i = first; i < last; ++i) {
            total += data[i];
        }
        // Integer division truncates. last equal to first throws ArithmeticException.
        return total / (last - first);
    }

    /**
     * Splits the range at autoThreshold and compares the summed gray values of each side. The
     * threshold moves to the midpoint of backValue and objectValue until it changes by at most 1.
     */
    public static int getBalancedThreshold(int[] grayData, Range range) {
        int autoThreshold = 128;
        int lastThreshold;
        int backValue = 255;
        int objectValue = 0;
        do {
            // sum the white and black values
            int whiteArea = -1;
            int blackArea = -1;
            for (int i = range.location; i < range.location + range.length; ++i) {
                if (grayData[i] <= autoThreshold) {
                    if (blackArea < 0) {
                        // initialize
                        blackArea = grayData[i];
                    } else {
                        blackArea += grayData[i];
                    }
                } else {
                    if (whiteArea < 0) {
                        whiteArea = grayData[i];
                    } else {
                        whiteArea += grayData[i];
                    }
                }
            }

            if (whiteArea > blackArea) {
                // White outweighs black, so raise the lower bound. From 128 the next threshold is
                // (255 + 128) / 2 = 191.
                objectValue = autoThreshold;
            } else if (blackArea > whiteArea) {
                backValue = autoThreshold;
            } else if (whiteArea == blackArea) {
                // dead point
                return autoThreshold;
            }
            lastThreshold = autoThreshold;
            autoThreshold = (backValue + objectValue) / 2;

        } while (Math.abs(autoThreshold - lastThreshold) > 1);

        return autoThreshold;
    }

    public static int getBarCountThreshold(int[] gray, Range range) {
        int low = 0;
        int high = 255;
        // Histogram of levels 0-255; a gray value outside that range throws
        // ArrayIndexOutOfBoundsException.
        int[] count = new int[256];
        int i;

        for (i = range.location; i < range.location + range.length; ++i) {
            count[gray[i]] += 1;
        }

        int lowBestBars = 0;
        int lastLow = low;
        int lowBest = -1;
        int highBestBars = 0;
        int lastHigh = high;
        int highBest = -1;

        // walk from 0-255 and 255-0 at the same time and keep, for each side,
        // the threshold level giving the most bars.
        while (true) {

            // find the next non-zero value from the high side
            while (high > 0 && count[high] <= 0) {
                --high;
            }

            // find the next non-zero value from the low side up.
            while (low < 256 && count[low] <= 0) {
                ++low;
            }

            // gather the bar counts between the low and high values
            int lowBlackCount = 0;
            int highBlackCount = 0;
            // The first pixel only seeds the previous state. It is counted neither as a bar start
            // nor as black.
            boolean lastLowIsBlack = gray[range.location] <= low;
            boolean lastHighIsBlack = gray[range.location] <= high;
            int lowBars = 0;
            int highBars = 0;

            for (i = range.location + 1; i < range.location + range.length; ++i) {
                boolean isLowBlack = gray[i] <= low;
                if (isLowBlack != lastLowIsBlack) {
                    if (isLowBlack) {
                        // A bar is counted where a white-to-black edge occurs at this level.
                        ++lowBars;
                    }
                }
                if(isLowBlack) {
                	++lowBlackCount;
                }
                if((isLowBlack) && (i == (range.location + range.length - 1))) {
                	// A bar still black at the last pixel is not counted.
                	--lowBars;
                }

                lastLowIsBlack = isLowBlack;

                boolean isHighBlack = gray[i] <= high;
                if (isHighBlack != lastHighIsBlack) {
                    if (isHighBlack) {
                        ++highBars;
                    }
                }
                if(isHighBlack) {
                	++highBlackCount;
                }
                if((isHighBlack)  && (i == (range.location + range.length - 1))) {
                	--highBars;
                }

                lastHighIsBlack = isHighBlack;
            }

            // For the lower threshold level:
            //    Once more than half the pixels in our range are black, keep the
            //    previous qualifying level if it gives at least as many bars.
            if (lowBlackCount > (range.length / 2)) {
                // Records lastLow, the previous qualifying level, not the current one. Ties go to
                // the later level.
                if (lowBest < 0 || lowBars >= lowBestBars) {
                    lowBestBars = lowBars;
                    lowBest = lastLow;
                }
                lastLow = low;
            }
            ++low;
            
            // For the higher threshold level:
            //    Once more than half the pixels in our range are black, keep the
            //    previous qualifying level if it gives at least as many bars.
            if (highBlackCount > (range.length / 2)) {
                if (highBest < 0 || highBars >= highBestBars) {
                    highBestBars = highBars;
                    highBest = lastHigh;
                }
                lastHigh = high;
            }
            --high;

            // stop if our "high" threshold gets lower than our "low" threshold.
            if (low >= high) {
               	System.out.println("range: " + range + " low: " + lowBest + " lbars: " + lowBestBars + " high: " + highBest + " hbars: " + highBestBars);
                // Averages both sides when both qualified, else takes the one that did. It is -1
                // when neither did.
                int best = highBest;
                if (lowBest >= 0) {
                    if (highBest < 0) {
                        best = lowBest;
                    } else {
                        best = (lowBest + highBest) / 2;
                    }
                }
                return best;
            }
        }
    }

    public static int getAveragedThreshold(int[] gray, Range range) {
        int max = 0;
        int min = 255;
        int i;
        for (i = range.location; i < range.location + range.length; ++i) {
        	if (gray[i] > max) {
        		max = gray[i];
        	}
        	if (gray[i] < min) {
        		min = gray[i];
        	}
        }
        
        // Starts midway between the darkest and brightest pixel.
        int autoThreshold = (min + max) / 2;
        int lastThreshold;
        do {
            // calculate the black and white area average values
            int whiteAverage = 1;
            int whiteAreaSize = -1;
            int blackAverage = 1;
            int blackAreaSize = -1;
            for (i = range.location; i < range.location + range.length; ++i) {
                if (gray[i] <= autoThreshold) {
                    if (blackAreaSize < 0) {
                        // initialize
                        blackAreaSize = gray[i];
                    } else {
                    	blackAreaSize += gray[i];
                    	blackAverage += 1;
                    }
                } else {
                    if (whiteAreaSize < 0) {
                    	whiteAreaSize = gray[i];
                    } else {
                    	whiteAreaSize += gray[i];
                    	whiteAverage += 1;
                    }
                }
            }
            blackAverage = blackAreaSize / blackAverage;
            whiteAverage = whiteAreaSize / whiteAverage;
            
            lastThreshold = autoThreshold;
            // Black average 40 and white average 200 give a next threshold of 120.
            autoThreshold = (blackAverage + whiteAverage) / 2;            
        } while (Math.abs(autoThreshold - lastThreshold) > 1);

        return autoThreshold;
    }
}
