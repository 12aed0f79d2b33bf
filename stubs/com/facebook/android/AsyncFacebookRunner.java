/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner (com.facebook.android). The app only builds
 * one around its Facebook object and sends nothing through it.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

    /**
     * This ignores fb; the SDK's runner keeps it to send requests.
     */
    public AsyncFacebookRunner(Facebook fb) {
    }
}
