/*
 * Lets javascript drive the native header that createHeader builds, and sends the header's button
 * presses back to the page. execute dispatches each action, and the view changes run on the UI
 * thread. The header holds three children at fixed indexes: a title, a RadioGroup of center
 * buttons and a right button. updateNavBar and setNavBarItem look these children up by index.
 * Clicks call methods on the page's UI controller through sendJavascript. Buttons in the
 * RadioGroup carry view ids that setNavBarItem checks by, so segments take ids from zero and plain
 * buttons follow after them.
 */
package com.zalbezo.android.plugins;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.android.DefaultActivity;
import com.zalbezo.android.R;
import com.phonegap.DroidGap;
import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Plugin that drives the native navigation header from javascript.
 */
public class NativeUIController extends Plugin {

  // child indexes inside the header
  public static final int NAV_CENTER = 1;
  /**
   * These must match the order in which createHeader adds the title, segmented bar and right
   * button, since updateNavBar and setNavBarItem find each child with getChildAt.
   */
  public static final int NAV_RIGHT = 2;
  public static final int NAV_TITLE = 0;
  private static final String TAG = NativeUIController.class.getSimpleName();

  /**
   * An unknown action falls through to the same OK result with an empty message as a known one.
   * Known actions also return OK at once, before their UI work has run on the UI thread. A missing
   * or wrongly typed argument gives JSON_EXCEPTION with no message.
   */
  @Override
  public PluginResult execute(String action, JSONArray args, String callbackId) {
    PluginResult.Status status = Status.OK;
    String result = "";

    PluginResult pluginResult;
    try {
      if (action.equals("notifyAppOfTabChange")) {
        this.notifyAppOfTabChange(args.getInt(0));

      } else if (action.equals("updateNavBar")) {
        // The arguments are, in order: show logo, title, plain center button labels, segment
        // labels, right button title, and whether the right button uses the action drawable.
        this.updateNavBar(args.getBoolean(0), args.getString(1), args.getJSONArray(2),
            args.getJSONArray(3), args.getString(4), args.getBoolean(5));

      } else if (action.equals("setNavBarItem")) {
        this.setNavBarItem(args.getInt(0));
      }

      pluginResult = new PluginResult(status, result);

    } catch (JSONException e) {
      Log.e(TAG, "fail! " + e.getMessage());
      pluginResult = new PluginResult(Status.JSON_EXCEPTION);
    }

    return pluginResult;
  }


  /**
   * Tells javascript which tab was selected
   * 
   * @param index The index item that was selected, javascript will figure out the corresponding
   *        selection on its end
   */
  public void notifyAppOfTabChange(final int index) {
    // The call is built as source text with the index as a decimal number, so 2 gives
    // _tabBarClick(2);.
    super.sendJavascript("atc.pluginFactory.getUIController()._tabBarClick(" + index + ");");
  }

  private void updateNavBar(final boolean showLogo, final String title,
      final JSONArray centerButtons, final JSONArray centerButtonsSeg,
      final String rightButtonTitle, final boolean rightButtonIsAction) {
    final DefaultActivity ctx = (DefaultActivity) this.ctx;
    final RelativeLayout header = ctx.header;

    // views can only be changed on the UI thread
    Runnable runnable = new Runnable() {
      public void run() {
        // the simplest of the options
        // set the background image to either with or without the logo
        header.setBackgroundResource(showLogo ? R.drawable.header_with_logo : R.drawable.header);

        // get the segmented controller and clear out everything that is
        // in there from the last update
        RadioGroup seg = (RadioGroup) header.getChildAt(NAV_CENTER);
        seg.removeAllViews();

        // always remove the existing listener before making changes to the
        // segmented controller
        seg.setOnCheckedChangeListener(null);

        int buttonCount = centerButtons.length();
        int segCount = centerButtonsSeg.length();
        // This is in the unit getCorrectSize takes, which scales by density and then halves.
        final int segButtonMinWidth = 150; // pixels

        if (buttonCount > 0) {
          try {
            float density = ctx.getResources().getDisplayMetrics().density;
            final RadioGroup.LayoutParams params_rb =
                new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // This is the gap after each plain button, scaled by density, so at density 2.0 it is
            // 16 pixels.
            params_rb.rightMargin = (int) (8 * density);
            final DroidGap that = ctx;
            for (int i = 0; i < centerButtons.length(); i++) {
              // Ids start at segCount so they never clash with segment ids 0 to segCount-1; with 3
              // segments and 2 buttons the buttons get ids 3 and 4. centerSegCB is false, so
              // makeButton adds no click listener and the one set below is the only one.
              RadioButton button =
                  makeButton(ctx, centerButtons.getString(i), R.drawable.segment_button,
                      RelativeLayout.ALIGN_BASELINE, segButtonMinWidth, segCount + i, false);

              // the view ids follow the segments' so that checking a segment finds it; the page gets i
              final int id = i;
              button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // manually clear the previous item
                  seg.clearCheck();
                  that.sendJavascript("atc.pluginFactory.getUIController()._centerButtonClick(" + id
                      + ");");
                }
              });
              // Plain buttons are added before any segment, so they come first in the horizontal
              // group.
              seg.addView(button, params_rb);
            }
          } catch (JSONException e) {
            Log.e(TAG, "Error adding button(s) to header", e);
          }
        }

        try {
          if (segCount > 0) {
            // A lone segment uses only the left drawable and gets no minimum width, because a
            // minWidth of 0 skips setMinimumWidth in makeButton.
            if (segCount == 1) {
              seg.addView(makeButton(ctx, centerButtonsSeg.getString(0), R.drawable.segment_left,
                  RelativeLayout.ALIGN_BASELINE, 0, 0, true));
            } else {
              seg.addView(makeButton(ctx, centerButtonsSeg.getString(0), R.drawable.segment_left,
                  RelativeLayout.ALIGN_BASELINE, segButtonMinWidth, 0, true));
              // Middle segments cover indexes 1 to segCount-2, so with two segments this loop runs
              // zero times and only the left and right pieces are added.
              for (int i = 1; i < segCount - 1; i++) {
                seg.addView(makeButton(ctx, centerButtonsSeg.getString(i), R.drawable.segment_middle,
                    RelativeLayout.ALIGN_BASELINE, segButtonMinWidth, i, true));

              }
              seg.addView(makeButton(ctx, centerButtonsSeg.getString(segCount - 1),
                  R.drawable.segment_right, RelativeLayout.ALIGN_BASELINE, segButtonMinWidth,
                  segCount - 1, true));
            }
            // the default value is the first item
            seg.clearCheck();
            // check selects by view id, and id 0 is the first segment because segments are
            // numbered from zero.
            seg.check(0);
            seg.setVisibility(View.VISIBLE);
          } else
            seg.setVisibility(View.INVISIBLE);
        } catch (JSONException e) {
          Log.e(TAG, "Error adding seg button(s) to header", e);
        }

        // With plain buttons but no segments, the else branch above has just made the group
        // invisible, so this shows it again whenever either list has entries.
        if (buttonCount > 0 || segCount > 0)
          seg.setVisibility(View.VISIBLE);

        // set the initial title
        TextView txt = (TextView) header.getChildAt(NAV_TITLE);
        // The title text shows only when there is no logo and no center content; otherwise GONE
        // takes it out of the layout.
        if (showLogo || buttonCount > 0 || segCount > 0) {
          txt.setVisibility(View.GONE);
        } else {
          txt.setText(title);
          txt.setVisibility(View.VISIBLE);
        }

        // then right button if there is one
        if (StringUtils.isNotEmpty(rightButtonTitle)) {
          RadioButton but = (RadioButton) header.getChildAt(NAV_RIGHT);
          but.setText(rightButtonTitle);

          if (rightButtonIsAction) {
            // set the button drawable
            but.setButtonDrawable(R.drawable.action);
          } else {
            // Without the action drawable the button gets a minimum width of 100 through
            // getCorrectSize, which is 100 pixels at density 2.0.
            but.setButtonDrawable(android.R.color.transparent);
            but.setMinimumWidth(getCorrectSize(ctx, 100));
          }

          but.setVisibility(View.VISIBLE);
          but.setSelectAllOnFocus(false);
        } else {
          // StringUtils.isNotEmpty is false for both null and an empty string, so either one hides
          // the right button.
          header.getChildAt(NAV_RIGHT).setVisibility(View.GONE);
        }
      }
    };
    this.ctx.runOnUiThread(runnable);
  }

  /**
   * Set a certain nav item as selected
   * 
   * @param index
   */
  private void setNavBarItem(final int index) {
    // views can only be changed on the UI thread
    final PhonegapActivity ctx = this.ctx;
    Runnable runnable = new Runnable() {
      public void run() {
        // index is a view id, not a position: 0 to segCount-1 select segments, and segCount plus i
        // selects the i-th plain button. The checked-change listener is cleared first, so none
        // fires for this check.
        RadioGroup seg = (RadioGroup) ((DefaultActivity) ctx).header.getChildAt(NAV_CENTER);
        seg.setOnCheckedChangeListener(null);
        seg.check(index);
      }
    };
    this.ctx.runOnUiThread(runnable);
  }

  /**
   * ctx must be a DroidGap, because the right button's click handler casts it to one. The header
   * starts GONE and the segmented bar INVISIBLE until updateNavBar fills them.
   */
  public static RelativeLayout createHeader(Context ctx) {
    // create the main section of the header
    final RelativeLayout header = new RelativeLayout(ctx);
    // account for left/right float
    header.setPadding(getCorrectSize(ctx, 30), 0, getCorrectSize(ctx, 30), 0);
    header.setBackgroundResource(R.drawable.header_with_logo);
    header.setGravity(Gravity.CENTER);
    header.setVisibility(View.GONE);

    // create the title
    TextView title = new TextView(ctx);
    title.setVisibility(View.GONE);
    title.setTextAppearance(ctx, R.style.NavigationBarTextAppearance);
    title.setShadowLayer(1, 0, -1, ctx.getResources().getColor(R.color.text_shadow));
    title.setGravity(Gravity.CENTER);
    header.addView(title, NAV_TITLE);

    // create the segmented controller (center buttons)
    final RadioGroup segmentedBar = new RadioGroup(ctx);
    segmentedBar.setOrientation(LinearLayout.HORIZONTAL);
    segmentedBar.setVisibility(View.INVISIBLE);
    segmentedBar.setGravity(Gravity.CENTER);
    header.addView(segmentedBar, NAV_CENTER);

    // create the right aligned button
    final DroidGap that = (DroidGap) ctx;
    // Id 99999 keeps the right button apart from the center ids, which start at zero.
    RadioButton rightButton =
        makeButton(ctx, "", R.drawable.segment_button, RelativeLayout.ALIGN_PARENT_RIGHT, 0, 99999,
            false);
    rightButton.setVisibility(View.GONE);
    rightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Unchecking the button after each click keeps the RadioButton from staying checked, so it
        // acts as a push button.
        that.sendJavascript("atc.pluginFactory.getUIController()._rightButtonClick();");
        ((RadioButton) view).setChecked(false);
      }
    });

    header.addView(rightButton, NAV_RIGHT);

    return header;
  }

  /**
   * The alignment rule takes effect only inside a RelativeLayout, as for the right button. id
   * becomes the view id. When centerSegCB is true, id is also the number passed to
   * _centerButtonClick, and only then is ctx cast to DroidGap.
   */
  public static RadioButton makeButton(final Context ctx, final String text, final int drawable,
      int alignment, final int minWidth, final int id, boolean centerSegCB) {
    RadioButton but = new RadioButton(ctx);
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(alignment);
    but.setLayoutParams(params);
    but.setText(text);
    but.setShadowLayer(1, 0, -1, ctx.getResources().getColor(R.color.text_shadow));

    // A minWidth of zero or less leaves the platform's default minimum width.
    if (minWidth > 0)
      but.setMinimumWidth(getCorrectSize(ctx, minWidth));

    but.setChecked(false);
    but.setId(id);
    but.setGravity(Gravity.CENTER);
    but.setPadding(0, 0, 0, 0);
    but.setButtonDrawable(android.R.color.transparent);
    but.setBackgroundResource(drawable);

    if (centerSegCB) {
      final DroidGap that = (DroidGap) ctx;
      but.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          that.sendJavascript("atc.pluginFactory.getUIController()._centerButtonClick(" + id + ");");
        }
      });
    }
    return but;
  }

  /**
   * Scales by screen density and halves the result, cutting off any fraction in the int cast. For
   * example, 30 gives 30 at density 2.0 and 22 at density 1.5.
   */
  public static int getCorrectSize(Context ctx, int pixels) {
    float density = ctx.getResources().getDisplayMetrics().density;
    return (int) (pixels * density * .5f);
  }
}
