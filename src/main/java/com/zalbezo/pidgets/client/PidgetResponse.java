package com.zalbezo.pidgets.client;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PIDGet Data class for holding the response string as well as several methods to help validate/parse the data
 */
public class PidgetResponse {
    private final String TAG = "Pidget";
    private String responseBody;
    private JSONObject json;
    private boolean error;
    private String errorMessage;

    /**
     * Creates the response from the string, then looks for a json error
     *
     * @param responseBody The raw response body
     */
    public PidgetResponse(String responseBody) {
        this.responseBody = responseBody;
        cleanResponseAndCheckForError();
    }

    //Checks the json for a possible error message
    private void cleanResponseAndCheckForError() {
        //Convert the result to a JSONObject
        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage(), e);
            error = true;
            errorMessage = e.getMessage();
        }
        if (json != null) {
            // Only feed.error.message counts as a server error. A missing feed, a missing error or
            // an error without a message is swallowed by the empty catches and leaves error false.
            try {
                //Get the feed, then it's error
                JSONObject feed = json.getJSONObject("feed");
                if (feed != null) {
                    JSONObject errorJson = null;
                    try {
                        errorJson = feed.getJSONObject("error");
                    } catch (JSONException e) {
                    }
                    if (errorJson != null && errorJson.getString("message") != null) {
                        error = true;
                        errorMessage = errorJson.getString("message");
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Returns the response body with new lines and tabs removed.
     *
     * @return The cleaned response string
     */
    public String getJSFriendlyResponse() {
        // Only literal newlines and tabs are removed, not carriage returns. Escaped sequences
        // inside JSON strings are separate characters and survive. Example: "{\n\t\"a\":1}"
        // becomes "{\"a\":1}".
        return responseBody.replaceAll("[\\n\\t]", "");
    }

    /**
     * Creates a response object with the given message
     *
     * @param message - A error message to use as a PidgetResponse, if necessary
     * @return - The PidgetResponse object with the given message
     */
    public static PidgetResponse makeInternalErrorWithMessage(String message) {
        // The empty body fails to parse and sets an error first. The setters then replace that
        // message so callers see the given code, and json stays null.
        PidgetResponse pr = new PidgetResponse("");
        pr.setError(true);
        pr.setErrorMessage(message);
        return pr;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Does not re-parse, so json and the error state still reflect the body passed to the
     * constructor.
     */
    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
