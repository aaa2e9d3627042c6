/*
 * Receives the outcome of an access-token request: a token or an exception.
 */
package com.gartaro.datasourceframework.servicemanager;

public abstract class AccessTokenCallBack {
    public abstract void onTokenReceived(String token);
    public abstract void onError(Exception exception);
}
