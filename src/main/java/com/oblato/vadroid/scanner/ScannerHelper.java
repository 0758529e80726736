/*
 * Reports whether the device's Build.MODEL exactly matches one of four listed model strings; the
 * comparison is case-sensitive.
 */
package com.oblato.vadroid.scanner;

import android.os.Build;

public class ScannerHelper
{
	private static final String [] MODELS_WITH_FOCUS_ISSUES = new String [] { "PC36100", "APA292KT",  "APA7373KT", "ADR6300", };

	public static boolean hasFocusIssues ()
	{
		boolean hasFocusIssues = false;
		String model = Build.MODEL;
		for (String problemDevice : MODELS_WITH_FOCUS_ISSUES)
		{
			if (problemDevice.equals (model)) 
			{
				hasFocusIssues = true;
				break;
			}
		}
		return hasFocusIssues;
	}
}
