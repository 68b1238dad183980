/*
 * Reads and writes two settings in a private shared-preferences file named by PREFERENCE_FILE:
 * whether the overlay service is on, and the stored Twitter handle.
 */
package com.ralnoro.twitterunlocker.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/***********************************************************************************************************************
 *
 *  @Description: Keeps the settings of the application in the shared preferences
 *
 **********************************************************************************************************************/

public class PreferenceHelper {

    private static final String PREFERENCE_FILE = "TwitterUnlockerPreferences";

    private SharedPreferences mSharedPreferences;

    public PreferenceHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public boolean getIsOverlayServiceEnabled() {
        // Returns false until the setter has run once, so the service counts as disabled on a
        // fresh install.
        return mSharedPreferences.getBoolean("IsOverlayServiceEnabled", false);
    }

    public void setIsOverlayServiceEnabled(boolean isOverlayServiceEnabled) {
        // apply updates the in-memory value at once and writes the file in the background, so a
        // following get already sees the new value.
        mSharedPreferences.edit().putBoolean("IsOverlayServiceEnabled", isOverlayServiceEnabled).apply();
    }

    public String getTwitterUserHandleName() {
        // Null means no handle has been saved yet.
        return mSharedPreferences.getString("TwitterUserHandleName", null);
    }

    public void setTwitterUserHandleName(String twitterUserHandleName) {
        mSharedPreferences.edit().putString("TwitterUserHandleName", twitterUserHandleName).apply();
    }
}
