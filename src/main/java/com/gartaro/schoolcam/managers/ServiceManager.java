/*
 * Integer constants for the login service, which uploadAsset compares against the stored
 * preference.
 */
package com.gartaro.schoolcam.managers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ServiceManager {
    int NOTHING = -1;
    int GOOGLE = 0;
    int DROPBOX = 1;
    int ONEDRIVE = 2;
}
