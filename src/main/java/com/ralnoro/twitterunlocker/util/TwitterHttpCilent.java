/*
 * Turns Twitter REST calls into model objects. Each public method builds a URL from the API root,
 * downloads the JSON as UTF-8 text and reads the needed fields. It then fetches each user's icon
 * with a second request. Failures are not thrown to callers: after a log line, a user lookup
 * yields null and a list lookup yields an empty list. All requests go through readBytes, which
 * opens a connection, reads the whole body into memory and disconnects.
 */
package com.ralnoro.twitterunlocker.util;

import com.ralnoro.twitterunlocker.model.TweepleItem;
import com.ralnoro.twitterunlocker.model.TwitterItem;
import com.sasnee.scribo.DebugHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/***********************************************************************************************************************
 *
 *  @Description: Fetches users and tweets from Twitter's REST API 1.1, at the address of the system property
 *                twitter.api.url, and downloads the user icons
 *
 **********************************************************************************************************************/

public class TwitterHttpCilent {

    private static final String TAG = "TwitterHttpCilent";

    private static final boolean showADBLogs = false;

    private static String getApiUrl() {
        // The API root can be changed through the twitter.api.url system property. Without it, the
        // public 1.1 endpoint is used.
        return System.getProperty("twitter.api.url", "https://api.twitter.com/1.1");
    }

    public static ArrayList<TweepleItem> searchTwitterUser(String query) {
        return getTweepleList("/users/search.json?q=", query);
    }

    public static ArrayList<TweepleItem> getTopTweepleList(String locationCode) {
        return getTweepleList("/users/top.json?location=", locationCode);
    }

    /***********************************************************************************************************************
     *
     * @ModuleName : getTwitterUserInfo
     *
     * @Description : Returns the user with the latest tweet and its URL, or null when the user is not available
     *
      **********************************************************************************************************************/
    public static TwitterItem getTwitterUserInfo(String screenName) {
        try {
            JSONObject user   = new JSONObject(download(getApiUrl() + "/users/show.json?screen_name="
                                                        + URLEncoder.encode(screenName, "UTF-8")));
            // A user without a status makes getJSONObject throw JSONException, so such a user is
            // reported as not available.
            JSONObject status = user.getJSONObject("status");
            String tweetUrl   = "https://twitter.com/" + user.getString("screen_name") + "/status/"
                                                        + status.getString("id_str");
            return new TwitterItem(user.getString("name"), downloadIcon(user), status.getString("text"), tweetUrl);
        } catch (IOException | JSONException e) {
            DebugHelper.logRequest(TAG, "getTwitterUserInfo: User " + screenName + " not available: " + e, showADBLogs, 8);
            return null;
        }
    }

    /***********************************************************************************************************************
     *
     * @ModuleName : getTweepleList
     *
     * @Description : Returns the users that the API answers for the query, or an empty list when it fails
     *
      **********************************************************************************************************************/
    private static ArrayList<TweepleItem> getTweepleList(String path, String query) {
        ArrayList<TweepleItem> tweepleList = new ArrayList<>();
        try {
            // The query is URL-encoded, so a search for a b is sent as a+b.
            JSONArray users = new JSONArray(download(getApiUrl() + path + URLEncoder.encode(query, "UTF-8")));
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                tweepleList.add(new TweepleItem(user.getString("name"), user.getString("screen_name"),
                        downloadIcon(user), user.getBoolean("verified")));
            }
        } catch (IOException | JSONException e) {
            DebugHelper.logRequest(TAG, "getTweepleList: " + path + query + " failed: " + e, showADBLogs, 8);
            // If any entry fails partway through the loop, the users already added are dropped.
            // For example, if the third user lacks verified, the first two are removed and an
            // empty list is returned.
            tweepleList.clear();
        }
        return tweepleList;
    }

    /**
     * Only download errors are absorbed here and give a null icon. A missing profile_image_url
     * still throws JSONException, which fails the whole user or list.
     */
    private static byte[] downloadIcon(JSONObject user) throws JSONException {
        try {
            return readBytes(user.getString("profile_image_url"));
        } catch (IOException e) {
            DebugHelper.logRequest(TAG, "downloadIcon: Icon not available: " + e, showADBLogs, 8);
            return null;
        }
    }

    private static String download(String address) throws IOException {
        return new String(readBytes(address), "UTF-8");
    }

    private static byte[] readBytes(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // For an HTTP error status, getInputStream throws IOException, which the callers treat as
        // a failed request.
        try (InputStream inputStream = connection.getInputStream()) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream, and copies
            // only the number of bytes actually read.
            for (int count; (count = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, count);
            }
            return outputStream.toByteArray();
        } finally {
            // Disconnect runs even when reading fails, after try-with-resources has closed the
            // stream.
            connection.disconnect();
        }
    }
}
