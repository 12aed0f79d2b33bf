/*
 * Stand-in for the Facebook SDK's Facebook class (com.facebook.android), which talks to a sign-in
 * and posting service that can't be reached here. It keeps its own "server" in this process: the
 * tokens it has issued and the posts made to the feed.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Facebook {

    /** How long an issued session lasts, in milliseconds. */
    static final long SESSION_LENGTH = 60 * 60 * 1000L;

    /**
     * These are static, so every Facebook object and every test in the process share tokens and
     * feed.
     */
    private static final Set<String> issuedTokens = new HashSet<String>();
    private static final List<Bundle> feed = new ArrayList<Bundle>();

    private final String appId;
    private String accessToken = null;
    private long accessExpires = 0;

    public interface DialogListener {
        void onComplete(Bundle values);
        void onFacebookError(FacebookError e);
        void onError(DialogError e);
        void onCancel();
    }

    public Facebook(String appId) {
        this.appId = appId;
    }

    /**
     * Hands the listener a session token and expiry: a new token, or the one this object holds
     * while the server still knows it, as when more permissions are asked for.
     */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        // The SDK shows a sign-in dialog and calls back later; here onComplete runs before
        // authorize returns.
        String token = appId + "-" + UUID.randomUUID();
        long expires = System.currentTimeMillis() + SESSION_LENGTH;
        synchronized (issuedTokens) {
            if (issuedTokens.contains(accessToken)) {
                token = accessToken;
            }
            issuedTokens.add(token);
        }
        setAccessToken(token);
        setAccessExpires(expires);
        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("expires_in", String.valueOf(SESSION_LENGTH / 1000));
        listener.onComplete(values);
    }

    /** Sign-on results come back through authorize's listener here, so there is nothing to forward. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** Ends the session here and on the stand-in's server. */
    public String logout(Context context) throws MalformedURLException, IOException {
        synchronized (issuedTokens) {
            issuedTokens.remove(accessToken);
        }
        setAccessToken(null);
        setAccessExpires(0);
        // This always returns "true"; the SDK returns the service's answer.
        return "true";
    }

    /**
     * Only a POST to me/feed is served: with a token the server issued and still holds, the post
     * is kept in the feed and the answer holds its id; otherwise the answer is an error.
     */
    public String request(String graphPath, Bundle params, String httpMethod)
            throws MalformedURLException, IOException {
        try {
            boolean known;
            synchronized (issuedTokens) {
                known = issuedTokens.contains(accessToken);
            }
            if (!known || !isSessionValid()) {
                return error("OAuthException", "An active access token must be used to query information about the current user.");
            }
            if (!"POST".equals(httpMethod) || !"me/feed".equals(graphPath)) {
                return error("GraphMethodException", "Unsupported " + httpMethod + " request to " + graphPath);
            }
            Bundle post = new Bundle(params);
            String id;
            synchronized (feed) {
                id = appId + "_" + (feed.size() + 1);
                post.putString("id", id);
                feed.add(post);
            }
            return new JSONObject().put("id", id).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String error(String type, String message) throws JSONException {
        JSONObject error = new JSONObject().put("type", type).put("message", message);
        return new JSONObject().put("error", error).toString();
    }

    /** The posts made to the feed so far, oldest first. */
    public static List<Bundle> getFeed() {
        synchronized (feed) {
            return new ArrayList<Bundle>(feed);
        }
    }

    public boolean isSessionValid() {
        return accessToken != null
                && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }
}
