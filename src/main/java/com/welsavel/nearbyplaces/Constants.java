/*
 * Holds the string keys and integer ids that the app's screens share: two preference names, one
 * Firebase Remote Config parameter name, action ids from 1 to 10 and place category ids from 101
 * to 147. NearByPlaceActivity reads FIRE_BASE_INTER_COUNT to decide when to try an interstitial
 * ad. It also tags each grid item with one of the place ids.
 */
package com.welsavel.nearbyplaces;

public class Constants {


    public static String timer = "TIMER";
    public static final String FAV_LOCATION_LIST_PREF = "FAV_LOCATION_LIST_PREF";
    public static final String FRIENDS_LOCATION_LIST_PREF = "FRIENDS_LOCATION_LIST_PREF";
    /**
     * This is the Remote Config parameter name. NearByPlaceActivity compares its tap counter with
     * the double stored under this name.
     */
    public static final String FIRE_BASE_INTER_COUNT = "inter_ads_click_count";
    /**
     * Action ids run from 1 to 10, split between this line and ROUTE_FINDER onward. They never
     * overlap the place ids, which start at 101.
     */
    public static final int DRIVING_ROUTE = 1;
    /**
     * HOSPITAL through ZOO are static but not final, so they are not compile-time constants and
     * cannot serve as switch case labels. The ids from STADIUM on are final.
     */
    public static int HOSPITAL = 101;
    public static int HOTELS = 102;
    public static int MOSQUES = 103;
    public static int AIRPORTS = 104;
    public static int BANKS = 105;
    public static int ATMS = 106;
    public static int POST_OFFICES = 107;
    public static int SCHOOLS = 108;
    public static int UNIVERSITY = 109;
    public static int FIRE_STATION = 110;
    public static int POLICE_STATION = 111;
    public static int PARKS = 112;
    public static int BAKERY = 113;
    public static int CAFE = 114;
    public static int SERVICE_STATION = 115;
    public static int CHURCH = 116;
    public static int CLOTHING_STORE = 117;
    public static int DENTIST = 118;
    public static int DOCTOR = 119;
    public static int GAS_STATION = 120;
    public static int BEAUTY_SALON = 121;
    public static int JEWELRY_STORE = 122;
    public static int PET_STORE = 123;
    public static int PHARMACY = 124;
    public static int SHOE_STORE = 125;
    public static int SHOPPING_MALL = 126;
    public static int SUBWAY_STATION = 127;
    public static int ZOO = 128;
    public static final int ROUTE_FINDER = 2;
    public static final int MY_LOCATION = 3;
    public static final int MY_FAV_LOCATION = 4;
    public static final int FLASH_LIGHT = 5;
    public static final int SHARE_MY_LOCATION = 6;
    public static final int MORE = 7;
    public static final int COMPASS = 8;
    public static final int SHARE = 9;
    public static final int RATE_US = 10;
    /**
     * Place ids continue from 129, but 133 is skipped. The range from 101 to 147 therefore has a
     * gap, and the number of ids cannot be worked out from its bounds.
     */
    public static final int STADIUM = 129;
    public static final int BUS_STOP = 130;
    public static final int RAILWAY_STATION = 131;
    public static final int CURRENCY_CHANGER = 132;
    public static final int TEMPLE = 134;
    public static final int AMBULANCE = 135;
    public static final int RESCUE_CENTER = 136;
    public static final int AUTO_MECHANIC = 137;
    public static final int CINEMA = 138;
    public static final int BAR_CLUB = 139;
    public static final int CASINO = 140;
    public static final int SNOOKER_CLUB = 141;
    public static final int BOWLING = 142;
    public static final int COLLEGE = 143;
    public static final int MEDICAL_COLLEGE = 144;
    public static final int SPORTS_CLUB = 145;
    public static final int HISTORICAL_PLACE = 146;
    public static final int MUSEUM = 147;
}
