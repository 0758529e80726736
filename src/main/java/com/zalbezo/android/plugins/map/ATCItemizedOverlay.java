/*
 * Keeps the dealer items shown as markers on a MapView, plus one balloon view that is inflated on
 * the first tap and reused. A tap on a marker fills the balloon with that dealer's title, snippet
 * and image, shows it and pans the map to the dealer. A tap on the balloon passes the dealer's id
 * to pluginFinish on the map's context, cast to ATCMapView, and the close button hides the
 * balloon.
 */
package com.zalbezo.android.plugins.map;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.android.ImageDownloader;
import com.zalbezo.android.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * The dealers on the map. A tap on a dealer opens its balloon; a tap on the balloon hands the dealer's
 * id back to the page.
 */
public class ATCItemizedOverlay extends ItemizedOverlay<ATCOverlayItem> {
	private final ArrayList<ATCOverlayItem> overlays = new ArrayList<ATCOverlayItem>();
	private final MapView mapView;
	private View balloon;

	public ATCItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	public void addOverlay(ATCOverlayItem item) {
		overlays.add(item);
		// populate must follow every change to the list, so the overlay reads the items again
		// through size and createItem.
		populate();
	}

	public List<ATCOverlayItem> getOverlays() {
		// Returns the live list; adding to it directly skips populate.
		return overlays;
	}

	@Override
	protected ATCOverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	/**
	 * Opens the dealer's balloon over the map, centred on the dealer.
	 */
	@Override
	protected boolean onTap(int index) {
		final ATCOverlayItem item = overlays.get(index);
		// Inflated with the map as parent for its layout params but not attached, then added
		// centred; later taps only refill it.
		if (balloon == null) {
			balloon = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, mapView, false);
			balloon.findViewById(R.id.balloon_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					balloon.setVisibility(View.GONE);
				}
			});
			mapView.addView(balloon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		((TextView) balloon.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloon.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		ImageView image = (ImageView) balloon.findViewById(R.id.balloon_item_image);
		// Cleared first, so the previous dealer's picture is not shown while the new one loads.
		image.setImageDrawable(null);
		new ImageDownloader(image).execute(item.getImage());
		// Set again on each tap, so a click reports the dealer shown last.
		balloon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ATCMapView) mapView.getContext()).pluginFinish(item.getId());
			}
		});
		balloon.setVisibility(View.VISIBLE);
		mapView.getController().animateTo(item.getPoint());
		// Returning true marks the tap as handled.
		return true;
	}
}
