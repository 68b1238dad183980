/*
 * Looks up one screen name on a background thread and sends the result by broadcast, with the
 * action chosen by the task type given at construction. For TASK_CURRENT_USER_FETCH a broadcast is
 * always sent, whether or not the user was found. For any other type, one is sent only when the
 * user was found.
 */
package com.ralnoro.twitterunlocker.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralnoro.twitterunlocker.constants.ApplicationConstants;
import com.ralnoro.twitterunlocker.model.TwitterItem;
import com.sasnee.scribo.DebugHelper;

/***********************************************************************************************************************
 *
 *  @Description: Fetches a user with the latest tweet in the background and broadcasts it: for the current user
 *                to the main screen (or that it was not found), for the overlay to the overlay service
 *
 **********************************************************************************************************************/

public class TwitterTask extends AsyncTask<String, Void, TwitterItem> {

    private static final String TAG = "TwitterTask";

    private static final boolean showADBLogs = false;

    private Context mContext;
    private int     mTaskType;

    public TwitterTask(Context context, int taskType) {
        mContext  = context;
        mTaskType = taskType;
    }

    @Override
    protected TwitterItem doInBackground(String... screenNames) {
        DebugHelper.logRequest(TAG, "doInBackground: Fetching the user " + screenNames[0], showADBLogs, 8);
        // getTwitterUserInfo returns null for every failure, from network errors to a user without
        // a tweet.
        return TwitterHttpCilent.getTwitterUserInfo(screenNames[0]);
    }

    @Override
    protected void onPostExecute(TwitterItem twitterItem) {
        if (mTaskType == ApplicationConstants.TASK_CURRENT_USER_FETCH) {
            Intent intent = new Intent(twitterItem == null
                    ? "com.ralnoro.twitterunlocker.constants.CURRENT_USER_INFO_NOT_FOUND"
                    : "com.ralnoro.twitterunlocker.constants.CURRENT_USER_INFO_INTENT");
            // The extra is added on both actions, so on the not-found action it holds null.
            intent.putExtra("com.ralnoro.twitterunlocker.constants.CURRENT_USER_INFO_EXTRA", twitterItem);
            mContext.sendBroadcast(intent);
        } else if (twitterItem != null) {
            Intent intent = new Intent("com.ralnoro.twitterunlocker.constants.OVERLAY_USER_INFO_INTENT");
            intent.putExtra("com.ralnoro.twitterunlocker.constants.OVERLAY_USER_INFO_EXTRA", twitterItem);
            mContext.sendBroadcast(intent);
        }
    }
}
