package com.zalbezo.android.plugins;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalbezo.android.DefaultActivity;
import com.zalbezo.android.R;
import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin that shows a wheel picker or an action sheet; both answer later through the callback id
 * they were called with.
 */
public class NativeUIComponents extends Plugin {

  private static final String TAG = NativeUIComponents.class.getSimpleName();
  private String WHEEL_VALUE = "value";
  private String WHEEL_SELECTED = "selected";

  private LinearLayout picker; // the wheel(s) wrapped in a layout with the done button

  @Override
  public PluginResult execute(String action, JSONArray args, String callbackId) {
    Status status = Status.OK;
    String result = "";
    PluginResult pluginResult;

    try {
      // The answer comes from a later user action, so NO_RESULT with a kept callback lets
      // success() or error() reach the same callback id afterwards.
      if (action.equals("showPicker")) {
        this.showPicker(args.getString(0), args.getJSONArray(1), callbackId);
        pluginResult = new PluginResult(Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
      } else if (action.equals("showActionSheetWithButtons")) {
        this.showActionSheetWithButtons(args.getJSONArray(0), callbackId);
        pluginResult = new PluginResult(Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
      } else {
        // Any other action answers OK with an empty result.
        pluginResult = new PluginResult(status, result);
      }

    } catch (JSONException e) {
      Log.e(TAG, "atc native java error = " + e.getMessage());
      // Missing or mistyped arguments end here, and the callback is not kept.
      pluginResult = new PluginResult(Status.JSON_EXCEPTION, e.getMessage());
    }

    return pluginResult;
  }

  /**
   * Show a picker widget for the purpose of allowing the user to select
   * from pre-determined lists of options. (Phonegap plugin)
   * 
   * @param buttonTitle title for the done button
   * @param buttons An array with either one or two json arrays in it
   * @param callbackId Success/fail callback
   * @throws JSONException
   */
  private void showPicker(final String buttonTitle, JSONArray buttons, final String callbackId)
      throws JSONException {

    // disable clicks on the webview and the header
    DefaultActivity ctx = (DefaultActivity) this.ctx;
    ctx.getWebView().setClickable(false);
    ctx.header.setClickable(false);

    JSONArray items = buttons.getJSONArray(0);

    final String[] itemsLeft = new String[items.length()];

    int tempLeftSelected = 0;
    JSONObject obj;
    for (int i = 0; i < items.length(); i++) {
      obj = items.getJSONObject(i);
      // A missing "selected" counts as false; if several items are marked, the last one wins, and
      // with none marked the first item is selected.
      if (obj.has(WHEEL_SELECTED) && obj.getBoolean(WHEEL_SELECTED))
        tempLeftSelected = i;

      // Every item needs a "value" string, or a JSONException reaches execute().
      itemsLeft[i] = obj.getString(WHEEL_VALUE);
    }
    // Final copies so the Runnable below can use them.
    final int leftSelected = tempLeftSelected;

    // check for a second value
    String[] tempRightItems = null;
    int tempRightSelected = 0;
    // A second wheel is built only for exactly two arrays; with three or more, only the first
    // array is used.
    if (buttons.length() == 2) {
      JSONArray rightItems = buttons.getJSONArray(1);
      tempRightItems = new String[rightItems.length()];

      for (int i = 0; i < rightItems.length(); i++) {
        obj = rightItems.getJSONObject(i);
        if (obj.has(WHEEL_SELECTED) && obj.getBoolean(WHEEL_SELECTED))
          tempRightSelected = i;

        tempRightItems[i] = obj.getString(WHEEL_VALUE);
      }
    }
    // Stays null for a single wheel, which createWheel checks for.
    final String[] itemsRight = tempRightItems;
    final int rightSelected = tempRightSelected;

    // then build the picker on the UI thread
    Runnable runnable = new Runnable() {
      public void run() {
        DefaultActivity ctx = (DefaultActivity) NativeUIComponents.this.ctx;

        ctx.getRoot().addView(
            createWheel(buttonTitle, itemsLeft, itemsRight, leftSelected, rightSelected, callbackId));

        // then disable the dang back buttons and webview while this is active
        ctx.disableBackButton();
        ctx.disableWebview();
      }
    };
    // Views are built on the UI thread, so this method returns before the picker is visible.
    this.ctx.runOnUiThread(runnable);
  }

  /**
   * Builds the picker layout: child 0 is the done button and child 1 holds the wheels, left at 0
   * and right at 1. onPickerButtonClick and onWheelInteraction find the wheels by these indexes.
   * The picker field only ever points at the most recently built picker.
   */
  private LinearLayout createWheel(String buttonTitle, String[] itemsLeft, String[] itemsRight,
      int leftSelected, int rightSelected, final String callbackId) {
    DefaultActivity ctx = (DefaultActivity) this.ctx;

    // create the main wrapper
    LinearLayout wheelWrapper = new LinearLayout(ctx);
    wheelWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
        LayoutParams.WRAP_CONTENT));

    WheelView wv = createWheel(ctx, itemsLeft, leftSelected);
    wheelWrapper.addView(wv, 0);

    if (itemsRight != null) {
      wv = createWheel(ctx, itemsRight, rightSelected);
      wheelWrapper.addView(wv, 1);
    }

    // create a very basic wrapper to hold the done button and the wheel
    // this is the object that gets passed around so that the values
    // for the wheel can be retreived
    picker = new LinearLayout(ctx);
    picker.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
        LayoutParams.WRAP_CONTENT));
    picker.setOrientation(LinearLayout.VERTICAL);
    picker.setGravity(Gravity.RIGHT);
    picker.setBackgroundResource(R.drawable.wheel_bg);

    Button button = new Button(ctx);
    button.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));
    button.setText(buttonTitle);
    // this is how we return the values from the wheel to the javascript callback
    button.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        NativeUIComponents.this.onPickerButtonClick(v, callbackId);
      }
    });

    // The button must be added before the wheels so the wheel wrapper is child 1.
    picker.addView(button);
    picker.addView(wheelWrapper);

    return picker;
  }

  /**
   * Button click/selection action
   * 
   * @param v The button
   * @param callbackId Phonegap callback id
   */
  private void onPickerButtonClick(View v, String callbackId) {
    // if the user chooses to select a value, return it and
    // return the user back to the active state

    // get their selection(s) and return them to the callback
    // get the JSON array ready
    JSONArray resp = new JSONArray();
    LinearLayout wheelWrapper = (LinearLayout) picker.getChildAt(1);

    WheelView wv = (WheelView) wheelWrapper.getChildAt(0);
    ArrayWheelAdapter<String> adapter = (ArrayWheelAdapter<String>) wv.getViewAdapter();
    // The item text is returned, not its index, giving ["left"] or ["left", "right"].
    resp.put(adapter.getItemText(wv.getCurrentItem()));

    if (wheelWrapper.getChildCount() == 2) {
      wv = (WheelView) wheelWrapper.getChildAt(1);
      adapter = (ArrayWheelAdapter<String>) wv.getViewAdapter();
      resp.put(adapter.getItemText(wv.getCurrentItem()));
    }

    success(new PluginResult(Status.OK, resp), callbackId);

    // get back to business
    DefaultActivity ctx = (DefaultActivity) this.ctx;
    ctx.getWebView().setClickable(true);
    ctx.header.setClickable(true);
    ctx.enableWebview();
    ctx.enableBackButton();

    // remove the picker, so it can be created again
    LinearLayout wrapper = (LinearLayout) picker.getParent();
    wrapper.removeView(picker);
  }

  /**
   * Five items show at a time; weight 1 makes two wheels share the width equally.
   */
  private WheelView createWheel(Context ctx, String[] items, int selectedIndex) {
    WheelView wv = new WheelView(ctx);
    wv.setVisibleItems(5);

    ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(ctx, items);
    wv.setViewAdapter(adapter);
    wv.setCurrentItem(selectedIndex);
    wv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.FILL_PARENT, 1));

    final NativeUIComponents components = this;
    // Clicking an item moves the wheel to it before the two wheels are compared.
    wv.addClickingListener(new OnWheelClickedListener() {
      public void onItemClicked(WheelView wheel, int itemIndex) {
        components.onWheelInteraction(wheel, itemIndex);
      }
    });

    // Checking at both the start and the end of a scroll keeps the wheels in order, whichever
    // wheel is moving.
    wv.addScrollingListener(new OnWheelScrollListener() {

      public void onScrollingStarted(WheelView wheel) {
        components.onWheelInteraction(wheel);
      }

      public void onScrollingFinished(WheelView wheel) {
        components.onWheelInteraction(wheel);
      }
    });

    return wv;
  }

  /**
   * Change one of the wheels selection based on the other (clicking or choosing)
   * 
   * @param wheel
   */
  private void onWheelInteraction(WheelView wheel) {
    // -1 means the wheel is not moved, only compared.
    onWheelInteraction(wheel, -1);
  }

  /**
   * Change one of the wheels selection based on the other (cliking or choosing)
   * 
   * @param wheel
   * @param itemIndex
   */
  private void onWheelInteraction(WheelView wheel, int itemIndex) {
    if (itemIndex >= 0)
      wheel.setCurrentItem(itemIndex, true);

    LinearLayout wheelWrapper = (LinearLayout) picker.getChildAt(1);

    // With one wheel there is nothing to compare.
    if (wheelWrapper.getChildCount() == 2) {
      WheelView wheel0 = (WheelView) wheelWrapper.getChildAt(0);
      WheelView wheel1 = (WheelView) wheelWrapper.getChildAt(1);

      ArrayWheelAdapter<String> adapter = (ArrayWheelAdapter<String>) wheel0.getViewAdapter();
      double wheel0Val = valueOf(adapter.getItemText(wheel0.getCurrentItem()));
      // From here adapter belongs to the right wheel, so the loop below searches the right wheel's
      // items.
      adapter = (ArrayWheelAdapter<String>) wheel1.getViewAdapter();
      double wheel1Val = valueOf(adapter.getItemText(wheel1.getCurrentItem()));

      // keep the right value from being lower than the left one; an item without a number stays
      if (wheel0Val > wheel1Val) {
        String val;
        double valDouble;
        for (int i = 0; i < adapter.getItemsCount(); i++) {
          val = adapter.getItemText(i).toString();
          valDouble = valueOf(val);

          if (wheel0Val == valDouble) {
            wheel1.setCurrentItem(i, true);
            break;
          }
        }
      }
    }
  }

  /**
   * @return the number in a wheel item, with its decimals, or NaN for an item without one such as "Any"
   */
  private static double valueOf(CharSequence item) {
    // Everything except digits and dots is dropped: "$1,500.50" becomes "1500.50", which is
    // 1500.5.
    String number = item.toString().replaceAll("[^\\d.]", "");
    // Requiring a digit keeps text such as "Any" or "." out of parseDouble.
    return number.matches(".*\\d.*") ? Double.parseDouble(number) : Double.NaN;
  }

  private void showActionSheetWithButtons(JSONArray buttons, final String callbackId)
      throws JSONException {
    final PhonegapActivity ctx = this.ctx;
    // All titles are read before the dialog is built, so a bad entry throws before anything
    // appears.
    final CharSequence[] items = new CharSequence[buttons.length()];
    for (int i = 0; i < buttons.length(); i++) {
      items[i] = buttons.getString(i);
    }

    Runnable runnable = new Runnable() {
      public void run() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
        dlg.setCancelable(true);
        dlg.setItems(items, new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int item) {
            // The list index maps to items, so the chosen title's text is returned.
            success(new PluginResult(Status.OK, items[item].toString()), callbackId);
          }
        });
        // Cancelling with the back key reports ERROR, which tells a dismissal apart from a choice.
        dlg.setOnCancelListener(new OnCancelListener() {

          public void onCancel(DialogInterface dialog) {
            error(new PluginResult(Status.ERROR), callbackId);

          }
        });
        dlg.create();
        dlg.show();
      }
    };

    this.ctx.runOnUiThread(runnable);
  }
}
