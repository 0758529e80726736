/*
 * Shows a full-screen map of pins passed in the launching intent, optionally under a downloaded
 * ad, and hands a result back to the caller. onCreate either builds a bare MapView right away or
 * starts an ad download whose listener callbacks build the content view later. Both paths end in
 * loadOverlays, which needs mapView already set. loadOverlays parses the pins, cancels when there
 * are none, and otherwise frames them on the map. The caller gets RESULT_OK with a response string
 * from pluginFinish, or RESULT_CANCELED from cancel and from the back key.
 */
package com.zalbezo.android.plugins.map;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zalbezo.android.HtmlAdDownloader;
import com.zalbezo.android.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATCMapView extends MapActivity { 
	/**
	 * Holds a JSON array string whose objects each need lat, lon, id, image, title and subTitle,
	 * as read by addOverlaysFromJSON.
	 */
	public static final String INTENT_EXTRAS_KEY_OVERLAYS = "overlays";				// In
	/**
	 * pluginFinish stores its response string under this key in the result intent.
	 */
	public static final String INTENT_EXTRAS_KEY_RESPONSE = "irid";					// Out
	/**
	 * This extra is optional; when it is absent or blank, no ad is downloaded.
	 */
	public static final String INTENT_EXTRAS_KEY_ANCHOR_AD_SRC = "anchorAdSrc";		// In

	private static final String TAG = "MapActivity";  
	private MapView mapView;
	private List<Overlay> mapOverlays;
	
	private Drawable drawable;
	/**
	 * Recreated on each loadOverlays call and read by fitOverlays, so it must be filled before
	 * framing.
	 */
	ATCItemizedOverlay dealerItemizedOverlay;
	
    @Override
    public void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);
    	// requestWindowFeature has to come before any setContentView, which happens here or later
    	// in the download callbacks.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	String anchorAdSrc = null;
    	if (this.getIntent().hasExtra(INTENT_EXTRAS_KEY_ANCHOR_AD_SRC)) { 
    		anchorAdSrc = this.getIntent().getStringExtra(INTENT_EXTRAS_KEY_ANCHOR_AD_SRC);
    	}
    	// A whitespace-only source such as "  " counts as absent and gives the map alone.
    	if (anchorAdSrc != null && !anchorAdSrc.trim().equals("")) {
    		this.loadAdContent(anchorAdSrc);
    	} else {
    		// mapView must be assigned before loadOverlays, because that method dereferences it
    		// straight away.
    		this.mapView = new MapView(this, this.getResources().getString(R.string.GoogleMapAPIKey));
        	this.setContentView(this.mapView);
    		this.loadOverlays();
    	}
    }
    
    private void loadAdContent(String anchorAdSrc) {
    	Log.d(TAG, "loadAdContent.anchorAdSrc: " + anchorAdSrc);
    	
    	HtmlAdDownloader adDownloader = new HtmlAdDownloader();
    	// Captured because, inside the anonymous listener, this would refer to the listener and
    	// not to the activity that MapView needs as its context.
    	final ATCMapView view = this;
    	adDownloader.setAdDownloaderListener(new HtmlAdDownloader.AdDownloaderListener() {
			public void onErrorLoading(Exception e) {
				// no ad: the map alone
				mapView = new MapView(view, getResources().getString(R.string.GoogleMapAPIKey));
				setContentView(mapView);
				loadOverlays();
			}
			
			public void onCompletedLoading(String anchorAd) {
				// Handle the fallback scenerio
				if (anchorAd.contains("document.write('Fallback')")) {
					Log.d(TAG, "loadAdContent.onCompletedLoading Fallback: " + anchorAd);
					mapView = new MapView(view, getResources().getString(R.string.GoogleMapAPIKey));
        			setContentView(mapView);
				} else {				
				    // This layout supplies both the map_view MapView and the adContent WebView.
				    setContentView(R.layout.mapview);
				    // Get a mapview from the mapView.xml layout
			        mapView = (MapView)findViewById(R.id.map_view);
			        // Get refernce to the ad WebView in the layout
			        WebView webView = (WebView) findViewById(R.id.adContent); 

			        webView.setBackgroundColor(Color.rgb(51, 51, 51));
			        int currentSDKVersion = android.os.Build.VERSION.SDK_INT;
			        Log.d(TAG, "android.os.Build.VERSION.SDK_INT: " + android.os.Build.VERSION.SDK_INT);
			        // Below Ice Cream Sandwich the HTML is loaded with loadDataWithBaseURL and a
			        // null base; from that level on, loadData is used. Both use text/html in
			        // UTF-8.
			        if (currentSDKVersion < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			        	webView.loadDataWithBaseURL(null, formatAdString(anchorAd), "text/html",  "UTF-8", null);
			        } else {
			        	webView.loadData(formatAdString(anchorAd), "text/html", "UTF-8"); 
			        }
				}
				// Runs after either branch, so the pins load whether or not the ad is shown.
				loadOverlays();
			}

			public void onAdBeginLoading() {
			}
		});
    	// No content view exists until the listener calls back; all remaining setup happens inside
    	// those callbacks.
    	adDownloader.execute(anchorAdSrc);
    }
    
    private void loadOverlays() {
        this.mapView.setBuiltInZoomControls(true); 
        this.mapView.setClickable(true);
        this.mapOverlays = mapView.getOverlays(); 
        this.drawable = this.getResources().getDrawable(R.drawable.tabiconfyc); 
        this.dealerItemizedOverlay = new ATCItemizedOverlay(this.drawable, mapView);
                        
        // A parse failure is only logged; pins added before the failing element stay in the
        // overlay.
        try { 
            this.addOverlaysFromJSON(this.getIntent().getStringExtra(INTENT_EXTRAS_KEY_OVERLAYS));
        } catch (JSONException e) { 
            Log.e(TAG, "Map: error deserializing overlays", e);
        } 
        
        // With no pins the activity finishes at once with RESULT_CANCELED.
        if (this.dealerItemizedOverlay.size() == 0) {
            this.cancel();
        } else {
            this.mapOverlays.add(this.dealerItemizedOverlay);
            this.fitOverlays();
            // With exactly one pin, index 0 is tapped programmatically.
            if (this.dealerItemizedOverlay.size() == 1) {
                this.dealerItemizedOverlay.onTap(0);
            }
        }
    }
    
    /**
     * Keeps the text after the last document.write(', strips every "');" and every backslash, then
     * wraps the result in an HTML page with inline anchor styles and nested divs. For example, x
     * document.write('<b class=\"a\">ad</b>'); becomes <b class="a">ad</b>.
     */
    private String formatAdString(String anchorAd) { 
    	String stylesheet = "<link rel=\"stylesheet\" href=\"css/app.css\" type=\"text/css\" />";
    	String anchorTextStyle = ".anchor {display: none; background-color: #333333; text-align: center; bottom: 0; height: 65px; left: 0; position: fixed; width: 100%; z-index: 10000;}";
    	String adTextStyle = ".anchor .adText {font-size: 0.7em; color: #efefef; text-align: right; height: 14px; font-weight: normal !important; padding: 0px 10px;}";
    	String adContentStyle = ".anchor .adContent {min-height: 50px; text-align: center;}";
    	String div1 = "<div class=\"anchor ad-loaded\" style=\"display: block;\">";
    	String div2 = "<div class=\"adText\">Advertisement</div>";
    	String div3 = "<div class=\"adContent\"><div class=\"docWriteProcessed\">";
    	String documentWriteStart = "document.write('";
    	String documentWriteEnd = "');";
		// The marker is 16 characters long. If it is missing, lastIndexOf returns -1, so the
		// substring starts at index 15 and drops the first 15 characters.
		String anchorAdString = anchorAd.substring(anchorAd.lastIndexOf(documentWriteStart) + documentWriteStart.length(), anchorAd.length()).replace(documentWriteEnd, "").replace("\\", "");
    	anchorAdString = "<html><head>" + stylesheet + "<style>" + anchorTextStyle + adTextStyle + adContentStyle + "</style></head>" + div1 + div2 + div3 + anchorAdString + "</div></div></div></html>"; 
		
		Log.d(TAG, "loadAdContent.anchorAd: " + anchorAdString);
		
		return anchorAdString;
    }
    
    @Override 
    protected boolean isRouteDisplayed() { 
        return false; 
    } 
 
    /**
     * Returns the launching intent with RESULT_OK. overridePendingTransition(0, 0) after finish
     * suppresses the exit animation.
     */
    public void pluginFinish(String response) { 
        Intent mainIntent = this.getIntent();
        
        mainIntent.putExtra(INTENT_EXTRAS_KEY_RESPONSE, response);
        
        setResult(RESULT_OK, mainIntent);
        finish();
        overridePendingTransition(0, 0); 
    } 
     
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean returnStatus = true;
        // Back cancels and returns false, so the superclass back handling is not run for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	this.cancel();
            returnStatus = false;
        } else { 
            returnStatus = super.onKeyDown(keyCode, event);
        }
        
        return returnStatus;
    } 
     
    /**
     * MapViewPlugin turns this RESULT_CANCELED into a -1 callback value.
     */
    private void cancel() { 
        Intent mainIntent = this.getIntent();
        setResult(RESULT_CANCELED, mainIntent);
        this.finish(); 
        overridePendingTransition(0, 0); 
    } 
    
    /**
     * getDouble or getString throws JSONException on a missing key, which stops the loop at that
     * element.
     */
    private void addOverlaysFromJSON(String jsonString) throws JSONException { 
		JSONArray myOverlays = new JSONArray(jsonString); 
 
        for (int i = 0; i < myOverlays.length(); i++) { 
            JSONObject myOverlay = myOverlays.getJSONObject(i);
            
            this.addOverlay(myOverlay.getDouble("lat"), myOverlay.getDouble("lon"), myOverlay.getString("id"), myOverlay.getString("image"), myOverlay.getString("title"), myOverlay.getString("subTitle"));
        } 
    } 
    
    private void addOverlay(double latitude, double longitude, String id, String image, String name, String address) { 
        // Degrees become truncated microdegrees, so 40.7128 becomes 40712800.
        GeoPoint pin = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
        this.dealerItemizedOverlay.addOverlay(new ATCOverlayItem(pin, id, image, name, address));
    } 
 
    /**
     * Requires at least one pin, since the single-pin branch calls get(0).
     */
    private void fitOverlays() { 
		int mxLat = Integer.MIN_VALUE; 
		int mnLat = Integer.MAX_VALUE; 
		int mxLon = Integer.MIN_VALUE; 
		int mnLon = Integer.MAX_VALUE;
 
        // Several pins: zoom to the overlay's spans, then centre on the midpoint of the bounding
        // box that the loop computes.
        if (this.dealerItemizedOverlay.getOverlays().size() > 1) { 
            for (OverlayItem pin:this.dealerItemizedOverlay.getOverlays()) {
                GeoPoint p = pin.getPoint(); 
 
                int lt = p.getLatitudeE6();
                int ln = p.getLongitudeE6();
 
                mxLat = Math.max(lt, mxLat); 
                mnLat = Math.min(lt, mnLat); 
                mxLon = Math.max(ln, mxLon); 
                mnLon = Math.min(ln, mnLon); 
            } 

            this.mapView.getController().zoomToSpan(this.dealerItemizedOverlay.getLatSpanE6(), this.dealerItemizedOverlay.getLonSpanE6()); 
            // Latitudes 40000000 and 41000000 give a centre latitude of 40500000. Two sums of
            // microdegrees stay within int range.
            this.mapView.getController().animateTo(new GeoPoint((mxLat + mnLat)/2, (mxLon + mnLon)/2)); 
        } else { 
            this.mapView.getController().animateTo(this.dealerItemizedOverlay.getOverlays().get(0).getPoint()); 
            // A lone pin is centred at fixed zoom level 17.
            this.mapView.getController().setZoom(17);
        } 
    } 
}
