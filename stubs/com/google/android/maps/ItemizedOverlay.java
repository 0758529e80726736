/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. A map
 * renderer is not rebuilt: the map draws no tiles; it keeps its center, zoom and overlays and shows
 * the overlays' markers and the views added to it.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Items drawn with a marker; a tap on an item's marker goes to onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private int latSpanE6;
	private int lonSpanE6;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads the items again, after they changed, and works out their span.
	 */
	protected final void populate() {
		int minLat = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE;
		for (int i = 0; i < size(); i++) {
			GeoPoint point = createItem(i).getPoint();
			minLat = Math.min(minLat, point.getLatitudeE6());
			maxLat = Math.max(maxLat, point.getLatitudeE6());
			minLon = Math.min(minLon, point.getLongitudeE6());
			maxLon = Math.max(maxLon, point.getLongitudeE6());
		}
		latSpanE6 = size() == 0 ? 0 : maxLat - minLat;
		lonSpanE6 = size() == 0 ? 0 : maxLon - minLon;
	}

	public int getLatSpanE6() {
		return latSpanE6;
	}

	public int getLonSpanE6() {
		return lonSpanE6;
	}

	/**
	 * An item was tapped.
	 *
	 * @return true when the tap was taken
	 */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.toPixels(point, null);
		for (int i = size() - 1; i >= 0; i--) {
			if (markerBounds(mapView, i).contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/**
	 * @return where the item's marker is drawn: centred above its point
	 */
	private Rect markerBounds(MapView mapView, int index) {
		Point p = mapView.toPixels(createItem(index).getPoint(), null);
		int w = Math.max(defaultMarker.getIntrinsicWidth(), 24);
		int h = Math.max(defaultMarker.getIntrinsicHeight(), 24);
		return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Skips the shadow pass, where the real overlay draws each marker's shadow.
		if (shadow) {
			return;
		}
		for (int i = 0; i < size(); i++) {
			defaultMarker.setBounds(markerBounds(mapView, i));
			defaultMarker.draw(canvas);
		}
	}
}
