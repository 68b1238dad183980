/*
 * Tells whether the app may draw over other apps, and builds the intent that opens the system
 * screen where the user can grant that right for this package.
 */
package com.ralnoro.twitterunlocker.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/***********************************************************************************************************************
 *
 *  @Description: Checks and requests the permission to draw the overlay over other apps
 *
 **********************************************************************************************************************/

public class PermissionChecker {

    private Context mContext;

    public PermissionChecker(Context context) {
        mContext = context;
    }

    public boolean isRequiredPermissionGranted() {
        // Before Android M the overlay right is granted at install. The short-circuit also keeps
        // canDrawOverlays, which exists only from M, from being called on older versions.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mContext);
    }

    public Intent createRequiredPermissionIntent() {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mContext.getPackageName()));
    }
}
