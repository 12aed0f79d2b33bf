/*
 * Stand-in for the Facebook SDK's Util (com.facebook.android): reads the service's JSON answers.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

    /** Parses an answer; an answer that holds an error is thrown as a FacebookError. */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        // The SDK maps a bare true or false answer, but here such an answer throws JSONException.
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            JSONObject error = json.optJSONObject("error");
            throw new FacebookError(error != null ? error.optString("message") : json.getString("error"));
        }
        return json;
    }
}
