/*
 * Validates and repairs 17-character vehicle identification numbers using lookup tables that are
 * built once when the class loads. Static blocks fill a per-character value table, a
 * check-character table, a digit-only table and a per-position weight table. The checksum methods
 * read these tables and compare the weighted sum modulo 11 with the character at index 8. isValid
 * first goes through vinYearFromString and isDecodableVin, so every character must be in the table
 * before any sum is taken, and stringVinFromString uses the same sum to compute a replacement
 * character. vinYearOffset and vinYearToModelYear turn the characters at indices 9 and 6 into a
 * year, while matchesSquishVinPattern checks a short prefix against a fixed map of three-character
 * keys and two-character codes.
 */
package com.oblato.vehicle.commons;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Every member is static and the class keeps no per-call state. The field initializers allocate
 * the arrays, then the static blocks run in source order to fill them and build the map, and
 * afterwards everything is only read. Because of that, the public methods can be called in any
 * order and any number of times with the same results for the same input.
 */
public class VinUtil {
	
	private static final String CLASS = VinUtil.class.getSimpleName();
	
	/**
	 * Exact length demanded by isValid and stringVinFromString; any other length makes them return
	 * false or null without looking at a single character. It also sizes the two per-position
	 * arrays, so positions run from 0 to 16.
	 */
	public static final int VIN_LENGTH = 17;
	public static final int MIN_VIN_LENGTH = 9;
	/**
	 * Lowest length isDecodableVin accepts. Ten characters is the shortest string that still has
	 * index VIN_YEAR_POS (9), so vinYearFromString can read the year character without going out
	 * of bounds. There is no upper bound, so longer strings pass as long as every character is in
	 * the table.
	 */
	public static final int MIN_DECODABLE_VIN_LENGTH = 10;
	/**
	 * Zero-based index of the check character, the ninth character of the VIN. Its weight in
	 * WEIGHT_FACTOR is never assigned and stays 0, so it never adds to the sum it is compared
	 * with.
	 */
	private static final int VIN_CHECK_DIGIT_POS = 8;
	/**
	 * Zero-based index of the character that vinYearToModelYear inspects: a digit there selects
	 * the 1980 base and a letter selects the 2010 base.
	 */
	private static final int VIN_EPOCH_POS = 6;
	/**
	 * Zero-based index of the year character, the tenth character, which vinYearFromString reads
	 * and vinYearOffset decodes.
	 */
	private static final int VIN_YEAR_POS = 9;
	/**
	 * Size of the three character-indexed tables. A char is used directly as an array index, so
	 * lookups test for chars at or above this value before indexing to stay inside the array.
	 */
	private static final int LAST_VIN_CHAR = 256;
	
	/**
	 * Marker in CHECK_DIGITS for characters that cannot be a check character. -1 cannot collide
	 * with a real check value, which runs from 0 to 10. INVALID_VALUE plays the same role in
	 * CHAR_VALUES and VALID_VIN_DIGITS, where real entries are 0 to 9 or VALID_VALUE.
	 */
	private static final int INVALID_CHECK_DIGIT = -1;
	private static final int INVALID_VALUE = -1;
	private static final int VALID_VALUE = 1;
	
	/**
	 * Maps a character code to its numeric value in the checksum, or to INVALID_VALUE. Only the 33
	 * characters listed in the third static block get a value. Lowercase letters and I, O and Q
	 * stay invalid, and that is how isDecodableVin and the checksum loops reject them.
	 */
	private static final int[] CHAR_VALUES = new int[LAST_VIN_CHAR];
	/**
	 * Maps a character code to the number it stands for in the check position: '0' to '9' give 0
	 * to 9 and 'X' gives 10. Every other code gives INVALID_CHECK_DIGIT, including letters that
	 * are otherwise legal in a VIN.
	 */
	private static final int[] CHECK_DIGITS = new int[LAST_VIN_CHAR];
	/**
	 * Marks the codes '0' to '9' with VALID_VALUE and every other code with INVALID_VALUE.
	 * Together with CHECK_VIN_DIGIT_VALUE it rejects letters in the positions that must hold
	 * digits.
	 */
	private static final int[] VALID_VIN_DIGITS = new int[LAST_VIN_CHAR];
	/**
	 * One flag per zero-based position; true means the character there must be a decimal digit.
	 * Indices 13 to 16 are the only ones set.
	 */
	private static final boolean[] CHECK_VIN_DIGIT_VALUE = new boolean[VIN_LENGTH];
	/**
	 * Multiplier for each zero-based position in the checksum. Index 8 is never assigned and keeps
	 * Java's default of 0, so the check character contributes nothing to the sum it is compared
	 * against.
	 */
	private static final int[] WEIGHT_FACTOR = new int[VIN_LENGTH];
	
	/**
	 * The key is the first three characters of a VIN, and the value is the set of two-character
	 * codes allowed at indices 3 and 4 after that key. The field is assigned exactly once, in the
	 * last static block, as a final static field must be.
	 */
	private static final Map<String, HashSet<String>> SquishVinPatterns;
	
	
	
	/*
	 * Set flags for those positions in VINs which should contain digits. 
	 */
	static {
		// The indices are zero-based, so these flags cover the 14th through 17th characters. Both
		// checksum loops test them, except that stringVinFromString skips the position it is
		// recomputing, so that position may hold a letter on input.
		CHECK_VIN_DIGIT_VALUE[13] = true;
		CHECK_VIN_DIGIT_VALUE[14] = true;
		CHECK_VIN_DIGIT_VALUE[15] = true;
		CHECK_VIN_DIGIT_VALUE[16] = true;
	}

	
	
	/*
	 * The per-position weights for computing the vin checksum. The check digit is 
	 * matched and validated against (sum of value * weight) % 11.
	 */
	static {
		// Worked sum for the all-ones VIN 11111111111111111: the weights add to 8+7+6+5+4+3+2+10 =
		// 45 before the check position and 9+8+7+6+5+4+3+2 = 44 after it, giving 89. Then 89 % 11
		// = 1, which equals the '1' at index 8, so the VIN passes isValid.
		WEIGHT_FACTOR[0] = 8;
		WEIGHT_FACTOR[1] = 7;
		WEIGHT_FACTOR[2] = 6;
		WEIGHT_FACTOR[3] = 5;
		WEIGHT_FACTOR[4] = 4;
		WEIGHT_FACTOR[5] = 3;
		WEIGHT_FACTOR[6] = 2;
		WEIGHT_FACTOR[7] = 10;
		// Index 8 is not assigned here. The check character's weight therefore stays 0, and the
		// loops can include it in the sum without changing the result.
		WEIGHT_FACTOR[9] = 9;
		WEIGHT_FACTOR[10] = 8;
		WEIGHT_FACTOR[11] = 7;
		WEIGHT_FACTOR[12] = 6;
		WEIGHT_FACTOR[13] = 5;
		WEIGHT_FACTOR[14] = 4;
		WEIGHT_FACTOR[15] = 3;
		WEIGHT_FACTOR[16] = 2;
	}
	
	
	
	/*
	 * Init the array of chars to their matching decimal value.
	 */
	static {
		// the characters allowed in a VIN
		String chars = "0123456789ABCDEFGHJKLMNPRSTUVWXYZ";
		// Ignores i, o, and q. The magic numbers represent the decimal value of the digits and/or letters
		int[] ints = new int[] {
				0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4,
				5, 7, 9, 2, 3, 4, 5, 6, 7, 8, 9 };

		// Init a 256 element array with the invalid value
		for (int i = 0; i < CHAR_VALUES.length; i++) {
			// Every slot starts invalid, so any code not listed below is rejected by a single
			// array lookup, including control characters, the zero char and lowercase letters.
			CHAR_VALUES[i] = INVALID_VALUE;
		}
		// Now we init desired values so we can quickly lookup the decimal value of a VIN digit
		for (int i = 0; i < ints.length; i++) {
			// The character itself is the array index. chars and ints both have 33 entries, so
			// each listed character gets the value at the same position in ints. The ten digits
			// map to themselves, for example '7' to 7.
			CHAR_VALUES[chars.charAt(i)] = ints[i];
		}
	}
	
	
	
	/*
	 * Init the array of check digit and actual digits
	 */
	static {
		for (int i = 0; i < CHECK_DIGITS.length; i++) {
			// Every code starts as INVALID_CHECK_DIGIT, so only the eleven characters set below
			// can serve as a check character.
			CHECK_DIGITS[i] = INVALID_CHECK_DIGIT;
		}
		for(int i=0; i <= 9; i++) {
			// i + '0' is the code of the digit character, so the slots for '0' to '9' receive 0 to
			// 9.
			CHECK_DIGITS[i + '0'] = i;
		}
		// The remainder modulo 11 can be 10, which no single digit can show, so 'X' stands for it.
		// isValid accepts 'X' at index 8 only when the sum leaves remainder 10, and
		// stringVinFromString writes 'X' in exactly that case.
		CHECK_DIGITS['X'] = 10;
	
	}
	
	
	
	/*
	 * Init the array of digits
	 */
	static {
		for (int i = 0; i < VALID_VIN_DIGITS.length; i++) {
			// Every code starts invalid; the next loop marks only the ten digit characters.
			VALID_VIN_DIGITS[i] = INVALID_VALUE;
		}
		for(char i='0'; i <= '9'; i++) {
			// The loop variable is a char, so it runs from '0' to '9' inclusive and uses each
			// character code directly as the index.
			VALID_VIN_DIGITS[i] = VALID_VALUE;
		}
	}
	
	
	
	
	/*
	 * Init the map of VIN patterns that act as shortened versions of decodable VINs:
	 * the first three characters map to the allowed characters at positions 4-5.
	 */
	static {
		// The map is built with an anonymous HashMap subclass whose instance initializer runs the
		// put calls, and it is then wrapped by Collections.unmodifiableMap, so put or remove on
		// SquishVinPatterns throws UnsupportedOperationException. The wrapper covers only the map
		// itself: the values are ordinary HashSets, which matchesSquishVinPattern only reads with
		// contains. Because put replaces, a key keeps the set from its last put call.
		SquishVinPatterns = Collections.unmodifiableMap(new HashMap<String, HashSet<String>>() {
			{
				// One entry traced: matchesSquishVinPattern returns true for "137" alone and for a
				// string starting with "137PH". It returns false for "137" followed by a pair not
				// in this set, and for "137" followed by only one more character.
				put("137", new HashSet<String>(Arrays.asList(new String[] { "PH", "DA", "FA", "XE", "ZA", "YA" })));
				put("19U", new HashSet<String>(Arrays.asList(new String[] { "YA", "UA" })));
				put("19X", new HashSet<String>(Arrays.asList(new String[] { "FA" })));
				put("1A4", new HashSet<String>(Arrays.asList(new String[] { "GJ", "JW", "GP", "HW", "HX" })));
				put("1A8", new HashSet<String>(Arrays.asList(new String[] { "GJ", "JW", "GP", "HW", "HX" })));
				put("1B3",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AS", "BP", "ER", "XP", "AD", "AL",
								"CB", "CZ", "ED", "ES", "JZ", "XW", "AC", "BB", "DD", "DZ", "EL", "HD", "CC", "EJ",
								"HR", "JB", "LC", "XC", "BZ", "CD", "HU", "JR", "AP", "BA", "DC", "HB", "BD", "BR",
								"HA", "HE", "XA", "AB", "AJ", "AZ", "BC", "DB", "JE", "LD" })));
				put("1B4", new HashSet<String>(Arrays.asList(new String[] { "HS", "GT", "HR", "GK", "GP", "GH" })));
				put("1B6",
						new HashSet<String>(Arrays.asList(new String[] { "HL", "JM", "KC", "KE", "HF", "KF", "JF",
								"KM", "GK", "GL", "MC", "ME", "MM", "FL", "JC", "GC", "GH", "HC", "JE", "MF" })));
				put("1B7",
						new HashSet<String>(Arrays.asList(new String[] { "HL", "HM", "JM", "KC", "DG", "GE", "KE",
								"HF", "KF", "GG", "HG", "JF", "KM", "GK", "GL", "HU", "MC", "ME", "MM", "FL", "HA",
								"HE", "JC", "FC", "GC", "GH", "HC", "JE", "MF" })));
				put("1B8", new HashSet<String>(Arrays.asList(new String[] { "HS", "HR", "GP" })));
				put("1C3",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AL", "AC", "EL", "HD", "CC", "EJ",
								"LC", "LN", "XC", "XV", "AN", "CL", "HU", "XU", "DC", "EU", "EW", "XA", "BC", "LD" })));
				put("1C4", new HashSet<String>(Arrays.asList(new String[] { "FJ", "GJ", "GT", "GK", "GP", "GH" })));
				put("1C8", new HashSet<String>(Arrays.asList(new String[] { "GJ", "GP" })));
				put("1D3",
						new HashSet<String>(Arrays.asList(new String[] { "YW", "CB", "RB", "RE", "RV", "YB", "YV",
								"CW", "KU", "JB", "JW", "YE", "HU", "JV", "KS", "CE", "CV", "HB", "HW", "HA", "HE",
								"KA", "HV", "JE", "RW", "WS" })));
				put("1D4",
						new HashSet<String>(Arrays.asList(new String[] { "HS", "RN", "XN", "YT", "HT", "RT", "BT",
								"BU", "GN", "HD", "PU", "XT", "GT", "HR", "JB", "YN", "GP", "GU", "HU", "PT", "XU",
								"CN", "HB", "JU", "PN", "RU", "YU", "BN", "CT", "CU", "HE", "HN", "JN", "HP", "JT" })));
				put("1D5", new HashSet<String>(Arrays
						.asList(new String[] { "HU", "KS", "HW", "HA", "HE", "WS" })));
				put("1D6", new HashSet<String>(Arrays.asList(new String[] { "KU", "KS", "WS" })));
				put("1D7",
						new HashSet<String>(Arrays.asList(new String[] { "HL", "YW", "CB", "RB", "RE", "RV", "YB",
								"YV", "CW", "KU", "GG", "HG", "JB", "JW", "YE", "GL", "HU", "JV", "KS", "CE", "CV",
								"HB", "HW", "FL", "HA", "HE", "KA", "HV", "JE", "RW", "WS" })));
				put("1D8",
						new HashSet<String>(Arrays.asList(new String[] { "HS", "RN", "XN", "YT", "HT", "RT", "BT",
								"BU", "GN", "HD", "PU", "XT", "GT", "HR", "JB", "YN", "GP", "GU", "HU", "PT", "XU",
								"CN", "HB", "JU", "PN", "RU", "YU", "BN", "CT", "CU", "HE", "HN", "JN", "HP", "JT" })));
				put("1F1", new HashSet<String>(
						Arrays.asList(new String[] { "FK", "JK", "GK", "GU", "JU", "FU" })));
				// Pairs may start with a digit, as "2F" and "3F" do here. The comparison uses the
				// exact two characters at indices 3 and 4, and no table value or checksum rule is
				// applied to them.
				put("1F2", new HashSet<String>(Arrays.asList(new String[] { "2F", "3F", "SF", "WF" })));
				put("1F3", new HashSet<String>(Arrays.asList(new String[] { "2F", "3F", "SF", "WF" })));
				put("1F7", new HashSet<String>(Arrays.asList(new String[] { "FP", "HP" })));
				put("1FA",
						new HashSet<String>(Arrays.asList(new String[] { "BP", "LP", "HT", "KP", "SP", "RP", "FP",
								"CP", "AP", "HP", "PP" })));
				put("1FB",
						new HashSet<String>(Arrays.asList(new String[] { "HS", "KC", "WE", "2S", "AE", "ES", "JS",
								"KE", "AC", "EE", "WC", "1E", "3S", "DS", "LC", "NE", "XC", "XE", "4E", "KS", "SE",
								"CE", "DE", "FE", "LE", "SC", "3E", "HE", "JC", "SS", "2E", "JE", "WS" })));
				put("1FC",
						new HashSet<String>(Arrays.asList(new String[] { "AF", "KC", "LF", "WE", "2S", "AE", "ES",
								"KE", "AC", "EE", "HF", "KF", "PE", "WC", "1E", "3S", "DS", "JF", "LC", "NE", "XC",
								"XE", "4E", "SE", "CE", "DE", "FE", "LE", "SC", "3E", "HE", "JC", "SS", "2E", "JE",
								"MF", "NF", "WS" })));
				// The size of a set does not change the lookup: contains on a HashSet is a hash
				// lookup, so this long list is checked the same way as a one-entry set.
				put("1FD",
						new HashSet<String>(Arrays.asList(new String[] { "1S", "4W", "5X", "9W", "AF", "DW", "HS",
								"KC", "LF", "NX", "PS", "TW", "UW", "WE", "2F", "2S", "2W", "3X", "4X", "AE", "BF",
								"ES", "GE", "GF", "GX", "JS", "KE", "KX", "RE", "TF", "XW", "0F", "5W", "AC", "AW",
								"EE", "EX", "FX", "HF", "KF", "PE", "PF", "UF", "VX", "WC", "1E", "3S", "CS", "DS",
								"JF", "JW", "JX", "KW", "LC", "NE", "RX", "UX", "XC", "XE", "YR", "1F", "4E", "4F",
								"8X", "KS", "NS", "RF", "SE", "VF", "XX", "ZR", "0X", "2X", "3F", "8W", "9F", "9X",
								"AX", "CE", "DE", "DF", "DX", "EW", "FE", "FF", "FS", "GS", "HW", "LE", "PW", "PX",
								"SC", "SW", "SX", "WW", "WX", "XF", "0W", "1W", "1X", "3E", "5F", "7W", "7X", "8F",
								"BW", "EF", "FW", "HE", "HX", "JC", "SF", "SS", "TX", "WF", "2E", "3W", "7F", "BX",
								"GW", "JE", "MF", "NF", "NW", "RW", "VE", "WS" })));
				put("1FE", new HashSet<String>(Arrays.asList(new String[] { "AF", "LF", "HF", "KF", "JF", "JW",
						"JX", "WW", "WX", "XF", "SF", "WF" })));
				put("1FM",
						new HashSet<String>(Arrays.asList(new String[] { "1S", "FK", "HS", "PS", "WE", "ZU", "2S",
								"AE", "CA", "DU", "ES", "JK", "JS", "NU", "PK", "RE", "SU", "BU", "DA", "EE", "PE",
								"PU", "1E", "3S", "CS", "DS", "NE", "XE", "DK", "GK", "GU", "KS", "NS", "SE", "UU",
								"ZK", "CE", "DE", "EU", "FE", "HK", "JU", "RU", "YU", "CU", "HE", "SS", "2E", "FU",
								"JE", "WS" })));
				put("1FT",
						new HashSet<String>(Arrays.asList(new String[] { "1S", "4W", "5X", "9W", "AF", "DW", "HS",
								"LF", "MW", "NX", "PS", "TW", "UW", "WE", "2F", "2S", "2W", "3X", "4X", "AE", "BF",
								"CA", "ES", "GE", "GF", "GX", "JS", "KE", "KX", "LR", "RE", "TF", "XW", "YF", "0F",
								"5W", "AW", "CF", "DA", "EE", "EX", "FX", "HF", "KF", "MX", "PE", "PF", "UF", "VX",
								"1E", "3S", "CS", "DS", "JF", "JW", "JX", "KR", "KW", "NE", "RX", "UX", "VW", "XE",
								"YR", "ZF", "1F", "4F", "8X", "KS", "NS", "RF", "SE", "VF", "XX", "ZR", "0X", "2X",
								"3F", "8W", "9F", "9X", "AX", "CE", "DE", "DF", "DR", "DX", "EW", "FE", "FF", "FS",
								"GS", "HW", "LW", "LX", "PW", "PX", "SW", "SX", "WW", "WX", "XF", "0W", "1W", "1X",
								"3E", "5F", "7W", "7X", "8F", "BW", "EF", "FW", "HE", "HX", "SF", "SS", "TX", "WF",
								"ZX", "2E", "3W", "7F", "BX", "CR", "GW", "JE", "MF", "NF", "NW", "RW", "VE", "WS" })));
				put("1FV", new HashSet<String>(Arrays.asList(new String[] { "HT" })));
				put("1G0", new HashSet<String>(Arrays.asList(new String[] { "EL", "DL", "DM", "EM" })));
				put("1G1",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AF", "AK", "AS", "LT", "RA", "YD",
								"YL", "YT", "YW", "YX", "ZH", "ZJ", "ZU", "AD", "AE", "AL", "JS", "ND", "PH", "PK",
								"RB", "RC", "RD", "YB", "YF", "YG", "YV", "ZC", "ZD", "ZS", "AC", "AM", "AR", "AW",
								"LZ", "PB", "PD", "PE", "PF", "PJ", "YS", "FP", "JF", "NE", "YE", "YK", "YN", "YR",
								"YZ", "ZF", "AN", "BL", "JH", "LV", "PG", "YH", "YM", "ZA", "ZE", "ZG", "ZK", "ZW",
								"AH", "AP", "AT", "LW", "YA", "YU", "YY", "ZB", "AU", "BN", "JC", "PC", "PL", "YC",
								"ZT", "AB", "AG", "AJ", "AZ", "LD", "PA", "YJ", "YP" })));
				put("1G2",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AS", "MG", "MN", "WR", "ZH", "ZJ",
								"ZL", "AL", "JL", "NG", "WT", "AR", "HZ", "MA", "MZ", "JB", "JD", "MD", "NE", "ZF",
								"AN", "MB", "MC", "ME", "WK", "ZA", "ZG", "ZK", "ZM", "AT", "FS", "HY", "MK", "MT",
								"WH", "ZB", "FW", "HX", "JC", "MS", "NV", "WJ", "WP", "AB", "AJ", "MF", "NF", "NW" })));
				put("1G3",
						new HashSet<String>(Arrays.asList(new String[] { "BP", "EV", "WR", "AL", "NB", "NG", "WT",
								"AM", "CW", "EZ", "GR", "CV", "CX", "GS", "HY", "WH", "WX", "HN", "AG", "AJ", "HC",
								"NF", "NK", "NL", "WS" })));
				put("1G4",
						new HashSet<String>(Arrays.asList(new String[] { "GD", "HJ", "NJ", "AL", "GE", "GX", "GZ",
								"BT", "CW", "EZ", "GN", "HD", "HF", "HH", "NM", "G0", "GR", "GT", "HG", "HR", "GA",
								"GP", "GU", "GY", "AH", "G1", "GB", "GS", "HB", "HK", "BN", "BR", "CU", "GV", "HA",
								"HE", "NV", "AG", "GC", "GW", "HC", "HP" })));
				put("1G5", new HashSet<String>(Arrays.asList(new String[] { "DU", "DV", "DX" })));
				put("1G6",
						new HashSet<String>(Arrays.asList(new String[] { "DW", "KD", "KJ", "VS", "YX", "CB", "DG",
								"DN", "DU", "K8", "KE", "KN", "KP", "YV", "DA", "DD", "DZ", "EL", "KF", "KG", "DS",
								"DT", "KH", "KM", "KR", "CD", "CG", "DK", "DL", "DM", "DV", "KK", "KS", "VR", "D2",
								"DC", "DE", "DF", "DH", "DR", "DX", "KL", "CT", "D0", "KA", "DB", "DJ", "DP", "EC",
								"ET", "KB", "KY" })));
				put("1G7", new HashSet<String>(Arrays.asList(new String[] { "DU", "DV", "DX" })));
				put("1G8",
						new HashSet<String>(Arrays.asList(new String[] { "AF", "AK", "MG", "MJ", "MN", "ZH", "ZJ",
								"AL", "AV", "JL", "JS", "MH", "MV", "ZC", "ZD", "ZS", "ZV", "AC", "AM", "AR", "AW",
								"MA", "MX", "ZY", "JD", "JW", "MD", "MR", "ZF", "AN", "JR", "MB", "MC", "ME", "ZA",
								"ZE", "ZG", "ZK", "ZM", "ZP", "ZR", "AT", "JU", "MT", "ZB", "JC", "ZX", "AB", "AG",
								"AJ", "AY", "AZ", "JT", "MF", "ML", "MP", "ZN" })));
				put("1GA",
						new HashSet<String>(Arrays.asList(new String[] { "0G", "2G", "SG", "ZH", "DG", "EG", "9G",
								"EL", "UH", "FG", "GG", "HG", "6G", "DL", "DM", "FH", "ZG", "3G", "SH", "UG", "1G",
								"WG" })));
				put("1GB",
						new HashSet<String>(Arrays.asList(new String[] { "0G", "2G", "3K", "4K", "FK", "HS", "KC",
								"LP", "SG", "ZH", "2K", "DG", "DU", "EG", "HT", "JK", "KP", "6K", "9G", "EK", "EL",
								"JG", "KG", "UH", "1C", "CS", "DS", "DT", "FG", "GG", "GT", "HG", "6C", "6G", "8K",
								"CG", "DL", "DM", "DV", "FH", "GK", "GP", "KK", "NS", "NT", "ZG", "2C", "3G", "7C",
								"7K", "CM", "DC", "DX", "EM", "GS", "HK", "SH", "UG", "0C", "0K", "1G", "1K", "3C",
								"4C", "5K", "8C", "CT", "JC", "JP", "WG", "5C", "DB", "EC", "FC", "GC", "HC", "HP",
								"MP" })));
				put("1GC",
						new HashSet<String>(Arrays.asList(new String[] { "0G", "2G", "3K", "4K", "FK", "HS", "KC",
								"PS", "SG", "US", "VS", "ZH", "2K", "DG", "DU", "EG", "ES", "HT", "JK", "JS", "PK",
								"RC", "RS", "RT", "6K", "9G", "EK", "EL", "UH", "VK", "WC", "1C", "CS", "DS", "DT",
								"FG", "GG", "GT", "HG", "UC", "XC", "YK", "6C", "6G", "8K", "CG", "DK", "DL", "DM",
								"FH", "GK", "KS", "NS", "NT", "PT", "RK", "UT", "WK", "ZG", "2C", "3G", "7C", "7K",
								"CM", "DC", "DX", "EM", "GS", "HK", "KT", "SC", "SH", "UG", "0C", "0K", "1G", "1K",
								"3C", "4C", "5K", "8C", "CT", "JC", "PC", "UK", "VC", "VT", "WG", "XK", "YC", "5C",
								"EC", "ET", "FC", "GC", "HC", "JT", "NC", "NK", "SK" })));
				put("1GD",
						new HashSet<String>(Arrays.asList(new String[] { "0G", "2G", "3K", "4K", "C5", "FK", "HS",
								"KC", "ZH", "07", "2K", "97", "DG", "EG", "HT", "JK", "KP", "01", "11", "12", "21",
								"6K", "9G", "EK", "EL", "JG", "KG", "UH", "1C", "22", "31", "67", "CC", "CS", "DS",
								"DT", "FG", "G5", "GG", "GT", "HG", "Z7", "02", "32", "42", "51", "6C", "6G", "8K",
								"DL", "DM", "FH", "GK", "GP", "N6", "NS", "NT", "U8", "ZG", "2C", "37", "3G", "52",
								"7C", "7K", "C6", "CM", "DC", "EM", "G6", "GS", "HK", "N5", "UG", "0C", "0K", "1G",
								"1K", "27", "3C", "41", "4C", "5K", "8C", "CT", "JC", "JP", "5C", "EC", "FC", "GC",
								"HC", "HP", "U7", "Z8" })));
				put("1GE", new HashSet<String>(Arrays.asList(new String[] { "EH", "EK", "TK", "8K", "GK", "7K",
						"9K", "UK" })));
				put("1GG", new HashSet<String>(Arrays.asList(new String[] { "CS", "DS", "DT", "CT" })));
				put("1GH", new HashSet<String>(Arrays.asList(new String[] { "DU", "DS", "DT", "DV", "DX", "CU" })));
				put("1GJ",
						new HashSet<String>(Arrays.asList(new String[] { "0G", "2G", "ZH", "07", "97", "DG", "EG",
								"9G", "EL", "JG", "KG", "UH", "67", "CS", "DS", "DT", "FG", "GG", "HG", "Z7", "6G",
								"DL", "DM", "FH", "U8", "ZG", "37", "3G", "EM", "UG", "1G", "27", "U7", "Z8" })));
				put("1GK",
						new HashSet<String>(Arrays.asList(new String[] { "0G", "2G", "ER", "EV", "FK", "ZH", "07",
								"97", "AV", "DG", "EG", "ES", "KP", "KV", "LR", "W2", "Z1", "ZC", "9G", "AR", "EK",
								"EL", "JG", "KG", "UH", "WC", "67", "CS", "DS", "DT", "FG", "GG", "HG", "KR", "UC",
								"W1", "Z7", "6G", "DL", "DM", "FH", "GK", "GP", "LV", "MC", "U8", "WK", "Z2", "ZG",
								"ZK", "37", "3G", "CM", "EM", "MK", "S2", "SC", "UG", "1G", "27", "CT", "JP", "S1",
								"UK", "EC", "ET", "FC", "GC", "HP", "SK", "U7", "Z8" })));
				put("1GM", new HashSet<String>(Arrays.asList(new String[] { "DU", "DV", "DX" })));
				put("1GN",
						new HashSet<String>(Arrays.asList(new String[] { "0G", "2G", "ER", "EV", "FK", "SG", "ZH",
								"AV", "DG", "DU", "EG", "ES", "KV", "LR", "ZC", "9G", "AR", "EK", "EL", "FR", "UH",
								"WC", "CS", "DS", "DT", "FG", "GG", "HG", "KR", "LC", "UC", "6G", "CG", "DK", "DL",
								"DM", "DV", "FH", "GK", "LV", "MC", "WK", "ZG", "ZK", "3G", "CM", "DR", "DX", "EM",
								"FV", "MK", "SC", "SH", "UG", "1G", "CT", "UK", "WG", "EC", "ET", "FC", "GC", "LK",
								"SK" })));
				put("1GS", new HashSet<String>(Arrays.asList(new String[] { "DV", "DX" })));
				put("1GT",
						new HashSet<String>(Arrays.asList(new String[] { "0G", "2G", "3K", "4K", "C5", "E6", "FK",
								"HS", "N1", "N2", "PS", "US", "VS", "ZH", "07", "2K", "97", "D5", "DG", "EG", "ES",
								"H6", "HT", "JK", "JS", "KP", "PK", "R5", "RC", "RS", "RT", "01", "11", "12", "21",
								"6K", "9G", "D6", "E5", "EK", "EL", "JG", "KG", "P1", "U2", "UH", "VK", "WC", "1C",
								"22", "31", "67", "CC", "CS", "DS", "DT", "FG", "G5", "GG", "GT", "HG", "P2", "U5",
								"UC", "V6", "XC", "YK", "Z7", "02", "32", "42", "51", "6C", "6G", "8K", "CG", "DL",
								"DM", "FH", "GK", "GP", "J6", "KS", "N6", "NS", "NT", "P6", "PT", "RK", "U1", "U8",
								"UT", "V2", "V5", "WK", "ZG", "2C", "37", "3G", "52", "7C", "7K", "C6", "CM", "DC",
								"EM", "G6", "GS", "H5", "HK", "KT", "N5", "R2", "SC", "U6", "UG", "0C", "0K", "1G",
								"1K", "27", "3C", "41", "4C", "5K", "8C", "CT", "J5", "JC", "JP", "PC", "UK", "V1",
								"VC", "VT", "XK", "YC", "5C", "EC", "ET", "FC", "GC", "HC", "HP", "JT", "NC", "NK",
								"P5", "R1", "R6", "SK", "U7", "Z8" })));
				put("1GY",
						new HashSet<String>(Arrays.asList(new String[] { "FK", "FN", "S3", "S4", "DN", "ZC", "EE",
								"EK", "WC", "LC", "UC", "W3", "WK", "ZK", "DE", "SC", "L4", "UK", "W4", "EC", "FC",
								"L3", "LK", "SK" })));
				put("1HG",
						new HashSet<String>(Arrays.asList(new String[] { "CB", "EG", "EN", "ES", "CF", "CS", "EJ",
								"FA", "FG", "CD", "CG", "CP", "CE", "CM", "EM" })));
				put("1J4",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AF", "BP", "F4", "FJ", "FK", "FN",
								"G2", "HS", "NZ", "PS", "RA", "RN", "XN", "XP", "AE", "BF", "CH", "GE", "GF", "GX",
								"GZ", "HT", "JS", "NB", "PR", "RB", "RE", "RG", "RS", "YB", "YG", "BB", "BE", "BT",
								"EX", "EZ", "FX", "GN", "HF", "HH", "HZ", "JG", "PB", "PE", "PF", "RP", "RR", "VA",
								"XT", "YS", "CS", "FA", "GR", "GT", "HG", "HR", "NA", "NE", "XE", "XR", "XS", "YE",
								"YN", "YR", "YZ", "BZ", "CG", "CP", "FZ", "GA", "GK", "GL", "GP", "JH", "JR", "NT",
								"PT", "VB", "VF", "YH", "AT", "BA", "CN", "FE", "FF", "GB", "GS", "HB", "PN", "PZ",
								"VZ", "XB", "XF", "XZ", "YA", "BN", "BR", "BS", "FB", "FL", "FT", "FY", "HA", "HE",
								"HN", "JN", "JP", "RH", "RZ", "VT", "XA", "AB", "AZ", "CR", "GW", "HP", "NF", "PA",
								"PP", "VE", "YP" })));
				put("1J7", new HashSet<String>(Arrays.asList(new String[] { "FJ", "GT", "FT" })));
				put("1J8",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AF", "BP", "F4", "FK", "HS", "NZ",
								"PS", "RA", "RN", "XN", "XP", "AE", "BF", "CH", "GE", "GF", "GX", "GZ", "HT", "JS",
								"NB", "PR", "RB", "RE", "RG", "RS", "YB", "YG", "BB", "BE", "BT", "GN", "HF", "HH",
								"HZ", "JG", "PB", "PE", "PF", "RP", "RR", "VA", "XT", "YS", "CS", "FA", "GR", "GT",
								"HG", "HR", "NA", "NE", "XE", "XR", "XS", "YE", "YN", "YR", "YZ", "BZ", "CG", "CP",
								"FZ", "GA", "GK", "GL", "GP", "JH", "JR", "NT", "PT", "VB", "VF", "YH", "AT", "BA",
								"CN", "FE", "FF", "GB", "GS", "HB", "PN", "PZ", "VZ", "XB", "XF", "XZ", "YA", "BN",
								"BR", "BS", "FB", "FL", "FT", "HA", "HE", "HN", "JN", "JP", "RH", "RZ", "VT", "XA",
								"AB", "AZ", "CR", "GW", "HP", "NF", "PA", "PP", "VE", "YP" })));
				put("1L1", new HashSet<String>(Arrays.asList(new String[] { "HM", "LM", "FM", "BL", "FL" })));
				put("1LJ", new HashSet<String>(Arrays.asList(new String[] { "HM", "FM", "BL", "FL" })));
				put("1LN", new HashSet<String>(Arrays
						.asList(new String[] { "HL", "HM", "LM", "FM", "BL", "CM", "FL" })));
				put("1ME",
						new HashSet<String>(Arrays.asList(new String[] { "BM", "HM", "AM", "LM", "FM", "CM", "PM",
								"SM" })));
				put("1N4",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AL", "DU", "BB", "BU", "DA", "BL",
								"CL", "DL", "EB", "BA", "BJ", "GB", "AU", "AB", "AJ", "DJ" })));
				put("1N6", new HashSet<String>(Arrays.asList(new String[] { "AA", "SD", "AD", "ED", "DD", "HD",
						"MD", "BA", "BD" })));
				put("1NH", new HashSet<String>(Arrays.asList(new String[] { "DV", "DX" })));
				put("1NS", new HashSet<String>(Arrays.asList(new String[] { "DV", "DX" })));
				put("1NX", new HashSet<String>(Arrays.asList(new String[] { "BY", "AE", "BB", "BE", "BU", "BL",
						"BA", "BR" })));
				put("1P3",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AS", "BP", "XP", "ES", "AW", "EJ",
								"AP", "BA", "EW", "XA" })));
				put("1P4", new HashSet<String>(Arrays.asList(new String[] { "GK", "GP", "GH" })));
				put("1P9", new HashSet<String>(Arrays.asList(new String[] { "PB" })));
				put("1S9", new HashSet<String>(Arrays.asList(new String[] { "SB" })));
				put("1Y1", new HashSet<String>(Arrays.asList(new String[] { "SL", "SK" })));
				put("1YV",
						new HashSet<String>(Arrays.asList(new String[] { "GD", "GE", "GF", "HZ", "FP", "HP" })));
				put("1Z3", new HashSet<String>(Arrays.asList(new String[] { "HT", "HC" })));
				put("1Z7", new HashSet<String>(Arrays.asList(new String[] { "HT", "HC" })));
				put("1ZA", new HashSet<String>(Arrays.asList(new String[] { "HT" })));
				put("1ZV",
						new HashSet<String>(Arrays.asList(new String[] { "BP", "LT", "HT", "PT", "CT", "FT", "HP" })));
				put("1ZW", new HashSet<String>(Arrays.asList(new String[] { "HT", "FT" })));
				put("2A4",
						new HashSet<String>(Arrays.asList(new String[] { "GF", "PR", "RR", "FM", "GR", "HR", "XR",
								"YR", "GP", "JR", "FF", "GM", "BR", "CR", "HP" })));
				put("2A8",
						new HashSet<String>(Arrays.asList(new String[] { "GF", "PR", "RR", "FM", "GR", "HR", "XR",
								"YR", "GP", "JR", "FF", "GM", "BR", "CR", "HP" })));
				put("2B3",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AK", "BM", "KJ", "LJ", "AD", "AL",
								"CA", "CB", "ED", "AM", "DA", "HD", "BK", "BL", "CJ", "CK", "CL", "DK", "DL", "DM",
								"KK", "BA", "BJ", "CM", "KA", "LA", "AJ", "DJ", "LK" })));
				put("2B4",
						new HashSet<String>(Arrays.asList(new String[] { "WB", "FP", "GT", "JB", "FH", "GK", "GP",
								"LB", "GB", "HB", "FB", "GH", "KB" })));
				put("2B5",
						new HashSet<String>(Arrays.asList(new String[] { "WB", "JB", "LB", "GB", "HB", "FB", "KB" })));
				put("2B6",
						new HashSet<String>(Arrays.asList(new String[] { "FK", "WB", "JB", "FH", "GK", "LB", "GB",
								"HB", "FB", "GH", "KB" })));
				put("2B7",
						new HashSet<String>(Arrays.asList(new String[] { "FK", "WB", "JB", "FH", "GK", "LB", "GB",
								"HB", "FB", "GH", "KB" })));
				put("2B8", new HashSet<String>(Arrays.asList(new String[] { "GT", "GP" })));
				put("2C1", new HashSet<String>(Arrays.asList(new String[] { "MR", "MS" })));
				put("2C3",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AK", "HL", "AD", "AE", "CA", "ED",
								"JK", "AC", "DA", "EL", "HD", "BK", "CK", "DK", "KK", "BA", "HE", "KA", "LA", "EC",
								"HC", "JA", "LK" })));
				put("2C4", new HashSet<String>(Arrays.asList(new String[] { "FJ", "GF", "GJ", "GT", "GP", "GM" })));
				put("2C8", new HashSet<String>(Arrays.asList(new String[] { "GF", "GT", "GP", "GM" })));
				put("2CC", new HashSet<String>(Arrays.asList(new String[] { "AL", "FL" })));
				put("2CK", new HashSet<String>(Arrays.asList(new String[] { "DL" })));
				put("2CN", new HashSet<String>(Arrays.asList(new String[] { "AL", "BE", "CL", "DL", "BJ",
						"FL" })));
				put("2CT", new HashSet<String>(Arrays.asList(new String[] { "AL", "CL", "DL", "FL" })));
				put("2D4",
						new HashSet<String>(Arrays.asList(new String[] { "RN", "XN", "GZ", "GN", "GT", "YN", "GP",
								"CN", "FV", "PN", "BN", "GV", "HN", "JN", "HP" })));
				put("2D6", new HashSet<String>(Arrays.asList(new String[] { "WB", "JB", "LB", "HB", "KB" })));
				put("2D7", new HashSet<String>(Arrays.asList(new String[] { "WB", "JB", "LB", "HB", "KB" })));
				put("2D8",
						new HashSet<String>(Arrays.asList(new String[] { "RN", "XN", "GZ", "GN", "GT", "YN", "GP",
								"CN", "FV", "PN", "BN", "GV", "HN", "JN", "HP" })));
				put("2E3", new HashSet<String>(Arrays.asList(new String[] { "CB", "ED", "HD" })));
				put("2FA", new HashSet<String>(Arrays.asList(new String[] { "BP", "LP", "FP", "CP", "HP", "PP" })));
				put("2FC", new HashSet<String>(Arrays.asList(new String[] { "LF", "HF", "KF", "JF" })));
				put("2FD",
						new HashSet<String>(Arrays.asList(new String[] { "LF", "KX", "EX", "HF", "KF", "FP", "JF",
								"JW", "JX", "KW", "HW", "WW", "WX", "EF", "HX", "WF", "HP" })));
				put("2FM", new HashSet<String>(Arrays.asList(new String[] { "CA", "DA", "EK", "DK", "GK", "ZA",
						"HK" })));
				put("2FT",
						new HashSet<String>(Arrays.asList(new String[] { "CA", "KX", "DA", "EX", "FX", "HF", "KF",
								"PF", "JF", "JW", "JX", "KW", "RX", "ZF", "RF", "ZA", "DF", "DX", "FF", "HW", "PX",
								"WW", "WX", "EF", "HX", "WF", "ZX" })));
				put("2G1",
						new HashSet<String>(Arrays.asList(new String[] { "FJ", "FK", "WV", "EG", "ES", "WB", "WT",
								"EE", "EK", "WC", "WD", "EJ", "FA", "FG", "FP", "WN", "EB", "WK", "WM", "EA", "FE",
								"FF", "FS", "WH", "WU", "WW", "WX", "WZ", "EF", "FB", "FT", "WA", "WF", "WG", "WJ",
								"WP", "EC", "ET", "FC", "WL", "WS" })));
				put("2G2", new HashSet<String>(Arrays.asList(new String[] { "WR", "TA", "TD", "WC", "TU", "FS",
						"FV", "TC", "WP", "TB", "WS" })));
				put("2G4",
						new HashSet<String>(Arrays.asList(new String[] { "GD", "WE", "GE", "GX", "GZ", "WB", "WY",
								"GN", "WC", "WD", "G0", "GR", "GT", "WN", "GA", "GP", "GU", "GY", "G1", "GB", "GS",
								"GV", "WF", "GC", "GW", "WS" })));
				put("2GA", new HashSet<String>(Arrays.asList(new String[] { "EG", "FG", "GG", "HG" })));
				put("2GB",
						new HashSet<String>(Arrays.asList(new String[] { "FK", "DG", "EG", "EK", "JG", "FG", "GG",
								"HG", "CG", "GK", "HK", "EC", "GC", "HC" })));
				put("2GC",
						new HashSet<String>(Arrays.asList(new String[] { "FK", "DG", "EG", "PK", "RC", "EK", "WC",
								"FG", "GG", "HG", "XC", "YK", "CG", "GK", "RK", "WK", "DC", "HK", "SC", "PC", "XK",
								"YC", "EC", "FC", "GC", "HC", "SK" })));
				put("2GD", new HashSet<String>(Arrays
						.asList(new String[] { "EG", "EK", "FG", "GG", "HG", "EC" })));
				put("2GJ", new HashSet<String>(Arrays.asList(new String[] { "FG", "GG", "HG" })));
				put("2GK", new HashSet<String>(Arrays.asList(new String[] { "DG", "EG", "GG", "HG" })));
				put("2GN", new HashSet<String>(Arrays.asList(new String[] { "DG", "EG", "FG", "GG", "HG", "CG" })));
				put("2GT",
						new HashSet<String>(Arrays.asList(new String[] { "FK", "DG", "EG", "PK", "RC", "EK", "WC",
								"FG", "GG", "HG", "XC", "YK", "CG", "GK", "RK", "WK", "DC", "HK", "SC", "PC", "XK",
								"YC", "EC", "FC", "GC", "HC", "SK" })));
				put("2HG", new HashSet<String>(Arrays.asList(new String[] { "ES", "EH", "EJ", "FA", "FG" })));
				put("2HJ", new HashSet<String>(Arrays.asList(new String[] { "YK", "RL" })));
				put("2HK", new HashSet<String>(Arrays.asList(new String[] { "YF", "RL" })));
				put("2HM", new HashSet<String>(Arrays.asList(new String[] { "BF" })));
				put("2HN", new HashSet<String>(Arrays.asList(new String[] { "YD", "YB" })));
				put("2J4", new HashSet<String>(Arrays.asList(new String[] { "FY" })));
				put("2L1", new HashSet<String>(Arrays
						.asList(new String[] { "HM", "FM", "BL", "FL" })));
				put("2LJ", new HashSet<String>(Arrays
						.asList(new String[] { "HM", "FM", "BL", "FL" })));
				put("2LM", new HashSet<String>(Arrays
						.asList(new String[] { "HJ", "DU", "CJ", "DJ" })));
				put("2LN", new HashSet<String>(Arrays
						.asList(new String[] { "HM", "FM", "BL", "FL" })));
				put("2ME",
						new HashSet<String>(Arrays.asList(new String[] { "BM", "HM", "LM", "FM", "CM", "PM" })));
				put("2MH", new HashSet<String>(Arrays.asList(new String[] { "HM", "FM" })));
				put("2MR", new HashSet<String>(Arrays.asList(new String[] { "DA", "ZA" })));
				put("2P4", new HashSet<String>(Arrays.asList(new String[] { "FP", "FH", "GK", "GP", "GH" })));
				put("2S2", new HashSet<String>(Arrays.asList(new String[] { "AE", "AC", "AB" })));
				put("2S3", new HashSet<String>(Arrays
						.asList(new String[] { "TA", "DA", "TD", "TE", "TC", "DB" })));
				put("2T1",
						new HashSet<String>(Arrays.asList(new String[] { "BY", "AE", "GE", "KE", "LR", "BB", "BE",
								"BU", "CF", "KU", "LU", "FG", "GR", "KR", "BL", "CG", "GU", "ME", "BA", "CE", "FE",
								"FF", "LE", "BR", "KY", "MU" })));
				put("2T2",
						new HashSet<String>(Arrays.asList(new String[] { "GF", "ZC", "BB", "HF", "BK", "GA", "GK",
								"ZK", "HK", "ZB", "HA", "BC" })));
				put("2T3",
						new HashSet<String>(Arrays.asList(new String[] { "KD", "WE", "YD", "BF", "ED", "JK", "KE",
								"RD", "RE", "YF", "ZD", "BE", "DD", "EE", "EK", "KF", "WD", "JD", "JF", "XE", "YE",
								"YK", "ZF", "BK", "DK", "KK", "RF", "RK", "WK", "ZE", "ZK", "DE", "DF", "XF", "BD",
								"EF", "WF", "XD", "XK", "JE" })));
				put("2TJ", new HashSet<String>(Arrays.asList(new String[] { "GF", "HF", "GA", "HA" })));
				put("2V4", new HashSet<String>(Arrays.asList(new String[] { "RW" })));
				put("2V8", new HashSet<String>(Arrays.asList(new String[] { "HW", "RW" })));
				put("3A4", new HashSet<String>(Arrays.asList(new String[] { "GY", "NY", "FY", "VY", "AY" })));
				put("3A8", new HashSet<String>(Arrays.asList(new String[] { "GY", "NY", "FY", "VY", "AY" })));
				put("3B3", new HashSet<String>(Arrays.asList(new String[] { "AA", "XP", "ES", "HU", "AP", "HA",
						"KA", "XA" })));
				put("3B4", new HashSet<String>(Arrays.asList(new String[] { "HM", "GE", "GM", "HE" })));
				put("3B6",
						new HashSet<String>(Arrays.asList(new String[] { "JM", "KC", "KE", "HF", "KF", "KM", "HU",
								"MC", "ME", "MM", "HC", "JE", "MF" })));
				put("3B7",
						new HashSet<String>(Arrays.asList(new String[] { "HM", "JM", "KC", "KE", "HF", "KF", "KM",
								"HU", "MC", "ME", "MM", "HA", "HE", "HC", "JE", "MF" })));
				put("3C3", new HashSet<String>(Arrays.asList(new String[] { "AA", "EY", "EL", "JY", "XU", "HY",
						"XA", "AY" })));
				put("3C4", new HashSet<String>(Arrays.asList(new String[] { "FY" })));
				put("3C8", new HashSet<String>(Arrays.asList(new String[] { "FY" })));
				put("3CA", new HashSet<String>(Arrays.asList(new String[] { "FY" })));
				put("3CZ", new HashSet<String>(Arrays.asList(new String[] { "RE" })));
				put("3D2", new HashSet<String>(Arrays.asList(new String[] { "3H", "5D", "6D", "WC", "WD",
						"4D", "6C", "3G", "WH", "4C", "WG", "5C" })));
				put("3D3",
						new HashSet<String>(Arrays.asList(new String[] { "3H", "3M", "5D", "6D", "LP", "LS", "LT",
								"UP", "WR", "2P", "3Y", "CB", "KV", "LR", "RB", "RV", "YB", "YV", "1T", "EP", "KU",
								"LU", "MA", "MX", "WC", "WD", "2T", "4D", "FP", "JB", "KR", "LL", "MR", "MY", "1P",
								"6C", "HU", "JV", "KS", "MM", "TT", "UT", "3G", "CV", "LX", "MT", "WH", "WX", "4C",
								"FT", "HA", "KA", "LA", "MS", "WA", "WG", "5C", "ET", "KB", "ML", "MP", "MU", "TP",
								"WL", "WS" })));
				put("3D4",
						new HashSet<String>(Arrays.asList(new String[] { "BH", "PH", "HH", "GG", "HG", "PG", "BG",
								"GH", "XG", "XH" })));
				put("3D5",
						new HashSet<String>(Arrays.asList(new String[] { "WR", "MX", "KR", "LL", "KS", "LX", "WX",
								"HA", "ML", "WL", "WS" })));
				put("3D6",
						new HashSet<String>(Arrays.asList(new String[] { "3H", "5D", "6D", "WR", "4U", "5U", "KU",
								"LU", "MA", "MX", "WC", "WD", "4A", "4D", "5A", "6A", "KR", "MR", "6C", "6U", "HU",
								"KS", "3F", "3G", "WH", "WU", "WX", "WZ", "4C", "KA", "LA", "MS", "WA", "WF", "WG",
								"3Z", "5C", "ML", "MU", "WL", "WS" })));
				put("3D7",
						new HashSet<String>(Arrays.asList(new String[] { "3M", "LP", "LS", "LT", "UP", "WR", "2P",
								"3Y", "CB", "KV", "LR", "RB", "RV", "YB", "YV", "1T", "EP", "KU", "LU", "MA", "MX",
								"2T", "FP", "JB", "KR", "LL", "MR", "MY", "1P", "HU", "JV", "KS", "MM", "TT", "UT",
								"CV", "LX", "MT", "WX", "FT", "HA", "KA", "LA", "MS", "WA", "ET", "KB", "ML", "MP",
								"MU", "TP", "WL", "WS" })));
				put("3D8",
						new HashSet<String>(Arrays.asList(new String[] { "BH", "PH", "HH", "GG", "HG", "PG", "BG",
								"GH", "XG", "XH" })));
				put("3FA", new HashSet<String>(Arrays.asList(new String[] { "BP", "LP", "KP", "SP", "RP", "FP", "CP",
						"DP", "HP", "PP" })));
				put("3FC", new HashSet<String>(Arrays.asList(new String[] { "AF", "LF", "NG", "MF", "NF" })));
				put("3FD",
						new HashSet<String>(Arrays.asList(new String[] { "4W", "5X", "AF", "LF", "MW", "NX", "4X", "GF",
								"GX", "XW", "5W", "AW", "FX", "HF", "KF", "MX", "PF", "JF", "JW", "JX", "4F", "XX",
								"AX", "FF", "HW", "PW", "PX", "SW", "SX", "WW", "WX", "XF", "5F", "FW", "HX", "SF",
								"WF", "GW", "MF", "NF", "NW" })));
				put("3FE", new HashSet<String>(Arrays.asList(new String[] { "LF", "NX", "NG", "XW", "HF", "KF",
						"PF", "JF", "JW", "JX", "XX", "PW", "PX", "WW", "WX", "XF", "SF", "WF", "NF", "NW" })));
				put("3FT",
						new HashSet<String>(Arrays.asList(new String[] { "4W", "5X", "AF", "LF", "NX", "2F", "2W",
								"4X", "GF", "GX", "XW", "5W", "AW", "FX", "HF", "KF", "PF", "JF", "JW", "JX", "RX",
								"ZF", "1F", "4F", "RF", "XX", "2X", "AX", "DX", "FF", "HW", "PX", "SW", "SX", "WW",
								"WX", "XF", "1W", "1X", "5F", "FW", "HX", "SF", "WF", "ZX", "GW", "MF", "NF", "NW" })));
				put("3G1", new HashSet<String>(Arrays.asList(new String[] { "TA", "TD", "TG", "JF", "JH", "JC",
						"TC", "TX", "TB", "TV" })));
				put("3G2", new HashSet<String>(Arrays.asList(new String[] { "JL", "TA", "TD", "JB", "JD", "TU",
						"JC", "TC", "TB" })));
				put("3G4", new HashSet<String>(Arrays.asList(new String[] { "AL", "AH", "AG" })));
				put("3G5", new HashSet<String>(Arrays.asList(new String[] { "DA", "DB" })));
				put("3G7", new HashSet<String>(Arrays.asList(new String[] { "DA", "DB" })));
				put("3GB",
						new HashSet<String>(Arrays.asList(new String[] { "FK", "KC", "JK", "EK", "GK", "HK", "JC",
								"EC", "FC", "GC", "HC" })));
				put("3GC",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "FK", "CA", "PK", "RC", "DA", "EK",
								"VK", "WC", "UC", "XC", "YK", "GK", "RK", "WK", "BA", "SC", "PC", "UK", "VC", "XK",
								"YC", "EC", "FC", "GC", "NC", "NK", "SK" })));
				put("3GD", new HashSet<String>(Arrays.asList(new String[] { "FK", "KC", "EK", "GK", "EC", "FC",
						"GC" })));
				put("3GE", new HashSet<String>(Arrays.asList(new String[] { "EH" })));
				put("3GK", new HashSet<String>(Arrays.asList(new String[] { "FK", "EK", "GK", "EC", "FC", "GC" })));
				put("3GL", new HashSet<String>(Arrays.asList(new String[] { "DA", "DB" })));
				put("3GM", new HashSet<String>(Arrays.asList(new String[] { "DA", "DB" })));
				put("3GN",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "FK", "CA", "ZC", "DA", "EK", "TK",
								"VK", "WC", "LC", "UC", "XC", "GK", "MC", "WK", "ZK", "BA", "MK", "SC", "TC", "UK",
								"VC", "XK", "EC", "FC", "GC", "LK", "NC", "NK", "SK" })));
				put("3GS", new HashSet<String>(Arrays.asList(new String[] { "AL", "CZ", "DZ", "CL", "DL", "FL",
						"AZ" })));
				put("3GT",
						new HashSet<String>(Arrays.asList(new String[] { "FK", "N1", "N2", "PK", "RC", "EK", "P1",
								"U2", "VK", "WC", "P2", "UC", "XC", "YK", "GK", "RK", "U1", "V2", "WK", "R2", "SC",
								"PC", "UK", "V1", "VC", "XK", "YC", "EC", "FC", "GC", "NC", "NK", "R1", "SK" })));
				put("3GY",
						new HashSet<String>(Arrays.asList(new String[] { "FK", "FN", "DN", "EK", "TK", "VK", "X4",
								"T4", "XK" })));
				put("3GZ", new HashSet<String>(Arrays.asList(new String[] { "AL", "CZ", "DZ", "CL", "DL", "AZ" })));
				put("3HG", new HashSet<String>(Arrays.asList(new String[] { "CG", "CP", "CM" })));
				put("3LN", new HashSet<String>(Arrays.asList(new String[] { "HL", "HM", "DL" })));
				put("3MA", new HashSet<String>(Arrays.asList(new String[] { "RM", "PM", "SM" })));
				put("3ME", new HashSet<String>(Arrays.asList(new String[] { "HM", "LM", "FM", "DM", "SM" })));
				put("3N1", new HashSet<String>(Arrays.asList(new String[] { "CB", "AC", "BB", "CC", "AB", "BC",
						"DB" })));
				put("3P3", new HashSet<String>(Arrays.asList(new String[] { "AA", "XP", "ES", "AP", "XA" })));
				put("3TM", new HashSet<String>(Arrays.asList(new String[] { "KU", "LU", "JX", "JU", "MU" })));
				put("3VW",
						new HashSet<String>(Arrays.asList(new String[] { "3K", "3L", "AA", "BM", "BP", "FJ", "FK",
								"GD", "HJ", "HL", "HM", "JM", "KC", "KJ", "MJ", "NJ", "RA", "RJ", "SB", "SD", "SG",
								"SR", "VH", "2K", "AL", "BF", "CA", "CB", "DG", "ED", "EG", "GF", "GX", "GZ", "JL",
								"JZ", "KX", "NG", "PK", "PR", "RB", "RC", "RE", "RG", "RS", "RT", "SJ", "SP", "TA",
								"TL", "WB", "BB", "BT", "CF", "DA", "DD", "DZ", "HD", "HF", "HZ", "JG", "JJ", "LZ",
								"MA", "MX", "MZ", "PB", "PD", "PE", "PF", "PJ", "RP", "RR", "TD", "TE", "TG", "TK",
								"VA", "VK", "WC", "CC", "CS", "DT", "EJ", "FA", "FG", "GG", "GT", "HG", "JB", "JF",
								"JX", "KM", "KW", "LC", "LL", "RX", "TJ", "TZ", "BK", "BZ", "CD", "CK", "CL", "CP",
								"DK", "DL", "EB", "GK", "KK", "LB", "MB", "MM", "NT", "PG", "RF", "RK", "RL", "RM",
								"SE", "VB", "VG", "WK", "2L", "AX", "BA", "BJ", "CE", "CM", "DC", "DE", "DF", "DX",
								"EA", "EW", "FE", "FF", "GM", "KL", "LX", "MK", "PM", "PW", "PX", "PZ", "SC", "SH",
								"SW", "VL", "XB", "XJ", "XL", "1K", "BD", "BR", "BS", "CT", "EF", "FB", "FL", "FT",
								"FW", "HA", "HE", "HX", "JC", "KA", "LA", "PC", "PL", "RZ", "SA", "SF", "SL", "SM",
								"SS", "TH", "TM", "TX", "VC", "WA", "WJ", "XA", "XK", "1L", "AB", "AJ", "AZ", "BC",
								"BX", "CR", "DB", "DJ", "EC", "FC", "JA", "KB", "KZ", "LK", "ML", "NF", "NL", "PA",
								"RW", "SK", "ST", "SZ", "TB", "VE", "WL" })));
				put("4A3", new HashSet<String>(Arrays.asList(new String[] { "2B", "AA", "AK", "AE", "AL", "AC",
						"CF", "CS", "CG", "AX", "1K", "CT", "CU", "1L", "7L", "AB", "AJ" })));
				put("4A4", new HashSet<String>(Arrays.asList(new String[] { "JM", "MN", "MM", "JN" })));
				put("4B3", new HashSet<String>(Arrays.asList(new String[] { "EG", "AU", "AG" })));
				put("4C3", new HashSet<String>(Arrays.asList(new String[] { "AL", "EG", "AU", "AG" })));
				put("4E3",
						new HashSet<String>(Arrays.asList(new String[] { "AK", "AL", "DG", "BT", "CF", "CS", "CG",
								"DF", "BS", "CT", "CU" })));
				put("4F2", new HashSet<String>(Arrays.asList(new String[] { "CZ", "BU", "CY", "YZ", "BZ", "YU",
						"CU" })));
				put("4F4", new HashSet<String>(Arrays.asList(new String[] { "YR", "ZR", "DR", "CR" })));
				put("4G1", new HashSet<String>(Arrays.asList(new String[] { "JF", "JC" })));
				put("4G2", new HashSet<String>(Arrays.asList(new String[] { "JB" })));
				put("4G5", new HashSet<String>(Arrays.asList(new String[] { "DU", "DV", "DX" })));
				put("4GA", new HashSet<String>(Arrays.asList(new String[] { "DV", "DX" })));
				put("4GH", new HashSet<String>(Arrays.asList(new String[] { "DV", "DX" })));
				put("4GL", new HashSet<String>(Arrays.asList(new String[] { "DU", "DV", "DX", "DB" })));
				put("4GS", new HashSet<String>(Arrays.asList(new String[] { "DV", "DX" })));
				put("4JG", new HashSet<String>(Arrays.asList(new String[] { "RJ", "BF", "CB", "BB", "AB" })));
				put("4M2",
						new HashSet<String>(Arrays.asList(new String[] { "ZU", "DU", "EN", "ZV", "XV", "DV", "CN",
								"EU", "YU", "CU" })));
				put("4M4", new HashSet<String>(Arrays.asList(new String[] { "ZV", "DV" })));
				put("4N2", new HashSet<String>(Arrays.asList(new String[] { "XN", "DN", "ZN" })));
				put("4NH", new HashSet<String>(Arrays.asList(new String[] { "DV", "DX" })));
				put("4NS", new HashSet<String>(Arrays.asList(new String[] { "DV", "DX" })));
				put("4NU", new HashSet<String>(Arrays.asList(new String[] { "ES", "DS", "DT", "ET" })));
				put("4P3", new HashSet<String>(Arrays.asList(new String[] { "DG", "BT", "CF", "CS", "CG", "DF",
						"BS", "CT" })));
				put("4S1", new HashSet<String>(Arrays.asList(new String[] { "CL", "CR" })));
				put("4S2", new HashSet<String>(Arrays.asList(new String[] { "CY", "CG", "CK", "DM", "CE", "CM",
						"DE", "DF" })));
				put("4S3",
						new HashSet<String>(Arrays.asList(new String[] { "BM", "BP", "BF", "BH", "BE", "BK", "BL",
								"BG", "BJ", "BD", "BC" })));
				put("4S4", new HashSet<String>(Arrays.asList(new String[] { "BP", "BT", "BL", "BJ", "WX", "BR" })));
				put("4S6", new HashSet<String>(Arrays.asList(new String[] { "CY", "CG", "CK", "DK", "DM", "CM" })));
				put("4T1",
						new HashSet<String>(Arrays.asList(new String[] { "BF", "CA", "EG", "BB", "BE", "CF", "VK",
								"FA", "BK", "CG", "GK", "BA", "BG", "CE", "GB", "EF", "SK" })));
				put("4T3",
						new HashSet<String>(Arrays.asList(new String[] { "GF", "BE", "ZF", "BK", "ZA", "ZE", "ZK",
								"BA", "MF" })));
				put("4T4", new HashSet<String>(Arrays.asList(new String[] { "BF", "BB", "BE", "BK" })));
				put("4TA",
						new HashSet<String>(Arrays.asList(new String[] { "RN", "SN", "UN", "GN", "NM", "VN", "VM",
								"WN", "GL", "WM", "GM", "PM", "PN", "VL", "HN", "PL", "SL", "SM", "NL", "WL" })));
				put("4US",
						new HashSet<String>(Arrays.asList(new String[] { "CH", "DU", "ZV", "BT", "BU", "LM", "CC",
								"FG", "CD", "CJ", "CK", "FH", "ZW", "CN", "FE", "FF", "FB" })));
				put("5FJ", new HashSet<String>(Arrays.asList(new String[] { "RE" })));
				put("5FN", new HashSet<String>(Arrays.asList(new String[] { "YF", "RL" })));
				put("5FP", new HashSet<String>(Arrays.asList(new String[] { "YK" })));
				put("5FZ", new HashSet<String>(Arrays.asList(new String[] { "RE" })));
				put("5GA",
						new HashSet<String>(Arrays.asList(new String[] { "ER", "EV", "DU", "ES", "KV", "LR", "3R",
								"3V", "DS", "DT", "KR", "DV", "LV", "DX", "ET" })));
				put("5GL", new HashSet<String>(Arrays.asList(new String[] { "DV", "DX" })));
				put("5GN", new HashSet<String>(Arrays.asList(new String[] { "RN", "EN" })));
				put("5GR", new HashSet<String>(Arrays.asList(new String[] { "GN", "0N", "ZN" })));
				put("5GS", new HashSet<String>(Arrays.asList(new String[] { "AL", "CZ", "DZ", "CL", "DL", "AZ" })));
				put("5GT", new HashSet<String>(Arrays.asList(new String[] { "MN", "DN", "EN" })));
				put("5GZ",
						new HashSet<String>(Arrays.asList(new String[] { "ER", "EV", "AL", "CZ", "DU", "LR", "DZ",
								"CL", "DL", "DV", "LV", "DX", "FL", "AZ" })));
				put("5J6", new HashSet<String>(Arrays.asList(new String[] { "RE", "TF", "YH" })));
				put("5J8", new HashSet<String>(Arrays.asList(new String[] { "TB" })));
				put("5KB", new HashSet<String>(Arrays.asList(new String[] { "CP" })));
				put("5L1", new HashSet<String>(Arrays.asList(new String[] { "FJ", "JJ", "GL", "GU", "FL", "FU" })));
				put("5LD", new HashSet<String>(Arrays.asList(new String[] { "FJ", "JK", "JJ" })));
				put("5LM",
						new HashSet<String>(Arrays.asList(new String[] { "FJ", "JJ", "PU", "GL", "GU", "EU",
								"RU", "FL", "FU" })));
				put("5LT", new HashSet<String>(Arrays.asList(new String[] { "EW", "PW" })));
				put("5N1",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "BV", "ED", "AR", "DD", "MD",
								"AN", "BA", "BR" })));
				put("5N3", new HashSet<String>(Arrays.asList(new String[] { "AA", "ZA" })));
				put("5NM", new HashSet<String>(Arrays.asList(new String[] { "SB", "SG", "SH", "SK" })));
				put("5NP", new HashSet<String>(Arrays.asList(new String[] { "EB", "EU", "EC", "ET" })));
				put("5S3", new HashSet<String>(Arrays.asList(new String[] { "ET" })));
				put("5TB",
						new HashSet<String>(Arrays.asList(new String[] { "DW", "EV", "LT", "MW", "RN", "BV", "HT",
								"KN", "KV", "MV", "RT", "RV", "BT", "CW", "LU", "DT", "GT", "KW", "DV", "JV", "LV",
								"CV", "JU", "KT", "MT", "RU", "SV", "BN", "BW", "CT", "JN", "VT", "ET", "JT",
								"ST" })));
				put("5TD",
						new HashSet<String>(Arrays.asList(new String[] { "BM", "BY", "DW", "EV", "YW", "BV", "JK",
								"RT", "RV", "BT", "EK", "JY", "ZY", "DT", "JW", "KM", "KW", "YK", "BK", "DK", "DV",
								"GA", "GK", "KK", "ZA", "ZK", "ZM", "ZW", "BA", "DC", "DY", "YA", "YY", "BW", "JC",
								"KA", "XA", "XK", "ZT", "BC", "ET", "KY" })));
				put("5TE",
						new HashSet<String>(Arrays.asList(new String[] { "BM", "NX", "SN", "GN", "KU", "LU", "NM",
								"VN", "JX", "UM", "UX", "VM", "WN", "BL", "GL", "TU", "UU", "WM", "GM", "JU", "PM",
								"PX", "VL", "VU", "BN", "HN", "PL", "SL", "SM", "TX", "MU", "NL", "WL" })));
				put("5TF", new HashSet<String>(Arrays.asList(new String[] { "BM", "BY", "DW", "EV", "EY", "HM",
						"JM", "LT", "MW", "NX", "TW", "UW", "BV", "KV", "MV", "RT", "RV", "BT", "CW", "JY", "KU",
						"LM", "LU", "CY", "DT", "FM", "JW", "JX", "KM", "KW", "MY", "SY", "TY", "UM", "UX", "DM",
						"DV", "JV", "LV", "MM", "RM", "TU", "UU", "CM", "CV", "DY", "EM", "EW", "HW", "HY", "JU",
						"KT", "LW", "MT", "PX", "RU", "SV", "SW", "UY", "BW", "CT", "FW", "FY", "RY", "SM", "TM",
						"TX", "ET", "JT", "KY", "LY", "MU", "RW", "ST" })));
				put("5UM", new HashSet<String>(Arrays.asList(new String[] { "DU", "BT", "CL", "CN" })));
				put("5UX", new HashSet<String>(Arrays.asList(new String[] { "ZV", "FA", "FG", "FH", "ZW", "FE",
						"FF", "FB" })));
				put("5XY", new HashSet<String>(Arrays.asList(new String[] { "KC", "KV", "KU", "KW", "KS", "KT",
						"KA", "KB" })));
				put("5Y2", new HashSet<String>(Arrays.asList(new String[] { "SN", "SR", "SP", "SL", "SM" })));
				put("5YJ", new HashSet<String>(Arrays.asList(new String[] { "RE" })));
				put("5YM", new HashSet<String>(Arrays.asList(new String[] { "GZ", "GU", "GY" })));
				put("5YZ", new HashSet<String>(Arrays.asList(new String[] { "RE" })));
				put("5Z6", new HashSet<String>(Arrays.asList(new String[] { "AD", "1D", "2D", "BD" })));
				put("6G1", new HashSet<String>(Arrays.asList(new String[] { "MK" })));
				put("6G2", new HashSet<String>(Arrays.asList(new String[] { "ER", "EP", "VX", "EC" })));
				put("6MM", new HashSet<String>(Arrays.asList(new String[] { "AC", "XC", "AP" })));
				put("6MP", new HashSet<String>(Arrays.asList(new String[] { "LT", "CT" })));
				put("9BW",
						new HashSet<String>(Arrays.asList(new String[] { "BP", "FK", "GD", "DG", "GF", "KE", "PH",
								"BB", "BT", "DD", "FR", "FA", "FP", "GR", "GT", "KH", "BK", "BL", "GA", "GK", "GL",
								"GP", "PG", "BA", "DC", "DE", "DH", "GB", "GS", "BS", "FB", "FL", "GC", "GH" })));
				put("J81", new HashSet<String>(Arrays.asList(new String[] { "RT", "RF" })));
				put("JA3",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AK", "BM", "BP", "2W", "AD", "AE",
								"AV", "CA", "CB", "CH", "CZ", "ED", "AM", "AW", "CW", "EE", "2U", "CC", "CY", "XC",
								"XE", "2V", "AN", "CD", "EB", "2X", "AH", "AP", "AX", "CE", "CV", "CX", "EA", "2Y",
								"AU", "BN", "CU", "XD", "AJ", "AY", "CR" })));
				put("JA4",
						new HashSet<String>(Arrays.asList(new String[] { "AS", "LS", "LT", "MW", "JS", "LZ", "MR",
								"GK", "JR", "AT", "LX", "MT", "JP", "MS", "JT", "NW" })));
				put("JA7", new HashSet<String>(Arrays.asList(new String[] { "LS", "LT", "FM", "GL", "FL" })));
				put("JAA", new HashSet<String>(Arrays.asList(new String[] { "CL", "DL", "CR" })));
				put("JAB", new HashSet<String>(Arrays.asList(new String[] { "RT" })));
				put("JAC",
						new HashSet<String>(Arrays.asList(new String[] { "CY", "DS", "CG", "BG", "CN", "DH", "DJ" })));
				put("JAE", new HashSet<String>(Arrays.asList(new String[] { "DJ" })));
				put("JB3",
						new HashSet<String>(Arrays.asList(new String[] { "BM", "XM", "XN", "CA", "AM", "BU", "DA",
								"XE", "AN", "BA", "EA", "BN", "CU", "XD" })));
				put("JB7", new HashSet<String>(Arrays.asList(new String[] { "LS", "LT", "FM", "FL" })));
				put("JD1", new HashSet<String>(Arrays.asList(new String[] { "EG", "JG", "FG", "HG" })));
				put("JD2", new HashSet<String>(Arrays.asList(new String[] { "BF", "FF" })));
				put("JE3",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "BV", "CA", "CB", "AC", "BB", "BU",
								"CW", "DA", "CC", "EB", "BA", "CV", "EA", "BW", "CU", "AB", "BC", "DB", "EC" })));
				put("JF1",
						new HashSet<String>(Arrays.asList(new String[] { "GD", "KD", "SG", "GE", "GF", "AC", "GG",
								"GR", "AN", "BJ", "CX", "GM", "GV", "KA", "SF", "BC", "GC", "GH" })));
				put("JF2", new HashSet<String>(Arrays.asList(new String[] { "KD", "AC", "AN", "BJ", "SH", "KA" })));
				put("JF4", new HashSet<String>(Arrays.asList(new String[] { "GG" })));
				put("JG1", new HashSet<String>(Arrays.asList(new String[] { "MR" })));
				put("JH4",
						new HashSet<String>(Arrays.asList(new String[] { "DA", "CC", "NA", "CL", "DC", "CU", "KA",
								"UA", "DB", "KB" })));
				put("JHL", new HashSet<String>(Arrays.asList(new String[] { "RD", "RE" })));
				put("JHM",
						new HashSet<String>(Arrays.asList(new String[] { "GD", "RA", "CB", "EG", "ES", "GE", "BB",
								"CF", "EH", "EJ", "FA", "ZF", "CD", "CG", "CP", "ZE", "AP", "BA", "CM", "CN" })));
				put("JM1",
						new HashSet<String>(Arrays.asList(new String[] { "NB", "TA", "BB", "HD", "GG", "NA", "BK",
								"BL", "FD", "BA", "BG", "BJ", "DE", "FE", "BC", "CR", "EC", "NC" })));
				put("JM2", new HashSet<String>(Arrays.asList(new String[] { "UF" })));
				put("JM3", new HashSet<String>(Arrays.asList(new String[] { "ER", "LV", "LW", "TB" })));
				put("JN1",
						new HashSet<String>(Arrays.asList(new String[] { "AS", "BY", "HJ", "BV", "CA", "CZ", "AR",
								"DA", "CY", "EJ", "BZ", "DV", "EB", "CV", "GB", "MS", "RZ", "AJ", "AY", "AZ", "FU" })));
				put("JN3", new HashSet<String>(Arrays.asList(new String[] { "MS" })));
				put("JN8", new HashSet<String>(Arrays.asList(new String[] { "AF", "AS", "AR", "HD", "DR", "BS", "AZ" })));
				put("JNK",
						new HashSet<String>(Arrays.asList(new String[] { "BY", "BF", "BV", "CA", "NG", "DA", "HF",
								"CY", "CP", "CV", "AJ", "AY" })));
				put("JNR", new HashSet<String>(Arrays.asList(new String[] { "AS", "AR", "DR", "BS" })));
				put("JNX", new HashSet<String>(Arrays.asList(new String[] { "HF" })));
				put("JP3",
						new HashSet<String>(Arrays.asList(new String[] { "CA", "CB", "BB", "BU", "CW", "DA", "CC",
								"EB", "BA", "CV", "DC", "EA", "CU", "BC", "DB", "EC" })));
				put("JR2", new HashSet<String>(Arrays.asList(new String[] { "RJ", "RE" })));
				put("JS2",
						new HashSet<String>(Arrays.asList(new String[] { "RA", "AE", "RB", "RC", "RD", "RE", "YB",
								"AC", "RF", "GB", "YA", "YC" })));
				put("JS3", new HashSet<String>(Arrays.asList(new String[] { "TA", "TD", "TE", "TY", "LB", "LA",
						"TX" })));
				put("JS4", new HashSet<String>(Arrays.asList(new String[] { "JD", "JC" })));
				put("JT2",
						new HashSet<String>(Arrays.asList(new String[] { "AE", "BF", "CB", "DG", "AC", "BB",
								"BE", "DD", "EL", "FR", "MA", "MX", "VK", "CC", "BK", "CG", "EB", "GK", "AT",
								"BA", "BG", "DE", "DR", "DY", "HY", "SW", "BC", "DB", "JA", "SK", "ST" })));
				put("JT3",
						new HashSet<String>(Arrays.asList(new String[] { "FJ", "GD", "HJ", "HM", "RN", "XP",
								"ZU", "GF", "HT", "AC", "BT", "BU", "GN", "HD", "HF", "HH", "VN", "GK", "GP",
								"GM", "HK", "HN", "ZT", "DJ", "GH", "HP", "YP" })));
				put("JT4",
						new HashSet<String>(Arrays.asList(new String[] { "JM", "RN", "UN", "VN", "TN", "UD", "VD" })));
				put("JT5", new HashSet<String>(Arrays.asList(new String[] { "FR", "FG", "FC", "ST" })));
				put("JT6", new HashSet<String>(Arrays.asList(new String[] { "HJ", "GF", "HT", "HF" })));
				put("JT8",
						new HashSet<String>(Arrays.asList(new String[] { "FN", "BF", "BH", "CH", "ED", "JS", "JZ",
								"UF", "VK", "BL", "CD", "GK", "BA", "UZ", "BD", "BN" })));
				put("JTD",
						new HashSet<String>(Arrays.asList(new String[] { "BY", "BF", "KN", "BB", "BE", "BT", "BU",
								"FR", "BK", "BL", "KK", "AT", "BA", "DR", "DY", "KT", "BR", "JT", "KB" })));
				put("JTE",
						new HashSet<String>(Arrays.asList(new String[] { "DW", "GD", "HS", "ZU", "ED", "ES", "GF",
								"HT", "JK", "BT", "BU", "DA", "DD", "EK", "EP", "HD", "HF", "HH", "DS", "JW", "YK",
								"BK", "DK", "GP", "KK", "ZA", "ZK", "DC", "EW", "GS", "HW", "YA", "BW", "JC", "KA",
								"XA", "XK", "ZT", "ZX", "BC", "DP", "GH", "GW", "HP" })));
				put("JTH",
						new HashSet<String>(Arrays.asList(new String[] { "BP", "FN", "BF", "BH", "CH", "DU", "ED",
								"BB", "BE", "CF", "BK", "BL", "CK", "CL", "DL", "GL", "BA", "BJ", "CE", "FE", "FF",
								"BD", "BN", "BC" })));
				put("JTJ",
						new HashSet<String>(Arrays.asList(new String[] { "BM", "JM", "GF", "HT", "ZC", "BB", "BT",
								"HF", "BK", "GA", "GK", "ZK", "HK", "HW", "HY", "ZB", "HA", "BC", "GW" })));
				put("JTK", new HashSet<String>(Arrays.asList(new String[] { "FJ", "KU", "JF", "DE", "KT" })));
				put("JTL", new HashSet<String>(Arrays.asList(new String[] { "KE", "ZE", "KT" })));
				put("JTM",
						new HashSet<String>(Arrays.asList(new String[] { "KD", "WE", "YD", "BF", "ED", "JK", "KE",
								"RD", "RE", "YF", "ZD", "BE", "DD", "EE", "EK", "KF", "WD", "JD", "JF", "XE", "YE",
								"YK", "ZF", "BK", "DK", "KK", "RF", "RK", "WK", "ZE", "ZK", "DE", "DF", "HY", "XF",
								"BD", "EF", "WF", "XD", "XK", "JE" })));
				put("JTN", new HashSet<String>(Arrays.asList(new String[] { "BF", "BB", "BE", "BK" })));
				put("KL1", new HashSet<String>(Arrays.asList(new String[] { "TA", "TD", "TG", "TJ", "TC", "TX",
						"TB", "TV" })));
				put("KL2", new HashSet<String>(Arrays.asList(new String[] { "TA", "TD", "TN", "TU", "TC", "TX",
						"TB" })));
				put("KL5", new HashSet<String>(Arrays.asList(new String[] { "JM", "VJ", "JJ", "JD", "VD", "VM" })));
				put("KLA",
						new HashSet<String>(Arrays.asList(new String[] { "TA", "VA", "JB", "JD", "VB", "VF", "VG",
								"JC", "TC", "JA", "TB" })));
				put("KM8",
						new HashSet<String>(Arrays.asList(new String[] { "JM", "SB", "SG", "NU", "JU", "SC", "SH",
								"JN", "JT", "SK" })));
				put("KMH",
						new HashSet<String>(Arrays.asList(new String[] { "HM", "HS", "BF", "CH", "DN", "DU", "GX",
								"HT", "CF", "JG", "DT", "GT", "JD", "JF", "JW", "VD", "CG", "DM", "GU", "HU", "VF",
								"CM", "CN", "DC", "EU", "GS", "GV", "HN", "HX", "WF", "DB", "ET", "FC", "FU", "GC",
								"HC", "HV", "VE" })));
				put("KNA",
						new HashSet<String>(Arrays.asList(new String[] { "GD", "DG", "GE", "GN", "FA", "FG", "GG",
								"DK", "GL", "DC", "DE", "DF", "DH", "FE", "FS", "GM", "FB", "FT", "FW", "DB", "DJ",
								"FU", "GH", "LD" })));
				put("KND",
						new HashSet<String>(Arrays.asList(new String[] { "MG", "MJ", "UP", "JS", "MH", "JJ", "KG",
								"PB", "PD", "PE", "JB", "JD", "JF", "JW", "KH", "JH", "JV", "MB", "MC", "JU", "MK",
								"JC", "PC", "JA", "JE", "JT", "MF", "PA" })));
				put("KNJ", new HashSet<String>(Arrays.asList(new String[] { "LT", "BT", "PT" })));
				put("KPH", new HashSet<String>(Arrays.asList(new String[] { "VD" })));
				put("NM0", new HashSet<String>(Arrays.asList(new String[] { "LS", "KS" })));
				put("SA9", new HashSet<String>(Arrays.asList(new String[] { "AR" })));
				put("SAJ",
						new HashSet<String>(Arrays.asList(new String[] { "GD", "KD", "MN", "MW", "NX", "GE", "GX",
								"KE", "KN", "KX", "WB", "DA", "GN", "HD", "MX", "NN", "PD", "PE", "PF", "FA", "KW",
								"MY", "EB", "GA", "EA", "GB", "HW", "HY", "PN", "PX", "XB", "FY", "HE", "HN", "HX",
								"WA", "XA", "DB", "JA", "KY", "NW" })));
				put("SAL",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AF", "AK", "SD", "TR", "TW", "AD",
								"AE", "AL", "MH", "TL", "AC", "AM", "FR", "HF", "JY", "NM", "PE", "PF", "TK", "FP",
								"NE", "TJ", "TN", "TY", "DV", "MB", "ME", "AH", "DH", "DX", "FS", "NY", "PM", "SH",
								"FT", "HE", "JN", "PC", "PL", "PV", "SF", "TH", "TM", "AB", "AG", "HC", "HV", "MF",
								"MP", "PA", "SK", "TP" })));
				put("SCA", new HashSet<String>(Arrays.asList(new String[] { "1S", "66", "67", "ZK", "2D", "3C",
						"LA", "1L", "68", "LD" })));
				put("SCB", new HashSet<String>(Arrays.asList(new String[] { "BP", "LF", "CC", "LC", "CP", "ZE",
						"ZK", "DC", "DR", "LE", "ZB", "BR", "CU", "CR", "DP" })));
				put("SCC", new HashSet<String>(Arrays.asList(new String[] { "ZC", "AC", "LM", "VA", "WC", "DC",
						"LH", "PC", "VC", "PA" })));
				put("SCF",
						new HashSet<String>(Arrays.asList(new String[] { "AD", "BF", "ED", "AC", "BB", "HD",
								"EB", "FD", "EF", "FB", "AB" })));
				put("SFJ", new HashSet<String>(Arrays.asList(new String[] { "RE" })));
				put("SFZ", new HashSet<String>(Arrays.asList(new String[] { "RE" })));
				put("SHH", new HashSet<String>(Arrays.asList(new String[] { "EP" })));
				put("SHS", new HashSet<String>(Arrays.asList(new String[] { "RD" })));
				put("SYJ", new HashSet<String>(Arrays.asList(new String[] { "RE" })));
				put("SYZ", new HashSet<String>(Arrays.asList(new String[] { "RE" })));
				put("TRU",
						new HashSet<String>(Arrays.asList(new String[] { "AF", "F1", "K1", "LF", "SR", "US", "WR", "BF",
								"GF", "RD", "RT", "WT", "YF", "B1", "DD", "FR", "HF", "KF", "PD", "UF", "WC", "WD",
								"JF", "KR", "UC", "UD", "VD", "W1", "4F", "PT", "RF", "UT", "VF", "DF", "FF", "QF",
								"SC", "SX", "WX", "XF", "41", "4R", "BR", "QD", "S1", "SF", "TC", "TX", "WF", "XD",
								"MF", "NF", "TS" })));
				put("VF9", new HashSet<String>(Arrays.asList(new String[] { "SA" })));
				put("W04",
						new HashSet<String>(Arrays.asList(new String[] { "GX", "GZ", "GN", "G0", "GR", "GT", "GP",
								"GU", "GY", "G1", "GS", "GV", "GW" })));
				put("W06", new HashSet<String>(Arrays.asList(new String[] { "VR" })));
				put("W08", new HashSet<String>(Arrays.asList(new String[] { "AR", "AT" })));
				put("WA1",
						new HashSet<String>(Arrays.asList(new String[] { "BY", "EV", "EY", "JM", "LF", "LG", "MG",
								"WV", "YD", "YL", "AV", "BV", "DG", "MV", "WY", "AM", "CF", "JG", "JY", "LM", "VK",
								"VV", "CY", "MY", "VM", "CG", "CK", "DK", "DM", "DV", "JV", "KK", "LV", "MM", "VF",
								"VG", "WK", "WM", "CM", "CV", "DF", "HY", "MK", "VY", "WF", "WG", "AY", "KY", "LK",
								"LY", "MF" })));
				put("WAU",
						new HashSet<String>(Arrays.asList(new String[] { "3K", "AA", "AF", "AK", "EV", "FJ", "FK",
								"GD", "HQ", "KC", "KD", "KJ", "LF", "LG", "LT", "MG", "NJ", "SG", "SN", "WV", "ZL",
								"AE", "AL", "AV", "BF", "BH", "BV", "CA", "CB", "CH", "DG", "DN", "ED", "EG", "GF",
								"KE", "KN", "KV", "MV", "NG", "PK", "RD", "RV", "TF", "UL", "AC", "BB", "BE", "BT",
								"CF", "DA", "DD", "EH", "EK", "EL", "GN", "HF", "JG", "JJ", "KF", "KG", "PE", "PF",
								"PJ", "UF", "VK", "VV", "3V", "DT", "EJ", "FA", "FG", "GG", "HG", "HR", "JB", "JF",
								"KH", "LC", "LL", "MR", "NE", "UD", "VD", "WN", "4F", "8G", "BK", "BL", "CD", "CG",
								"CJ", "CK", "DK", "DL", "DV", "FD", "GA", "GL", "GU", "KK", "LV", "ME", "PG", "PT",
								"QH", "RF", "VF", "VG", "WK", "XU", "3F", "AH", "AT", "BA", "BG", "BJ", "CE", "CV",
								"DC", "DE", "DF", "DH", "EA", "FE", "FF", "FV", "GB", "HB", "LH", "MK", "PN", "SH",
								"SV", "XF", "XL", "4G", "BN", "BW", "CT", "EF", "FB", "FL", "GV", "HA", "HE", "JC",
								"KA", "LA", "PL", "PV", "SF", "VC", "VT", "WF", "WG", "XD", "AG", "AJ", "BC", "DJ",
								"EC", "ET", "FC", "GC", "HC", "HP", "JA", "JE", "JT", "LD", "LK", "MF", "ML", "NF",
								"TV", "XG", "YP" })));
				put("WBA",
						new HashSet<String>(Arrays.asList(new String[] { "BM", "DW", "EV", "GD", "HJ", "HL", "KC",
								"SN", "UN", "UP", "VS", "WR", "WV", "AV", "BF", "BH", "BV", "CA", "CB", "CH", "DN",
								"EG", "EN", "GF", "KE", "KX", "NB", "NU", "PH", "PK", "SP", "UL", "WB", "AM", "AR",
								"AW", "BB", "BE", "DD", "EH", "EK", "EP", "FR", "GN", "HD", "KF", "KG", "LM", "NN",
								"VA", "WC", "CC", "DS", "DT", "EJ", "FA", "GG", "GJ", "NA", "NE", "UC", "VD", "AN",
								"BK", "CD", "CG", "CK", "DM", "EB", "GK", "GL", "PT", "UT", "UU", "VB", "AX", "BA",
								"BG", "BJ", "CN", "DE", "DR", "DX", "EA", "EU", "EW", "GB", "HK", "PM", "PN", "BD",
								"BN", "BR", "BS", "BW", "EF", "FB", "HE", "HN", "KA", "NV", "PL", "VC", "VT", "AZ",
								"DP", "ET", "FU", "GC", "GH", "KB", "NF", "NW", "WL" })));
				put("WBS", new HashSet<String>(Arrays.asList(new String[] { "BF", "EG", "NB", "EH", "EK", "HD",
						"KG", "VA", "WD", "BK", "BL", "CD", "CK", "CL", "BG", "CM", "CN", "DE", "DX", "PM", "BR",
						"WL" })));
				put("WBX", new HashSet<String>(Arrays.asList(new String[] { "PC", "PA" })));
				put("WCD", new HashSet<String>(Arrays.asList(new String[] { "BF", "BE", "PE", "PF" })));
				put("WCR", new HashSet<String>(Arrays.asList(new String[] { "BF", "PF" })));
				put("WD0", new HashSet<String>(Arrays.asList(new String[] { "BF", "BE", "PD", "PE", "PF", "BD" })));
				put("WD1", new HashSet<String>(Arrays.asList(new String[] { "YD", "ZD", "PD", "WD", "BD", "XD" })));
				put("WD2", new HashSet<String>(Arrays.asList(new String[] { "YD", "ZD", "PD", "WD", "BD", "XD" })));
				put("WD3", new HashSet<String>(Arrays.asList(new String[] { "BF", "BE", "PE", "PF" })));
				put("WD5", new HashSet<String>(Arrays.asList(new String[] { "YD", "ZD", "PD", "WD", "BD", "XD" })));
				put("WD8", new HashSet<String>(Arrays.asList(new String[] { "BF", "BE", "PD", "PE", "PF", "BD" })));
				put("WDA", new HashSet<String>(Arrays.asList(new String[] { "BF", "PF" })));
				put("WDB",
						new HashSet<String>(Arrays.asList(new String[] { "HM", "LJ", "RN", "ED", "NG", "DA", "PJ",
								"TK", "UF", "UH", "FA", "JF", "TJ", "EB", "GA", "JH", "KK", "RF", "VF", "VG", "WK",
								"EA", "GB", "HA", "RH", "LK", "NF", "SK" })));
				put("WDC", new HashSet<String>(Arrays.asList(new String[] { "GG", "YR", "YC" })));
				put("WDD",
						new HashSet<String>(Arrays.asList(new String[] { "AK", "KJ", "RJ", "GF", "NG", "HF", "HH",
								"EJ", "KK", "AJ", "DJ" })));
				put("WDP", new HashSet<String>(Arrays.asList(new String[] { "BF", "PF" })));
				put("WDR", new HashSet<String>(Arrays.asList(new String[] { "BF", "BE", "PE", "PF" })));
				put("WDW", new HashSet<String>(Arrays.asList(new String[] { "BF", "BE", "PD", "PE", "PF", "BD" })));
				put("WDX", new HashSet<String>(Arrays.asList(new String[] { "BF", "PD", "PF", "BD" })));
				put("WDY", new HashSet<String>(Arrays.asList(new String[] { "BE", "PE" })));
				put("WDZ", new HashSet<String>(Arrays.asList(new String[] { "BE", "PE" })));
				put("WME", new HashSet<String>(Arrays.asList(new String[] { "AK", "EK", "EJ", "AJ" })));
				put("WMW",
						new HashSet<String>(Arrays.asList(new String[] { "RC", "RE", "SU", "MR", "ZF", "MM", "RF",
								"ZG", "ZP", "SV", "MS", "RH", "MF", "ML", "ZN" })));
				put("WP0",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AD", "CA", "CB", "AC", "BB", "DA",
								"CC", "CD", "BA", "AB", "BC", "JA" })));
				put("WP1", new HashSet<String>(Arrays.asList(new String[] { "AA", "AD", "AC", "AB" })));
				put("WUA",
						new HashSet<String>(Arrays.asList(new String[] { "SG", "SN", "DN", "DU", "SU", "KG", "VN",
								"KH", "TN", "AN", "GL", "RL", "TU", "RU", "SH", "VU", "YU", "AU", "PV" })));
				put("WV2",
						new HashSet<String>(Arrays.asList(new String[] { "KD", "MH", "NB", "EH", "HD", "KH", "MD",
								"EB", "MB", "NH", "LH", "KB" })));
				put("WVG",
						new HashSet<String>(Arrays.asList(new String[] { "AK", "FK", "LF", "LG", "AV", "BF", "BV",
								"CB", "GZ", "KE", "NB", "PH", "ZC", "AM", "BE", "HH", "HZ", "KF", "PE", "CC", "FM",
								"MR", "DK", "DM", "MB", "MM", "NR", "PT", "ZE", "ZG", "ZM", "BA", "BG", "CM", "CV",
								"EM", "GM", "LE", "PZ", "ZB", "KA", "LA", "BC", "CR", "GH" })));
				put("WVW",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "AF", "AK", "AS", "BM", "BP", "EV",
								"GD", "HL", "JM", "KC", "MG", "MN", "RA", "SB", "SD", "SG", "SR", "VH", "XM", "AD",
								"AE", "BF", "BH", "CA", "CB", "DU", "ED", "EG", "GF", "JK", "JL", "ND", "NU", "PH",
								"PK", "RB", "RD", "RE", "SP", "AC", "AR", "AW", "BB", "BT", "BU", "DA", "DD", "EE",
								"EH", "EK", "EL", "HD", "HH", "KG", "KU", "LU", "MA", "NM", "NN", "NP", "PD", "PE",
								"PU", "RP", "RR", "TD", "TE", "TG", "TK", "UH", "WD", "CC", "CS", "DS", "FA", "GG",
								"GT", "HG", "JD", "JF", "KH", "MD", "NA", "NE", "UD", "VD", "YK", "BK", "CD", "CK",
								"DK", "DL", "DM", "EB", "FD", "FH", "GA", "GK", "GL", "GP", "GU", "HU", "JH", "KK",
								"ME", "MM", "PG", "RF", "RK", "RL", "SE", "TU", "WK", "YH", "ZK", "AH", "BA", "CE",
								"DC", "DE", "DH", "DR", "EA", "EU", "FE", "FV", "GB", "GS", "HK", "KL", "LH", "MK",
								"RU", "SH", "VU", "WH", "WU", "XL", "YU", "AU", "BD", "BR", "BS", "BW", "CU", "EF",
								"FB", "FW", "GV", "HA", "HN", "PC", "RH", "SA", "SL", "SS", "TH", "UK", "VC", "XK",
								"AB", "BC", "CR", "DB", "FU", "GC", "GH", "HC", "HP", "HV", "LK", "ML", "MP", "MU",
								"NF", "NK", "NL", "SK", "ST", "TP", "TS", "VE", "XH" })));
				put("XL9", new HashSet<String>(Arrays.asList(new String[] { "AA", "CA", "BA" })));
				put("YS3",
						new HashSet<String>(Arrays.asList(new String[] { "AF", "AK", "AD", "AL", "CH", "DN", "ED",
								"AM", "CF", "DD", "EH", "GN", "FA", "FG", "FM", "FP", "GR", "AN", "CD", "CK", "CL",
								"DK", "DL", "DM", "EB", "FD", "FH", "GK", "GL", "GP", "CM", "CN", "DF", "DH", "FE",
								"FF", "EF", "FB", "DB", "DP", "FC" })));
				put("YV1",
						new HashSet<String>(Arrays.asList(new String[] { "99", "AS", "LS", "LT", "MJ", "MW", "TR",
								"VS", "CZ", "JS", "MH", "RS", "SJ", "94", "95", "AR", "AW", "LZ", "67", "CY", "JW",
								"KW", "VW", "39", "98", "KS", "LV", "MC", "38", "85", "90", "AH", "CM", "CN", "FS",
								"LW", "MK", "SW", "BW", "FW", "MS", "RH", "TH", "96", "NC", "NK", "SZ", "TP", "TS" })));
				put("YV4",
						new HashSet<String>(Arrays.asList(new String[] { "99", "CZ", "94", "95", "CF", "CY", "98",
								"BZ", "85", "90", "CE", "CM", "CN", "CT", "96", "CR", "SZ" })));
				put("ZA9", new HashSet<String>(Arrays.asList(new String[] { "DU", "RU", "BC" })));
				put("ZAM",
						new HashSet<String>(Arrays.asList(new String[] { "45", "FK", "HJ", "JK", "JL", "BB",
								"HH", "FG", "GJ", "39", "EB", "KK", "CE", "FE", "KL", "BC", "EC", "GH" })));
				put("ZFF",
						new HashSet<String>(Arrays.asList(new String[] { "AA", "YT", "BV", "DU", "ZS", "CW", "GT",
								"JB", "KW", "XR", "ZR", "EW", "YU", "65", "WP", "FC", "WL" })));
				// Last entry. Lookups use the exact three-character prefix through HashMap.get, so
				// matching is case-sensitive and a lowercase prefix finds no key.
				put("ZHW", new HashSet<String>(Arrays.asList(new String[] { "BU", "GU", "BC" })));
			}
		});
	}
	
	
	
	/*
	 * Given a VIN and the position of a character to recompute, the method sums
	 * the weighted values of all other positions. For the check digit position
	 * the check digit is computed directly; for positions 11-16 it searches the
	 * digit 0-9 that satisfies the VIN's check digit. If one was found, it returns
	 * the VIN with the character at pos replaced, otherwise null.
	 */
	public static String stringVinFromString(String VIN, int pos) {
		// null is the only failure result. It covers a wrong length, an illegal character, a
		// letter in a digit-only position, an unusable check character, no fitting digit, and a
		// pos of 0 to 7, 9 or 10. Example: pos 16 on 11111111111111111 sums 89 - 2 = 87 from the
		// other positions, and only digit 1 makes (87 + 2i) % 11 equal the check value 1, so the
		// VIN comes back unchanged.
		String result = null;
		// Only 17-character input is handled; any other length, including the empty string,
		// returns null. VIN must be non-null, because length() is called on it with no null test.
		if (VIN.length() == VIN_LENGTH) {
			int sum = 0;
			for (int i = 0; i < VIN_LENGTH; i++) {
				// The position being recomputed is left out of both the sum and the character
				// checks, so before the call it may hold any character, even one that has no table
				// value.
				if (i != pos) {
					char c = VIN.charAt(i);
					// Guards the array index: a char at or above LAST_VIN_CHAR has no table slot,
					// so the VIN is rejected instead of indexing past the end of CHAR_VALUES.
					if (c >= CHAR_VALUES.length) {
						return result;
					}
					int value = CHAR_VALUES[c];

					// Rejects characters outside the VIN alphabet and non-digits at indices 13 to
					// 16, using the same rules as isValid. A VIN returned by this method therefore
					// meets isValid's character rules as well as its checksum.
					if (value == INVALID_VALUE
							|| (CHECK_VIN_DIGIT_VALUE[i] && VALID_VIN_DIGITS[c] == INVALID_VALUE)) {
						return result;
					}
					// When pos is not 8, index 8 is still visited here, but its weight is 0. At
					// this point the check character only has to be a legal VIN character; it is
					// read as a target value later through CHECK_DIGITS.
					sum += WEIGHT_FACTOR[i] * value;
				}
			}

			// Replacement character. Exactly one of the two branches below assigns it, and every
			// path in the first branch that does not assign it returns null first.
			char c = 0;
			if (pos != VIN_CHECK_DIGIT_POS) {
				// The existing check character becomes the target remainder. A letter other than
				// 'X' has no check value and ends the search with null.
				int checkDigit = CHECK_DIGITS[VIN.charAt(VIN_CHECK_DIGIT_POS)];
				if (checkDigit == INVALID_CHECK_DIGIT) {
					return result;
				}
				
				int digit = INVALID_VALUE;
				// Tries each digit at the weighted position until the total leaves the target
				// remainder. No weight is a multiple of 11, and 11 is prime, so the ten candidates
				// leave ten different remainders and at most one can match. The one remainder
				// never reached is the one a value of 10 would give, and in that case no digit
				// fits.
				for (int i = 0; i <= 9; i++) {
					if (((sum + (i * WEIGHT_FACTOR[pos])) % 11) == checkDigit) {
						digit = i;
						break;
					}
				}

				// No fitting digit means the VIN cannot be repaired at this position, so null is
				// returned.
				if (digit == INVALID_VALUE) {
					return result;
				}

				// Only indices 11 to 16 are filled with a digit. For pos 0 to 7, 9 or 10, null
				// comes back even when a fitting digit was found above.
				if (11 <= pos && pos <= 16) {
					c = (char) (digit + '0');
				} else {
					return result;
				}
			} else {
				// At index 8 the check character is computed directly from the weighted sum of all
				// other positions. For 00000001?00000000 only the 1 at index 7 counts, with weight
				// 10, so sum = 10 and 10 % 11 = 10, which yields 'X'. An all-ones VIN gives 89 %
				// 11 = 1, which yields '1'.
				int x = sum % 11;
				// Remainder 10 is the only one that needs a letter; remainders 0 to 9 become the
				// matching digit character.
				if (x == 10) {
					c = 'X';
				} else {
					c = (char) (x + '0');
				}
			}
			// Splices the new character between the parts before and after pos. The result keeps
			// its 17-character length, and every other character is unchanged.
			return String.format("%s%c%s", VIN.substring(0, pos), c,
					VIN.substring(pos + 1));
		}
		// Reached only for a VIN whose length is not 17.
		return result;
	}
	
	
	
	/*
	 * Method to determine whether a VIN is valid or not. The checksum of the
	 * string is calculated and the result is then checked against the check
	 * digit. A VIN is valid if the result matches the check digit
	 */
	public static boolean isValid(StringBuilder VIN) {
		// Applies the same checks as the String overload, reading the builder in place without
		// copying it to a String. For 11111111111111111 the weighted sum is 89, 89 % 11 = 1, and
		// the check character '1' maps to 1, so the result is true. With 'X' at index 8 the same
		// VIN fails, because the sum is still 89 and 'X' needs remainder 10.
		boolean result = false;

		// Initial check on the VIN proves it is 17 chars in length and we can
		// get the year
		if (VIN == null || VIN.length() != VIN_LENGTH || vinYearFromString(VIN) == 0) {
			// vinYearFromString returns 0 exactly when isDecodableVin rejects the builder, because
			// an accepted character at index 9 is never the zero char. So this test also ensures
			// every character has a table value before the sum is taken.
			return result;
		}

		// The sum stays small: the weights add up to 89 and no value exceeds 9, so it is at most
		// 89 × 9 = 801, far inside int range.
		int sum = 0;
		// For each char in position, get the decimal value of the char and then
		// multiply it by
		// th appropriate weighting factory value based on vin rules. Add that
		// number to the checksum.
		for (int i = 0; i < VIN_LENGTH; i++) {
			char c = VIN.charAt(i);
			if (c > CHAR_VALUES.length) {
				return result;
			}
			int value = CHAR_VALUES[c];

			// If the value is invalid or the position of the char, it should be
			// a digit instead of a letter, return immediately
			if (value == INVALID_VALUE
					|| (CHECK_VIN_DIGIT_VALUE[i] && VALID_VIN_DIGITS[c] == INVALID_VALUE)) {
				// A letter at indices 13 to 16 ends the check here even when the checksum would
				// have matched.
				return result;
			}

			// Multiply the vin char value by the weighting factor for its
			// position
			sum += WEIGHT_FACTOR[i] * value;
		}

		// Get the decimal value of the check digit char at position 9
		int checkDigit = CHECK_DIGITS[VIN.charAt(VIN_CHECK_DIGIT_POS)];

		// If the remainder of the sum divided by 11 is the same as the checkdigit value from
		// position 9, return true.
		if (checkDigit != INVALID_CHECK_DIGIT && (sum % 11) == checkDigit) {
			// Only a check character that is a digit or 'X' can match. Any other letter at index 8
			// maps to INVALID_CHECK_DIGIT, and the result stays false.
			result = true;
		}
		// Every failure path returns the same false, so callers cannot tell a bad length from a
		// bad character or a bad checksum.
		return result;
	}
	
	
	
	/*
	 * Method to determine whether a VIN is valid or not. The checksum of the
	 * string is calculated and the result is then checked against the check
	 * digit. A VIN is valid if the result matches the check digit
	 */
	public static boolean isValid(String VIN) {
		// Mirror of the StringBuilder overload with identical rules and order of checks. A change
		// to one must be copied to the other, or the two will answer differently for the same
		// characters.
		boolean result = false;

		// Initial check on the VIN proves it is 17 chars in length and we can
		// get the year
		if (VIN == null || VIN.length() != VIN_LENGTH || vinYearFromString(VIN) == 0) {
			// A null string is rejected before length() is called, so null input returns false
			// rather than throwing. An empty or 16-character string fails the length test.
			return result;
		}

		int sum = 0;
		// For each char in position, get the decimal value of the char and then
		// multiply it by
		// th appropriate weighting factory value based on vin rules. Add that
		// number to the checksum.
		for (int i = 0; i < VIN_LENGTH; i++) {
			char c = VIN.charAt(i);
			if (c > CHAR_VALUES.length) {
				return result;
			}
			int value = CHAR_VALUES[c];

			// If the value is invalid or the position of the char, it should be
			// a digit instead of a letter, return immediately
			if (value == INVALID_VALUE
					|| (CHECK_VIN_DIGIT_VALUE[i] && VALID_VIN_DIGITS[c] == INVALID_VALUE)) {
				// Same digit-only rule as the other overload: a letter in the last four positions
				// makes the VIN invalid whatever the sum.
				return result;
			}

			// Multiply the vin char value by the weighting factor for its
			// position
			sum += WEIGHT_FACTOR[i] * value;
		}

		// Get the decimal value of the check digit char at position 9
		int checkDigit = CHECK_DIGITS[VIN.charAt(VIN_CHECK_DIGIT_POS)];

		// If the remainder of the sum divided by 11 is the same as the checkdigit value from
		// position 9, return true.
		if (checkDigit != INVALID_CHECK_DIGIT && (sum % 11) == checkDigit) {
			// Reached only after all seventeen characters passed their checks and the remainder
			// matched the check value.
			result = true;
		}
		return result;
	}
	
	
	
	/**
	 * Returns the tenth character of the builder when the whole builder is decodable, and the char
	 * 0 otherwise. The zero char can never be a real result, because CHAR_VALUES marks it invalid;
	 * the isValid callers rely on this.
	 */
	public static char vinYearFromString(StringBuilder VIN) {
		if (!isDecodableVin(VIN)) {
			return 0;
		}

		// Index 9 exists here, because isDecodableVin demanded at least 10 characters.
		return VIN.charAt(VIN_YEAR_POS);
	}
	
	

	/**
	 * String counterpart of the method above, and the one vinYearOffset uses. Null, short or
	 * out-of-alphabet strings all give the char 0, which the switch in vinYearOffset sends to its
	 * default case.
	 */
	public static char vinYearFromString(String VIN) {
		if (!isDecodableVin(VIN)) {
			return 0;
		}

		return VIN.charAt(VIN_YEAR_POS);
	}
	
	
	
	/**
	 * Combines the year offset with the character at index 6. 'A' at index 6 and 'B' at index 9
	 * give offset 1 and year 2011, while '5' at index 6 with the same 'B' gives 1981. '1' at index
	 * 9 gives 2031 or 2001. A year character outside the switch, or an undecodable VIN, gives
	 * null.
	 */
	public static Integer vinYearToModelYear(String VIN) {
		Integer modelYear = null;

		// Calling vinYearOffset first also validates the VIN through isDecodableVin. That is what
		// makes charAt(6) below safe: any VIN that yields an offset has at least 10 characters.
		int yOffset = vinYearOffset(VIN);
		if (yOffset != -1) {
			// Decodable characters are digits or uppercase letters, so one of the two branches
			// always runs once the offset is valid. A null result comes only from an offset of -1.
			char c = VIN.charAt(VIN_EPOCH_POS);
			if ('0' <= c && c <= '9') {
				// A digit at index 6 with offsets 0 to 29 covers the years 1980 through 2009.
				modelYear = 1980 + yOffset;
			} else if ('A' <= c && c <= 'Z') {
				// A letter at index 6 with offsets 0 to 29 covers the years 2010 through 2039.
				modelYear = 2010 + yOffset;
			}
		}

		// A boxed Integer is returned, so the lack of a year can be null rather than a sentinel
		// number.
		return modelYear;
	}
	
	
	
	/**
	 * Accepts any string of at least MIN_DECODABLE_VIN_LENGTH characters drawn only from the
	 * CHAR_VALUES alphabet, with no upper length limit. It ignores the checksum, so a decodable
	 * VIN can still fail isValid.
	 */
	public static boolean isDecodableVin(String VIN) {
		boolean result = false;

		// null is tested before length(), so null returns false. A nine-character string fails as
		// well, because index 9 would be missing.
		if (VIN == null || VIN.length() < MIN_DECODABLE_VIN_LENGTH) {
			return result;
		}

		for (int i = 0, n = VIN.length(); i < n; i++) {
			char c = VIN.charAt(i);
			// The range test comes first, so CHAR_VALUES is never indexed with a char of 256 or
			// more. A single bad character anywhere rejects the string, for example a lowercase
			// letter or an I, O or Q.
			if (c >= LAST_VIN_CHAR || CHAR_VALUES[c] == INVALID_VALUE) {
				return result;
			}
		}
		// Reached only when every character has a table value.
		return true;
	}
	
	
	
	/**
	 * StringBuilder twin of the String version with the same rules. The StringBuilder overloads of
	 * vinYearFromString and, through it, isValid call this one.
	 */
	public static boolean isDecodableVin(StringBuilder VIN) {
		boolean result = false;

		if (VIN == null || VIN.length() < MIN_DECODABLE_VIN_LENGTH) {
			return result;
		}

		for (int i = 0, n = VIN.length(); i < n; i++) {
			char c = VIN.charAt(i);
			if (c >= LAST_VIN_CHAR || CHAR_VALUES[c] == INVALID_VALUE) {
				return result;
			}
		}
		return true;
	}
	
	
	
	
	/*
	 * Returns the model year offset encoded by the year character of the VIN,
	 * or -1 if the VIN is not decodable or the character is not a year code.
	 */
	public static int vinYearOffset(String VIN) {
		// Maps the year character to a count. The letters A to Y, skipping I, O, Q, U and Z, give
		// 0 to 20; the digits 1 to 9 then give 21 to 29, and '0' shares 0 with 'A'. Anything else
		// gives -1, including the zero char from an undecodable or null VIN.
		int yearOffset = -1;

		// A null or undecodable VIN comes back here as the char 0. This method therefore does not
		// throw on such input; it falls to the default case instead.
		char yearChar = vinYearFromString(VIN);

		switch (yearChar) {
		// '0' and 'A' both give 0, so with the same character at index 6 they produce the same
		// model year.
		case '0':
		case 'A':
			yearOffset = 0;
			break;
		case 'B':
			yearOffset = 1;
			break;
		case 'C':
			yearOffset = 2;
			break;
		case 'D':
			yearOffset = 3;
			break;
		case 'E':
			yearOffset = 4;
			break;
		case 'F':
			yearOffset = 5;
			break;
		case 'G':
			yearOffset = 6;
			break;
		case 'H':
			yearOffset = 7;
			break;
		// 'I' has no case and is rejected by isDecodableVin before this switch, so the count goes
		// straight from 'H' (7) to 'J' (8).
		case 'J':
			yearOffset = 8;
			break;
		case 'K':
			yearOffset = 9;
			break;
		case 'L':
			yearOffset = 10;
			break;
		case 'M':
			yearOffset = 11;
			break;
		case 'N':
			yearOffset = 12;
			break;
		// 'O' is skipped the same way, so 'N' (12) is followed by 'P' (13). 'Q' is skipped before
		// 'R' (14).
		case 'P':
			yearOffset = 13;
			break;
		case 'R':
			yearOffset = 14;
			break;
		case 'S':
			yearOffset = 15;
			break;
		case 'T':
			yearOffset = 16;
			break;
		// 'U' is a legal VIN character but has no case here, so a 'U' at index 9 gives -1, while
		// 'V' continues the count at 17.
		case 'V':
			yearOffset = 17;
			break;
		case 'W':
			yearOffset = 18;
			break;
		case 'X':
			yearOffset = 19;
			break;
		case 'Y':
			yearOffset = 20;
			break;
		// Digits continue the count where the letters stop: '1' gives 21, so the year is 2001 with
		// a digit at index 6 and 2031 with a letter there.
		case '1':
			yearOffset = 21;
			break;
		case '2':
			yearOffset = 22;
			break;
		case '3':
			yearOffset = 23;
			break;
		case '4':
			yearOffset = 24;
			break;
		case '5':
			yearOffset = 25;
			break;
		case '6':
			yearOffset = 26;
			break;
		case '7':
			yearOffset = 27;
			break;
		case '8':
			yearOffset = 28;
			break;
		case '9':
			yearOffset = 29;
			break;
		// Also catches 'Z', 'U' and any other decodable character that is not listed; they are
		// legal VIN characters but not year codes.
		default:
			yearOffset = -1;
			break;
		}
		return yearOffset;
	}
	
	
	
	
	/*
	 * The method takes in a VIN and returns true if the VIN matches any of the
	 * shortened VIN patterns listed in the SquishVinPatterns map above.
	 */
	public static boolean matchesSquishVinPattern(String VIN) {
		// Works on prefixes as well as full VINs. A three-character string matches on the key
		// alone, and a four-character one never matches. Five or more characters need the pair at
		// indices 3 and 4 in the key's set, and everything after index 4 is ignored. Null or
		// shorter strings give false.
		boolean result = false;
		
		// If the vin is null or has a length less than 3, no matches
		if (VIN == null || VIN.length() < 3) {
			return result;
		}
		
		// Get the substring up to the 4th position (0-2) and see if there is a match
		HashSet<String> characters = SquishVinPatterns.get(VIN.substring(0, 3));
		// Example: "1P9" alone matches because the key exists, and "1P9PB" and "1P9PBX" match
		// because "PB" is in its set. "1P9P" fails the length test, and "1P9XX" fails on contains.
		if (VIN.length() == 3) {
			// If the vin length is 3 chars and we have a match based on the first 3 chars, we have a hit!
			if (characters != null) {
				result = true;
			}
		} else {
			// take the first 3 chars and see if we have a match in our map
			if (characters != null) {
				// If we have a match with the first 3 chars and the hashset contains chars at pos 4-5, then we have a hit! 
				result = VIN.length() >= 5 && characters.contains(VIN.substring(3, 5));
			}
		}
		
		// No checksum or character-table test is made here, so a string can match a pattern while
		// failing isValid or isDecodableVin.
		return result;
	}
	
}
