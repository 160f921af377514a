/*
 * Shows a three-column grid of landmarks and opens a street view of whichever one arrives as a
 * pick. onCreate reads the "type" extra to choose between a famous-places list and a seven-wonders
 * list, builds the grid, and loads an interstitial and a top banner. Picks arrive as
 * StreetViewListItems events from EventBus, which the activity receives only between onStart and
 * onStop. Each pick stores its coordinates in the latitude and longitude fields and counts toward
 * a threshold from remote config. At the threshold an interstitial is tried first, and its close
 * callback later opens the coordinates that the click handler stored.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsavel.adsmanager.InterAdsIdType;
import com.welsavel.adsmanager.MopubUtils;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.adapter.BaseRecyclerAdapter;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.holder.PlacesStreetViewHolder;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.models.StreetViewListItems;
import com.welsavel.nearbyplaces.MapUtils;
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils.SpacesItemDecorationWonder;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.mobileads.MoPubView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All state lives in instance fields, so a recreated activity starts again with interCount at 0
 * and the coordinates at 0.0.
 */
public class StreetViewPlaces extends AppCompatActivity {
    private RecyclerView mRvNavigation;
    private TextView mTitleToolbar;
    /**
     * Loading overlay that is made visible when showInterstitialAd reports that an ad was shown,
     * and set to GONE again in onInterstitialAdClose.
     */
    private RelativeLayout mLoadingPb;
    private TextView mLoadingTxt;
    private ProgressBar mPbLayout;
    private ImageView mIvToolbarIcon;
    private boolean mIsPremium;
    /**
     * onDestroy removes loadingRunnable from this handler, and only when both fields are non-null.
     */
    private Handler loadingHandler;
    private Runnable loadingRunnable;
    private MopubUtils mopubUtils;

    private String name;
    /**
     * Display names are looked up by index in the list builders. For example, famousPlaces[27] is
     * "Saint Basil's Cathedral" and famousPlaces[2] is "Big Ben", so reordering or inserting into
     * an array changes the labels those builders produce.
     */
    String[] famousPlaces = {"Kaaba", "Acropolis of Athens", "Big Ben", "Brandenburg Gate", "Buckingham Palace", "Burj Khalifa", "Capitol Hill", "Centre Georges Pompidou", "Christ the Redeemer", "Colosseum", "Edinburgh Castle", "Eiffel Tower", "Easter Island", "Great Buddha Kamakura", "Great Sphinx of Giza", "Inuksuk", "Kinderdijk", "Hagia Sophia", "Leaning Tower of Pisa", "London Eye", "Louvre Rivoli", "Machu Picchu", "Mount Fuji", "Ming tombs", "Notre Dame de Paris", "Roman Forum", "Sagrada Familia", "Saint Basil's Cathedral", "Siena", "Statue of Liberty", "Stonehenge", "Taj Mahal", "Tower Bridge", "Tower of London", "Van Gogh Museum", "Zandvoort"};
    /**
     * Holds 23 names; generateAmericaDataList reads indexes 0 through 22, and the famous-places
     * list also reads americaPlaces[8], "Golden Gate Bridge".
     */
    String[] americaPlaces = {"Antelope Canyon", "Bryce Canyon National Park", "Disneyland Park", "Empire State Building", "Epcot", "Fisherman's Wharf", "Florida Keys", "Glacier National Park", "Golden Gate Bridge", "Grand Canyon National Park", "Hawaiian Islands", "Hoover Dam", "Joshua Tree National Park", "Lake Tahoe", "Las Vegas Strip", "Monument Valley", "Sequoia National Park", "Sprawling Central Park", "Statue of Liberty", "Universal Orlando", "Yellowstone National Park", "Yosemite National Park", "Zion National Park"};
    /**
     * Holds 13 names read at indexes 0 through 12; australiaPlaces[8], "Sydney Opera House", is
     * also used by the famous-places list.
     */
    String[] australiaPlaces = {"Bondi Beach", "Cradle Mountain", "Darling Harbour", "Dreamworld", "Great Barrier Reef", "Great Ocean Road", "Kings Park", "Sydney Harbour Bridge", "Sydney Opera House", "The Twelve Apostles", "Three Sisters", "Uluru", "Whitsunday Islands"};
    String[] UAEPlaces = {"Burj Khalifa", "Ibn Battuta Mall", "Deira Clock Tower", "Zayed University", "Mall of the Emirates", "Wild Wadi Water Park", "Burjuman Station", "Burj Al Arab", "Union Square Station", "Emirates Golf"};
    String[] UKPlaces = {"Edinburgh castle", "Anfield Stadium", "Ashby de la Zouch Castle", "Bamburgh Castle", "Fort George", "Epsom Downs Racecourse", "White Cliffs of Dover", "South Foreland Lighthouse", "Southport"};
    /**
     * The famous-places list reads HongKongPlaces[4], "Wong Tai Sin Temple", from this array as
     * well as the Hong Kong builder.
     */
    String[] HongKongPlaces = {"Victoria Park", "International Finance Center mall", "Harbour City", "Tsim Sha Tsui Clock Tower", "Wong Tai Sin Temple", "Star Ferry Pier", "The Peak Tower", "APM mall", "Wisdom Path", "Landmark"};
    String[] SouthAfricaPlaces = {"Bergkelder Castle", "Cape of Good Hope", "Iziko South African Museum", "Durban Country Club", "Durban Botanic Gardens", "Dobsonville Stadium", "Nelson Mandela Capture Site", "Garden Route National Park: Wilderness", "Madikwe Game Reserve", "Garden Route National Park: Tsitsikamma", "Umhlanga Promenade", "Southern African Large Telescope (SALT)", "Kalk Bay Harbour"};
    private MoPubView mAdViewTop;
    /**
     * Counts clicks since the last ad attempt; it is incremented on every event and reset to 0
     * only when it reaches the remote-config threshold.
     */
    private int interCount = 0;
    /**
     * The coordinates of the latest event are kept in fields because onInterstitialAdClose runs
     * after the click handler has returned and still needs to open the same place.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view_places);
        // initView must run before everything below, since the listeners, the title and the grid
        // setup all use the views it assigns.
        initView();
        // The toolbar icon closes the activity, the same as the home menu item in
        // onOptionsItemSelected.
        mIvToolbarIcon.setOnClickListener(v -> finish());
        // Consumes clicks so the list underneath the loading overlay is not touched
        mLoadingPb.setOnClickListener(v -> {
        });
        // getStringExtra returns null when there is no "type" extra, so type may be null after
        // this block; the check below tests for null before calling equals.
        Intent intent = getIntent();
        String type = "";
        if (intent != null) {
            type = intent.getStringExtra("type");
        }
        // Only the exact string "famous_places" selects the famous-places grid; any other value, a
        // missing extra or a null intent falls through to the seven-wonders grid.
        if (type != null && type.equals("famous_places")) {
            mTitleToolbar.setText(getResources().getString(R.string.famous_places));
            // The adapter is built from the li_places layout and the holder class, so both grids
            // share one cell design.
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<StreetViewListItems, PlacesStreetViewHolder>(R.layout.li_places, PlacesStreetViewHolder.class);
            // Three columns: the twelve famous places fill four full rows, while the seven wonders
            // in the other branch fill rows of 3, 3 and 1.
            GridLayoutManager grid = new GridLayoutManager(this, 3);
            mRvNavigation.setLayoutManager(grid);
            mRvNavigation.setAdapter(adapter);
            // Adds a spacing decoration with argument 5. addItemDecoration stacks, so running this
            // setup twice on the same RecyclerView would apply the spacing twice.
            mRvNavigation.addItemDecoration(new SpacesItemDecorationWonder(5));
            // The data is handed over after the layout manager and adapter are attached; each call
            // to the builder creates a fresh list.
            adapter.setData(generateFamousPlacesList());
        } else {
            // This branch has the same setup as above, except the decoration is added before the
            // adapter; RecyclerView accepts decorations in either order.
            mTitleToolbar.setText(getResources().getString(R.string.seven_wonders));
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<StreetViewListItems, PlacesStreetViewHolder>(R.layout.li_places, PlacesStreetViewHolder.class);
            GridLayoutManager grid = new GridLayoutManager(this, 3);
            mRvNavigation.setLayoutManager(grid);
            mRvNavigation.addItemDecoration(new SpacesItemDecorationWonder(5));
            mRvNavigation.setAdapter(adapter);
            adapter.setData(generateDataList());
        }
        // MopubUtils is created here, before any click can reach onMessageEvent, which uses it.
        // Events only arrive once onStart registers this activity, and onStart follows onCreate.
        mopubUtils = new MopubUtils(this);
        // The interstitial is requested up front so it may be ready by the time the click
        // threshold is reached. Nothing here reacts to a failed load; the click handler relies on
        // the result of showInterstitialAd instead.
        mopubUtils.loadInterstitial(new MopubUtils.MopubInterstitialListener(){

            // Empty: neither a loaded nor a failed interstitial needs action here, because the
            // decision is made when showInterstitialAd is called at the threshold.
            @Override
            public void onInterstitialAdLoaded() {
                
            }

            @Override
            public void onInterstitialAdFailed() {
                
            }

            @Override
            public void onInterstitialAdClose() {
                // This opens the place from the most recent click, taken from the fields. Before
                // any click these hold 0.0, 0.0. The overlay that blocked the grid is hidden again.
                mLoadingPb.setVisibility(View.GONE);
                MapUtils.openStreetView(StreetViewPlaces.this,latitude,longitude,getResources().getString(R.string.live_map_txt));
            }
        }, InterAdsIdType.INTER_MP);
        // The banner goes into the ad_view_top view that initView looked up.
        mopubUtils.loadBannerAd(mAdViewTop);
    }

    /**
     * Looks up every view the activity touches in the layout set by onCreate; it must run after
     * setContentView, or each lookup returns null.
     */
    private void initView() {
        mRvNavigation = findViewById(R.id.rv_navigation);
        mPbLayout = findViewById(R.id.pb_layout);
        mLoadingTxt = findViewById(R.id.loading_txt);
        mLoadingPb = findViewById(R.id.loading_pb);
        mTitleToolbar = findViewById(R.id.title_toolbar);
        mIvToolbarIcon = findViewById(R.id.iv_toolbar_icon);
        mAdViewTop = findViewById(R.id.ad_view_top);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up/home button; it closes the activity, like the
        // toolbar icon does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Other items still reach the superclass, but the method returns true whatever the
        // superclass returned, which marks every item as handled.
        super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver events on the main thread, so the handler can touch
     * views and start activities directly. Delivery happens only while the activity is registered,
     * between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StreetViewListItems mMessage) {
        // Worked example with a threshold of 3: clicks 1 and 2 open street view straight away,
        // click 3 goes through the ad path and resets the count, and click 4 starts a new cycle at
        // 1.
        interCount++;
        // These are stored before the threshold check so that, if an interstitial is shown, its
        // close callback opens this click's place.
        latitude = mMessage.getLatLng().latitude;
        longitude = mMessage.getLatLng().longitude;
        // Every n-th click (n from remote config) tries to show an interstitial first
        if (interCount == FirebaseRemoteConfig.getInstance().getDouble("inter_ads_click_count")){
            // The int count is widened to double for the comparison above, so a threshold of 0, a
            // negative value or a fraction such as 2.5 never matches, and every click then opens
            // directly.
            mopubUtils.showLoadingAdDialog(() -> {
                // showInterstitialAd reports whether an ad was shown; when one was, opening street
                // view is left to onInterstitialAdClose.
                boolean check= mopubUtils.showInterstitialAd();
                // If no ad was shown, this click's place opens immediately, using the event object
                // captured by the lambda rather than the fields, and the overlay is never made
                // visible.
                if (!check)
                    MapUtils.openStreetView(StreetViewPlaces.this,mMessage.getLatLng().latitude,mMessage.getLatLng().longitude,getResources().getString(R.string.live_map_txt));
                else
                    mLoadingPb.setVisibility(View.VISIBLE);
            });
            // The reset follows the request for the dialog rather than sitting inside the
            // runnable, so the next click counts from 1 whenever the runnable runs.
            interCount = 0;
        }
        else
         MapUtils.openStreetView(this,mMessage.getLatLng().latitude,mMessage.getLatLng().longitude,getResources().getString(R.string.live_map_txt));
    }
    /**
     * Builds the seven-wonders data: seven entries, each with an id, a drawable, a label and the
     * LatLng that onMessageEvent reads when an item arrives as an event.
     */
    private ArrayList<StreetViewListItems> generateDataList() {
        ArrayList<StreetViewListItems> temp = new ArrayList<>();
        temp.add(new StreetViewListItems(1, R.drawable.sw_chichen_itza, "Chichen Itza", new LatLng(20.6833926, -88.5685998)));
        temp.add(new StreetViewListItems(2, R.drawable.sw_christ_the_redeemer, "Redeemer Status", new LatLng(-22.9518947, -43.2101965)));
        temp.add(new StreetViewListItems(3, R.drawable.sw_colosseum, "Roman Colosseum", new LatLng(41.8906288, 12.4908419)));
        temp.add(new StreetViewListItems(4, R.drawable.sw_wall_of_china, "Great Wall", new LatLng(40.4319977, 116.570419)));
        temp.add(new StreetViewListItems(5, R.drawable.sw_machu_picchu, "Machu Picchu", new LatLng(-13.1635761, -72.5449739)));
        temp.add(new StreetViewListItems(6, R.drawable.sw_petra_jordan, "Petra Jordan", new LatLng(30.3284364, 35.4443246)));
        temp.add(new StreetViewListItems(8, R.drawable.sw_taj_mahal, "Taj Mahal", new LatLng(27.1740791, 78.0422537)));
        return temp;
    }
    /**
     * Builds the twelve famous-places entries. Labels come from the name arrays by index, and ids
     * are written as small products; for example, 2 * 14 = 28 for the first entry and 2 * 15 + 1 =
     * 31 for the Stonehenge entry.
     */
    private ArrayList<StreetViewListItems> generateFamousPlacesList() {
        ArrayList<StreetViewListItems> temp = new ArrayList<>();
        temp.add(new StreetViewListItems(2 * 14, R.drawable.fp_basil_cathedral, famousPlaces[27], new LatLng(55.7525229, 37.6230868)));
        temp.add(new StreetViewListItems(2 + 1, R.drawable.fp_big_ban, famousPlaces[2], new LatLng(51.5007292, -0.1246254)));
        temp.add(new StreetViewListItems(3 * 2, R.drawable.fp_burj_al_arab, famousPlaces[5], new LatLng(25.1962812, 55.2751219)));
        temp.add(new StreetViewListItems(2 * 6, R.drawable.fp_eiffle_tower, famousPlaces[11], new LatLng(48.8575171, 2.2956009)));
        temp.add(new StreetViewListItems(3 * 3, R.drawable.fp_golden_gate_bridge, americaPlaces[8], new LatLng(37.8117464, -122.4775492)));
        temp.add(new StreetViewListItems(3 * 3, R.drawable.fp_opera_house, australiaPlaces[8], new LatLng(-33.8561363, 151.2154140)));
        temp.add(new StreetViewListItems(5 * 3, R.drawable.fp_pyramidsof_giza, famousPlaces[14], new LatLng(29.9752654, 31.1379015)));
        temp.add(new StreetViewListItems(3 * 3, R.drawable.fp_redeemer, famousPlaces[8], new LatLng(-22.9519160, -43.2104871)));
        temp.add(new StreetViewListItems(2 * 15, R.drawable.fp_statueof_liberty, famousPlaces[29], new LatLng(40.6888092, -74.0438718)));
        temp.add(new StreetViewListItems(2 * 15 + 1, R.drawable.fp_stonehenge, famousPlaces[30], new LatLng(51.1788902, -1.8263888)));
        temp.add(new StreetViewListItems(1 * 19, R.drawable.fp_towerof_pisa, famousPlaces[18], new LatLng(43.7228779, 10.3965446)));
        temp.add(new StreetViewListItems(1 * 5, R.drawable.fp_lotus_temple, HongKongPlaces[4], new LatLng(22.3423914, 114.1934931)));
        return temp;
    }
    /**
     * Uses the StreetViewListItems constructor that takes a string instead of a drawable id as its
     * second argument, here each starting with "usa_". Labels sit one index below the id; for
     * example, id 9 pairs with americaPlaces[8], "Golden Gate Bridge".
     */
    private ArrayList<StreetViewListItems> generateAmericaDataList() {
        ArrayList<StreetViewListItems> temp = new ArrayList<>();
        temp.add(new StreetViewListItems(1, "usa_antelope_canyon", americaPlaces[0], new LatLng(36.8623775, -111.3741914)));
        temp.add(new StreetViewListItems(2, "usa_bryce_canyon_national_park", americaPlaces[1], new LatLng(37.6377739, -112.1371261)));
        temp.add(new StreetViewListItems(3, "usa_disneyland_park", americaPlaces[2], new LatLng(33.8122834, -117.9189380)));
        temp.add(new StreetViewListItems(4, "usa_empire_state_building", americaPlaces[3], new LatLng(40.7484404, -73.9856554)));
        temp.add(new StreetViewListItems(5, "usa_epcot", americaPlaces[4], new LatLng(28.3751661, -81.5493454)));
        temp.add(new StreetViewListItems(6, "usa_fishermans_wharf", americaPlaces[5], new LatLng(37.8065136, -122.4151947)));
        temp.add(new StreetViewListItems(6, "usa_fishermans_wharf", americaPlaces[5], new LatLng(37.8065136, -122.4151947)));
        temp.add(new StreetViewListItems(7, "usa_florida_keys", americaPlaces[6], new LatLng(24.5692583, -81.7692909)));
        temp.add(new StreetViewListItems(8, "usa_glacier_national_park", americaPlaces[7], new LatLng(48.7717878, -113.7695670)));
        temp.add(new StreetViewListItems(9, "usa_golden_gate_bridge", americaPlaces[8], new LatLng(37.8117464, -122.4775492)));
        temp.add(new StreetViewListItems(10, "usa_grand_canyon_national_park", americaPlaces[9], new LatLng(36.0576917, -112.1383113)));
        temp.add(new StreetViewListItems(11, "usa_hawaiian_islands", americaPlaces[10], new LatLng(19.6685980, -156.0267670)));
        temp.add(new StreetViewListItems(12, "usa_hoover_dam", americaPlaces[11], new LatLng(36.0158760, -114.7369737)));
        temp.add(new StreetViewListItems(12, "usa_hoover_dam", americaPlaces[11], new LatLng(36.0158760, -114.7369737)));
        temp.add(new StreetViewListItems(13, "usa_joshua_tree_national_park", americaPlaces[12], new LatLng(33.8318785, -115.9331568)));
        temp.add(new StreetViewListItems(14, "usa_lake_tahoe", americaPlaces[13], new LatLng(39.0384143, -120.1219673)));
        temp.add(new StreetViewListItems(15, "usa_las_vegas_strip", americaPlaces[14], new LatLng(36.1220662, -115.1715905)));
        temp.add(new StreetViewListItems(16, "usa_monument_valley", americaPlaces[15], new LatLng(36.9949741, -110.0964771)));
        temp.add(new StreetViewListItems(17, "usa_sequoia_national_park", americaPlaces[16], new LatLng(36.4863667, -118.5657516)));
        temp.add(new StreetViewListItems(18, "usa_sprawling_central_park", americaPlaces[17], new LatLng(40.7905892, -73.9592126)));
        temp.add(new StreetViewListItems(19, "usa_statue_of_liberty", americaPlaces[18], new LatLng(40.6886186, -74.0441249)));
        temp.add(new StreetViewListItems(20, "usa_universal_orlando", americaPlaces[19], new LatLng(28.4777267, -81.4692484)));
        temp.add(new StreetViewListItems(21, "usa_yellowstone_national_park", americaPlaces[20], new LatLng(44.4279630, -110.5884550)));
        temp.add(new StreetViewListItems(22, "usa_yosemite_national_park", americaPlaces[21], new LatLng(37.8651011, -119.5383294)));
        temp.add(new StreetViewListItems(23, "usa_zion_national_park", americaPlaces[22], new LatLng(37.2982022, -113.0263005)));
        return temp;
    }
    /**
     * Follows the same pattern for UAEPlaces with the "uae_" prefix; for example, id 8 reads
     * UAEPlaces[7], "Burj Al Arab".
     */
    private ArrayList<StreetViewListItems> generateUAEDataList() {
        ArrayList<StreetViewListItems> temp = new ArrayList<>();
        temp.add(new StreetViewListItems(1, "uae_burj_khalifa", UAEPlaces[0], new LatLng(25.1952320, 55.2764280)));
        temp.add(new StreetViewListItems(2, "uae_ibn_battuta_mall", UAEPlaces[1], new LatLng(25.0447715, 55.1203872)));
        temp.add(new StreetViewListItems(3, "uae_deira_clock_tower", UAEPlaces[2], new LatLng(25.2588848, 55.3262254)));
        temp.add(new StreetViewListItems(4, "uae_zayed_university", UAEPlaces[3], new LatLng(25.1032179, 55.3853376)));
        temp.add(new StreetViewListItems(5, "uae_mall_of_the_emirates", UAEPlaces[4], new LatLng(25.1182079, 55.2001982)));
        temp.add(new StreetViewListItems(6, "uae_wild_wadi_water_park", UAEPlaces[5], new LatLng(25.1402761, 55.1896383)));
        temp.add(new StreetViewListItems(6, "uae_wild_wadi_water_park", UAEPlaces[5], new LatLng(25.1402761, 55.1896383)));
        temp.add(new StreetViewListItems(7, "uae_burjuman_station", UAEPlaces[6], new LatLng(25.2549145, 55.3042750)));
        temp.add(new StreetViewListItems(8, "uae_burj_alarab", UAEPlaces[7], new LatLng(25.1403264, 55.1865453)));
        temp.add(new StreetViewListItems(9, "uae_union_square_station", UAEPlaces[8], new LatLng(25.2651601, 55.3135797)));
        temp.add(new StreetViewListItems(10, "uae_emirates_golf", UAEPlaces[9], new LatLng(25.0850736, 55.1645103)));

        return temp;
    }
    /**
     * Follows the same pattern for australiaPlaces with the "aus_" prefix; for example, id 12
     * reads australiaPlaces[11], "Uluru".
     */
    private ArrayList<StreetViewListItems> generateAustraliaDataList() {
        ArrayList<StreetViewListItems> temp = new ArrayList<>();
        temp.add(new StreetViewListItems(1, "aus_bondi_beach", australiaPlaces[0], new LatLng(-33.8915430, 151.2771355)));
        temp.add(new StreetViewListItems(2, "aus_cradle_mountain", australiaPlaces[1], new LatLng(-41.6840299, 145.9456467)));
        temp.add(new StreetViewListItems(3, "aus_darling_harbour", australiaPlaces[2], new LatLng(-33.8750228, 151.2009625)));
        temp.add(new StreetViewListItems(4, "aus_dream_world", australiaPlaces[3], new LatLng(-27.8634517, 153.3160027)));
        temp.add(new StreetViewListItems(5, "aus_great_barrierreef", australiaPlaces[4], new LatLng(-14.6881361, 145.4569092)));
        temp.add(new StreetViewListItems(6, "aus_great_oceanroad", australiaPlaces[5], new LatLng(-38.6808853, 143.3921145)));
        temp.add(new StreetViewListItems(6, "aus_great_oceanroad", australiaPlaces[5], new LatLng(-38.6808853, 143.3921145)));
        temp.add(new StreetViewListItems(7, "aus_king_spark", australiaPlaces[6], new LatLng(-31.9643088, 115.8314731)));
        temp.add(new StreetViewListItems(8, "aus_sydney_harbour_bridge", australiaPlaces[7], new LatLng(-33.8506681, 151.2115882)));
        temp.add(new StreetViewListItems(9, "aus_sydney_operahouse", australiaPlaces[8], new LatLng(-33.8561363, 151.2154140)));
        temp.add(new StreetViewListItems(10, "aus_the_twelve_apostles", australiaPlaces[9], new LatLng(-38.6643629, 143.1038583)));
        temp.add(new StreetViewListItems(11, "aus_three_sisters", australiaPlaces[10], new LatLng(-33.7320724, 150.3121543)));
        temp.add(new StreetViewListItems(12, "aus_uluru", australiaPlaces[11], new LatLng(-25.3483116, 131.0227050)));
        temp.add(new StreetViewListItems(13, "aus_whit_sunday_island", australiaPlaces[12], new LatLng(-20.2630802, 148.7160483)));
        return temp;
    }
    /**
     * Follows the same pattern for UKPlaces with the "uk_" prefix; for example, id 9 reads
     * UKPlaces[8], "Southport".
     */
    private ArrayList<StreetViewListItems> generateUKDataList() {
        ArrayList<StreetViewListItems> temp = new ArrayList<>();
        temp.add(new StreetViewListItems(1, "uk_edinburgh_castle", UKPlaces[0], new LatLng(55.9486733, -3.1998505)));
        temp.add(new StreetViewListItems(2, "uk_nfield_stadium", UKPlaces[1], new LatLng(53.4304706, -2.9607416)));
        temp.add(new StreetViewListItems(3, "uk_ashby_de_la_zouch_castle", UKPlaces[2], new LatLng(52.7461336, -1.4662709)));
        temp.add(new StreetViewListItems(4, "uk_bamburgh_castle", UKPlaces[3], new LatLng(55.6093929, -1.7109457)));
        temp.add(new StreetViewListItems(5, "uk_fort_george", UKPlaces[4], new LatLng(57.5840609, -4.0671642)));
        temp.add(new StreetViewListItems(6, "uk_epsom_downs_racecourse", UKPlaces[5], new LatLng(51.3127297, -0.2552825)));
        temp.add(new StreetViewListItems(6, "uk_epsom_downs_racecourse", UKPlaces[5], new LatLng(51.3127297, -0.2552825)));
        temp.add(new StreetViewListItems(7, "uk_white_cliffs_of_dover", UKPlaces[6], new LatLng(51.1508136, 1.3854881)));
        temp.add(new StreetViewListItems(8, "uk_south_foreland_lighthouse", UKPlaces[7], new LatLng(51.1402795, 1.3712717)));
        temp.add(new StreetViewListItems(9, "uk_southport", UKPlaces[8], new LatLng(53.6468842, -3.0118911)));
        return temp;
    }
    /**
     * Follows the same pattern for HongKongPlaces with the "hk_" prefix; for example, id 10 reads
     * HongKongPlaces[9], "Landmark".
     */
    private ArrayList<StreetViewListItems> generateHongKongDataList() {
        ArrayList<StreetViewListItems> temp = new ArrayList<>();
        temp.add(new StreetViewListItems(1, "hk_victoria_park", HongKongPlaces[0], new LatLng(22.2814232, 114.1892491)));
        temp.add(new StreetViewListItems(2, "hk_international_finance_center_mall", HongKongPlaces[1], new LatLng(22.2854413, 114.1586504)));
        temp.add(new StreetViewListItems(3, "hk_harbour_city", HongKongPlaces[2], new LatLng(22.2945766, 114.1685688)));
        temp.add(new StreetViewListItems(4, "hk_tsim_sha_tsui_clock_tower", HongKongPlaces[3], new LatLng(22.2933193, 114.1694469)));
        temp.add(new StreetViewListItems(6, "hk_star_ferry_pier", HongKongPlaces[5], new LatLng(22.2944186, 114.1684454)));
        temp.add(new StreetViewListItems(6, "hk_star_ferry_pier", HongKongPlaces[5], new LatLng(22.2944186, 114.1684454)));
        temp.add(new StreetViewListItems(7, "hk_the_peak_tower", HongKongPlaces[6], new LatLng(22.2713907, 114.1498418)));
        temp.add(new StreetViewListItems(8, "hk_apm_mall", HongKongPlaces[7], new LatLng(22.3121887, 114.2249885)));
        temp.add(new StreetViewListItems(9, "hk_wisdom_path", HongKongPlaces[8], new LatLng(22.2524835, 113.9120137)));
        temp.add(new StreetViewListItems(10, "hk_landmark", HongKongPlaces[9], new LatLng(22.2811599, 114.1579868)));
        return temp;
    }
    /**
     * Follows the same pattern for SouthAfricaPlaces with the "sa_" prefix; for example, id 13
     * reads SouthAfricaPlaces[12], "Kalk Bay Harbour".
     */
    private ArrayList<StreetViewListItems> generateSouthAfricaDataList() {
        ArrayList<StreetViewListItems> temp = new ArrayList<>();
        temp.add(new StreetViewListItems(1, "sa_bergkeldercastle", SouthAfricaPlaces[0], new LatLng(-33.9252028, 18.8977645)));
        temp.add(new StreetViewListItems(2, "sa_cape_of_good_hope", SouthAfricaPlaces[1], new LatLng(-34.3254845, 18.4655821)));
        temp.add(new StreetViewListItems(3, "sa_iziko_south_african_museum", SouthAfricaPlaces[2], new LatLng(-33.9284965, 18.4147537)));
        temp.add(new StreetViewListItems(4, "sa_durban_country_club", SouthAfricaPlaces[3], new LatLng(-29.8205422, 31.0347703)));
        temp.add(new StreetViewListItems(5, "sa_durban_botanic_gardens", SouthAfricaPlaces[4], new LatLng(-29.8473477, 31.0077281)));
        temp.add(new StreetViewListItems(6, "sa_obsonville_stadium", SouthAfricaPlaces[5], new LatLng(-26.2269294, 27.8645059)));
        temp.add(new StreetViewListItems(6, "sa_obsonville_stadium", SouthAfricaPlaces[5], new LatLng(-26.2269294, 27.8645059)));
        temp.add(new StreetViewListItems(7, "sa_nelson_mandela_capture_site", SouthAfricaPlaces[6], new LatLng(-29.4681918, 30.1703826)));
        temp.add(new StreetViewListItems(8, "sa_garden_route_national_park_wilderness", SouthAfricaPlaces[7], new LatLng(-33.9674297, 22.5968239)));
        temp.add(new StreetViewListItems(9, "sa_madikwe_game_reserve", SouthAfricaPlaces[8], new LatLng(-24.686256, 26.4224780)));
        temp.add(new StreetViewListItems(10, "sa_arden_route_national_park_tsitsikamma", SouthAfricaPlaces[9], new LatLng(-34.0195290, 23.9036379)));
        temp.add(new StreetViewListItems(11, "sa_umhlanga_promenade", SouthAfricaPlaces[10], new LatLng(-29.7265284, 31.0887618)));
        temp.add(new StreetViewListItems(12, "sa_southern_african_large_telescope", SouthAfricaPlaces[11], new LatLng(-32.3758799, 20.8114466)));
        temp.add(new StreetViewListItems(13, "sa_kalk_bay_harbour", SouthAfricaPlaces[12], new LatLng(-34.1284136, 18.4512342)));
        return temp;
    }
    /**
     * Wraps the base context with ViewPump before the activity uses it, so views this activity
     * inflates pass through ViewPump's inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacks is called only when both the handler and the runnable are set; if either
        // is null, nothing can have been queued through them.
        if (loadingHandler != null && loadingRunnable != null) {
            loadingHandler.removeCallbacks(loadingRunnable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the two calls paired. EventBus
        // rejects a second register of the same subscriber, so moving only one of them would break
        // that pairing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, no place events reach onMessageEvent until the next onStart.
        EventBus.getDefault().unregister(this);
    }
}
