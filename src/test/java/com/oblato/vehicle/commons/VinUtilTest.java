/*
 * Checks VinUtil's VIN helpers against one well-formed VIN and single-character edits of it. Each
 * failing input differs from a passing one in one place, so a failure points at the rule it
 * breaks.
 */
package com.oblato.vehicle.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VinUtilTest {

    private static final String VIN = "1HGCM82633A004352";

    @Test
    public void aVinIsValidWhenItsCheckDigitMatchesAndDigitsStandWhereDigitsBelong() {
        assertTrue(VinUtil.isValid(VIN));
        assertTrue(VinUtil.isValid(new StringBuilder(VIN)));
        // Only the ninth character, the check digit, changes from 3 to 4, so the input still has
        // the right length and characters.
        assertFalse(VinUtil.isValid("1HGCM82643A004352")); // check digit
        assertFalse(VinUtil.isValid("1HGCM82633A00435Z")); // a letter among the last four
        assertFalse(VinUtil.isValid("1HGCM82633A0O4352")); // O is no VIN character
        assertFalse(VinUtil.isValid("1HGCM82633A00435")); // length
        assertFalse(VinUtil.isValid((String) null));
    }

    @Test
    public void stringVinFromStringRecomputesTheCheckDigitOrADigitOf11To16() {
        // The index is zero-based. 8 is the check digit, where 0 becomes 3; 12 turns X into 0; 16
        // turns the last character into 9 so that it agrees with the existing check digit 6.
        assertEquals(VIN, VinUtil.stringVinFromString("1HGCM82603A004352", 8));
        assertEquals(VIN, VinUtil.stringVinFromString("1HGCM82633A0X4352", 12));
        assertEquals("1HGCM82663A004359", VinUtil.stringVinFromString("1HGCM82663A00435X", 16));
        // Null comes back for index 3, which is neither the check digit nor a later digit, and for
        // a 16-character input.
        assertNull(VinUtil.stringVinFromString("1HGXM82633A004352", 3));
        assertNull(VinUtil.stringVinFromString("1HGCM8263A004352", 8));
    }

    @Test
    public void modelYearComesFromTheYearCharacterAndTheEpochOfPosition7() {
        // Position 7 is a digit here, so year code 3 reads as 2003; in the next VIN position 7 is
        // a letter, so the code F falls in the later cycle, 2015.
        assertEquals(Integer.valueOf(2003), VinUtil.vinYearToModelYear(VIN));
        assertEquals(Integer.valueOf(2015), VinUtil.vinYearToModelYear("1HGCR2F3XFA027534"));
        assertNull(VinUtil.vinYearToModelYear("1HGCM8263UA004352")); // U is no year
        assertNull(VinUtil.vinYearToModelYear("1HGCM826"));
    }

    @Test
    public void decodableVinsHaveTenVinCharactersOrMore() {
        assertTrue(VinUtil.isDecodableVin("1HGCM82633"));
        assertFalse(VinUtil.isDecodableVin("1HGCM8263"));
        assertFalse(VinUtil.isDecodableVin("1HGCM8263Q"));
        assertTrue(VinUtil.isDecodableVin(new StringBuilder("1HGCM82633")));
    }

    @Test
    public void squishPatternsMatchTheMakerAndTheModelCharacters() {
        // A three-character prefix and a full VIN match; two or four characters do not.
        assertTrue(VinUtil.matchesSquishVinPattern("1HG"));
        assertTrue(VinUtil.matchesSquishVinPattern(VIN));
        assertFalse(VinUtil.matchesSquishVinPattern("1HGZZ82633A004352"));
        assertFalse(VinUtil.matchesSquishVinPattern("XXX"));
        assertFalse(VinUtil.matchesSquishVinPattern("1H"));
        assertFalse(VinUtil.matchesSquishVinPattern("1HGC"));
    }
}
