/*
 * Holds one user row (name, screen name, icon bytes and verified flag) and lets it travel inside
 * an Intent as a Parcelable. writeToParcel and CREATOR must handle the fields in the same order:
 * name, screen name, icon, verified. A Parcel stores values by position only, so any mismatch in
 * order reads the wrong fields.
 */
package com.ralnoro.twitterunlocker.model;

import android.os.Parcel;
import android.os.Parcelable;

/***********************************************************************************************************************
 *
 *  @Description: A Twitter user of a list, with the data of the user icon
 *
 **********************************************************************************************************************/

public class TweepleItem implements Parcelable {

    private String  mUserName;
    private String  mUserScreenName;
    /**
     * Raw image bytes as downloaded. This is null when the icon could not be fetched.
     */
    private byte[]  mUserIcon;
    private boolean mUserVerified;

    public TweepleItem(String userName, String userScreenName, byte[] userIcon, boolean userVerified) {
        mUserName       = userName;
        mUserScreenName = userScreenName;
        mUserIcon       = userIcon;
        mUserVerified   = userVerified;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserScreenName() {
        return mUserScreenName;
    }

    public byte[] getUserIcon() {
        return mUserIcon;
    }

    public boolean isUserVerified() {
        return mUserVerified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mUserName);
        parcel.writeString(mUserScreenName);
        // writeByteArray also records a null array, which createByteArray reads back as null.
        parcel.writeByteArray(mUserIcon);
        // The flag travels as an int, 1 for true and 0 for false, and createFromParcel turns it
        // back into a boolean by comparing with 1.
        parcel.writeInt(mUserVerified ? 1 : 0);
    }

    public static final Creator<TweepleItem> CREATOR = new Creator<TweepleItem>() {
        @Override
        public TweepleItem createFromParcel(Parcel parcel) {
            return new TweepleItem(parcel.readString(), parcel.readString(), parcel.createByteArray(),
                    parcel.readInt() == 1);
        }

        @Override
        public TweepleItem[] newArray(int size) {
            return new TweepleItem[size];
        }
    };
}
