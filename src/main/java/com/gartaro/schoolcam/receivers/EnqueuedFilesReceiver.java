/*
 * Declares the broadcast action, and the extra holding the batch's asset count, that
 * MediaAssetReceiver sends once every asset of a batch has been handled.
 */
package com.gartaro.schoolcam.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EnqueuedFilesReceiver extends BroadcastReceiver {
    public static final String NEW_FILES_ENQUEUED = "com.gartaro.schoolcam.receiver.NEW_FILES_ENQUEUED";
    public static final String NUM_ENQUEUED_FILES = "com.gartaro.schoolcam.receiver.NUM_FILES";


    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
