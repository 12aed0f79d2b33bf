/*
 * Stand-in for the Facebook SDK's FacebookError (com.facebook.android): an error answer from the
 * service.
 */
package com.facebook.android;

public class FacebookError extends Throwable {

    private static final long serialVersionUID = 1L;

    public FacebookError(String message) {
        super(message);
    }
}
