package com.ralnoro.twitterunlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralnoro.twitterunlocker.activites.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TwitterStandInTestCase {

    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.userName)).getText().toString());
        }
        return names;
    }

    @Test
    public void startShowsGlobalTopUsersMostFollowersFirst() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("GLOBAL", ((TextView) activity.findViewById(R.id.currentLocationText)).getText().toString());
        assertEquals("Fetching Information...", progress.getContentView().getText().toString());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.twitterUserList);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Lucas Silva", rowNames(list).get(0));
        assertFalse(progress.isShowing());
    }
}
