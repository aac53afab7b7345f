/*
 * Adapts the Zapr rewarded-video SDK to AdMob's mediation rewarded-video interface. initialize
 * reads a JSON string from the server parameters, starts or kills the Zapr SDK process-wide, and
 * builds one configured ZaprRewardedVideoAd. loadAd attaches the event listener and user info,
 * then requests an ad. showVideo plays it only once the listener's onAdReady has set mIsAdReady.
 * The inner listener turns Zapr callbacks into AdMob listener calls and funnel events. logEvent
 * fills one shared parameter map, partly from static counters in NSDKAdMob.AdMobMediation, and
 * sends a copy to NSDKAdMob.logFunnelEvent on a new thread.
 */
package com.google.ads.mediation.zapr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.redbricklane.zapr.basesdk.Log;
import com.redbricklane.zapr.basesdk.model.UserInfo;
import com.redbricklane.zapr.videosdk.ZaprRewardedVideoAd;
import com.redbricklane.zapr.videosdk.ZaprRewardedVideoAdEventListener;
import com.redbricklane.zapr.videosdk.net.VideoAdResponse;
import com.redbricklane.zaprSdkBase.Zapr;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-instance state (ad object, ready and finished flags, reward values, timers) that
 * initialize, loadAd, showVideo and the listener callbacks all read and write.
 */
public class ZaprRVAdapter implements MediationRewardedVideoAdAdapter {

    private static final String JSON_KEY_ENABLE_TEST_ADS = "testAds";
    private static final String JSON_KEY_ENABLE_LOCATION_DETECTION = "detectLocation";
    private static final String JSON_KEY_LOG_LEVEL = "logLevel";
    private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";

    private static final String JSON_KEY_REWARD_NAME = "rewardName";
    private static final String JSON_KEY_REWARD_AMOUNT = "rewardAmount";

    private static final String TAG = "ZaprRVAdapter";

    /**
     * Set by initialize and used by every callback; the callbacks check it for null before
     * reporting.
     */
    private MediationRewardedVideoAdListener mMediationRewardedVideoAdListener;

    private boolean mIsInitialized;
    private ZaprRewardedVideoAd mZaprRewardedVideoAd;

    private boolean mIsAdReady;

    /**
     * Stops onVideoAdFinished from reporting completion or reward more than once per showing;
     * showVideo resets it.
     */
    private boolean mIsVideoFinished;

    /**
     * Filled from the server parameters, then overwritten by onVideoAdRewardGratified; ZaprReward
     * reads these fields at the moment it is queried.
     */
    private String mRewardName = "";
    private int mRewardAmount = 0;

    private boolean zapr_sdk_enable = false;
    /**
     * Static, so it is shared by every adapter instance and tells whether Zapr.start has already
     * run in this process.
     */
    public static boolean ZAPR_SDK_ON;

    /**
     * Milliseconds since the last "requested" event, computed in logEvent for every other action.
     */
    long state_action_time = 0;
    /**
     * Time of the last "requested" event; later events measure their action_time from it.
     */
    long request_time = 0;
    private String action_time = null;
    //AD TIME
    long ad_start_time=0;
    long ad_time=0;
    /**
     * Reused by every logEvent call, which clears and refills it.
     */
    HashMap<String, String> eventParams=new HashMap<>();

    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest, String userId,
                           MediationRewardedVideoAdListener mediationRewardedVideoAdListener, Bundle serverParameter,
                           Bundle mediationExtra) {
        // Stays none unless the JSON supplies a valid level name.
        Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;
        mMediationRewardedVideoAdListener = mediationRewardedVideoAdListener;
        // The whole adapter configuration arrives as one JSON string under the "parameter" key.
        String jsonServerParameters = serverParameter.getString("parameter");
        String adUnitId = null;
        String permRequestStr = null;
        String useInAppBrowserStr = null;
        String adServerUrl = null;
        boolean isTestModeEnabled = false;
        // Replaced whenever the JSON parses, because the optBoolean call below falls back to
        // false, not true.
        boolean isLocationDetectionEnabled = true;

        if (!TextUtils.isEmpty(jsonServerParameters)) {
            try {
                logEvent("initialize",null);
                JSONObject rootJsonObject = new JSONObject(jsonServerParameters);

                // A missing "zapr_sdk" key reads as false, which takes the killSdk branch.
                zapr_sdk_enable = rootJsonObject.optBoolean("zapr_sdk");

                if (zapr_sdk_enable) {
                    Zapr.setRequestForPermissionsEnabled(false);
                    // Zapr.start runs at most once per process until a config with zapr_sdk false
                    // kills the SDK and clears the flag.
                    if(!ZAPR_SDK_ON){
                        NSDKUtils.log("e","ZaprRVAdapter :: Zapr start() called...");
                        Zapr.start(context);
                        ZAPR_SDK_ON = true;
                    } else {
                        NSDKUtils.log("e","ZaprRVAdapter :: Zapr already started...");
                    }
                } else {
                    NSDKUtils.log("e","ZaprRVAdapter :: Zapr killSdk() called...");
                    Zapr.killSdk(context);
                    ZAPR_SDK_ON = false;
                }

                // optString without a fallback returns an empty string when the key is absent,
                // which the isEmpty check below treats as a missing ad unit.
                adUnitId = rootJsonObject.optString(JSON_KEY_AD_UNIT_ID);
                // The null fallback lets the adapter skip setAdServerUrl when no URL is
                // configured.
                adServerUrl = rootJsonObject.optString(JSON_KEY_AD_SERVER_URL, null);
                permRequestStr = rootJsonObject.optString(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
                useInAppBrowserStr = rootJsonObject.optString(JSON_KEY_USE_IN_APP_BROWSER);

                isTestModeEnabled = rootJsonObject.optBoolean(JSON_KEY_ENABLE_TEST_ADS, false);
                isLocationDetectionEnabled = rootJsonObject.optBoolean(JSON_KEY_ENABLE_LOCATION_DETECTION, false);
                // An absent key gives "verbose"; an empty value keeps the level at none.
                String logLevelStr = rootJsonObject.optString(JSON_KEY_LOG_LEVEL, "verbose");
                if (!TextUtils.isEmpty(logLevelStr)) {
                    // valueOf throws IllegalArgumentException for an unknown name. adUnitId has
                    // already been read by then, so the ad can still be built below, with level
                    // none and no reward values from the JSON.
                    logLevel = Log.LOG_LEVEL.valueOf(logLevelStr);
                }

                mRewardName = rootJsonObject.optString(JSON_KEY_REWARD_NAME);
                // optInt returns 0 when the key is absent or not numeric.
                mRewardAmount = rootJsonObject.optInt(JSON_KEY_REWARD_AMOUNT);

                NSDKUtils.log("e", "ZaprRVAdapter :: zapr_sdk - "+zapr_sdk_enable);
                NSDKUtils.log("e", "ZaprRVAdapter :: adUnitId - "+adUnitId);
                NSDKUtils.log("e", "ZaprRVAdapter :: permRequestStr - "+permRequestStr);
                NSDKUtils.log("e", "ZaprRVAdapter :: useInAppBrowserStr - "+useInAppBrowserStr);
                NSDKUtils.log("e", "ZaprRVAdapter :: adServerUrl - "+adServerUrl);
                NSDKUtils.log("e", "ZaprRVAdapter :: logLevelStr - "+logLevelStr);
                NSDKUtils.log("e", "ZaprRVAdapter :: isTestModeEnabled - "+isTestModeEnabled);
                NSDKUtils.log("e", "ZaprRVAdapter :: isLocationDectionEnabled - "+isLocationDetectionEnabled);
                NSDKUtils.log("e", "ZaprRVAdapter :: mRewardName - "+mRewardName);
                NSDKUtils.log("e", "ZaprRVAdapter :: mRewardAmount - "+mRewardAmount);

            } catch (JSONException | IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
                Log.e(TAG, "Error while parsing serverParameter string received from adMob. ServerParameter string received: " + jsonServerParameters);
            }
        } else {
            if (mMediationRewardedVideoAdListener != null) {
                logEvent("fail to initialize",null);
                mMediationRewardedVideoAdListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
            // Reported once: the no-ad-unit branch below would report it again.
            return;
        }

        // This also runs after a parse error. No ad object is created, so loadAd does nothing and
        // isInitialized stays false.
        if (TextUtils.isEmpty(adUnitId)) {
            if (mMediationRewardedVideoAdListener != null) {
                String eventMsg = "Zapr AdUnitId not received. Unable to initialize ZaprVideoAd";
                logEvent("fail to initialize",eventMsg);
                mMediationRewardedVideoAdListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        } else {
            // Reached only with a non-empty ad unit id, so loadAd and showVideo find a non-null ad
            // object after this point.
            mZaprRewardedVideoAd = new ZaprRewardedVideoAd(context);
            // Log.setLogLevel is static on the Zapr Log class, so it applies beyond this adapter
            // instance.
            Log.setLogLevel(logLevel);
            mZaprRewardedVideoAd.setAdUnitId(adUnitId);
            mZaprRewardedVideoAd.setTestModeEnabled(isTestModeEnabled);
            mZaprRewardedVideoAd.setLocationDetectionEnabled(isLocationDetectionEnabled);

            if (adServerUrl != null) {
                mZaprRewardedVideoAd.setAdServerUrl(adServerUrl);
            }

            // Only the text "false", trimmed and in any case, disables permission requests. For
            // example " FALSE " disables them; an empty, absent or other value enables them.
            if (!TextUtils.isEmpty(permRequestStr) && TextUtils.equals(permRequestStr.trim().toLowerCase(), "false")) {
                mZaprRewardedVideoAd.setRequestForPermissionsEnabled(false);
            } else {
                mZaprRewardedVideoAd.setRequestForPermissionsEnabled(true);
            }

            // Follows the same rule as the permission flag: only a trimmed, case-insensitive
            // "false" turns the in-app browser off.
            if (!TextUtils.isEmpty(useInAppBrowserStr) && TextUtils.equals(useInAppBrowserStr.trim().toLowerCase(), "false")) {
                mZaprRewardedVideoAd.setUseInAppBrowser(false);
            } else {
                mZaprRewardedVideoAd.setUseInAppBrowser(true);
            }

            // isInitialized reports true only from here until onDestroy.
            mIsInitialized = true;

            mMediationRewardedVideoAdListener.onInitializationSucceeded(this);
        }
    }

    @Override
    public void loadAd(MediationAdRequest adRequestConfig, Bundle serverParameter, Bundle mediationExtra) {
        // Without an ad object from initialize, the call returns without any AdMob callback.
        if (mZaprRewardedVideoAd != null) {
            // Each load bumps a static priority counter that logEvent reports as admob_priority.
            // It also clears the loaded-network marker until onAdReady sets it again.
            NSDKAdMob.AdMobMediation.admob_calling_priority_video++;
            NSDKAdMob.AdMobMediation.loaded_network_video = null;
            // The listener is attached on every load, so callbacks reach this instance's fields.
            mZaprRewardedVideoAd.setZaprRewardedVideoAdEventListener(mZaprVideoAdEventListener);
            // The AdMob request's testing flag replaces the testAds value set during initialize.
            mZaprRewardedVideoAd.setTestModeEnabled(adRequestConfig.isTesting());

            UserInfo userInfo = new UserInfo();

            if (adRequestConfig.getBirthday() != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(adRequestConfig.getBirthday());
                // Only the year of the birthday is passed on, for example a birthday in 1990 gives
                // yob 1990.
                userInfo.setYob(cal.get(Calendar.YEAR));
            }

            // Male maps to "M" and female to "F". Any other value leaves the gender unset.
            switch (adRequestConfig.getGender()) {
                case AdRequest.GENDER_MALE:
                    userInfo.setGender("M");
                    break;

                case AdRequest.GENDER_FEMALE:
                    userInfo.setGender("F");
                    break;

                case 0:
                default:
                    break;
            }

            mZaprRewardedVideoAd.setUserInfo(userInfo);

            mZaprRewardedVideoAd.setPreCachingEnabled(true);
            // Cleared before the request so showVideo refuses to play until this load's onAdReady
            // arrives.
            mIsAdReady = false;
            // Logged before loadAd so request_time is set before any callback measures its
            // action_time from it.
            logEvent("requested",null);
            mZaprRewardedVideoAd.loadAd();
        }
    }

    @Override
    public void showVideo() {
        // Reset on every call so the next onVideoAdFinished reports completion once for this
        // showing.
        mIsVideoFinished = false;
        // Plays only when the last load finished with onAdReady and no error or close has since
        // cleared the flag.
        if (mZaprRewardedVideoAd != null && mIsAdReady) {
            logEvent("show_video",null);
            mZaprRewardedVideoAd.showVideoAd();
        } else {
            // No AdMob listener method is called on this path; the failure appears only in logs
            // and the funnel event.
            String eventMsg = "ZaprAds Loaded but not ready to show.";
            logEvent("render_fail",eventMsg);
            android.util.Log.e(TAG, "#ZAPR# Video ad not ready to play. Try calling showVideo after some time.");
        }
    }

    @Override
    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * Created as a field initializer, so the listener already exists when loadAd attaches it.
     */
    private ZaprRewardedVideoAdEventListener mZaprVideoAdEventListener = new ZaprRewardedVideoAdEventListener() {
        @Override
        public void onVideoAdError(int errorCode, String errorMsg) {
            // Any load error clears the marker and both flags, so a failed ad cannot be shown.
            NSDKAdMob.AdMobMediation.loaded_network_video = null;
            mIsAdReady=false;
            mIsVideoFinished = false;
            if (mMediationRewardedVideoAdListener != null) {
                // Maps Zapr error codes to AdMob error codes
                switch (errorCode) {
                    // For example 1001 reports ERROR_CODE_NO_FILL; 1004 and 1009 report
                    // ERROR_CODE_INVALID_REQUEST; any code not listed reports
                    // ERROR_CODE_INTERNAL_ERROR.
                    case 1001:
                        logEvent("fail to load","NO_FILL.toString():: Zapr issue: "+errorMsg);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(ZaprRVAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                        break;

                    case 1002:
                    case 1003:
                        logEvent("fail to load","NETWORK_TIMEOUT.toString() :: Zapr issue: "+errorMsg);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(ZaprRVAdapter.this, AdRequest.ERROR_CODE_NETWORK_ERROR);
                        break;

                    case 1004:
                    case 1009:
                        logEvent("fail to load","INTERNAL_ERROR.toString() :: Zapr issue: "+errorMsg);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(ZaprRVAdapter.this, AdRequest.ERROR_CODE_INVALID_REQUEST);
                        break;

                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        logEvent("fail to load","INTERNAL_ERROR.toString() :: Zapr issue: "+errorMsg);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(ZaprRVAdapter.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;

                    default:
                        logEvent("fail to load","UNSPECIFIED.toString() :: Zapr issue: "+errorMsg);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(ZaprRVAdapter.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;
                }
            }
        }

        @Override
        public void onResponseReceived(VideoAdResponse videoAdResponse) {
            Log.i(TAG, "Video ad response received.");
        }


        @Override
        public void onAdReady(VideoAdResponse videoAdResponse, String adUnitId) {
            // Set even without a listener, so showVideo can still play the ad.
            mIsAdReady = true;
            if (mMediationRewardedVideoAdListener != null) {
                // "zaprads" tells the NSDKAdMob mediation state that this network now holds a
                // loaded video.
                NSDKAdMob.AdMobMediation.loaded_network_video = "zaprads";
                logEvent("loaded",null);
                mMediationRewardedVideoAdListener.onAdLoaded(ZaprRVAdapter.this);
            }
        }

        @Override
        public void onVideoAdStarted() {
            if (mMediationRewardedVideoAdListener != null) {
                logEvent("started",null);
                mMediationRewardedVideoAdListener.onVideoStarted(ZaprRVAdapter.this);
            }
        }

        @Override
        public void onVideoAdClicked() {
            if (mMediationRewardedVideoAdListener != null) {
                logEvent("clicked",null);
                mMediationRewardedVideoAdListener.onAdClicked(ZaprRVAdapter.this);
            }
        }

        @Override
        public void onVideoAdFinished() {
            try {
                // The finished flag stops a second report if Zapr signals the end more than once.
                if (!mIsVideoFinished && mMediationRewardedVideoAdListener != null) {
                    logEvent("completed",null);
                    mMediationRewardedVideoAdListener.onVideoCompleted(ZaprRVAdapter.this);
                    // Marks that the completion path works, which lets onVideoAdRewardGratified
                    // send the reward.
                    isAdmobOnVideoCompletedMethodPresent = true;
                }
                mIsVideoFinished = true;
            } catch (NoSuchMethodError e) {
                // Older AdMob SDKs lack onVideoCompleted; reward directly instead
                if (!mIsVideoFinished && mMediationRewardedVideoAdListener != null) {
                    // The fallback reward uses the name and amount read from the server
                    // parameters.
                    mMediationRewardedVideoAdListener.onRewarded(ZaprRVAdapter.this, new ZaprReward());
                    isAdmobOnVideoCompletedMethodPresent = false;
                }
                mIsVideoFinished = true;
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVideoAdRewardGratified(String rewardName, double rewardAmount) {
            try {
                // With the flag false the reward is skipped: either completion was never reported,
                // or the fallback in onVideoAdFinished has already rewarded. The flag starts
                // false, so a gratify before any finish sends nothing.
                if (!isAdmobOnVideoCompletedMethodPresent)
                    return;

                if (mMediationRewardedVideoAdListener != null) {
                    logEvent("gratify",null);
                    mRewardName = rewardName;
                    try {
                        // The cast truncates, for example 2.9 becomes 2.
                        mRewardAmount = (int) rewardAmount;
                    } catch (Exception | Error ex) {
                    }
                    // ZaprReward reads mRewardName and mRewardAmount when queried, so it returns
                    // the values just stored.
                    mMediationRewardedVideoAdListener.onRewarded(ZaprRVAdapter.this, new ZaprReward());
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVideoPlayerClosed() {
            // Closing ends this ad; a new loadAd and onAdReady are needed before showVideo plays
            // again.
            mIsAdReady = false;
            if (mMediationRewardedVideoAdListener != null) {
                logEvent("closed",null);
                mMediationRewardedVideoAdListener.onAdClosed(ZaprRVAdapter.this);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Without an ad object there is nothing to release, and isInitialized keeps its value.
        if (mZaprRewardedVideoAd != null) {
            mIsInitialized = false;
            mZaprRewardedVideoAd.destroy();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Read by onVideoAdFinished and onVideoAdRewardGratified; set only once a completion report
     * succeeds or fails.
     */
    private boolean isAdmobOnVideoCompletedMethodPresent = false;

    /**
     * An inner class, so it sees the adapter's current reward fields rather than a snapshot.
     */
    private class ZaprReward implements RewardItem {
        @Override
        public String getType() {
            // Returns an empty string when the name is null or empty.
            return TextUtils.isEmpty(mRewardName) ? "" : mRewardName;
        }

        @Override
        public int getAmount() {
            return mRewardAmount;
        }
    }

    /**
     * Builds one funnel event for action and an optional error message, writes a log line, and
     * sends a copy off the calling thread.
     */
    private void logEvent(String action,String error) {
        // Clearing first keeps keys such as error_msg or ad_time from a previous event out of this
        // one.
        if (eventParams.size()>0){
            eventParams.clear();
        }

        eventParams.put("ad_network", "zaprads");
        eventParams.put("ad_type", "video");
        eventParams.put("action", action);

        action_time = null;

        // "requested" reports whole seconds since the AdMob init time; other actions report whole
        // seconds since the last request. For example, a request 5,000 ms after init gives "5",
        // and a load 2,500 ms later gives "2".
        if(action.equalsIgnoreCase("requested")){
            request_time = System.currentTimeMillis();
            action_time = (request_time-NSDKAdMob.AdMobMediation.admob_init_time)/1000+"";
        } else {
            state_action_time = System.currentTimeMillis() - request_time;
            action_time = state_action_time/1000+"";
        }

        if (action_time != null && !action_time.isEmpty()) {
            eventParams.put("action_time", action_time);
        }

        if (action.equalsIgnoreCase("show_video")) {
            // Starts the play timer that closed and gratify events read.
            ad_start_time=System.currentTimeMillis();
        }

        if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
            // Whole seconds of play, for example 31,800 ms between show_video and closed gives 31.
            ad_time=(System.currentTimeMillis()-ad_start_time)/1000;
            eventParams.put("ad_time", ad_time+"");
        }

        if (error != null && !error.isEmpty()) {
            eventParams.put("error_msg", error);
        }

        eventParams.put("admob_priority",NSDKAdMob.AdMobMediation.admob_calling_priority_video+"");

        // Init and load actions report the current spot index. Play-phase actions report the index
        // minus one along with the spot name.
        if(action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")) {
            eventParams.put("spot_index", NSDKAdMob.AdMobMediation.spot_index_video+"");
            NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: video, action: " + action + ", aTime: " + action_time + ", eMsg: " + error+ ", sIndex: " + NSDKAdMob.AdMobMediation.spot_index_video+", adTime: "+ad_time);
        } else {
            eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            eventParams.put("spot_index", (NSDKAdMob.AdMobMediation.spot_index_video-1)+"");
            NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: video, action: " + action + ", aTime: " + action_time + ", eMsg: " + error + ", sIndex: " + (NSDKAdMob.AdMobMediation.spot_index_video - 1) + ", adTime: " + ad_time);
            if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")){
                // closed and gratify clear the shared spot name, so later play events in this
                // session send a null spot_name.
                NSDKAdMob.AdMobMediation.SPOT_NAME = null;
            }
        }

        // A copy, as the next event clears and refills eventParams before this thread may run.
        final HashMap<String, String> event = new HashMap<>(eventParams);
        // Logging runs on a new thread so the callback or request path does not wait for the
        // funnel call.
        Thread adTrackingThread = new Thread() {
            @Override
            public void run() {
                NSDKAdMob.logFunnelEvent(event);
            }
        };
        adTrackingThread.start();
        // Reset so the log line of the next event shows 0 unless it recomputes ad_time.
        ad_time=0;
    }
}
