/*
 * Runs the top-users lookup for one location code on a background thread and reports the outcome
 * by broadcast. When users came back, it sends an action with the list attached. Otherwise it
 * sends a separate not-found action with no extra.
 */
package com.ralnoro.twitterunlocker.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralnoro.twitterunlocker.model.TweepleItem;
import com.sasnee.scribo.DebugHelper;

import java.util.ArrayList;

/***********************************************************************************************************************
 *
 *  @Description: Fetches the top users of a location in the background and broadcasts the list, or that it was
 *                not found
 *
 **********************************************************************************************************************/

public class TwitterListTask extends AsyncTask<String, Void, ArrayList<TweepleItem>> {

    private static final String TAG = "TwitterListTask";

    private static final boolean showADBLogs = false;

    private Context mContext;

    public TwitterListTask(Context context) {
        mContext = context;
    }

    @Override
    protected ArrayList<TweepleItem> doInBackground(String... locationCodes) {
        DebugHelper.logRequest(TAG, "doInBackground: Fetching the top users of " + locationCodes[0], showADBLogs, 8);
        // Only the first argument is used. getTopTweepleList never returns null, so onPostExecute
        // can call isEmpty without a null check.
        return TwitterHttpCilent.getTopTweepleList(locationCodes[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<TweepleItem> tweepleList) {
        Intent intent = new Intent("com.ralnoro.twitterunlocker.constants.TOP_TWEEPLE_LIST_NOT_FOUND");
        // An empty list covers both a failed request and a location with no users, and both are
        // sent as not found.
        if (!tweepleList.isEmpty()) {
            intent = new Intent("com.ralnoro.twitterunlocker.constants.TOP_TWEEPLE_LIST_FOUND");
            intent.putParcelableArrayListExtra("com.ralnoro.twitterunlocker.constants.TOP_TWEEPLE_LIST_EXTRA",
                    tweepleList);
        }
        // onPostExecute runs on the main thread, so the broadcast is sent from there.
        mContext.sendBroadcast(intent);
    }
}
