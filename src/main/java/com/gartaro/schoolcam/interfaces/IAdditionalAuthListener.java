/*
 * Callers implement both methods: the yes-or-no answer and an error message come through separate
 * paths.
 */
package com.gartaro.schoolcam.interfaces;

/**
 * Answer of the enrolled-school check: whether the email belongs to an enrolled school, or why the
 * check could not be made.
 */
public interface IAdditionalAuthListener {
    void onAdditionalAuthResponse(boolean result);

    void onError(String error);
}
