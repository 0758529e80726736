package com.oblato.vehicle.vinscanner.adaptive;

import com.oblato.commons.Range;
import com.oblato.commons.util.CodeTimer;
import com.oblato.vehicle.vinscanner.BarcodeRow;

import java.util.Arrays;

/**
 * A class which represents a single row of pixels in a barcode in which modules
 * are drawn.
 * 
 * This class holds an optimized implementation of is black check by storing what
 * the calculated blackpoint is for a given pixel. This requires that the
 * blackpoint for a module by related to an array of pixels that is referred to
 * again by calling the isBlack function on each pixel in a module.
 * 
 */
public class AdaptiveBarcodeRow2 extends BarcodeRow
{
    /**
     * Also serves as the "no blackpoint found" marker in calculateAdaptiveBlackpoint.
     */
    private static final int MAX_BLACKPOINT = 255;
    private static final int MIN_BLACKPOINT = 0;
    private static final int UNINITIALIZED = -1;
    
    /**
     * Scratch buffer reused by every search to avoid a new array per call. Only the first
     * subsetLen entries belong to the current call, and it is left sorted afterwards.
     */
    int[] subset;
    
    private int[] blackpointData;

    public AdaptiveBarcodeRow2(int size)
    {
        super(size);

        blackpointData = new int[size];
        // Sized to the row, so any range that passes the end check fits into it.
        subset = new int[size];

        // Every pixel starts unset, so isBlack(int) throws until a blackpoint is calculated or
        // set.
        clearBlackpoints();
    }

    @Override
    public void reverse()
    {
        super.reverse();

        // Reversing moves pixels, so stored blackpoints would no longer match them.
        clearBlackpoints();
    }

    public int getBlackpoint(int index)
    {
        return blackpointData[index];
    }

    public int[] getBlackpointData()
    {
        // This returns the live array, so caller writes change stored blackpoints.
        return blackpointData;
    }

    private void clearBlackpoints()
    {
        for (int i = 0; i < getSize(); i++)
        {
            blackpointData[i] = UNINITIALIZED;
        }
    }

    /**
     * This function will return how many black lines occur in a range of
     * pixels.
     * 
     * This function does NOT set individual module color states.
     * 
     * @param range
     * @param blackpoint
     * @return the number of black lines in the range
     */
    public int countBlackLines(Range range, int blackpoint)
    {
        int blackLines = 0;
        boolean lastColorIsBlack;

        // !(a > b) is the same as a <= b, matching the rule isBlack uses. range.location must be a
        // valid index.
        lastColorIsBlack = !(data[range.location] > blackpoint);
        if (lastColorIsBlack)
        {
            blackLines++;
        }

        int maxIndex = Math.min(getSize(), range.location + range.length);
        for (int i = range.location + 1; i < maxIndex; i++)
        {
            boolean isBlack = !(data[i] > blackpoint);

            // color state change, step to next color
            if (isBlack != lastColorIsBlack)
            {
                if (isBlack)
                {
                    blackLines++;
                }

                lastColorIsBlack = isBlack;
            }
        }

        return blackLines;
    }

    /**
     * This function will update the blackpoint data. If an error occurs while
     * processing then false will be returned.
     * 
     * @param blackpointSourceRange
     *            determines what pixels are used in the blackpoint calculation
     * @param blackLineCount
     *            the number of black lines to search for
     * @return true if successful
     */
    public boolean calculateAdaptiveBlackpoint(Range blackpointSourceRange,
            int blackLineCount)
    {
        return calculateAdaptiveBlackpoint(blackpointSourceRange,
                MIN_BLACKPOINT, blackLineCount, false) == blackLineCount;
    }

    /**
     * This function will update the blackpoint data, updating all of the pixels
     * that are in the blackpointSourceRange.
     * 
     * If the range is invalid the result will be -1, if no blackpoint is found
     * the result is the negated highest black line count, otherwise the result
     * will be the number of black lines found at the chosen blackpoint. If
     * allowHigher is true a higher black line count is also accepted as a
     * valid blackpoint.
     * 
     * @param blackpointSourceRange
     *            determines what pixels are used in the blackpoint calculation
     * @param startingBlackpoint
     *            the lowest blackpoint to check, the search starts above the
     *            halfway point of the sorted pixel values and goes up from there
     * @param blackLineCount
     *            the number of black lines to search for
     * @param allowHigher
     *            if true allows a higher black line count to be used if the
     *            original is not found
     * @return number of black lines found
     */
    public int calculateAdaptiveBlackpoint(Range blackpointSourceRange,
            int startingBlackpoint, int blackLineCount, boolean allowHigher)
    {
        int blackLines = -1;
        
        // The range needs more pixels than lines. A failure here returns -1 and stores nothing.
        if (blackpointSourceRange.length <= blackLineCount)
        {
            return blackLines;
        }

        int sourceStartIndex = blackpointSourceRange.location;
        int sourceEndIndex = blackpointSourceRange.location
                + blackpointSourceRange.length;
        if (sourceEndIndex > getSize())
        {
            // Rejected before anything is copied, which also keeps the copy within subset.
            return blackLines;
        }

        CodeTimer.globalTimer.start("calculateAdaptiveBlackpoint.subset");
        int subsetLen = sourceEndIndex - sourceStartIndex;
        // subsetLen equals the range length.
        System.arraycopy(data, sourceStartIndex, subset, 0, subsetLen);
        CodeTimer.globalTimer.stop("calculateAdaptiveBlackpoint.subset");
        
        CodeTimer.globalTimer.start("calculateAdaptiveBlackpoint.sort");
        // Sorts only the filled part. Values left over from a longer earlier range must stay out
        // of the search.
        Arrays.sort(subset, 0, subsetLen);
        CodeTimer.globalTimer.stop("calculateAdaptiveBlackpoint.sort");

        // sorts from lowest to highest, skip to the half way point + 1, and
        // then search from there, low values give very high black line counts
        int startIndex = (subsetLen / 2) + 1;
        // Skips candidates below startingBlackpoint. With 10 pixels, the search starts at sorted
        // index 6.
        while (startIndex < subsetLen
                && subset[startIndex] < startingBlackpoint)
        {
            startIndex++;
        }

        // store the highest black lines count, which we will use if the
        // blackLineCount is not found
        int maxBlackLineCount = 0;
        blackLines = -1;

        // MAX_BLACKPOINT means no blackpoint was found
        int blackpoint = MAX_BLACKPOINT;

        CodeTimer.globalTimer.start("calculateAdaptiveBlackpoint.countBlackLines");
        // Starts at -1 so the first candidate is always counted, as long as pixel values are not
        // negative.
        int lastBp = -1;
        for (int i = startIndex; i < subsetLen; i++)
        {
            int bp = subset[i];
            // Equal values give equal counts, so each distinct value is counted once. The result
            // is the same as counting every entry.
            if (bp != lastBp) // don't count several times during adjacent changes in same value
            {
                lastBp = bp;
                blackLines = countBlackLines(blackpointSourceRange, bp);            
                maxBlackLineCount = Math.max(blackLines, maxBlackLineCount);
                if (blackLines == blackLineCount || allowHigher && blackLines > blackLineCount)
                {
                    blackpoint = bp;
    
                    break;
                }
            }
        }
        // break leaves only the loop, so this stop is reached on every path through the search.
        CodeTimer.globalTimer.stop("calculateAdaptiveBlackpoint.countBlackLines");

        // no blackpoint found, don't update
        if (blackpoint == MAX_BLACKPOINT)
        {
            // The result is negated so it never equals a positive requested count. It is 0 when no
            // candidate was tried.
            blackLines = maxBlackLineCount * -1;
            return blackLines;
        }

        // ok, set the blackpoint for the full source range
        for (int i = sourceStartIndex; i < sourceEndIndex; i++)
        {
            // Only pixels inside the source range are updated. Other pixels keep their earlier
            // blackpoint, or stay unset.
            blackpointData[i] = blackpoint;
        }

        return blackLines;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isBlack(int index)
    {
        if (blackpointData[index] == UNINITIALIZED)
        {
            throw new IllegalStateException("Blackpoint at index " + index
                    + " has not been initialized");
        }

        // A value equal to the blackpoint counts as black.
        return data[index] <= blackpointData[index];
    }

    /*
     * Checks a pixel against the given blackpoint without storing it.
     */
    private boolean isBlackNoSideEffect(int index, int blackpoint)
    {
        int value = data[index];
        return value <= blackpoint;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isBlack(int index, int blackpoint)
    {
        // Stores the blackpoint for this pixel, so later isBlack(index) calls reuse it.
        blackpointData[index] = blackpoint;
        int value = data[index];
        return value <= blackpointData[index];
    }

    /**
     * 
     * @param range
     *            the range to check
     * @param flag
     *            the flag value
     * @param blackpoint
     *            the blackpoint of the range
     * @return true if the range of pixels all match the requested flag value
     */
    public boolean isRange(Range range, boolean flag, int blackpoint)
    {
        // Stores the blackpoint for each pixel up to and including the first mismatch.
        for (int i = 0; i < range.length; i++)
        {
            int index = range.location + i;

            // return false at the first pixel that does not meet the flag
            // requirement
            if (isBlack(index, blackpoint) != flag)
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder strBuilder = new StringBuilder();

        for (int i = 0; i < getSize(); i++)
        {
            // a pixel whose blackpoint is not yet set shows as ?
            strBuilder.append(blackpointData[i] == UNINITIALIZED ? "?" : isBlack(i) ? "1" : "0");
        }

        return strBuilder.toString();
    }
}
