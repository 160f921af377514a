/*
 * Shows a searchable three-column grid of place categories and opens a Maps nearby search for the
 * tapped one, sometimes after an interstitial ad. NearByPlacesHolder posts the tapped ListItems on
 * the default EventBus, and onMessageEvent receives it only between onStart and onStop. Each tap
 * raises interCount. When the count equals the Remote Config value, the activity tries to show the
 * ad. If the ad shows, a loading overlay appears, and the search opens 1.5 seconds after the ad
 * closes. Otherwise the search opens at once. onDestroy drops any search still waiting on that
 * delay.
 */
package com.welsavel.nearbyplaces;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsavel.adsmanager.InterAdsIdType;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.adapter.BaseRecyclerAdapter;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.SpacesItemDecorationWonder;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.TinyDB;
import com.welsavel.adsmanager.MopubUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearByPlaceActivity extends AppCompatActivity {

    RecyclerView mList;
    private TextView mTitleToolbar;
    SearchView searchPlaces;
    private ImageView mIvToolbarIcon;
    private MoPubView mAdView;
    BaseRecyclerAdapter<ListItems, NearByPlacesHolder> mAdapter;
    private MopubUtils mopubUtils;
    private String searchType;
    /**
     * Taps since the last ad attempt, reset to 0 whenever the count reaches the remote value.
     */
    private int interCount = 0;
    private RelativeLayout mLoadingPb;
    private Handler loadingHandler;
    private Runnable loadingRunnable;
    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_places);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        mList = findViewById(R.id.rv_navigation);
        mTitleToolbar = findViewById(R.id.title_toolbar);
        mIvToolbarIcon = findViewById(R.id.ivToolbarIcon);
        mLoadingPb = findViewById(R.id.loading_pb);
        mIvToolbarIcon.setOnClickListener(view -> finish());
        // The overlay's empty click listener consumes touches, so grid items under it cannot be
        // tapped while an ad result is pending.
        mLoadingPb.setOnClickListener(view -> {
        });
        searchPlaces = findViewById(R.id.sv_places);
        searchPlaces.setIconifiedByDefault(false);
        searchPlaces.setQueryHint("Find Nearby...");
        searchPlaces.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit action to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change filters a fresh full list rather than the current one, so deleting
                // characters widens the results again. The text "sta" keeps Fire Station, Police
                // Station, Service Station, Gas Station and Subway Station.
                mAdapter.setData(filter(generateDataList(), newText));
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });
        tinyDB = TinyDB.getInstance(this);
        mAdapter = new BaseRecyclerAdapter<>(R.layout.li_menu, NearByPlacesHolder.class);
        // Three items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mList.setLayoutManager(gridLayoutManager);
        mList.addItemDecoration(new SpacesItemDecorationWonder(5));
        mList.setAdapter(mAdapter);
        mAdapter.setData(generateDataList());


        mAdView = findViewById(R.id.ad_view_top);
        mopubUtils = new MopubUtils(this);

        // One interstitial is loaded per creation of the activity. The loaded and failed callbacks
        // are empty, so a failed load only shows up later, when showInterstitialAd returns false.
        mopubUtils.loadInterstitial(new MopubUtils.MopubInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {

            }

            @Override
            public void onInterstitialAdFailed() {

            }

            @Override
            public void onInterstitialAdClose() {
                // A new Handler is made on each close, and only the latest runnable is kept for
                // onDestroy to cancel.
                loadingHandler = new Handler();
                loadingRunnable = () -> {
                    // Hiding the overlay and opening the search happen together, after the 1500 ms
                    // delay.
                    mLoadingPb.setVisibility(View.GONE);
                    MapUtils.openNearBy(NearByPlaceActivity.this, searchType);
                };
                loadingHandler.postDelayed(loadingRunnable, 1500);


            }
        }, InterAdsIdType.INTER_AM);
        mopubUtils.loadBannerAd(mAdView);


    }


    /**
     * Matching is a case-insensitive substring test on the menu name. An empty or null query
     * returns the input list itself, not a copy.
     */
    private ArrayList<ListItems> filter(ArrayList<ListItems> items, String query) {
        if (TextUtils.isEmpty(query)) {
            return items;

        }
        query = query.toLowerCase();

        final ArrayList<ListItems> filteredModeList = new ArrayList<>();
        for (ListItems model : items) {
            final String text = model.getMenuName().toLowerCase();
            if (text.contains(query)) {
                filteredModeList.add(model);
            }
        }
        return filteredModeList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItems item) {
        interCount++;
        // The category's display name becomes the search text, not its id.
        searchType = item.getMenuName();
        // The int counter is compared with a double. A remote value of 3.0 triggers the ad attempt
        // on every third tap. A value that is fractional or zero never matches, so every tap then
        // opens the search directly.
        if (interCount == FirebaseRemoteConfig.getInstance().getDouble(Constants.FIRE_BASE_INTER_COUNT)) {
            // When no ad is shown, the search opens right away. When an ad is shown, the overlay
            // goes up and the search waits for onInterstitialAdClose.
            if (!mopubUtils.showInterstitialAd()) {
                MapUtils.openNearBy(this, searchType);

            } else {
                mLoadingPb.setVisibility(View.VISIBLE);
            }
            // The counter resets whether or not an ad was actually shown.
            interCount = 0;
        } else {
            MapUtils.openNearBy(this, searchType);
        }
    }

    /**
     * Builds a new list on each call. Eleven items from Art Gallery to Public Toilet reuse the ZOO
     * id. Search and opening use only the names, so the repeated ids do not change what is
     * searched.
     */
    private ArrayList<ListItems> generateDataList() {
        ArrayList<ListItems> items = new ArrayList<>();

        items.add(new ListItems(Constants.HOSPITAL, R.drawable.hospital, "Hospital"));
        items.add(new ListItems(Constants.HOTELS, R.drawable.hotel, "Hotels"));
        items.add(new ListItems(Constants.MOSQUES, R.drawable.mosque, "Mosques"));
        items.add(new ListItems(Constants.AIRPORTS, R.drawable.airport, "Airports"));
        items.add(new ListItems(Constants.BANKS, R.drawable.bank, "Banks"));
        items.add(new ListItems(Constants.ATMS, R.drawable.atm, "ATMs"));
        items.add(new ListItems(Constants.POST_OFFICES, R.drawable.post_office, "Post Office"));
        items.add(new ListItems(Constants.SCHOOLS, R.drawable.school, "Schools"));
        items.add(new ListItems(Constants.UNIVERSITY, R.drawable.university, "University"));
        items.add(new ListItems(Constants.FIRE_STATION, R.drawable.fire_station, "Fire Station"));
        items.add(new ListItems(Constants.POLICE_STATION, R.drawable.police, "Police Station"));
        items.add(new ListItems(Constants.PARKS, R.drawable.park, "Parks"));
        items.add(new ListItems(Constants.BAKERY, R.drawable.bakery, "Bakery"));
        items.add(new ListItems(Constants.CAFE, R.drawable.cafe, "Cafe"));
        items.add(new ListItems(Constants.SERVICE_STATION, R.drawable.service_station, "Service Station"));
        items.add(new ListItems(Constants.CHURCH, R.drawable.church, "Church"));
        items.add(new ListItems(Constants.CLOTHING_STORE, R.drawable.clothing_store, "Clothing Store"));
        items.add(new ListItems(Constants.DENTIST, R.drawable.dentist, "Dentist"));
        items.add(new ListItems(Constants.DOCTOR, R.drawable.doctor, "Doctor"));
        items.add(new ListItems(Constants.GAS_STATION, R.drawable.gas_station, "Gas Station"));
        items.add(new ListItems(Constants.BEAUTY_SALON, R.drawable.slon, "Beauty Salon"));
        items.add(new ListItems(Constants.JEWELRY_STORE, R.drawable.jewalary, "Jewelry Store"));
        items.add(new ListItems(Constants.PET_STORE, R.drawable.pet, "Pet Store"));
        items.add(new ListItems(Constants.SHOE_STORE, R.drawable.shoes_store, "Shoe Store"));
        items.add(new ListItems(Constants.SHOPPING_MALL, R.drawable.shopping_mall, "Shopping Mall"));
        items.add(new ListItems(Constants.SUBWAY_STATION, R.drawable.subway_station, "Subway Station"));
        items.add(new ListItems(Constants.ZOO, R.drawable.zoo, "Zoo"));
        items.add(new ListItems(Constants.ZOO, R.drawable.art_gallary, "Art Gallery"));
        items.add(new ListItems(Constants.ZOO, R.drawable.book_store, "Book Store"));
        items.add(new ListItems(Constants.ZOO, R.drawable.electrition, "Electrician"));
        items.add(new ListItems(Constants.ZOO, R.drawable.embassy, "Embassy"));
        items.add(new ListItems(Constants.ZOO, R.drawable.ferniture, "Furniture"));
        items.add(new ListItems(Constants.ZOO, R.drawable.gym, "Gym"));
        items.add(new ListItems(Constants.ZOO, R.drawable.lodging, "Lodging"));
        items.add(new ListItems(Constants.ZOO, R.drawable.madical_store, "Medical Store"));
        items.add(new ListItems(Constants.ZOO, R.drawable.painter, "Painter"));
        items.add(new ListItems(Constants.ZOO, R.drawable.public_toilet, "Public Toilet"));
        items.add(new ListItems(Constants.MUSEUM, R.drawable.museum, "Museum"));

        return items;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means taps are delivered only while the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A search still waiting after the ad closed is not opened once the screen is gone.
        if (loadingHandler != null && loadingRunnable != null) {
            // The waiting search is not opened once the screen is destroyed.
            loadingHandler.removeCallbacks(loadingRunnable);
        }
    }

}
