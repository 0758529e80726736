/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. A map
 * renderer is not rebuilt: the map draws no tiles; it keeps its center, zoom and overlays and shows
 * the overlays' markers and the views added to it.
 */
package com.google.android.maps;

/**
 * Moves and zooms its map.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Jumps at once; the real controller pans smoothly.
	 */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	/**
	 * Zooms in as far as the spans still fit on the map.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > 1 && (latSpanE6 > mapView.spanE6(zoom, mapView.viewHeight())
				|| lonSpanE6 > mapView.spanE6(zoom, mapView.viewWidth()))) {
			zoom--;
		}
		mapView.setZoom(zoom);
	}
}
