/*
 * Stand-in for the Facebook SDK's DialogError (com.facebook.android): a login dialog that failed.
 */
package com.facebook.android;

public class DialogError extends Throwable {

    private static final long serialVersionUID = 1L;
}
