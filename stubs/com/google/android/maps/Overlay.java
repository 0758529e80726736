/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. A map
 * renderer is not rebuilt: the map draws no tiles; it keeps its center, zoom and overlays and shows
 * the overlays' markers and the views added to it.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over the map that may take taps.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap on the map at point.
	 *
	 * @return true when the overlay took it
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
