/*
 * Bridges an AdMob custom-event banner request to the Zapr banner SDK. requestBannerAd parses the
 * JSON server parameter, then starts or kills the SDK according to its zapr_sdk flag. It then
 * configures a ZaprBannerAd from the parameters and the AdMob request and loads it. The inner
 * listener relays load, failure and click back to the AdMob listener, translating error codes.
 * Every step is reported through logEvent, which reads and writes static fields in
 * NSDKAdMob.AdMobMediation shared with other adapters. requestBannerAd must run before any
 * callback, since it stores the AdMob listener and creates the ad the callbacks use.
 */
package com.google.ads.mediation.zapr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.redbricklane.zapr.bannersdk.ZaprBannerAd;
import com.redbricklane.zapr.bannersdk.ZaprBannerAdEventListener;
import com.redbricklane.zapr.basesdk.Log;
import com.redbricklane.zapr.basesdk.model.UserInfo;
import com.redbricklane.zaprSdkBase.Zapr;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class ZaprBannerAdapter implements CustomEventBanner {

    private final static String TAG = "ZaprBannerAdapter";

    /**
     * Keys read from the JSON server parameter; adUnitId is the only one whose absence stops the
     * load.
     */
    private final static String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private final static String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private final static String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";
    private final static String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private final static String JSON_KEY_LOG_LEVEL = "logLevel";
    private final static String JSON_KEY_ENABLE_TEST_ADS = "testAds";
    private final static String JSON_KEY_ENABLE_LOCATION_DETECTION = "detectLocation";

    /**
     * Set at the start of each request and checked for null before every relay, so callbacks
     * without a listener do nothing.
     */
    private CustomEventBannerListener mBannerListener;
    /**
     * Created only once an ad unit id is found; onDestroy releases it and clears the reference.
     */
    private ZaprBannerAd mZaprBannerAd;
    /**
     * Taken from the zapr_sdk key; a missing key reads as false and leads to killSdk.
     */
    private boolean zapr_sdk_enable = false;


    // funnel event tracking state
    long state_action_time = 0, request_time = 0, ad_start_time = 0, ad_time = 0;
    /**
     * Elapsed seconds as text, rebuilt for each event by logEvent.
     */
    private String action_time = null;
    /**
     * One map reused by every logEvent call, cleared and refilled each time.
     */
    HashMap<String,String> eventParams = new HashMap<>();



    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener bannerListener,
                                String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest,
                                Bundle bundle) {


        // Cleared per request so the shared field names this network only after onBannerAdLoaded
        // sets it.
        NSDKAdMob.AdMobMediation.loaded_network_banner=null;
        String adUnitId = null;
        String strUseInAppBrowser = null;
        String strEnableExternalStoragePermissionRequests = null;
        String strLogLevel = null;
        String strAdServerUrl = null;
        boolean isTestModeEnabled = false;
        boolean isLocationDetectionEnabled = true;

        Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;


        // Counts requests on the shared static counter; logEvent reports the current value as
        // admob_priority.
        NSDKAdMob.AdMobMediation.admob_calling_priority_banner++;
        mBannerListener = bannerListener;

        if (!TextUtils.isEmpty(serverParameter)) {
            try {
                logEvent("initialize",null);
                JSONObject serverParameters = new JSONObject(serverParameter);
                zapr_sdk_enable=serverParameters.optBoolean("zapr_sdk");
                if(zapr_sdk_enable) {
                    // The SDK-wide permission prompt is turned off before start; the ad's own
                    // setting is applied later.
                    Zapr.setRequestForPermissionsEnabled(false);

                    // ZaprRVAdapter.ZAPR_SDK_ON is a process-wide flag shared with that class, so
                    // start runs once even when several adapters request ads.
                    if(!ZaprRVAdapter.ZAPR_SDK_ON) {
                        NSDKUtils.log("e", TAG + " :: Zapr start() called...");
                        Zapr.start(context);
                        ZaprRVAdapter.ZAPR_SDK_ON=true;
                    } else {
                        NSDKUtils.log("e", TAG + " :: Zapr already started...");
                    }

                }  else {

                    NSDKUtils.log("e", TAG + " :: Zapr killSdk() called...");
                    Zapr.killSdk(context);
                    ZaprRVAdapter.ZAPR_SDK_ON=false;
                }

                adUnitId = serverParameters.optString(JSON_KEY_AD_UNIT_ID);
                strEnableExternalStoragePermissionRequests = serverParameters.optString(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
                strUseInAppBrowser = serverParameters.optString(JSON_KEY_USE_IN_APP_BROWSER);
                // A null default lets the later null check keep the SDK's own server URL when the
                // key is absent.
                strAdServerUrl = serverParameters.optString(JSON_KEY_AD_SERVER_URL, null);
                // An absent key yields verbose, not none; none survives only if parsing throws
                // before this point.
                strLogLevel = serverParameters.optString(JSON_KEY_LOG_LEVEL, Log.LOG_LEVEL.verbose.name());
                isTestModeEnabled = serverParameters.optBoolean(JSON_KEY_ENABLE_TEST_ADS, false);
                isLocationDetectionEnabled = serverParameters.optBoolean(JSON_KEY_ENABLE_LOCATION_DETECTION, true);
                if (!TextUtils.isEmpty(strLogLevel)) {
                    // valueOf throws for a name that matches no constant, such as "loud". Since
                    // the earlier fields were already read, the catch logs the error, but the load
                    // still goes ahead with level none.
                    logLevel = Log.LOG_LEVEL.valueOf(strLogLevel);
                }



                NSDKUtils.log("e", "ZaprInterstitialAdapter :: zapr_sdk - " + zapr_sdk_enable);
                NSDKUtils.log("e", "ZaprInterstitialAdapter :: adUnitId - " + adUnitId);

            } catch (Exception e) {
                e.printStackTrace();
                logEvent("fail to initialize","ADAPTER_CONFIGURATION_ERROR");
                NSDKUtils.log("e", "ZaprInterstitialAdapter :: Error while parsing serverParameter string received from adMob. " +
                        "ServerParameter string received: " + serverParameter);
            }
        } else {
            if (mBannerListener != null) {
                logEvent("fail to initialize",null);
                mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
            // Reported once: the no-ad-unit branch below would report it again.
            return;
        }


        // Covers both a missing key and a JSON string that failed to parse, since adUnitId then
        // stays null.
        if (TextUtils.isEmpty(adUnitId)) {
            if (mBannerListener != null) {
                logEvent("fail to initialize",null);
                mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        } else {
            mZaprBannerAd = new ZaprBannerAd(context);
            Log.setLogLevel(logLevel);
            mZaprBannerAd.setAdUnitId(adUnitId);
            mZaprBannerAd.setLocationDetectionEnabled(isLocationDetectionEnabled);
            mZaprBannerAd.setTestModeEnabled(isTestModeEnabled);
            if (strAdServerUrl != null) {
                mZaprBannerAd.setAdServerUrl(strAdServerUrl);
            }

            mZaprBannerAd.setBannerAdEventListener(mZaprBannerEventListener);

            // This call runs after the one using testAds, so the AdMob request's testing flag
            // decides the final test mode.
            mZaprBannerAd.setTestModeEnabled(mediationAdRequest.isTesting());

            UserInfo userInfo = new UserInfo();
            Date adMobBirthday = mediationAdRequest.getBirthday();
            if (adMobBirthday != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(adMobBirthday);
                // Only the birth year is passed on; for example, a birthday in 1990 gives yob
                // 1990.
                userInfo.setYob(calendar.get(Calendar.YEAR));
            }

            int adMobGender = mediationAdRequest.getGender();
            // Any gender other than male or female leaves the gender unset.
            switch (adMobGender) {
                case AdRequest.GENDER_MALE:
                    userInfo.setGender("M");
                    break;
                case AdRequest.GENDER_FEMALE:
                    userInfo.setGender("F");
                    break;
            }

            mZaprBannerAd.setUserInfo(userInfo);
            // Only the text "false", after trimming and ignoring case, disables permission
            // requests. " FALSE " disables them, while a missing key or "no" enables them.
            if (TextUtils.isEmpty(strEnableExternalStoragePermissionRequests) || !TextUtils.equals(strEnableExternalStoragePermissionRequests.trim().toLowerCase(), "false")) {
                mZaprBannerAd.setRequestForPermissionsEnabled(true);
            } else {
                mZaprBannerAd.setRequestForPermissionsEnabled(false);
            }


            // Same rule as permissions: only a trimmed, case-insensitive "false" turns the in-app
            // browser off.
            if (TextUtils.isEmpty(strUseInAppBrowser) || !TextUtils.equals(strUseInAppBrowser.trim().toLowerCase(), "false")) {
                mZaprBannerAd.setUseInAppBrowser(true);
            } else {
                mZaprBannerAd.setUseInAppBrowser(false);
            }


            logEvent("requested",null);
            mZaprBannerAd.loadAd();
        }
    }

    @Override
    public void onDestroy() {
        // Repeated calls are harmless because the reference is cleared after destroy.
        if (mZaprBannerAd != null) {
            mZaprBannerAd.destroy();
            mZaprBannerAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private ZaprBannerAdEventListener mZaprBannerEventListener = new ZaprBannerAdEventListener() {
        @Override
        public void onBannerAdLoaded() {
            if (mBannerListener != null) {

                // Marks this network as the one that filled the banner for other code reading the
                // shared field.
                NSDKAdMob.AdMobMediation.loaded_network_banner="zaprads";

                logEvent("loaded",null);

                // The view is sized to full width and content height before AdMob receives it.
                ZaprBannerAdapter.this.mZaprBannerAd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mBannerListener.onAdLoaded(mZaprBannerAd);
            }
        }

        @Override
        public void onFailedToLoadBannerAd(int errorCode, String errorMsg) {
            if (mBannerListener != null) {
                logEvent("fail to load","INTERNAL_ERROR-"+errorMsg);
                // Reset so a failure never leaves this network recorded as the filler.
                NSDKAdMob.AdMobMediation.loaded_network_banner=null;
                // map Zapr error codes to AdMob error codes
                switch (errorCode) {
                    // 1001 maps to no fill, 1002 and 1003 to network error, and 1004 and 1009 to
                    // invalid request. All other codes, listed or not, map to internal error.
                    case 1001:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        break;
                    case 1002:
                    case 1003:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                        break;
                    case 1004:
                    case 1009:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                        break;
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;
                    default:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
            }
        }

        @Override
        public void onBannerAdClicked() {
            if (mBannerListener != null) {
                logEvent("clicked",null);
                mBannerListener.onAdClicked();
            }
        }
    };




    /**
     * Builds one funnel event from the action name, timing, the optional error text and shared
     * spot counters, then sends it asynchronously. Called for initialize, fail to initialize,
     * requested, loaded, fail to load and clicked.
     */
    private void logEvent(String action, String error_msg) {

        if(eventParams.size() > 0) {
            eventParams.clear();
        }

        eventParams.put("ad_network","zaprads");
        eventParams.put("ad_type", "banner");
        eventParams.put("action", action);

        action_time = null;

        // A request is timed from the shared AdMob init time, and any other action from this
        // adapter's last request. Division truncates to whole seconds, so 2500 ms gives "2".
        if(action.equalsIgnoreCase("requested")) {
            request_time = System.currentTimeMillis();
            action_time = ""+ (request_time - NSDKAdMob.AdMobMediation.admob_init_time)/1000;
        } else {
            state_action_time = System.currentTimeMillis() - request_time;
            action_time = ""+state_action_time/1000;
        }
        if(action_time != null && !action_time.isEmpty()) {
            eventParams.put("action_time", action_time);
        }

        // ad_start_time and ad_time are set only for show_banner and closed actions, which this
        // class never passes.
        if(action.equalsIgnoreCase("show_banner")) {
            ad_start_time = System.currentTimeMillis();
        }

        if(action.equalsIgnoreCase("closed")) {
            ad_time = (System.currentTimeMillis() - ad_start_time)/1000;
            eventParams.put("ad_time", ""+ad_time);
        }


        // Null or empty error text adds no error_msg key.
        if(error_msg != null && !error_msg.isEmpty()) {
            eventParams.put("error_msg", error_msg);
        }


        eventParams.put("admob_priority", ""+NSDKAdMob.AdMobMediation.admob_calling_priority_banner);


        // These load-funnel actions report the current spot index without a spot name.
        if(action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested")
                || action.equalsIgnoreCase("loaded")
                || action.equalsIgnoreCase("fail to load")) {

            eventParams.put("spot_index", ""+NSDKAdMob.AdMobMediation.spot_index_banner);

            NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: banner, action: " + action + ", aTime: " + action_time + ", eMsg: " + error_msg + ", sIndex: " + (NSDKAdMob.AdMobMediation.spot_index_banner) + ", adTime: " + ad_time);

        } else {

            // Other actions, of which this class sends only clicked, report the spot name and the
            // index minus one; for example, an index of 3 is sent as "2".
            eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            eventParams.put("spot_index", ""+(NSDKAdMob.AdMobMediation.spot_index_banner-1));

            NSDKUtils.log("e","NETWORK_TAG - zaprads, ad_type: banner, action: "+action+", aTime: "+action_time+", eMsg: "+error_msg+", sIndex: "+(NSDKAdMob.AdMobMediation.spot_index_banner-1)+", adTime: "+ad_time);
            if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
                // Closing or gratify ends the spot, so the shared name is cleared for the next
                // one.
                NSDKAdMob.AdMobMediation.SPOT_NAME=null;
            }

        }

        // Funnel logging runs off the calling thread.
        // A copy, as the next event clears and refills eventParams before this thread may run.
        final HashMap<String,String> event = new HashMap<>(eventParams);
        new Thread() {
            @Override
            public void run() {
                NSDKAdMob.logFunnelEvent(event);
            }
        }.start();

        // Reset so a duration is reported only with the event that computed it.
        ad_time=0;
    }

}
