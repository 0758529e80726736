package com.oblato.vehicle.vinscanner.adaptive;

import com.oblato.commons.Range;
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
public class AdaptiveBarcodeRow extends BarcodeRow
{
    /**
     * Also serves as the "no blackpoint found" marker in calculateAdaptiveBlackpoint, so the
     * search never stores this value.
     */
    private static final int MAX_BLACKPOINT = 255;
    private static final int MIN_BLACKPOINT = 0;
    /**
     * Marks a pixel whose blackpoint has not been set. isBlack(int) throws on it and toString
     * prints it as "?".
     */
    private static final int UNINITIALIZED = -1;

    /**
     * Holds one blackpoint per pixel, at the same index as the pixel value, so its length always
     * matches the row size.
     */
    private int[] blackpointData;

    public AdaptiveBarcodeRow(int size)
    {
        super(size);

        blackpointData = new int[size];

        // Every pixel starts unset, so isBlack(int) throws until a blackpoint has been calculated
        // or set for that pixel.
        clearBlackpoints();
    }

    @Override
    public void reverse()
    {
        super.reverse();

        // After reversing, the stored blackpoints would belong to the wrong pixels, so they are
        // all reset to unset.
        clearBlackpoints();
    }

    public int getBlackpoint(int index)
    {
        return blackpointData[index];
    }

    public int[] getBlackpointData()
    {
        // This returns the live array, so a caller who writes to it changes the blackpoints that
        // isBlack(int) uses.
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
        // Counts runs of black pixels, not black pixels. For example, values 10,200,10,10,200 with
        // blackpoint 100 give black, white, black, black, white, which is 2 lines. range.location
        // must be a valid index, because it is read before the end is clipped.
        int blackLines = 0;
        boolean lastColorIsBlack;

        lastColorIsBlack = isBlackNoSideEffect(range.location, blackpoint);
        if (lastColorIsBlack)
        {
            blackLines++;
        }

        // Only the end of the range is clipped to the row, so a range running past the row is
        // counted only up to the last pixel.
        int maxIndex = Math.min(getSize(), range.location + range.length);
        for (int i = range.location + 1; i < maxIndex; i++)
        {
            boolean isBlack = isBlackNoSideEffect(i, blackpoint);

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
     * This function will update the blackpoint data, assuming the pixels span
     * the entire width of the current row.
     * 
     * @param blackLineCount
     * @return true if successful
     */
    public boolean calculateAdaptiveBlackpoint(int blackLineCount)
    {
        // Searches the whole row from the lowest blackpoint and accepts only the exact line count.
        return calculateAdaptiveBlackpoint(new Range(0, getSize()),
                MIN_BLACKPOINT, blackLineCount, false) == blackLineCount;
    }

    /**
     * This function will update the blackpoint data.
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
     * @param blackpointSourceRange
     *            determines what pixels are used in the blackpoint calculation
     * @param startingBlackpoint
     *            the lowest blackpoint to check, the search starts above the
     *            halfway point of the sorted pixel values and goes up from there
     * @param blackLineCount
     *            the number of black lines to search for
     * @param allowHigher
     *            if true a higher black line count is also accepted
     * @return the number of black lines found, -1 on an invalid range, or the
     *         negated highest black line count if no blackpoint was found
     */
    public int calculateAdaptiveBlackpoint(Range blackpointSourceRange,
            int startingBlackpoint, int blackLineCount, boolean allowHigher)
    {
        int blackLines = -1;
        
        // The range needs more pixels than the requested lines. A length of 5 with 5 lines is
        // rejected with -1, and nothing is stored.
        if (blackpointSourceRange.length <= blackLineCount)
        {
            return blackLines;
        }

        int sourceStartIndex = blackpointSourceRange.location;
        int sourceEndIndex = blackpointSourceRange.location
                + blackpointSourceRange.length;
        // A range ending past the row is rejected before any pixel is read or blackpointData is
        // written.
        if (sourceEndIndex > getSize())
        {
            return blackLines;
        }

        int[] subset = subset(sourceStartIndex, sourceEndIndex);
        Arrays.sort(subset);

        // sorts from lowest to highest, skip to the half way point + 1, and
        // then search from there, low values give very high black line counts
        int startIndex = (subset.length / 2) + 1;
        // Skips candidates below startingBlackpoint. With 10 pixels, the search starts at sorted
        // index 6, so at most the 4 highest values are tried. With 1 pixel, nothing is tried.
        while (startIndex < subset.length
                && subset[startIndex] < startingBlackpoint)
        {
            startIndex++;
        }

        // store the highest black lines count, which we will use if the
        // blackLineCount is not found
        int maxBlackLineCount = 0;
        // If no candidate is tried, the method returns the negated maximum, which is 0, not -1.
        blackLines = -1;

        // MAX_BLACKPOINT means no blackpoint was found
        int blackpoint = MAX_BLACKPOINT;

        // Candidates rise in value, and a higher blackpoint turns more pixels black, so the lowest
        // value giving an acceptable count wins.
        for (int i = startIndex; i < subset.length; i++)
        {
            blackLines = countBlackLines(blackpointSourceRange, subset[i]);
            maxBlackLineCount = Math.max(blackLines, maxBlackLineCount);
            
            // && binds tighter than ||, so a higher count is accepted only when allowHigher is
            // set.
            if (blackLines == blackLineCount || allowHigher && blackLines > blackLineCount)
            {
                blackpoint = subset[i];

                break;
            }
        }

        // no blackpoint found, don't update
        if (blackpoint == MAX_BLACKPOINT)
        {
            // The result is negated so it never equals a positive requested count. Callers can
            // still read how close the search came.
            blackLines = maxBlackLineCount * -1;
            return blackLines;
        }

        // ok, set the blackpoint for the full source range
        for (int i = sourceStartIndex; i < sourceEndIndex; i++)
        {
            // Only pixels inside the source range get the blackpoint. Pixels outside keep their
            // earlier value, or stay unset.
            blackpointData[i] = blackpoint;
        }

        return blackLines;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isBlack(int index)
    {
        // Reading a pixel before a blackpoint is stored is treated as a caller error, not as
        // white.
        if (blackpointData[index] == UNINITIALIZED)
        {
            throw new IllegalStateException("Blackpoint at index " + index
                    + " has not been initialized");
        }

        int value = get(index);
        // A value equal to the blackpoint counts as black, the same rule countBlackLines uses.
        return value <= blackpointData[index];
    }

    /*
     * I included this so I can count black lines during adaptive blackpoint
     * searching.
     */
    private boolean isBlackNoSideEffect(int index, int blackpoint)
    {
        // Compares against the given blackpoint and leaves blackpointData untouched, so counting
        // during the search stores nothing.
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
        int value = get(index);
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
        // Each pixel checked, including the first mismatch, gets the blackpoint stored. Pixels
        // after the mismatch are not changed.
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
