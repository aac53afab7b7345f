package com.nordedex.admobnsdk;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.nordedex.admobnsdk.utils.NSDKUtils;

import java.util.HashMap;

/**
 * Starts AdMob mediation for the library and takes the funnel events of the adapters and house ads.
 */
public class NSDKAdMob {

    /**
     * Mediation state shared by the adapters and NzAdMobHouseAdsManager.
     */
    public static class AdMobMediation {
        public static String loaded_network_banner;
        public static String loaded_network_interstitial;
        public static String loaded_network_video;
        public static String SPOT_NAME;
        public static int admob_calling_priority_banner;
        public static int admob_calling_priority_interstitial;
        public static int admob_calling_priority_video;
        public static int spot_index_banner;
        public static int spot_index_interstitial;
        public static int spot_index_video;
        // The "requested" funnel events count their action_time from here.
        public static long admob_init_time;
    }

    /**
     * Called last by NSDKApplication.onCreate, once the ad ids are read.
     */
    public static void init(Application application) {
        AdMobMediation.admob_init_time = System.currentTimeMillis();
        NSDKUtils.log("e", "NSDKAdMob :: init() :: admobAppId :: " + NSDKApplication.admobAppId);
        MobileAds.initialize(application, NSDKApplication.admobAppId);
    }

    /**
     * Writes one funnel event (ad_network, ad_type, action, action_time, spot_index, ...) as one log line.
     */
    public static void logFunnelEvent(HashMap<String, String> eventParams) {
        NSDKUtils.log("e", "NSDKAdMob :: logFunnelEvent :: " + eventParams);
    }
}
