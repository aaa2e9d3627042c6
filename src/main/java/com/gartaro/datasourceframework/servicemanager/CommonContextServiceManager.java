package com.gartaro.datasourceframework.servicemanager;

import android.app.Activity;
import android.content.Context;

/** Common Service manager that holds a Context (e.g. Google Drive and Dropbox services) */
public abstract class CommonContextServiceManager extends CommonServiceManager {

    protected Context context;

    public CommonContextServiceManager(Context context,
                                       CommonServiceManager.ICommonServiceManager listener) {
        super(listener);
        this.context = context;
    }

    /**
     * Only valid when the constructor received an Activity; any other Context makes this cast
     * throw ClassCastException.
     */
    @Deprecated
    protected Activity getActivity() {return (Activity) context;}
}
