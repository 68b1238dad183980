/*
 * Holds a user's name, icon bytes, latest tweet text and the web address of that tweet. It is a
 * Parcelable so that a fetched result can be put into a broadcast Intent. The Parcel has no field
 * names, so writeToParcel and createFromParcel must keep the same order: name, icon, tweet, URL.
 */
package com.ralnoro.twitterunlocker.model;

import android.os.Parcel;
import android.os.Parcelable;

/***********************************************************************************************************************
 *
 *  @Description: A Twitter user with the data of the user icon and the user's latest tweet and its URL
 *
 **********************************************************************************************************************/

public class TwitterItem implements Parcelable {

    private String mUserName;
    /**
     * This is null when the icon download failed, and a null array survives the Parcel round trip
     * as null.
     */
    private byte[] mIconData;
    private String mTweet;
    private String mTweetUrl;

    public TwitterItem(String userName, byte[] iconData, String tweet, String tweetUrl) {
        mUserName = userName;
        mIconData = iconData;
        mTweet    = tweet;
        mTweetUrl = tweetUrl;
    }

    public String getUserName() {
        return mUserName;
    }

    public byte[] getIconData() {
        return mIconData;
    }

    public String getTweet() {
        return mTweet;
    }

    public String getTweetUrl() {
        return mTweetUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mUserName);
        parcel.writeByteArray(mIconData);
        parcel.writeString(mTweet);
        parcel.writeString(mTweetUrl);
    }

    public static final Creator<TwitterItem> CREATOR = new Creator<TwitterItem>() {
        @Override
        public TwitterItem createFromParcel(Parcel parcel) {
            // The arguments are evaluated left to right, which matches the write order. Swapping
            // two readString calls would silently swap the tweet and the URL.
            return new TwitterItem(parcel.readString(), parcel.createByteArray(), parcel.readString(),
                    parcel.readString());
        }

        @Override
        public TwitterItem[] newArray(int size) {
            return new TwitterItem[size];
        }
    };
}
