/*
 * Connects a Google Drive picker page in a WebView to native code: page script calls postMessage
 * with a JSON result, which is parsed into a GDrivePickedFile and passed to the listener.
 */
package com.gartaro.datasourceframework.datasource.gdrive;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

public class GoogleDriveWebPickerInterface {
    Context mContext;
    private GoogleDriveFilePickedListener mListener;
    public GoogleDriveWebPickerInterface(Context context, GoogleDriveFilePickedListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * The annotation exposes this to page JavaScript. A message lacking filePicked throws at the
     * logging lines before the listener runs, and with a null listener the result is only logged.
     */
    @JavascriptInterface
    public void postMessage(String json) {
        Log.d("Google Drive Picker", "Got message: " + json);
        Gson gson = new Gson();
        GDrivePickedFile googleFile = gson.fromJson(json, GDrivePickedFile.class);
        Log.d("Google Drive Picker","Picked File ID: " + googleFile.filePicked.id);
        Log.d("Google Drive Picker","File Name: " + googleFile.filePicked.name);
        if (mListener != null) {
            mListener.onFilePicked(googleFile);
        }
    }
}
