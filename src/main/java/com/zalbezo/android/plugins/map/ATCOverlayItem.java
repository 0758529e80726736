package com.zalbezo.android.plugins.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A dealer on the map: its name as title and its address as snippet, with its id and image URL.
 */
public class ATCOverlayItem extends OverlayItem {
	private final String id;
	private final String image;

	public ATCOverlayItem(GeoPoint point, String id, String image, String name, String address) {
		// OverlayItem takes title then snippet: the name as title, the address as snippet.
		super(point, name, address);
		this.id = id;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}
}
