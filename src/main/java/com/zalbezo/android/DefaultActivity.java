/*
 * Hosts the app's HTML interface from bundled assets inside a PhoneGap WebView and wraps it in
 * native parts: a splash screen with an optional banner ad, a native header, an options menu and
 * back-key handling. onCreate builds the views and records any car_id from the launch link, and
 * removeSplashScreen later reveals the header and, through applicationLoaded, hands that id to the
 * page script. Public methods let other code toggle back-key and touch handling through shared
 * flags. In non-production builds, onResume and page load start an update check, and its task is
 * carried across configuration changes as the retained instance.
 */
package com.zalbezo.android;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbezo.android.plugins.NativeUIController;
import com.phonegap.DroidGap;

import net.hockeyapp.android.CheckUpdateTask;
import net.hockeyapp.android.UpdateActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultActivity extends DroidGap {
	private static final String TAG = "MainView";
    /**
     * When true, back presses on inner pages are swallowed without calling into the page script.
     */
    private boolean backButtonDisabled = false;
    
    /**
     * Static so isDevelopment() can answer without an activity instance; it is set in onCreate
     * from the Environment resource.
     */
    private static boolean isDevelopment = false;
    
    private CheckUpdateTask checkUpdateTask;
    /**
     * Read by the WebView touch listener; while true, the listener consumes every touch so the
     * page gets none.
     */
    private boolean uiInteractionDisabled = false;
    public RelativeLayout header;
    /**
     * Car id from the launch link, held until the page has loaded so its script can receive it,
     * and cleared once sent.
     */
    private String carIdToLoad = null;
    /**
     * View id given to the splash container, which removeSplashScreen uses to find it again.
     */
    private final static int SPLASH_ID = 42;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init sets up the WebView and root layout that the rest of this method uses.
        super.init();
        
        super.setIntegerProperty("loadUrlTimeoutValue", 70000);
		super.loadUrl("file:///android_asset/www/index.html");
		appView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		appView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		final DefaultActivity activity = this;
		// Returning true from onTouch consumes the event, so while uiInteractionDisabled is set
		// the page receives no touches.
		appView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return activity.uiInteractionDisabled;
			}
		});
		
		//setup caching
		String cachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		appView.getSettings().setAppCachePath(cachePath);
		appView.getSettings().setAllowFileAccess(true);
		appView.getSettings().setAppCacheEnabled(true);
		
		// Hidden at start while the splash added next fills the root layout.
		appView.setVisibility(View.INVISIBLE);
		
		addSplashScreen();
		
        // Added after the splash but inserted at index 0, so the header sits above it in the root
        // layout.
        addNavBar();
        
        // Any Environment value other than prod, in any case, counts as development: qa gives
        // true, PROD gives false.
        isDevelopment = !"prod".equalsIgnoreCase(super.getResources().getString(R.string.Environment));
        Uri data = getIntent().getData();
		if (data != null) {
			// Only the car_id query parameter is read; it stays null when the link lacks it.
			carIdToLoad = data.getQueryParameter("car_id"); 
			Log.d(TAG, "Facebook deeplink VDP car ID = " + carIdToLoad);
			// shown once the page is loaded, not again on each resume
			getIntent().setData(null);
		}
    }

	@Override
	public void onResume() {
		super.onResume();
		if (isDevelopment) {
			this.checkForUpdates();
		}
    
		// Handles a link still on the intent at resume time; onCreate has already cleared its own
		// link, so the launch id is sent only by applicationLoaded and never twice.
		Uri data = getIntent().getData();
		if (data != null) { 
			String cid = data.getQueryParameter("car_id"); 
			if (cid != null) {
				// JSONObject.quote turns the id into a quoted, escaped script string, so abc
				// becomes displayView("abc").
				super.sendJavascript("atc.ctrl('vdp').displayView(" + JSONObject.quote(cid) + ");");
			}
			// Clearing the data stops the same view from opening again on the next resume.
			getIntent().setData(null);
		}	
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
    private void addNavBar () {
    	// Kept in a public field so removeSplashScreen and other code can reach it.
    	header = NativeUIController.createHeader(this);
        root.addView(header,0, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
    
    public LinearLayout getRoot () {
    	return root;
    }
    
    public WebView getWebView () {
    	return appView;
    }
    
    public void disableBackButton () {
    	this.backButtonDisabled=true;
    }
    
    public void enableBackButton () {
    	this.backButtonDisabled=false;
    }
    
    public void disableWebview() {
		this.uiInteractionDisabled = true;
	}
	
	public void enableWebview() {
		this.uiInteractionDisabled = false;
	}
	
	private void addSplashScreen() {
		final RelativeLayout splash = new RelativeLayout(getApplicationContext());
		splash.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash));
		splash.setId(SPLASH_ID);

		// Fills the root layout with zero weight.
		splash.setLayoutParams(new LinearLayout.LayoutParams(
	             LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.0F));
		// Places the ad block at the bottom centre of the splash image.
		splash.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		final LinearLayout adContainer = new LinearLayout(splash.getContext());
		adContainer.setOrientation(LinearLayout.VERTICAL);
		
		final TextView adText = new TextView(adContainer.getContext());
		adText.setTextColor(getResources().getColor(R.color.splash_ad_text));
		adText.setText("Advertisement");
		adText.setGravity(Gravity.RIGHT);
		// The label and the image both start hidden and appear only once a real ad image arrives.
		adText.setVisibility(View.GONE);

		adContainer.addView(adText, new LinearLayout.LayoutParams(
             LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		ImageView adView = new ImageView(adContainer.getContext());
		adView.setVisibility(View.GONE);
		adView.setScaleType(ImageView.ScaleType.FIT_XY);

		adContainer.addView(adView, new LinearLayout.LayoutParams(
               LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		splash.addView(adContainer);

		ImageDownloader imageDownloader = new ImageDownloader(adView);
		imageDownloader
				.setImageDownloaderListener(new ImageDownloader.ImageDownloaderListener() {

					@Override
					public void onImageBeginLoading() {
					}

					@Override
					public void onErrorLoading(Exception e) {
					}

					@Override
					public void onCompletedLoading(Bitmap image) {
						// A bitmap of 1 pixel in either dimension counts as no ad, so a 1x1 reply
						// keeps both hidden; child 0 is the label and child 1 the image, in the
						// order they were added.
						if (image.getWidth() > 1 && image.getHeight() > 1) {
							adContainer.getChildAt(0).setVisibility(View.VISIBLE);
							adContainer.getChildAt(1).setVisibility(View.VISIBLE);
						}
					}
				});
		// The ad address is the AdServer resource plus a fixed path naming the site, the page and
		// a 600x100 size; on success ImageDownloader sets the image on adView itself.
		imageDownloader.execute(this.getResources().getString(R.string.AdServer)
				+ "/image.ng/site=android_app&page=android::splash&adsize=600x100");
		root.addView(splash);
	}
	
	public void removeSplashScreen() {
		// Hides the splash rather than removing it, then shows the header and runs the post-load
		// steps.
		findViewById(SPLASH_ID).setVisibility(View.GONE);
		header.setVisibility(View.VISIBLE);
		applicationLoaded();
	}

	private void applicationLoaded() {
		String env = this.getResources().getString(R.string.Environment);
		if (isDevelopment) {
        	Toast.makeText(this, "Non-production mode: " + env.toUpperCase(), Toast.LENGTH_LONG).show();
        	this.checkForUpdates();
        }
		// Sending the pending id here and then clearing it makes the launch link open its view
		// once the page has loaded.
		if (carIdToLoad != null) {
			super.sendJavascript("atc.ctrl('vdp').displayView(" + JSONObject.quote(carIdToLoad) + ");");
			carIdToLoad = null;
		}
	}

    private void checkForUpdates() {
  	  if (isDevelopment) {
    	  UpdateActivity.iconDrawableId = R.drawable.icon;
    	  
    	  // A task kept from before a configuration change is reattached to this activity instead
    	  // of starting a second check.
    	  this.checkUpdateTask = (CheckUpdateTask) getLastNonConfigurationInstance();
          if (this.checkUpdateTask != null) { 
              this.checkUpdateTask.attach(this); 
          }
          else {
              final Resources resources = this.getResources();
              this.checkUpdateTask = new CheckUpdateTask(this, resources.getString(R.string.hockeyURL));
              this.checkUpdateTask.execute();
          } 
    	}

    }
    
    @Override
	public Object onRetainNonConfigurationInstance() {
    	Object retained = null;
		if (!isDevelopment) {
			retained = super.onRetainNonConfigurationInstance();
		}
		else {
			this.checkUpdateTask.detach();
			retained = this.checkUpdateTask;
    	}
    	return retained;
	}
    
    public static boolean isDevelopment() {
        return isDevelopment;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.atc_menu, menu);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// On devices without the camera feature, hides and disables the item at index 2 of the
    	// inflated menu.
    	if ( !hasRearFacingCamera() ) {
    		menu.getItem(2).setVisible(false);
    		menu.getItem(2).setEnabled(false);	
    	}
    	return super.onPrepareOptionsMenu(menu);
    }
    
    private boolean hasRearFacingCamera() {
    	return (getApplicationContext().getPackageManager().hasSystemFeature(
			PackageManager.FEATURE_CAMERA));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)    {
		boolean returnval = false;
		// The menu key falls through to return false without reaching DroidGap.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu key is not passed on to the superclass
		}

		// Back-button
		// If URL doesn't show that we are on the first page of the app, go back in webview
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (appView.getUrl() == null || appView.getUrl().indexOf("#/android_asset/www/index.html") != -1 || appView.getUrl().equals("file:///android_asset/www/index.html")) {
				return super.onKeyDown(keyCode, event);
			}
			else {
				if (!backButtonDisabled) {
					// On inner pages, the script's left header button action runs instead, and the
					// method returns false.
					super.sendJavascript("atc.pluginFactory.getUIController()._leftButtonClick();");
				}
			}
		}
		else {
			return super.onKeyDown(keyCode, event);

		}
		return returnval;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Each known item sends its tab number to the NativeUIController plugin as a JSON array;
    	// for example, find_dealers sends [2].
    	JSONArray parm = new JSONArray();
    	boolean returnValue = true;
    	item.setChecked(true);
    	switch(item.getItemId()) {
    	case R.id.find_cars:
    		parm.put(1);
    		this.pluginManager.exec("NativeUIController", "notifyAppOfTabChange", null, parm.toString(), false);
    		break;
    	case R.id.find_dealers:
    		parm.put(2);
    		this.pluginManager.exec("NativeUIController", "notifyAppOfTabChange", null, parm.toString(), false);
    		break;
    	case R.id.call_syc:
    		parm.put(3);
    		this.pluginManager.exec("NativeUIController", "notifyAppOfTabChange", null, parm.toString(), false);
    		break;
    	case R.id.call_tim:
    		parm.put(4);
    		this.pluginManager.exec("NativeUIController", "notifyAppOfTabChange", null, parm.toString(), false);
    		break;
    	
    	
    	case R.id.my_atc:
    		parm.put(5);
    		this.pluginManager.exec("NativeUIController", "notifyAppOfTabChange", null, parm.toString(), false);
    			break;
    	
    	// Other items go to the superclass, whose result is returned.
    	default:
    		Log.v(TAG, "default menu catch");
    		returnValue = super.onOptionsItemSelected(item);
    			break;
    	}
    	return returnValue;
    }
    
}
