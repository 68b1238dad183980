/*
 * Runs in the background holding an overlay window that stays hidden until the device is unlocked.
 * Each ACTION_USER_PRESENT broadcast reads the saved Twitter handle and, if there is one, starts a
 * TwitterTask for it. The other action the receiver accepts carries a TwitterItem extra, which is
 * written into the overlay and made visible. The receiver is registered in onCreate and
 * unregistered in onDestroy, and the overlay is torn down only after that.
 */
package com.ralnoro.twitterunlocker.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ralnoro.twitterunlocker.constants.ApplicationConstants;
import com.ralnoro.twitterunlocker.helpers.PreferenceHelper;
import com.ralnoro.twitterunlocker.model.TwitterItem;
import com.ralnoro.twitterunlocker.util.TwitterTask;
import com.ralnoro.twitterunlocker.views.OverlayView;
import com.sasnee.scribo.DebugHelper;

/***********************************************************************************************************************
 *
 *  @Description: Service that owns the overlay view and shows the latest tweet of the current user on each unlock
 *
 **********************************************************************************************************************/

public class OverlayService extends Service {

    private static final String TAG = "OverlayService";

    private static final boolean showADBLogs = false;

    private OverlayView      mOverlayView;
    private PreferenceHelper mPreferenceHelper;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; returning null gives a binding client no interface, so the
        // service works only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPreferenceHelper = new PreferenceHelper(this);

        //The overlay stays hidden until the first unlock
        mOverlayView = new OverlayView(this);
        mOverlayView.showOverlayView(false);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction("com.ralnoro.twitterunlocker.constants.OVERLAY_USER_INFO_INTENT");
        // Because of the permission argument, only senders that hold this permission reach the
        // receiver. OverlayTest checks that another package's broadcast leaves the overlay hidden.
        registerReceiver(mServiceReceiver, intentFilter, "com.ralnoro.twitterunlocker.permission.BROADCAST", null);
    }

    private BroadcastReceiver mServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                String userHandleName = mPreferenceHelper.getTwitterUserHandleName();
                DebugHelper.logRequest(TAG, "onReceive: Unlocked, fetching the tweet of " + userHandleName, showADBLogs, 8);
                // With no saved handle nothing is fetched, so the overlay keeps whatever it last
                // showed.
                if (userHandleName != null) {
                    new TwitterTask(context, ApplicationConstants.TASK_OVERLAY_USER_FETCH).execute(userHandleName);
                }
            } else {
                // The filter admits only two actions, so anything that is not an unlock is treated
                // as the user-info broadcast and its extra is shown.
                TwitterItem twitterItem = intent.getParcelableExtra(
                                          "com.ralnoro.twitterunlocker.constants.OVERLAY_USER_INFO_EXTRA");
                mOverlayView.updateOverlayInformation(twitterItem);
                mOverlayView.showOverlayView(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering first means no broadcast can reach the overlay after it has been
        // destroyed.
        unregisterReceiver(mServiceReceiver);
        mOverlayView.destroy();
        super.onDestroy();
    }
}
