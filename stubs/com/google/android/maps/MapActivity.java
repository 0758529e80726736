/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. A map
 * renderer is not rebuilt: the map draws no tiles; it keeps its center, zoom and overlays and shows
 * the overlays' markers and the views added to it.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * @return true when the map shows a route, which the terms of the map service ask to know
	 */
	protected abstract boolean isRouteDisplayed();
}
