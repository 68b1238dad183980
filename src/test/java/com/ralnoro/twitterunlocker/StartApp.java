package com.ralnoro.twitterunlocker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoro.twitterunlocker.activites.MainActivity;
import com.ralnoro.twitterunlocker.helpers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: starts the app as its users do, with Robolectric as the Android host and the Twitter stand-in on
 * 127.0.0.1, prints the main screen and saves it as target/main-screen.png. Run it with
 * mvn -q test -Dtest=StartApp [-Dcurrent.user=SCREEN_NAME]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TwitterStandInTestCase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        // Without -Dcurrent.user no handle is saved, so the screen shows the state with no current
        // user.
        String currentUser = System.getProperty("current.user");
        if (currentUser != null) {
            new PreferenceHelper(RuntimeEnvironment.getApplication()).setTwitterUserHandleName(currentUser);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralnoro.twitterunlocker");
        // setup() takes the activity through create, start and resume, so the view hierarchy
        // exists as after a real launch.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.twitterUserList);
        // Waits until the list has an adapter and the name has left the "Loading...." placeholder.
        // waitFor stops after 200 rounds of 25 ms, about 5 seconds, so a slow server still lets
        // the printout run.
        waitFor(() -> list.getAdapter() != null && !text(screen, R.id.currentUserName).equals("Loading...."));

        // Exact measure specs fix the screen at 720 by 1280 pixels, the same size as the bitmap,
        // so the rows are laid out and the drawing fills the image.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        System.out.println("Location: " + text(screen, R.id.currentLocationText));
        System.out.println("Current user: " + text(screen, R.id.currentUserName));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts as verified when its verifiedIcon holds a drawable.
            boolean verified = ((ImageView) row.findViewById(R.id.verifiedIcon)).getDrawable() != null;
            System.out.println((i + 1) + ". " + text(row, R.id.userName) + (verified ? " (verified)" : ""));
        }

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
