/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. A map
 * renderer is not rebuilt: the map draws no tiles; it keeps its center, zoom and overlays and shows
 * the overlays' markers and the views added to it.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A map with a center, a zoom level and overlays. A point's place on the view is its distance from
 * the center at 256 pixels to 360 degrees at zoom 0, twice as many at each level further in.
 */
public class MapView extends FrameLayout {

	static final int MAX_ZOOM = 21;
	// the size taken for a map not laid out yet
	private static final int DEFAULT_SIZE = 320;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;
	private boolean builtInZoomControls;

	public MapView(Context context, String apiKey) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(229, 227, 223));
	}

	public void setBuiltInZoomControls(boolean on) {
		// Only stored: no zoom buttons appear, unlike the real map view.
		builtInZoomControls = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoom(int zoomLevel) {
		zoom = Math.max(1, Math.min(MAX_ZOOM, zoomLevel));
		invalidate();
		return zoom;
	}

	int viewWidth() {
		return getWidth() > 0 ? getWidth() : DEFAULT_SIZE;
	}

	int viewHeight() {
		return getHeight() > 0 ? getHeight() : DEFAULT_SIZE;
	}

	/**
	 * @return the microdegrees that pixels span at the zoom level
	 */
	long spanE6(int zoomLevel, int pixels) {
		return 360000000L * pixels / (256L << zoomLevel);
	}

	/**
	 * @return where point is on the view
	 */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		long perPixel = spanE6(zoom, 1) > 0 ? spanE6(zoom, 1) : 1;
		out.x = viewWidth() / 2 + (int) ((point.getLongitudeE6() - center.getLongitudeE6()) / perPixel);
		out.y = viewHeight() / 2 - (int) ((point.getLatitudeE6() - center.getLatitudeE6()) / perPixel);
		return out;
	}

	private GeoPoint fromPixels(float x, float y) {
		long perPixel = spanE6(zoom, 1) > 0 ? spanE6(zoom, 1) : 1;
		return new GeoPoint(center.getLatitudeE6() - (int) ((y - viewHeight() / 2) * perPixel),
				center.getLongitudeE6() + (int) ((x - viewWidth() / 2) * perPixel));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a tap reaches the overlays here; dragging does not pan the map as the real view
		// does.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = fromPixels(event.getX(), event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					return true;
				}
			}
		}
		return isClickable();
	}
}
