/*
 * Converts one row of a LuminanceSource into a BarcodeRow by weighting each pixel and its eight
 * neighbours with a 3x3 kernel, dividing the sum by 4 and clamping it to 0..255. getBlackRow reads
 * the row above, the row itself and the row below into byte buffers, which initArrays keeps
 * between calls. A luminance source must be set before getBlackRow is called.
 */
package com.oblato.vehicle.vinscanner.adaptive;

import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Binarizer;
import com.oblato.vehicle.vinscanner.LuminanceSource;

/**
 * This class will use a 3x3 kernel filter to convert a LuminanceSource into a BarcodeRow.
 */
public class AdaptiveBinarizer extends Binarizer
{
    /**
     * The weights sum to 4, so a flat area keeps its value: nine pixels of 100 give 400, and 400 /
     * 4 is 100. The neighbourhood fill below writes nine fixed cells, so the kernel must stay 3x3.
     */
    protected int[][] kernel =
    { 
            { 0, 1, 0 },
            { -1, 4, -1 },
            { 0, 1, 0 } 
    };

    private static final int FILTER_WEIGHT = 4;
        
    private byte[] rowBeforeData;
    private byte[] rowData;
    private byte[] rowAfterData;
    private int[][] luminance;
    
    /**
     * Uses the default 3x3 kernel.
     */
    public AdaptiveBinarizer()
    {
        
    }
    
    /**
     * Row buffers are reused across calls and reallocated only when the width changes. The
     * luminance grid is sized once, from the kernel.
     */
    private void initArrays(int width)
    {
        if (rowBeforeData == null || rowBeforeData.length != width)
        {
            rowBeforeData = new byte[width];
        }
        
        if (rowData == null || rowData.length != width)
        {
            rowData = new byte[width];
        }
        
        if (rowAfterData == null || rowAfterData.length != width)
        {
            rowAfterData = new byte[width];
        }
        
        if (luminance == null)
        {    
            luminance = new int[kernel.length][kernel[0].length];
        }
    }
    
    /**
     * Get the requested row using the 3x3 kernel to create a BarcodeRow.  The LuminanceSource must be set before this 
     * function is called.
     */
    @Override
    public BarcodeRow getBlackRow(int rowNum, BarcodeRow inputRow)
    {
        LuminanceSource source = getLuminanceSource();
        if (source == null)
        {
            throw new IllegalStateException("LuminanceSource not set");
        }
        
        int width = source.getWidth();
        
        BarcodeRow row;
        // A caller's row is reused only if it holds at least width pixels, and it is cleared
        // first; otherwise a new row is made.
        if (inputRow == null || inputRow.getSize() < width)
        {
            row = new BarcodeRow(width);
        }
        else
        {
            row = inputRow;
            row.clear();
        }

        initArrays(width);
        
        // At the top and bottom the neighbour row is clamped to the image, so row 0 uses itself as
        // the row above.
        int rowBefore = rowNum > 0 ? rowNum - 1 : 0;
        int rowAfter = rowNum < source.getHeight() - 2 ? rowNum + 1 : source.getHeight() - 1;
        
        // fetch all 3 row pixels in order
        source.getRow(rowBefore, rowBeforeData);
        source.getRow(rowNum, rowData);
        source.getRow(rowAfter, rowAfterData);
        
        for (int x = 0; x < width; x++)
        {
            // Columns are clamped the same way, so the edge pixel stands in for its missing
            // neighbour.
            int before = x > 0 ? x - 1 : 0;
            int after = x < width - 1 ? x + 1 : width - 1;        
            
            // fetch the 9 pixels in the neighborhood
            // upper 3
            luminance[0][0] = 0x000000FF & rowBeforeData[before];
            // Masking with 0xFF turns each signed byte into a value from 0 to 255.
            luminance[0][1] = 0x000000FF & rowBeforeData[x];
            luminance[0][2] = 0x000000FF & rowBeforeData[after];
            // center 3
            luminance[1][0] = 0x000000FF & rowData[before];
            luminance[1][1] = 0x000000FF & rowData[x];
            luminance[1][2] = 0x000000FF & rowData[after];
            // bottom 3
            luminance[2][0] = 0x000000FF & rowAfterData[before];
            luminance[2][1] = 0x000000FF & rowAfterData[x];
            luminance[2][2] = 0x000000FF & rowAfterData[after];          
            
            // apply the kernel
            int outValue = 0;
            for (int y = 0; y < kernel.length; y++)
            {
                for (int z = 0; z < kernel[0].length; z++)
                {
                    outValue += luminance[y][z] * kernel[y][z];
                }
            }
            
            // divide by the kernel weight
            outValue = outValue / FILTER_WEIGHT;
            
            // The division truncates toward zero, and the result is then clamped. A centre of 200
            // with 200 above and below and 0 at the sides gives 1200 / 4 = 300, stored as 255. A
            // centre of 0 with sides of 200 gives -400 / 4 = -100, stored as 0.
            if (outValue <= 0)
                outValue = 0;
            
            if (outValue >= 255)
                outValue = 255;
            
            row.set(x, outValue);
        }
        
        return row;
    }
}
