/*
 * Stand-in for HockeyApp's UpdateActivity (net.hockeyapp.android), which no registry serves:
 * only the member this app sets, the icon of the update dialog.
 */
package net.hockeyapp.android;

public class UpdateActivity {

	public static int iconDrawableId;
}
