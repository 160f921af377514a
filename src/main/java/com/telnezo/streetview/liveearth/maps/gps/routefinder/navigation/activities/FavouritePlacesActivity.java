/*
 * Lists saved places kept in a preferences-backed store under the key "FAV_LOCATION_LIST_PREF" and
 * lets the user add the device's current position to that list. A tap on the add button checks
 * connectivity, shows a loading overlay and requests location permissions. CurrentLocation then
 * calls back gotLocation, which starts a background task that turns the point into an address,
 * appends a LocationAddress and writes the list back. A preference-change listener reloads the
 * list whenever the store changes. EventBus address-click events either open a place in a maps app
 * or delete it.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsavel.adsmanager.MopubUtils;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.adapter.BaseRecyclerAdapter;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.events.AddressClickEvent;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.holder.AddressItemHolder;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models.LocationAddress;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.CommonUtils;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.CurrentLocation;
import com.welsavel.nearbyplaces.MapUtils;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.TinyDB;
import com.google.android.gms.maps.model.LatLng;
import com.mopub.mobileads.MoPubView;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements CurrentLocation.LocationResult so that getLocation can hand the fix back through
 * gotLocation.
 */
public class FavouritePlacesActivity extends AppCompatActivity implements CurrentLocation.LocationResult {
    private static int SEARCH_REQUEST_CODE = 20;
    private static final int REQUEST_ALL_PERMISSIONS = 113;
    /**
     * Static and reassigned in every onCreate; the nested task, the preference listener and
     * removeList all read this one instance.
     */
    public static TinyDB tinyDB;
    CurrentLocation currentLocation;

    private TextView mTitleToolbar;

    private ImageView mIvToolbarIcon, mAdLocationBtn;
    private TextView mNoItemTxt;

    /**
     * Convenience launcher; it adds no extras, because the screen reads everything it needs from
     * the store.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FavouritePlacesActivity.class);
        context.startActivity(starter);
    }

    RecyclerView mList;
    ConstraintLayout mLoadingLayout;
    BaseRecyclerAdapter<LocationAddress, AddressItemHolder> mAdapter = null;

    public Toolbar toolbar;

    private ActionBar mActionBar;
    private MoPubView mAdView;
    private MopubUtils mopubUtils;

    String[] ALL_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private int PLACE_PICKER_CODE = 5620;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        tinyDB = new TinyDB(getApplicationContext());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_favourite_places);

        mAdView = findViewById(R.id.adView);

        mopubUtils = new MopubUtils(this);
        // Loads the banner into the adView found from the layout just above.
        mopubUtils.loadBannerAd(mAdView);


        mAdLocationBtn = findViewById(R.id.ad_location_btn);

        mList = findViewById(R.id.rv_locations_list);
        mNoItemTxt = findViewById(R.id.no_item_txt);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mTitleToolbar = findViewById(R.id.toolbar);
        mIvToolbarIcon = findViewById(R.id.toolbar_content);

        currentLocation = new CurrentLocation(this);

        mAdLocationBtn.setOnClickListener(v -> {
            if (!CommonUtils.isOnline(FavouritePlacesActivity.this))
                Toast.makeText(this, "Check the internet connection !", Toast.LENGTH_SHORT).show();
            else {
                // The overlay is shown before the permission check and hidden later when
                // permission is denied, GPS enabling is cancelled or the task finishes.
                mLoadingLayout.setVisibility(View.VISIBLE);

                Permissions.check(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Passes this activity as the LocationResult, so the fix arrives in
                        // gotLocation.
                        currentLocation.getLocation(FavouritePlacesActivity.this);
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Fires on any key change, including this screen's own writes in the task and in
        // removeList, so the list is reloaded after each add or delete.
        tinyDB.registerOnSharedPreferenceChangeListener((sharedPreferences, key) -> FavouritePlacesActivity.this.getAllAddresses());

        // Rows are inflated from li_address and bound by AddressItemHolder.
        mAdapter = new BaseRecyclerAdapter<>(R.layout.li_address, AddressItemHolder.class);
        mList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mList.setAdapter(mAdapter);


        // Initial fill; later fills come from the listener or from onPostExecute.
        getAllAddresses();


        mTitleToolbar.setText(getResources().getString(R.string.favourite_places));

        mIvToolbarIcon.setOnClickListener(view -> {
            finish();
        });




    }

    /**
     * Returns false when there is no connectivity service or no active network, and true only when
     * the active network is both available and connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }


    @Override
    public void gotLocation(Location location) {
        // Moves to the main thread, since AsyncTask.execute is meant to be called there.
        runOnUiThread(() -> {
            new DownloadImageTask().execute(location);

        });
    }

    private void openPlacePicker() {
        getAllAddresses();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is treated as the GPS-enable prompt: OK retries the lookup, and cancel
        // shows a toast and hides the overlay.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                currentLocation.getLocation(this);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Please enable Gps for get current location.", Toast.LENGTH_SHORT).show();
                mLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration in onStart and release in onStop are paired, so address-click events only
        // arrive while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressClickEvent event) {
        // A position of -1 marks an open-in-maps click. Any other value is the row index to
        // delete; for example, 3 removes adapter row 3 and then the stored entry with the same
        // timestamp.
        if (event.getLocationAddress().getPosition() == -1) {
            MapUtils.openDestinationInMaps(this, event.getLocationAddress().getLatLng().latitude, event.getLocationAddress().getLatLng().longitude);
        } else {
            // The adapter row goes first and the store second; the store write then triggers the
            // listener, which reloads the rows.
            mAdapter.removeItem(event.getLocationAddress().getPosition());
            removeList(event.getLocationAddress());
        }

    }

    void getAllAddresses() {
        // Read as a raw list. When it is null or empty, the adapter data is not touched and only
        // the empty-state text is shown.
        ArrayList dataList = tinyDB.getListObject("FAV_LOCATION_LIST_PREF", LocationAddress.class);

        if (dataList != null && dataList.size() > 0) {
            mAdapter.setData(dataList);
            mNoItemTxt.setVisibility(View.GONE);
        } else {
            mNoItemTxt.setVisibility(View.VISIBLE);
        }

    }


    private void removeList(LocationAddress removeItem) {

        ArrayList dataList = tinyDB.getListObject("FAV_LOCATION_LIST_PREF", LocationAddress.class);

        // Entries are matched by the millisecond timestamp of their calendar rather than by
        // reference, so the first stored entry with an equal time is removed.
        for (LocationAddress temp : (ArrayList<LocationAddress>) dataList) {
            Log.d("remove", "removeList: " + temp.getCalendar().getTime().getTime() + " " + removeItem.getCalendar().getTime().getTime());
            if (temp.getCalendar().getTime().getTime() == removeItem.getCalendar().getTime().getTime()) {
                dataList.remove(temp);
                // Written back before leaving the loop, so the store holds the shortened list.
                tinyDB.putListObject("FAV_LOCATION_LIST_PREF", dataList);
                // the list was changed, so iterating further would fail
                break;
            }
        }

        // Shows the empty-state text once the last entry is gone.
        if (dataList != null && dataList.size() <= 0) {
            mNoItemTxt.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Does the lookup off the main thread and returns "success", "failed" (no address found) or
     * null (no location).
     */
    class DownloadImageTask extends AsyncTask<Location, Void, String> {
        Location location;

        @Override
        protected String doInBackground(Location... params) {

            location = params[0];
            if (location != null) {
                LatLng pickedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                ArrayList dataList = tinyDB.getListObject("FAV_LOCATION_LIST_PREF", LocationAddress.class);
                // A null address here becomes "failed", and nothing is stored.
                String address = MapUtils.getCompleteAddressString(FavouritePlacesActivity.this, location.getLatitude(), location.getLongitude());
                if (address != null) {
                    // The creation time set here later serves as the key that removeList matches
                    // on.
                    dataList.add(new LocationAddress(address, pickedLatLng, Calendar.getInstance(TimeZone.getDefault())));
                    tinyDB.putListObject("FAV_LOCATION_LIST_PREF", dataList);
                    return "success";
                } else
                    return "failed";
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // A missing location and a failed lookup both end in the same toast.
            if (result == null || result.equals("failed"))
                Toast.makeText(FavouritePlacesActivity.this, "No place Picked", Toast.LENGTH_SHORT).show();
            else {
                // Reloads the rows directly, even though the store write has already notified the
                // listener.
                getAllAddresses();
                mNoItemTxt.setVisibility(View.GONE);
            }
            mLoadingLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that view inflation goes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
