/*
 * Holds the library's fixed strings and numbers and no logic: endpoints, query-string keys for ad
 * requests, HTTP response header names and values, MRAID command and JSON key names, VAST event
 * names, error codes with matching messages, user-facing popup text and a mediation partner table.
 * Every field declared inside the nested interfaces is implicitly public static final, and String
 * or primitive ones are compile-time constants that Java copies into each class that reads them.
 * Changing such a value therefore takes effect only in classes recompiled afterwards. Only
 * LIBRARY_VERSION and fBPackage are ordinary mutable static fields.
 */
package com.cyleren.android.ads.util;

/**
 * Contains String-constants used in the library for different purposes
 *
 */
@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
public class Constants {
    // Not final, so any code can reassign it at run time, and readers see whatever value was
    // stored last rather than an inlined constant.
    public static String LIBRARY_VERSION = "A-AN-3.1.8";

    // Two separate endpoints: one for ad requests and one for click reporting.
    public interface Urls {
        String Base_URL = "https://a.adnetwork.example/delivery/adapi.php";
        String Click_URL = "https://u.adnetwork.example/u-clicks.php";
    }

    // Short keys for ad request query strings. Every value in this interface is distinct, so
    // giving a new key the same string as an existing one would make two parameters collide in the
    // same request.
    public interface QueryParameterKeys {
        String VERSION    = "vr";
        String PARTNER_ID = "partnerid";
        String ZONE_ID    = "zoneid";
        String APP        = "app";
        String APP_PACKAGE = "ai";
        String APP_NAME   = "mn";
        String ADV_ID     = "advid";
        String H5         = "h5";
        String USER_COUNTRY = "co";
        String USER_AGE   = "ag";
        String USER_EMAIL = "em";
        String USER_GENDER = "gn";
        String USER_LANGUAGE_OF_ARTICLE = "loa";
        String USER_CITY  = "ci" ;
        String USER_SECTION= "sec";
        String APP_VERSION = "av";
        String APP_ORIENTATION = "ao";
        String USER_LOGINID = "lid";
        String USER_DOB = "dob";
        String TEST_MODE = "tm";
        String USER_INCENT = "inc";
        String USER_INAPP_PURCHASE = "iap";
        String REQUESTED_ORIENTATION = "ro";
        String LOCALE     = "lc";
        String USER_AGENT = "ua";
        String PACKAGE_ADDED = "pa";
        String PACKAGE_REMOVED = "pr";
        String MEDIATION_ID = "se";
        String ZOOM_FACTOR = "zf";
        /**
         * Keys used when building a click URL rather than an ad request.
         */
        String CLICK_PID  = "pid";
        String CLICK_URL  = "url";
        String CLICK_PASS = "pass";
        String CLICK_IDFA = "idfa";
        String MARK_UP = "ml";
        String SHOW_AT = "showat";

        /**
         * Device, SIM, location, network and screen keys; only the key names live here, and the
         * values paired with them are supplied by the code that builds the request.
         */
        String IMEI    = "imei";
        String IMSI    = "imsi";
        String SUBSCRIBERID    = "ii";
        String LATITUDE = "lat";
        String LONGITUDE = "lon";
        String MAC_ID = "ma";
        String NETWORK_OPERATOR = "no";
        String SIM_OPERATOR = "so";
        String SIM_SERIAL_NUMBER = "sn";
        String TIME_ZONE = "tz";
        String CONNECTION_USED = "ap";
        String SCREEN_WIDTH = "sw";
        String SCREEN_HEIGHT = "sh";
        String LOCATION_AREA_CODE = "lac";
        String CELL_SITE_ID = "ce";
    }

    // Codes run consecutively from 3001 to 3006, and each one has a message of the same name in
    // ErrorMessage; add or remove entries in both interfaces together so every code keeps its
    // text.
    public interface ErrorCode{
        int KEY_ALREADY_PRESENT = 3001;
        int INSUFFICIENT_CURRENCY = 3002;
        int KEY_NOT_PRESENT = 3003;
        int MAX_LIMIT_REACHED = 3004;
        int DAILY_MAX_REWARD_CAP_REACHED = 3005;
        int EMPTY_WALLET_KEY = 3006;
    }

    public interface ErrorMessage{
        String KEY_ALREADY_PRESENT = "The requested key is already exists";
        String INSUFFICIENT_CURRENCY = "Insufficient currency to spend";
        String KEY_NOT_PRESENT = "The requested key is not present";
        String MAX_LIMIT_REACHED = "Maximum limit of count is reached for this key";
        String DAILY_MAX_REWARD_CAP_REACHED = "Daily Max Reward Cap Reached";
        String EMPTY_WALLET_KEY = "Wallet key can not be null/empty";
    }

    // Full Android manifest permission names; a permission check compares these strings exactly,
    // so they must keep the platform's spelling.
    public interface Permission {
        String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
        String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
        String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    }

    // Distinct from DebugTags.TAG, which differs only in letter case; the two are not
    // interchangeable strings.
    public interface DebugConstant {
        String DEBUG_TAG = "Cyleren";
    }

    // FILE_PREFIX is a URI scheme with its slashes, so prefixing a path with it gives a file URL,
    // for example FILE_PREFIX followed by a directory path and AD_FILE.
    public interface FileName {
        String MRAID_JS = "mraid.js";
        String AD_FILE = "ad.html";
        String FILE_PREFIX = "file://";
    }

    // Scheme names without the trailing colon, in the form returned for a parsed URI's scheme.
    public interface UrlSchemes {
        String TEL = "tel";
        String SMS = "sms";
        String MARKET = "market";
        String INTENT = "intent";
        String MRAID = "mraid";
    }

    // Each token ends in '=', so the value that follows it starts right after the token, e.g.
    // "package=" then a package name.
    public interface UriActions {
        String PACKAGE = "package=";
        String ACTION = "action=";
        String QUERY = "S.query=";
    }

    // These pieces fit a string of the form sms:<number>;body=<text>: the scheme part carries its
    // colon and the body part starts with its own ';'.
    public interface GeneralConstants {String SMS_BODY = "sms_body";
        String SMS_SCHEME_OFFSET = "sms:";
        String BODY_OFFSET = ";body=";
        String SEPARATOR_OFFSET = ";";
    }

    // Key names inside MRAID JSON data; the calendar keys name the fields of a calendar event and
    // URL_TO_OPEN shares the string "url" with QueryParameterKeys.CLICK_URL.
    public static interface MraidJsonKeys {
        String FUNCTION_NAME = "functionName";
        String ARGUMENTS = "args";
        String FORCE_ORIENTATION = "forceOrientation";
        String ALLOW_ORIENTATION_CHANGE = "allowOrientationChange";
        String BROWSER_ORIENTATION = "br_orientation";
        String LOCK_ORIENTATION = "lockOrientation";
        String URI = "uri";
        String SHOULD_USE_CUSTOM_CLOSE = "shouldUseCustomClose";
        String URL_TO_OPEN = "url";
        String RESIZE_PROPERTIES = "resizeProperties";

        String CALENDAR_DESCRIPTION = "description";
        String CALENDAR_START = "start";
        String CALENDAR_END = "end";
        String CALENDAR_LOCATION = "location";
        String CALENDAR_SUMMARY = "summary";
        String CALENDAR_REMINDER = "absoluteReminder";
    }

    // Name of the app preference file; values stored under one name are not found under another,
    // so renaming it abandons earlier saved data.
    public interface PreferenceKey {
        String APP_PREFERENCE = "vser_app_preference";
    }

    // The explicit modifiers are the ones every interface field has anyway.
    public interface BundleKeys {
        public static final String RESPONSE = "response";
    }

    // MRAID JavaScript method names; string comparison is case-sensitive, so each must match the
    // script's spelling exactly.
    public interface MraidCommands {

        String MRAIDCommand_ADDEVENTLISTENER = "addEventListener";
        String MRAIDCommand_REMOVEEVENTLISTENER = "removeEventListener";
        String MRAIDCommand_CLOSE = "close";
        String MRAIDCommand_USECUSTOMCLOSE = "useCustomClose";
        String MRAIDCommand_OPEN = "open";
        String MRAIDCommand_EXPAND = "expand";
        String MRAIDCommand_GETEXPANDPROPERTIES = "getExpandProperties";
        String MRAIDCommand_SETEXPANDPROPERTIES = "setExpandProperties";
        String MRAIDCommand_GETRESIZEPROPERTIES = "getResizeProperties";
        String MRAIDCommand_SETRESIZEPROPERTIES = "setResizeProperties";
        String MRAIDCommand_GETMAXSIZE = "getMaxSize";
        String MRAIDCommand_GETSCREENSIZE = "getScreenSize";
        String MRAIDCommand_GETDEFAULTPOSITION = "getDefaultPosition";
        String MRAIDCommand_GETCURRENTPOSITION = "getCurrentPosition";
        String MRAIDCommand_GETPLACEMENTTYPE = "getPlacementType";
        String MRAIDCommand_GETSTATE = "getState";
        String MRAIDCommand_ISVIEWABLE = "isViewable";
        String MRAIDCommand_SUPPORTS = "supports";
        String MRAIDCommand_GETVERSION = "getVersion";
        String MRAIDCommand_STOREPICTURE = "storePicture";
        String MRAIDCommand_RESIZE = "resize";
        String MRAIDCommand_PLAYVIDEO = "playVideo";
        String MRAIDCommand_CREATECALENDAREVENT = "createCalendarEvent";
        String MRAIDCommand_SETORIENTATIONPROPERTIES = "setOrientationProperties";
    }

    // Both flags are constant true, and as compile-time constants they are inlined into callers,
    // so flipping them only affects code recompiled afterwards.
    public interface DebugTags {
        boolean live_log_Enabled = true;
        boolean log_Enabled = true;
        String TAG = "cyleren";
    }

    // Values compared against response header contents; BLANK_HEADER is a plain string like the
    // others.
    public interface ResponseHeaderValues {
        String BILLBOARD = "Billboard";
        String BANNER = "Banner";
        String BLANK_HEADER = "blank_header";
    }

    // HTTP header names match case-insensitively under the HTTP standard, so the lower-case
    // ACCEPT_ENCODING and the upper-case names follow the same rule; whether a given lookup
    // honours that depends on the HTTP client used.
    public interface ResponseHeaderKeys {

        String VIDEO_URL = "X-Powered-By";
        String CYLEREN_MEDIATION = "X-CYLEREN-MEDIATION";
        String CYLEREN_MEDIATION_FALLBACK = "X-CYLEREN-MEDIATION-FALLBACK";
        String CYLEREN_AD_TYPE = "X-CYLEREN-AD-TYPE";
        String CYLEREN_MARKETPLACE = "X-CYLEREN-MP";
        String CYLEREN_REQUEST_ID = "X-CYLEREN-REQUEST-ID";
        String CYLEREN_AD_ORIENTATION = "X-CYLEREN-AD-ORIENTATION";
        String CYLEREN_AD_DELAY = "X-CYLEREN-DELAY";
        String CYLEREN_AD_REFRESH_RATE = "X-CYLEREN-AD-REFRESH-RATE";

        String CYLEREN_IMPRESSION = "X-CYLEREN-IMPRESSION";
        String CYLEREN_INVENTORY_TYPE = "X-CYLEREN-INVENTORY-TYPE";
        String CYLEREN_IMAGE_WIDTH = "X-CYLEREN-IMAGE-WIDTH";
        String CYLEREN_IMAGE_HEIGHT = "X-CYLEREN-IMAGE-HEIGHT";
        String CYLEREN_ZONE_TYPE = "X-CYLEREN-ZONE-TYPE";
        String CYLEREN_DISABLE_MEDIACACHE = "X-CYLEREN-DISABLE-MEDIACACHE";
        String ACCEPT_ENCODING = "accept-encoding";
        String CYLEREN_STORE = "X-CYLEREN-STORE";
        String CYLEREN_VUID = "X-CYLEREN-VUID";
        String CYLEREN_REWARDED = "X-CYLEREN-REWARD";
        String CYLEREN_UNIVERSAL = "X-CYLEREN-UNIVERSAL";
        String CYLEREN_CONTEXT = "X-CYLEREN-CONTEXT";
    }

    // Keys under which video settings are stored and read back; a value stored under one of these
    // strings is only found again with the identical string.
    public interface VideoAdParameters {
        String FROM_WEBVIEW = "from_webview";
        String FROM_BILLBOARD = "from_bollboard";
        String VIDEO_URL = "video_url";
        String SCREEN_ORIENTATION = "screen_orientation";
        String PREVIOUS_ORIENTATION = "previous_orientation";
        String CLOSE_DELAY = "close_delay";
        String VIDEO_FRAME = "video_frame";
        String VIDEO_PORT_FRAME = "video_port_frame";
        String VIDEO_LAND_FRAME = "video_land_frame";
        String VIDEO_CLOSE_FRAME = "video_close_frame";
        String VIDEO_CLOSE_SMALL_FRAME = "video_close_small_frame";
        String VIDEO_PAUSED_POSITION = "video_paused_position";
        String VIDEO_PLAY_COMPLETED = "video_play_completed";
        String DO_VIDEO_PAUSED = "do_video_paused";
        String MRAID_BILLBOARD_DATA = "mraid_billboard_data";

        String VIDEO_REWARD_AMOUNT = "video_reward_amount";
        String VIDEO_REWARD_HEADER = "video_reward_header";
    }

    // The messages carry the literal tokens <rewardAmt> and <currencyName>; replacing them with 10
    // and coins turns postPopupMessage into "You've earned 10 coins".
    public interface VideoReward{
        String prePopupTitle = "Watch Video";
        String prePopupMessage = "Watch the video and earn <rewardAmt> <currencyName>";
        String postPopupTitle = "Video Complete";
        String postPopupMessage = "You've earned <rewardAmt> <currencyName>";
        String interruptPopupTitle = "Alert";
        String interruptPopupMessage = "You might lose your reward? Are you sure you want to skip";
        String noFillPopupTitle = "Alert";
        String noFillPopupMessage = "No Video available at the moment!";
        String impressionPopupTitle = "Limit Exceed";
        String impressionPopupMessage = "You've exhausted your daily limit of rewarded video";
    }

    // VAST tracking event names, which are matched by exact, case-sensitive string against event
    // names in the ad's VAST data.
    public interface VastTrackingEvents {
        String EVENT_START = "start";
        String EVENT_COMPLETE = "complete";
        String EVENT_FIRST_QUARTILE = "firstQuartile";
        String EVENT_MIDPOINT = "midpoint";
        String EVENT_THIRD_QUARTILE = "thirdQuartile";
        String EVENT_MUTE = "mute";
        String EVENT_UNMUTE = "unmute";
        String EVENT_FULLSCREEN = "fullscreen";
        String EVENT_PAUSE = "pause";
        String EVENT_RESUME = "resume";
        String EVENT_CLOSE = "close";
        String EVENT_ACCEPT_INVITE = "acceptInvitation";
    }

    public static interface Frames {
        int FRAME_THICKNESS = 50;
        int FRAME_WIDTH = 600;
        int FRAME_HEIGHT = 1024;
    }

    // Portrait, landscape and none are the values MRAID defines for forceOrientation; adaptive is
    // an extra value used by this library.
    public static interface OrientationTypes {
        String ORIENTATION_PORTRAIT = "portrait";
        String ORIENTATION_LANDSCAPE = "landscape";
        String ORIENTATION_NONE = "none";
        String ORIENTATION_ADAPTIVE = "adaptive";
    }

    // Each row has three strings: a class name from a partner SDK, the name of an adapter class in
    // this library, and a comma-separated list of one or more ids. Splitting "54212,60704" on
    // commas gives two ids, while "45" gives one. The table holds thirteen rows.
    public static interface MediationList {
        String[][] partnersList = {
                {"com.facebook.ads.InterstitialAd", "com.cyleren.android.ads.mediation.partners.FaceBookInterstitial", "52096"},
                {"com.google.android.gms.ads.AdRequest", "com.cyleren.android.ads.mediation.partners.GooglePlayServicesInterstitial", "45"},
                {"com.tapjoy.TapjoyConnect", "com.cyleren.android.ads.mediation.partners.TapjoyOfferwall", "57201"},
                {"com.vungle.publisher.VunglePub", "com.cyleren.android.ads.mediation.partners.VungleInterstitial", "54212,60704"},
                {"com.jirbo.adcolony.AdColony", "com.cyleren.android.ads.mediation.partners.AdColonyInterstitial", "54213,60947"},
                {"com.chartboost.sdk.Chartboost", "com.cyleren.android.ads.mediation.partners.ChartboostInterstitial", "54214,60703"},
                {"com.flurry.android.FlurryAds", "com.cyleren.android.ads.mediation.partners.FlurryInterstitial", "55126"},
                {"com.millennialmedia.android.MMRequest", "com.cyleren.android.ads.mediation.partners.MillennialMediaInterstitial", "55127"},
                {"com.bee7.gamewall.GameWall", "com.cyleren.android.ads.mediation.partners.Bee7Offerwall", "57200"},
                {"com.facebook.ads.NativeAd", "com.cyleren.android.ads.mediation.partners.FaceBookNative", "59941"},
                {"com.inmobi.monetization.IMNative", "com.cyleren.android.ads.mediation.partners.InmobiNative", "59943"},
                {"com.supersonic.mediationsdk.sdk.RewardedVideoListener", "com.cyleren.android.ads.mediation.partners.SupersonicRewardedVideo", "60952"},
                {"com.unity3d.ads.android.UnityAds", "com.cyleren.android.ads.mediation.partners.UnityAdsRewardedVideo", "61119"},
        };
    }

    // Starts as null and is not final, so any reader must handle the null case until something
    // assigns it.
    public static String fBPackage = null;
}
