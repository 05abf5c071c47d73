/*
 * Subclasses receive an outcome: onSuccess with the result, or onFailure with error details.
 */
package com.frame.walker.callback;

public abstract class ResponseCallback {
	
    public abstract void onSuccess(final Object result);  

    public abstract void onFailure(final Throwable t, final int errorNo, final String strMsg);

}
