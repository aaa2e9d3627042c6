/*
 * Fetches the signed-in Dropbox account on a background thread and hands the result to a callback
 * on the UI thread. doInBackground stores any DbxException and returns null, and onPostExecute
 * then calls onError if an exception was stored, otherwise onComplete with the account.
 */
package com.gartaro.datasourceframework.servicemanager;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;

class GetCurrentDropboxAccountTask extends AsyncTask<Void, Void, FullAccount> {
    public interface Callback{
        void onComplete(FullAccount result);
        void onError(Exception e);
    }
    /**
     * Written on the worker thread and read in onPostExecute after the task finishes.
     */
    private Exception mException;
    private final Callback mCallback;
    private final DbxClientV2 mDbxClient;

    GetCurrentDropboxAccountTask(DbxClientV2 dbxClient, Callback callback)
    {
        mDbxClient = dbxClient;
        mCallback = callback;
    }
    @Override
    protected void onPostExecute(FullAccount result) {
        super.onPostExecute(result);
        if(mException != null)
        {
            mCallback.onError(mException);
        }
        else
        {
            mCallback.onComplete(result);
        }
    }
    @Override
    protected FullAccount doInBackground(Void... params) {

        try {
            return mDbxClient.users().getCurrentAccount();
        } catch (DbxException e) {
            mException = e;
        }

        return null;
    }
}
