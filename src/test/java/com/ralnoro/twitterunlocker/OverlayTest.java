package com.ralnoro.twitterunlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.widget.TextView;

import com.ralnoro.twitterunlocker.activites.MainActivity;
import com.ralnoro.twitterunlocker.helpers.PreferenceHelper;
import com.ralnoro.twitterunlocker.model.TwitterItem;
import com.ralnoro.twitterunlocker.services.OverlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest extends TwitterStandInTestCase {

    /**
     * Returns the views that have been added through the context's window manager, as recorded by
     * Robolectric's shadow; the overlay is the first of them.
     */
    private static List<View> windows(Context context) {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void menuToggleStartsAndStopsTheOverlayService() throws Exception {
        // Overlay permission is granted up front; without it the activity asks for the permission
        // at start, as the last test shows.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity mainActivity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity activity = shadowOf(mainActivity);
        ActionMenuItemView toggle = (ActionMenuItemView) mainActivity.findViewById(R.id.action_save);
        // The icon's resource id reveals the toggle state: toggle_on while no service has been
        // started, toggle_off once it runs.
        assertEquals(R.drawable.toggle_on, shadowOf(toggle.getItemData().getIcon()).getCreatedFromResId());
        assertNull(activity.getNextStartedService());

        activity.clickMenuItem(R.id.action_save);
        assertEquals(OverlayService.class.getName(), activity.getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.toggle_off, shadowOf(toggle.getItemData().getIcon()).getCreatedFromResId());

        // the saved flag starts the service at the next start
        ShadowActivity restarted = shadowOf(Robolectric.setupActivity(MainActivity.class));
        assertEquals(OverlayService.class.getName(), restarted.getNextStartedService().getComponent().getClassName());

        // A second click on the first activity stops the service and clears the saved flag.
        activity.clickMenuItem(R.id.action_save);
        assertEquals(OverlayService.class.getName(), activity.getNextStoppedService().getComponent().getClassName());
        assertEquals(false, new PreferenceHelper(RuntimeEnvironment.getApplication()).getIsOverlayServiceEnabled());
    }

    @Test
    public void unlockShowsTheLatestTweetOfTheCurrentUser() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        new PreferenceHelper(application).setTwitterUserHandleName("yuki_sato");
        // create() runs onCreate, which adds the overlay window in its hidden state.
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class).create();
        View overlay = windows(service.get()).get(0);
        assertEquals(View.GONE, overlay.getVisibility());

        // The unlock broadcast triggers the fetch. waitFor then lets the background task and the
        // broadcast that follows it fill and show the overlay.
        application.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals("Yuki Sato", ((TextView) overlay.findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals("Cherry blossoms are out in Tokyo.",
                ((TextView) overlay.findViewById(R.id.txt_user_tweet)).getText().toString());

        overlay.findViewById(R.id.linkIcon).performClick();
        assertEquals("https://twitter.com/yuki_sato/status/1008",
                shadowOf(application).getNextStartedActivity().getDataString());
        overlay.findViewById(R.id.closeIcon).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // another app's broadcast is not heard
        PackageInfo other = new PackageInfo();
        other.packageName = "other";
        shadowOf(application.getPackageManager()).installPackage(other);
        Intent intent = new Intent("com.ralnoro.twitterunlocker.constants.OVERLAY_USER_INFO_INTENT");
        intent.putExtra("com.ralnoro.twitterunlocker.constants.OVERLAY_USER_INFO_EXTRA",
                new TwitterItem("Other", null, "Other text", "https://example.com"));
        // The sender is a freshly installed package that holds no permissions, so the receiver's
        // permission check drops the broadcast.
        application.createPackageContext("other", 0).sendBroadcast(intent);
        // Idling the main looper lets any delivery happen before visibility is checked, so the
        // GONE result is not a timing accident.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());

        service.destroy();
        // Destroying the service removes the overlay from the window manager.
        assertTrue(windows(service.get()).isEmpty());
    }

    @Test
    public void missingOverlayPermissionIsAskedForAndItsRefusalToldOf() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request code has to match the one the activity uses, so that onActivityResult links
        // the answer back to this request.
        assertEquals(2121, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:com.ralnoro.twitterunlocker", request.intent.getDataString());

        // A cancelled result stands for a refused permission, which the activity reports with this
        // toast.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Required permission is not granted."));
    }
}
