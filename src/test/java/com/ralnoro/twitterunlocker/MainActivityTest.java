package com.ralnoro.twitterunlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralnoro.twitterunlocker.activites.MainActivity;
import com.ralnoro.twitterunlocker.helpers.PreferenceHelper;
import com.ralnoro.twitterunlocker.model.TweepleItem;
import com.ralnoro.twitterunlocker.util.TwitterListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TwitterStandInTestCase {

    /**
     * Lays the list out on a 1080x4000 area. Without a layout pass a RecyclerView has no child
     * rows, so getChildCount would be 0.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Collects the userName text of each laid-out row, top to bottom; rows outside the laid-out
     * area are not counted.
     */
    private static List<String> rowNames(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.userName)).getText().toString());
        }
        return names;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsGlobalTopUsersMostFollowersFirst() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The latest dialog right after setup is the progress dialog shown while the first fetch
        // runs.
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("GLOBAL", text(activity, R.id.currentLocationText));
        assertEquals("Fetching Information...", progress.getContentView().getText().toString());
        assertEquals("Click here to search", text(activity, R.id.currentUserName));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.twitterUserList);
        // The appearance of the adapter is taken as the sign that the first top-users fetch has
        // returned.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Lucas Silva", "Amelia Ray", "Priya Nair"), rowNames(list).subList(0, 3));
        assertFalse(progress.isShowing());
    }

    @Test
    public void changeLocationLoadsThatLocationsTopUsers() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.twitterUserList);
        waitFor(() -> list.getAdapter() != null);
        activity.findViewById(R.id.currentLocationText).performClick();
        MaterialDialog locations = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, locations.getRecyclerView().getAdapter().getItemCount());

        // The dialog's list is laid out first so its rows exist as children that can be clicked;
        // row 4 leads to BRAZIL.
        layout(locations.getRecyclerView()).getChildAt(4).performClick();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("BRAZIL", text(activity, R.id.currentLocationText));
        waitFor(() -> !progress.isShowing());
        assertEquals(Arrays.asList("Lucas Silva", "Bia Costa", "Rafa Lima"), rowNames(list));
    }

    @Test
    public void topListNotFoundSaysSoAndKeepsTheList() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.twitterUserList);
        waitFor(() -> list.getAdapter() != null);

        // a location without users
        new TwitterListTask(activity).execute("XX");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Top Users list not available", ShadowToast.getTextOfLatestToast());

        // the server is not running
        ShadowToast.reset();
        // With the server stopped the next fetch fails outright. The same toast is expected, and
        // the list keeps the ten rows it already had.
        mServer.stop(0);
        activity.findViewById(R.id.currentLocationText).performClick();
        MaterialDialog locations = (MaterialDialog) ShadowDialog.getLatestDialog();
        layout(locations.getRecyclerView()).getChildAt(0).performClick();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("Top Users list not available", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void searchAndChooseTheCurrentUser() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.currentUserLinearLayout).performClick();
        MaterialDialog search = (MaterialDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.autocomplete_places);

        field.setText("RA");
        waitFor(() -> field.getAdapter().getCount() == 3);
        assertEquals("nora_quinn", ((TweepleItem) field.getAdapter().getItem(1)).getUserScreenName());
        field.setText("zzz");
        // Text that matches no user empties the adapter.
        waitFor(() -> field.getAdapter().getCount() == 0);
        assertEquals(0, field.getAdapter().getCount());

        field.setText("amelia");
        waitFor(() -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        ListView choices = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Choosing the row saves its screen name, shows the success toast and then fetches the
        // user's display name into currentUserName.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);

        assertEquals("amelia_ray", new PreferenceHelper(activity).getTwitterUserHandleName());
        assertEquals("User Updated Successfully", ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(activity, R.id.currentUserName).equals("Amelia Ray"));
        assertEquals("Amelia Ray", text(activity, R.id.currentUserName));
    }

    @Test
    public void savedUserIsLoadedAtStart() throws Exception {
        PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());
        preferences.setTwitterUserHandleName("yuki_sato");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Right after setup, before users/show has answered, the placeholder is shown.
        assertEquals("Loading....", text(activity, R.id.currentUserName));
        waitFor(() -> text(activity, R.id.currentUserName).equals("Yuki Sato"));
        assertEquals("Yuki Sato", text(activity, R.id.currentUserName));

        preferences.setTwitterUserHandleName("nobody_here");
        MainActivity restarted = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> text(restarted, R.id.currentUserName).equals("User not available"));
        assertEquals("User not available", text(restarted, R.id.currentUserName));
    }
}
