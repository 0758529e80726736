/*
 * Each test opens the dealer map through MapViewPlugin's showMap, builds the ATCMapView activity
 * from the intent it started, and acts on the map as a user would. The map's closing result is
 * handed back to the app with receiveResult, and then the callback for cb1 is checked: a dealer's
 * id after a tap on its balloon, -1 when the map closes without one. The map view is found either
 * as the content view's first child or, when an anchor ad is laid out with it, by its resource id.
 * getDirections is checked by the intent it starts.
 */
package com.zalbezo.android.plugins.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalbezo.android.AppHarness;
import com.zalbezo.android.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The dealer map, as the page opens it through MapViewPlugin.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerMapTest extends AppHarness {

	/**
	 * Ad URLs that each test completes with a page name; as the anchor ad test shows, one page
	 * gives an ad and another gives none.
	 */
	private static final String ADS = "http://localhost:18080/ads/js.ng/site=android_app&page=";

	@Before
	public void launchApp() {
		launch();
	}

	/**
	 * A dealer as the page sends it: id, latitude, longitude, title, subtitle and image URL.
	 */
	private static JSONObject dealer(String id, double lat, double lon, String name) throws Exception {
		return new JSONObject().put("id", id).put("lat", lat).put("lon", lon).put("title", name)
				.put("subTitle", "1 Main St").put("image", "http://localhost:18080/ads/image.ng/adsize=60x45");
	}

	private Intent showMap(JSONArray dealers, String anchorAdSrc) throws Exception {
		// Status 0 means the answer waits for the map's result.
		assertEquals(0, exec("MapViewPlugin", "showMap", dealers, anchorAdSrc).getInt("status"));
		// This removes the recorded intent and returns it; the same intent builds the map and is
		// later matched by receiveResult.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/**
	 * Waits until the content view has a child. It takes that child when it is the MapView itself,
	 * as with no ad, or otherwise looks up map_view inside the layout that holds the ad.
	 */
	private static MapView mapOf(final ATCMapView map) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewGroup) map.findViewById(android.R.id.content)).getChildCount() > 0;
			}
		});
		View content = ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		return content instanceof MapView ? (MapView) content : (MapView) map.findViewById(R.id.map_view);
	}

	/**
	 * Hands the map's result back to the app, as Android does when the map closes.
	 */
	private void close(Intent intent, ATCMapView map) {
		// The map must have finished itself first; its recorded result code and data are what
		// receiveResult delivers.
		assertTrue(map.isFinishing());
		shadowOf(activity).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	@Test
	public void oneDealerOpensItsBalloonWhoseTapSendsItsId() throws Exception {
		Intent intent = showMap(new JSONArray().put(dealer("1001", 33.749, -84.388, "Springfield Honda")), "");
		ATCMapView map = Robolectric.buildActivity(ATCMapView.class, intent).setup().get();
		MapView mapView = mapOf(map);
		// A single dealer is centred on the map at zoom 17.
		assertEquals(17, mapView.getZoomLevel());
		// GeoPoint holds microdegrees, so 33.749 becomes 33749000 and -84.388 becomes -84388000.
		assertEquals(new GeoPoint(33749000, -84388000), mapView.getMapCenter());
		// With one dealer the balloon opens without a tap, as the map view's first child.
		View balloon = mapView.getChildAt(0);
		assertEquals("Springfield Honda", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("1 Main St", ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());

		// Tapping the balloon closes the map with the dealer's id as the result.
		balloon.performClick();
		close(intent, map);
		assertEquals("PhoneGap.callbackSuccess(\"cb1\",{\"status\":1,\"message\":\"1001\",\"keepCallback\":false});", lastJs());
	}

	@Test
	public void severalDealersAreFramedAndATapOnAMarkerOpensItsBalloon() throws Exception {
		Intent intent = showMap(new JSONArray().put(dealer("1001", 33.749, -84.388, "Springfield Honda"))
				.put(dealer("1003", 33.920, -84.370, "Lakeside Toyota")), "");
		ATCMapView map = Robolectric.buildActivity(ATCMapView.class, intent).setup().get();
		MapView mapView = mapOf(map);
		assertTrue(mapView.getZoomLevel() < 17);
		// Several dealers are framed at a lower zoom, centred on the midpoint: (33749000 +
		// 33920000) / 2 = 33834500 and (-84388000 - 84370000) / 2 = -84379000.
		assertEquals(new GeoPoint((33749000 + 33920000) / 2, (-84388000 - 84370000) / 2), mapView.getMapCenter());
		// No balloon opens by itself when there are several dealers.
		assertEquals(0, mapView.getChildCount());

		Point marker = mapView.toPixels(new GeoPoint(33920000, -84370000), null);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP 4 pixels above the marker's point counts as a tap on that marker.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, marker.x, marker.y - 4, 0));
		View balloon = mapView.getChildAt(0);
		assertEquals("Lakeside Toyota", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		balloon.findViewById(R.id.balloon_close).performClick();
		// The close button hides the balloon but leaves it in the map view.
		assertEquals(View.GONE, balloon.getVisibility());

		// Back with no dealer chosen closes the map, and the plugin then answers -1.
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		close(intent, map);
		assertEquals("PhoneGap.callbackSuccess(\"cb1\",{\"status\":1,\"message\":-1,\"keepCallback\":false});", lastJs());
	}

	@Test
	public void noDealersCancelAtOnce() throws Exception {
		Intent intent = showMap(new JSONArray(), "");
		ATCMapView map = Robolectric.buildActivity(ATCMapView.class, intent).setup().get();
		// An empty list makes the map set RESULT_CANCELED during setup, so there is no map view to
		// wait for.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
		close(intent, map);
		assertEquals("PhoneGap.callbackSuccess(\"cb1\",{\"status\":1,\"message\":-1,\"keepCallback\":false});", lastJs());
	}

	@Test
	public void anAnchorAdShowsBelowTheMapAndAFallbackShowsThePlainMap() throws Exception {
		JSONArray dealers = new JSONArray().put(dealer("1001", 33.749, -84.388, "Springfield Honda"));
		ATCMapView map = Robolectric.buildActivity(ATCMapView.class, showMap(dealers, ADS + "android::dealers")).setup().get();
		MapView mapView = mapOf(map);
		WebView ad = (WebView) map.findViewById(R.id.adContent);
		assertNotNull(ad);
		// The ad view is loaded with HTML holding an image sized 320x50 for the requested page.
		String html = shadowOf(ad).getLastLoadData().data;
		assertTrue(html, html.contains("<img src=\"http://localhost:18080/ads/image.ng/page=android::dealers&adsize=320x50\"/>"));
		assertEquals(17, mapView.getZoomLevel());

		// Run again for the home page, which lays out no ad: the MapView is the content view
		// itself and adContent is absent.
		ActivityController<ATCMapView> fallback = Robolectric.buildActivity(ATCMapView.class, showMap(dealers, ADS + "android::home"));
		map = fallback.setup().get();
		mapView = mapOf(map);
		assertTrue(((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0) instanceof MapView);
		assertEquals(null, map.findViewById(R.id.adContent));
		assertEquals(17, mapView.getZoomLevel());

		// an ad that can't be had leaves the plain map
		map = Robolectric.buildActivity(ATCMapView.class, showMap(dealers, "http://localhost:1/ads/js.ng/page=android::dealers")).setup().get();
		// The map still opens at zoom 17 when the ad cannot be fetched.
		assertEquals(17, mapOf(map).getZoomLevel());
	}

	@Test
	public void directionsOpenTheMapsDirectionsUrl() throws Exception {
		// Directions answer status 1 at once, with no result to wait for.
		assertEquals(1, exec("MapViewPlugin", "getDirections", 33.749, -84.388, "Springfield Honda").getInt("status"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The start address is left empty, and the destination is lat,lon followed by the dealer's
		// name in parentheses.
		assertEquals("http://maps.google.com/maps?saddr=&daddr=33.749,-84.388 (Springfield Honda)", intent.getDataString());
	}
}
