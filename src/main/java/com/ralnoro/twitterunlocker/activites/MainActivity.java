/*
 * Shows a list of top users for a chosen location and a header for one selected "current" user,
 * and lets the user switch a floating overlay service on and off. Data is fetched by
 * TwitterListTask and TwitterTask, whose results come back as broadcasts that mActivityReceiver
 * turns into list, header or toast updates. That receiver is registered in onResume and
 * unregistered in onPause, so results are handled only while the activity is in the foreground.
 * The stored overlay flag is the state shared by onCreate, the options menu and
 * updateOverlayService, and the stored user handle is shared by the header fetch and the search
 * dialog. A progress dialog is shown before each list fetch and is closed when a list found or not
 * found broadcast arrives.
 */
package com.ralnoro.twitterunlocker.activites;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.ralnoro.twitterunlocker.R;
import com.ralnoro.twitterunlocker.adapters.TweepleListAdapter;
import com.ralnoro.twitterunlocker.constants.ApplicationConstants;
import com.ralnoro.twitterunlocker.helpers.PermissionChecker;
import com.ralnoro.twitterunlocker.helpers.PreferenceHelper;
import com.ralnoro.twitterunlocker.model.TweepleItem;
import com.ralnoro.twitterunlocker.model.TwitterItem;
import com.ralnoro.twitterunlocker.services.OverlayService;
import com.ralnoro.twitterunlocker.util.TwitterHttpCilent;
import com.ralnoro.twitterunlocker.util.TwitterListTask;
import com.ralnoro.twitterunlocker.util.TwitterTask;
import com.sasnee.scribo.DebugHelper;

import java.util.ArrayList;

/***********************************************************************************************************************
 *
 *  @Description: Main Activity that shows the list of trending users and other related info
 *
 **********************************************************************************************************************/

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * Log tag passed to every DebugHelper.logRequest call in this class.
     */
    private static final String TAG = "MainActivity";

    private TextView currentLocationText, currentUserName;
    private ImageView currentUserIcon,currentUserVerification;
    /**
     * Backing list handed to each new TweepleListAdapter; updateDisplayUI clears and refills this
     * same instance rather than replacing it.
     */
    private ArrayList<TweepleItem> mDisplayList;

    private RecyclerView mRecyclerView;
    private TweepleListAdapter mTweepleListAdapter;

    /**
     * Kept as a field so the selection callback in updateCurrentLocation can dismiss it; it is
     * assigned before show(), so it is set by the time a selection arrives.
     */
    private MaterialDialog locationDialog;
    private AutoCompleteTextView mAutoCompleteTextView;
    private LinearLayout mCurrentUserLinearLayout;

    /**
     * Kept so onItemClick can close the search dialog after a user is picked.
     */
    private MaterialDialog mUserSearchUpdateDialog;

    private PermissionChecker mPermissionChecker;
    private PreferenceHelper  mPreferenceHelper;

    /**
     * Passed as the log flag to every DebugHelper.logRequest call here, so changing it affects all
     * of them at once.
     */
    private static final boolean showADBLogs = false;

    /**
     * Holds the activity for use inside anonymous callbacks, where "this" would refer to the
     * callback object instead.
     */
    private  Context   mContext;

    private   MaterialDialog mProgressDialog ;

    /**
     * Captured in onCreateOptionsMenu so updateOverlayService can swap the toggle icon; it stays
     * null until the menu has been created.
     */
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
        mContext = this;
        // Initialised before any logRequest call below, since the service check in this method
        // already logs.
        DebugHelper.init(this,"twitterLogJournal",false);

        mDisplayList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.twitterUserList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that changes to its content do not change its own size, which
        // saves layout passes.
        mRecyclerView.setHasFixedSize(true);

        mPreferenceHelper = new PreferenceHelper(this);

        // If the overlay permission is missing this launches the permission screen, but onCreate
        // carries on regardless; the outcome is checked in onActivityResult.
        checkForOverlayPermissions();

        currentUserIcon         = (ImageView) findViewById(R.id.currentUserIcon);
        currentUserVerification = (ImageView) findViewById(R.id.currentUserVerification);
        currentUserName         = (TextView) findViewById(R.id.currentUserName);
        mCurrentUserLinearLayout=(LinearLayout)findViewById(R.id.currentUserLinearLayout);

        currentLocationText  = (TextView) findViewById(R.id.currentLocationText);

        boolean serviceFlag = mPreferenceHelper.getIsOverlayServiceEnabled();
        boolean serviceRunning = isServiceRunning();

        // The service is started only when the stored flag is on and the running-services scan
        // does not already find it, so recreating the activity does not send another start.
        if (!serviceRunning && serviceFlag){
            DebugHelper.logRequest(TAG,"onCreate: Since Overlay Service is not running,it will be called",showADBLogs, 1);
            startService(new Intent(this, OverlayService.class));
        }

        // Starts the global list fetch before the progress dialog below is shown; the dialog is
        // later closed by the list found or not found broadcast.
        initCurrentLocationText();
        initCurrentUserText();
        initCurrentUserParentLayout();
        showProgressDialog();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app_list, menu);
        // Stored so later toggles can update the icon without waiting for the menu to be
        // recreated.
        mMenu = menu;

        boolean serviceFlag = mPreferenceHelper.getIsOverlayServiceEnabled();
        // The icon shows the action a tap will perform: with the flag true the icon is toggle_off,
        // and with it false the icon is toggle_on.
        int resourceID = R.drawable.toggle_on;

        //This logic is inverted as we want to show the next action.
        if (serviceFlag){
            resourceID =  R.drawable.toggle_off;
        }

        menu.findItem(R.id.action_save).setIcon(resourceID);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // The click still falls through to the superclass call below, which receives the same
            // item.
            updateOverlayService();
        }

        return super.onOptionsItemSelected(item);
    }

    /*******************************************************************************************************************
     *
     * @ModuleName : updateOverlayService
     *
     * @Description : Helper function that toggles whether the overlay service runs
     *
     ******************************************************************************************************************/
    private void updateOverlayService() {

        boolean overlayFlag = mPreferenceHelper.getIsOverlayServiceEnabled();
        // Flips the stored flag and then reads it back, so the start or stop decision follows the
        // stored value: a stored false becomes true, and the service is started.
        mPreferenceHelper.setIsOverlayServiceEnabled(!overlayFlag);

        overlayFlag = mPreferenceHelper.getIsOverlayServiceEnabled();
        if (overlayFlag){
            startService(new Intent(this, OverlayService.class));
            DebugHelper.logRequest(TAG,"updateOverlayService: Starting the Overlay Service,because of the switch toggle",showADBLogs, 8);
        }else{
            stopService(new Intent(this, OverlayService.class));
            DebugHelper.logRequest(TAG,"updateOverlayService: Stopping the Overlay Service,because of the switch toggle",showADBLogs, 8);
        }

        // Same inverted mapping as in onCreateOptionsMenu, so the icon always names the next
        // action.
        int resourceID =  R.drawable.toggle_on;
        //This logic is inverted as we want to show the next action.
        if (overlayFlag){
            resourceID =  R.drawable.toggle_off;
        }

        // Relies on mMenu being set; that holds here because this method is reached only from a
        // click on that menu's item.
        mMenu.findItem(R.id.action_save).setIcon(resourceID);
    }

    private void showProgressDialog(){

        // Each call builds a new indeterminate dialog and overwrites the field, so
        // closeProgressDialog acts on the dialog from the latest call.
        mProgressDialog = new MaterialDialog.Builder(this)
                .content("Fetching Information...")
                .progress(true, 100)
                .build();
        mProgressDialog.show();
    }

    private void closeProgressDialog(){
        // The null and isShowing checks let found and not found broadcasts call this even when no
        // dialog was opened or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /********************************************************************************************************************
     *  @ModuleName : initCurrentUserText
     *
     *  @Description: This function initializes the current user text view and updates it with the current value from the shared preference
     *
     *******************************************************************************************************************/
    private void initCurrentUserText(){

        String userHandleName = mPreferenceHelper.getTwitterUserHandleName();
        // A null stored handle means no user has been chosen yet, so no fetch is started and the
        // row invites a search instead.
        if (userHandleName == null){
            currentUserName.setText("Click here to search");
            DebugHelper.logRequest(TAG,"initCurrentUserText: The current user is not set",showADBLogs, 8);
        }else{
            currentUserName.setText("Loading....");
            DebugHelper.logRequest(TAG,"initCurrentUserText: Calling the Twitter Task to fetch the info of the current user"
                    ,showADBLogs, 8);
            // The result does not come back here; it arrives as a current user info broadcast and
            // is applied by updateCurrentUserInfo, or by currentUserInfoNotFound on failure.
            new TwitterTask(this,ApplicationConstants.TASK_CURRENT_USER_FETCH).execute(userHandleName);
        }

    }
    /********************************************************************************************************************
     *
     *  @ModuleName : initCurrentUserParentLayout
     *
     *  @Description: Helper function for attaching an event listener to the current user linear layout for updating the application
     *
     *******************************************************************************************************************/
    private void initCurrentUserParentLayout(){


        // Makes the whole current-user row a tap target for opening the user search dialog.
        mCurrentUserLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCurrentUser();
            }
        });
    }

    /********************************************************************************************************************
     *  @ModuleName : initCurrentLocationText
     *
     *  @Description: Function for showing the list of global top trending in twitter.
     *
     *******************************************************************************************************************/
    private void initCurrentLocationText(){

        DebugHelper.logRequest(TAG,"initCurrentLocationText: Calling the TwitterListTask for fetching Global Top 10 "
                                                ,showADBLogs,8);

        // Before any choice is made, the label is set to "GLOBAL" and the list is fetched with the
        // code "GL"; the dialog chosen later replaces both.
        currentLocationText.setText("GLOBAL");
        new TwitterListTask(this).execute("GL");

        // Tapping the location label opens the location picker.
        currentLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)   {
                updateCurrentLocation();
            }
        });
    }

    /********************************************************************************************************************
     *
     *  @ModuleName : updateCurrentLocation
     *
     *  @Description: Callback function for the on Click Listener of current Location Text view
     *
     *******************************************************************************************************************/
    private void updateCurrentLocation() {

        MaterialSimpleListAdapter.Callback callback = new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(int index, MaterialSimpleListItem item) {

                // The picker is closed first, so it does not stay on screen under the progress
                // dialog.
                locationDialog.dismiss();

                //The Id is set to the location index in the lookup tables
                int itemIndex       = (int)item.getId();
                String locationCode = ApplicationConstants.locationCodeLookUpTable.get(itemIndex);
                String locationText = ApplicationConstants.locationTextLookUpTable.get(itemIndex);

                currentLocationText.setText(locationText);

                // Unlike the startup path, the progress dialog is shown here before the task runs;
                // mContext is used because "this" inside the callback is the callback object.
                showProgressDialog();
                new TwitterListTask(mContext).execute(locationCode);

            }
        };

        // Five entries with ids 1 to 5 are added; each id must be a key present in both lookup
        // tables, so adding a location means adding a table entry and a matching item here.
        MaterialSimpleListAdapter materialSimpleListAdapter = new MaterialSimpleListAdapter(callback);
        materialSimpleListAdapter.add(new MaterialSimpleListItem.Builder(mContext)
                .content(ApplicationConstants.locationTextLookUpTable.get(1))
                .id(1)
                .build());

        materialSimpleListAdapter.add(new MaterialSimpleListItem.Builder(mContext)
                .content(ApplicationConstants.locationTextLookUpTable.get(2))
                .id(2)
                .build());

        materialSimpleListAdapter.add(new MaterialSimpleListItem.Builder(mContext)
                .content(ApplicationConstants.locationTextLookUpTable.get(3))
                .id(3)
                .build());

        materialSimpleListAdapter.add(new MaterialSimpleListItem.Builder(mContext)
                .content(ApplicationConstants.locationTextLookUpTable.get(4))
                .id(4)
                .build());

        materialSimpleListAdapter.add(new MaterialSimpleListItem.Builder(mContext)
                .content(ApplicationConstants.locationTextLookUpTable.get(5))
                .id(5)
                .build());

        // Selection is handled by the adapter's callback above, not by the dialog, which only
        // shows the list.
        locationDialog = new MaterialDialog.Builder(this)
                .title("Select Location")
                .adapter(materialSimpleListAdapter, null)
                .build();

        locationDialog.show();
    }

    /********************************************************************************************************************
     *
     * @ModuleName : updateCurrentUser()
     *
     * @Description :  Shows the dialog for searching and selecting the current user
     *
     ******************************************************************************************************************/
    private void updateCurrentUser() {

        // A new dialog is built on every tap, with the search layout as its custom view.
        mUserSearchUpdateDialog  = new MaterialDialog.Builder(this)
                .title("Select User")
                .customView(R.layout.twitter_user_update_dialog, true)
                .build();

        // The field is reused by onItemClick to write the chosen name back into the box.
        mAutoCompleteTextView = (AutoCompleteTextView)mUserSearchUpdateDialog .findViewById(R.id.autocomplete_places);
        // The adapter runs a user search as text is typed, and this activity receives the click on
        // a suggestion.
        mAutoCompleteTextView.setAdapter(new TwitterAutoCompleteAdapter(this));
        mAutoCompleteTextView.setOnItemClickListener(this);
        mUserSearchUpdateDialog.show();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {

        //Get the item
        TweepleItem tweepleItem = (TweepleItem)adapterView.getItemAtPosition(position);

        String userScreenName = tweepleItem.getUserScreenName();
        String userName       = tweepleItem.getUserName();
        // The display name is shown in the box, while the screen name is what gets stored and
        // later passed to TwitterTask, as initCurrentUserText does on the next start.
        mAutoCompleteTextView.setText(userName);

        mPreferenceHelper.setTwitterUserHandleName(userScreenName);

        // Starts the header refresh for the newly stored handle and shows the confirmation toast.
        userUpdateSuccessfull();

        // Guarded so a click that arrives after the dialog has already been dismissed does not act
        // on it again.
        if ((mUserSearchUpdateDialog!= null) && (mUserSearchUpdateDialog.isShowing())){
            mUserSearchUpdateDialog.dismiss();
        }
    }

    private void userUpdateSuccessfull(){

        // Reads the handle back from preferences instead of taking a parameter, so it uses
        // whatever onItemClick has just stored.
        String currentUserName =  mPreferenceHelper.getTwitterUserHandleName();
        new TwitterTask(mContext,ApplicationConstants.TASK_CURRENT_USER_FETCH).execute(currentUserName);
        userUpdateSuccessfullToast();
    }

    private void userUpdateSuccessfullToast(){

        // Styled toast with fixed colours and icon; setMaxAlpha makes its background fully opaque.
        StyleableToast st = new StyleableToast(mContext, "User Updated Successfully", Toast.LENGTH_SHORT);
        st.setBackgroundColor(mContext.getResources().getColor(R.color.grey_800));
        st.setTextColor(mContext.getResources().getColor(R.color.yellow_500));
        st.setIcon(R.drawable.user);
        st.setMaxAlpha();
        st.show();

        // Besides the toast, this also starts a current-user fetch for the stored handle, so the
        // header is refreshed whenever this method runs.
        String currentUserName =  mPreferenceHelper.getTwitterUserHandleName();
        new TwitterTask(mContext,ApplicationConstants.TASK_CURRENT_USER_FETCH).execute(currentUserName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These four actions are the ones the switch in mActivityReceiver handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralnoro.twitterunlocker.constants.TOP_TWEEPLE_LIST_FOUND");
        intentFilter.addAction("com.ralnoro.twitterunlocker.constants.TOP_TWEEPLE_LIST_NOT_FOUND");
        intentFilter.addAction("com.ralnoro.twitterunlocker.constants.CURRENT_USER_INFO_INTENT");
        intentFilter.addAction("com.ralnoro.twitterunlocker.constants.CURRENT_USER_INFO_NOT_FOUND");
        // The permission argument means only senders that hold this permission reach the receiver,
        // and the null handler runs onReceive on the main thread.
        registerReceiver(mActivityReceiver,intentFilter, "com.ralnoro.twitterunlocker.permission.BROADCAST", null);
    }

    private BroadcastReceiver mActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The action chooses the branch; an action not listed in the filter falls into the
            // default branch and is ignored.
            String intentAction = intent.getAction();

            switch(intentAction){
                //If the top 10 user list is found
                case "com.ralnoro.twitterunlocker.constants.TOP_TWEEPLE_LIST_FOUND":
                    // The list is copied into the adapter before the dialog is closed, so the
                    // spinner goes away once the new rows are in place.
                    ArrayList<TweepleItem> userList = intent.getParcelableArrayListExtra(
                                                   "com.ralnoro.twitterunlocker.constants.TOP_TWEEPLE_LIST_EXTRA");
                    updateDisplayUI(userList);

                    closeProgressDialog();
                    break;

                //If the top 10 user list is not found
                case "com.ralnoro.twitterunlocker.constants.TOP_TWEEPLE_LIST_NOT_FOUND":
                    // On failure the spinner is closed and a toast is shown, and the list keeps
                    // its earlier rows.
                    closeProgressDialog();
                    tweepleListNotFound();
                    break;

                case "com.ralnoro.twitterunlocker.constants.CURRENT_USER_INFO_INTENT":
                        // The extra is read as a TwitterItem that carries the name and icon bytes
                        // for the header.
                        TwitterItem twitterItem = intent.getParcelableExtra(
                                                  "com.ralnoro.twitterunlocker.constants.CURRENT_USER_INFO_EXTRA");
                       updateCurrentUserInfo(twitterItem);
                       break;

                case "com.ralnoro.twitterunlocker.constants.CURRENT_USER_INFO_NOT_FOUND":
                       currentUserInfoNotFound();
                       break;
                       
                default:
                      break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume; broadcasts sent while the activity is paused are
        // not delivered to this receiver.
        unregisterReceiver(mActivityReceiver);
    }

    private void  tweepleListNotFound(){
        DebugHelper.logRequest(TAG,"tweepleListNotFound: Top 10 List not found "  ,showADBLogs, 8);

        // Long toast using the same styling as the user-update toast, but with a different icon.
        StyleableToast st = new StyleableToast(this, "Top Users list not available", Toast.LENGTH_LONG);
        st.setBackgroundColor(getResources().getColor(R.color.grey_800));
        st.setTextColor(getResources().getColor(R.color.yellow_500));
        st.setIcon(R.drawable.twitter_logo);
        st.setMaxAlpha();
        st.show();
    }

    private void currentUserInfoNotFound(){
        DebugHelper.logRequest(TAG,"currentUserInfoNotFound: Current User Info Not found"  ,showADBLogs, 8);
        // Replaces the "Loading...." text that initCurrentUserText showed while the fetch ran.
        currentUserName.setText("User not available");
    }

    /********************************************************************************************************************
     *
     * @ModuleName : updateCurrentUserInfo ()
     *
     * @Description :  Get the current selected user icon and data from the user sets it in the application UI
     *
     ******************************************************************************************************************/
    private void updateCurrentUserInfo (TwitterItem twitterItem){

        String userName  = twitterItem.getUserName();
        byte[] userIcon  = twitterItem.getIconData();

        // The name is always set, but the icon is changed only when bytes are present, so a
        // missing or empty icon leaves the previous image in place.
        currentUserName.setText(userName);

        if (userIcon != null && userIcon.length > 0){
            // Decodes the raw image bytes carried in the broadcast into a Bitmap for the header
            // icon.
            Bitmap img = BitmapFactory.decodeByteArray(userIcon, 0, userIcon.length);
            currentUserIcon.setImageBitmap(img);
        }
    }

    /********************************************************************************************************************
     *
     * @ModuleName : updateDisplayUI
     *
     * @Description :   Function for updating the changes in the Recycler View [Recycler View]
     *
     ******************************************************************************************************************/
    private void updateDisplayUI(ArrayList<TweepleItem> displayList) {

        // Copies the received items into the member list, then builds a new adapter, so each
        // result replaces the whole list rather than merging with it.
        mDisplayList.clear();

        for (TweepleItem tweepleItem : displayList){
            mDisplayList.add(tweepleItem);
        }

        mTweepleListAdapter = new TweepleListAdapter(this, mDisplayList);
        mRecyclerView.setAdapter(mTweepleListAdapter);
    }

    /********************************************************************************************************************
     *
     * @ModuleName : checkForOverlayPermissions()
     *
     * @Description :  Function that checks if the application has permission to display floating window.
     *
     ******************************************************************************************************************/
    private void checkForOverlayPermissions(){

        mPermissionChecker = new PermissionChecker(this);
        // When the permission is already granted nothing happens; otherwise the intent built by
        // PermissionChecker is started with request code 2121.
        if (!mPermissionChecker.isRequiredPermissionGranted()){
            DebugHelper.logRequest(TAG,"checkForOverlayPermissions: Overlay Permission not given,Requesting Permission from user"  ,showADBLogs, 8);
            Intent intent = mPermissionChecker.createRequiredPermissionIntent();
            startActivityForResult(intent, 2121);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used above and decides from a fresh permission check, not from
        // resultCode; a denial only shows a toast and the activity keeps running.
        if (requestCode == 2121 && !mPermissionChecker.isRequiredPermissionGranted()) {
            Toast.makeText(this, "Required permission is not granted. Please restart the app and grant required permission."
                    , Toast.LENGTH_LONG).show();
            DebugHelper.logRequest(TAG,"User Denied requested permisssion: "  ,showADBLogs, 8);
        }
    }

    /********************************************************************************************************************
     *
     * @ModuleName : isServiceRunning()
     *
     * @Description :  Returns the status of the overlay service
     *
     ******************************************************************************************************************/
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by the fully qualified class name string, so renaming or moving OverlayService
        // requires updating this literal.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.ralnoro.twitterunlocker.services.OverlayService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Suggestion adapter for the search box; its filter runs the user search and swaps in the
     * results, which getCount, getItem and getView read.
     */
    class TwitterAutoCompleteAdapter extends BaseAdapter implements Filterable {

        /**
         * Replaced as a whole by publishResults after each search, not merged with earlier
         * results.
         */
        private ArrayList<TweepleItem> resultList;
        /**
         * Shadows the activity's mContext and is used only for the layout inflater.
         */
        private Context mContext;

        public TwitterAutoCompleteAdapter(Context context) {
            mContext = context;
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled convertView is reused as it is, and a new row is inflated only when none
            // is passed in.
            if (view == null) {
                view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.tweeple_list_item, parent, false);
            }

            TweepleItem tweepleItem = getItem(position);

            TextView textView = (TextView) view.findViewById(R.id.userName);
            textView.setText(tweepleItem.getUserName());

            byte[] userIcon = tweepleItem.getUserIcon();
            // The icon is cleared when bytes are missing because a recycled row would otherwise
            // keep the previous user's image.
            if (userIcon != null && userIcon.length > 0){
                Bitmap img = BitmapFactory.decodeByteArray(userIcon, 0, userIcon.length);
                ((ImageView)view.findViewById(R.id.userIcon)).setImageBitmap(img);
            } else {
                ((ImageView)view.findViewById(R.id.userIcon)).setImageDrawable(null);
            }

            // The verified badge is cleared in the same way, so recycled rows do not carry over
            // another user's badge.
            if (tweepleItem.isUserVerified()){
                ImageView verifiedIcon = (ImageView)view.findViewById(R.id.verifiedIcon);
                verifiedIcon.setImageResource(R.drawable.twitter_verified);
            } else {
                ((ImageView)view.findViewById(R.id.verifiedIcon)).setImageDrawable(null);
            }

            return view;
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public TweepleItem getItem(int index) {
            return resultList.get(index);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, which is also the id that onItemClick receives.
            return position;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is created on each call, and it calls back into this adapter's fields.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults filterResults = new FilterResults();
                    // performFiltering runs on a worker thread, which lets the blocking search
                    // call run here; a null constraint returns empty results with a count of 0.
                    if (constraint != null) {

                        ArrayList<TweepleItem> searchList = TwitterHttpCilent.searchTwitterUser(constraint.toString());

                        // Assign the data to the FilterResults
                        filterResults.values = searchList;
                        filterResults.count  = searchList.size();
                    }

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // resultList is replaced only for a non-null constraint; after that a positive
                    // count refreshes the dropdown, while zero results, for example a query that
                    // matches no users, invalidate it.
                    if (constraint != null) {
                        resultList = (ArrayList<TweepleItem>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }
}
