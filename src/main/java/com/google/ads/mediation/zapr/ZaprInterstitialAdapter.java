package com.google.ads.mediation.zapr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.redbricklane.zapr.bannersdk.ZaprInterstitialAd;
import com.redbricklane.zapr.bannersdk.ZaprInterstitialAdEventListener;
import com.redbricklane.zapr.basesdk.Log;
import com.redbricklane.zapr.basesdk.model.UserInfo;
import com.redbricklane.zaprSdkBase.Zapr;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class ZaprInterstitialAdapter implements CustomEventInterstitial {
	private static final String TAG = "ZaprInterstitialAdapter";
	private CustomEventInterstitialListener mInterstitialListener;
	private ZaprInterstitialAd mZaprInterstitialAd;

	private boolean zapr_sdk_enable = false;

	// --------------Stats collection purposes start--------------
	long state_action_time = 0;
	long request_time = 0;
	private String action_time = null;
	long ad_start_time = 0;
	long ad_time = 0;

	/**
	 * One map is reused for every event and cleared at the start of each logEvent call.
	 */
	HashMap<String, String> eventParams = new HashMap<String, String>();

	// --------------Stats collection purposes End--------------

	// Below json key values are those key using which information can be
	// retrieved
	// from serverParameter jsonString received from AdMob
	private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
	private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
	private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";
	private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
	private static final String JSON_KEY_LOG_LEVEL = "logLevel";
	private static final String JSON_KEY_ENABLE_TEST_ADS = "testAds";
	private static final String JSON_KEY_ENABLE_LOCATION_DETECTION = "detectLocation";

	@Override
	public void onDestroy() {
		// The ad is null if the request never got an ad unit id.
		if (mZaprInterstitialAd != null) {
			mZaprInterstitialAd.destroy();
		}
	}

	@Override
	public void onPause() {
		// no action required
	}

	@Override
	public void onResume() {
		// no action required
	}

	@Override
	public void showInterstitial() {
		// If no ad unit id was received, no ad was created, and this call does nothing.
		if (mZaprInterstitialAd != null) {
			logEvent("show_interstitial", null);
			mZaprInterstitialAd.showInterstitialAd();
		}
	}

	@Override
	public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtra) {

		// --------------Stats collection purposes start--------------
		NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
		// --------------Stats collection purposes End--------------
		Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;

		// --------------Stats collection purposes start--------------
		NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial++;
		// --------------Stats collection purposes End--------------

		// initialize reference of google mobile ads interstitial listener
		// interface received from adapter.
		mInterstitialListener = listener;
		// ------Required zapr parameters start------
		String adUnitId = null;
		// ------Required zapr parameters End------

		// ------Optional zapr parameters start------
		String permRequestStr = null;
		String useInAppBrowserStr = null;
		String adServerUrl = null;
		String logLevelStr = null;
		boolean isTestModeEnabled = false;
		// Stays true only when serverParameter is empty, and that path never creates an ad.
		boolean isLocationDetectionEnabled = true;
		// ------Optional zapr parameters End------

		if (!TextUtils.isEmpty(serverParameter)) {
			try {
				// --------------Stats collection purposes start--------------
				logEvent("initialize", null);
				// --------------Stats collection purposes End--------------

				JSONObject jsonObject = new JSONObject(serverParameter);
				
				// A missing "zapr_sdk" key reads as false, so every request without it kills the
				// Zapr SDK. ZAPR_SDK_ON is shared with ZaprRVAdapter, so start() runs once across
				// both adapters until a kill resets the flag.
				zapr_sdk_enable = jsonObject.optBoolean("zapr_sdk");
				if (zapr_sdk_enable) {
					Zapr.setRequestForPermissionsEnabled(false);
					if(!ZaprRVAdapter.ZAPR_SDK_ON){
						NSDKUtils.log("e", TAG + " :: Zapr start() called...");
						Zapr.start(context);
						ZaprRVAdapter.ZAPR_SDK_ON = true;
					}else{
						NSDKUtils.log("e", TAG + " :: Zapr already started...");
					}
				} else {
					NSDKUtils.log("e", TAG + " :: Zapr killSdk() called...");
					Zapr.killSdk(context);
					ZaprRVAdapter.ZAPR_SDK_ON = false;
				}

				// optString without a fallback returns "" for a missing key, so an absent ad unit
				// id ends in the failure branch through TextUtils.isEmpty.
				adUnitId = jsonObject.optString(JSON_KEY_AD_UNIT_ID);
				permRequestStr = jsonObject.optString(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
				useInAppBrowserStr = jsonObject.optString(JSON_KEY_USE_IN_APP_BROWSER);

				// check for extensive parameters from AdUnitId generated from
				// Zapr Console.
				adServerUrl = jsonObject.optString(JSON_KEY_AD_SERVER_URL, null);
				logLevelStr = jsonObject.optString(JSON_KEY_LOG_LEVEL, "verbose");
				isTestModeEnabled = jsonObject.optBoolean(JSON_KEY_ENABLE_TEST_ADS, false);
				// Once the JSON parses, a missing key turns location detection off, even though
				// the local default above is true.
				isLocationDetectionEnabled = jsonObject.optBoolean(JSON_KEY_ENABLE_LOCATION_DETECTION, false);

				if (!TextUtils.isEmpty(logLevelStr)) {
					// valueOf throws if the text is not the exact name of a LOG_LEVEL constant.
					// The catch below then skips the remaining keys, but adUnitId is already set,
					// so the ad still loads with log level none and the other options left at
					// their defaults.
					logLevel = Log.LOG_LEVEL.valueOf(logLevelStr);
				}

				NSDKUtils.log("e", TAG + " :: zapr_sdk - " + zapr_sdk_enable);
				NSDKUtils.log("e", TAG + " :: adUnitId - " + adUnitId);
				NSDKUtils.log("e", TAG + " :: permRequestStr - " + permRequestStr);
				NSDKUtils.log("e", TAG + " :: useInAppBrowserStr - " + useInAppBrowserStr);
				NSDKUtils.log("e", TAG + " :: adServerUrl - " + adServerUrl);
				NSDKUtils.log("e", TAG + " :: logLevelStr - " + logLevelStr);
				NSDKUtils.log("e", TAG + " :: isTestModeEnabled - " + isTestModeEnabled);
				NSDKUtils.log("e", TAG + " :: isLocationDectionEnabled - " + isLocationDetectionEnabled);

			} catch (Exception e) {
				// A parse failure before the ad unit id is read leaves adUnitId null, so the
				// no-ad-unit branch below reports the load failure.
				e.printStackTrace();

				// --------------Stats collection purposes start--------------
				logEvent("fail to initialize", "ADAPTER_CONFIGURATION_ERROR");
				// --------------Stats collection purposes End--------------

				NSDKUtils.log("e", TAG + " :: Error while parsing serverParameter string received from adMob. ServerParameter string received: " + serverParameter);
			}
		} else {
			if (mInterstitialListener != null) {

				// --------------Stats collection purposes start--------------
				logEvent("fail to initialize", null);
				// --------------Stats collection purposes End--------------

				mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			}
			// Reported once: the no-ad-unit branch below would report it again.
			return;
		}
		// If required keys are available, start requesting for ads
		if (!TextUtils.isEmpty(adUnitId)) {
			// Initialize the zaprInterstitial Ad which is required for
			// reference while setting up parameters and listeners.
			mZaprInterstitialAd = new ZaprInterstitialAd(context);

			// Set Zapr log level to use to check for logs from zapr SDK to
			// implementing application.
			Log.setLogLevel(logLevel);
			// Set parameters to ensure that setup is done for ad request to Zapr
			// server
			mZaprInterstitialAd.setAdUnitId(adUnitId);
			mZaprInterstitialAd.setTestModeEnabled(isTestModeEnabled);
			mZaprInterstitialAd.setLocationDetectionEnabled(isLocationDetectionEnabled);

			// set adServerUrl only if it is in serverParameter received from
			// adMob otherwise keep default value as setup from Zapr SDK
			if (adServerUrl != null) {
				mZaprInterstitialAd.setAdServerUrl(adServerUrl);
			}

			// Register listener for events that will be used to inform users in
			// case of add being successfully loaded.
			mZaprInterstitialAd.setInterstitialAdEventListener(mZaprInterstitialAdEventListener);

			// Setup preference related to ads like test ad or gender etc.
			mZaprInterstitialAd.setTestModeEnabled(mediationAdRequest.isTesting());
			UserInfo userInfo = new UserInfo();
			if (mediationAdRequest.getBirthday() != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(mediationAdRequest.getBirthday());
				// Only the birth year is sent. For example, a birthday of 14 March 1990 gives
				// 1990.
				userInfo.setYob(cal.get(Calendar.YEAR));
			}

			// An unknown or unset gender sends no gender at all.
			switch (mediationAdRequest.getGender()) {
			case AdRequest.GENDER_MALE:
				userInfo.setGender("M");
				break;
			case AdRequest.GENDER_FEMALE:
				userInfo.setGender("F");
				break;
			default:
				break;
			}
			mZaprInterstitialAd.setUserInfo(userInfo);
			// check for androidPermission settings.
			if (TextUtils.isEmpty(permRequestStr) || !TextUtils.equals(permRequestStr.trim().toLowerCase(), "false")) {
				mZaprInterstitialAd.setRequestForPermissionsEnabled(true);
			} else {
				mZaprInterstitialAd.setRequestForPermissionsEnabled(false);
			}
			// check for InApp browser settings
			if (TextUtils.isEmpty(useInAppBrowserStr) || !TextUtils.equals(useInAppBrowserStr.trim().toLowerCase(), "false")) {
				mZaprInterstitialAd.setUseInAppBrowser(true);
			} else {
				mZaprInterstitialAd.setUseInAppBrowser(false);
			}

			// --------------Stats collection purposes start--------------
			logEvent("requested", null);
			// --------------Stats collection purposes End--------------

			// Start request for loading Ad with setup done.
			mZaprInterstitialAd.loadInterstitialAd();

		} else {
			// if adUnitId is not available then pass error code
			// ERROR_CODE_INTERNAL_ERROR as response to AdMob mediation
			// inner layer.

			if (mInterstitialListener != null) {

				// --------------Stats collection purposes start--------------
				logEvent("fail to initialize", null);
				// --------------Stats collection purposes End--------------

				mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			}
		}

	}

	/**
	 * Every callback forwards to AdMob only after requestInterstitialAd has stored a listener.
	 */
	private ZaprInterstitialAdEventListener mZaprInterstitialAdEventListener = new ZaprInterstitialAdEventListener() {

		@Override
		public void onInterstitialAdShown() {
			if (mInterstitialListener != null) {
				// --------------Stats collection purposes start--------------
				logEvent("started", null);
				// --------------Stats collection purposes End--------------

				mInterstitialListener.onAdOpened();
			}
		}

		@Override
		public void onInterstitialAdLoaded() {
			if (mInterstitialListener != null) {
				// --------------Stats collection purposes start--------------
				NSDKAdMob.AdMobMediation.loaded_network_interstitial = "zaprads";
				logEvent("loaded", null);
				// --------------Stats collection purposes End--------------

				mInterstitialListener.onAdLoaded();
			}
		}

		@Override
		public void onInterstitialAdClosed() {
			if (mInterstitialListener != null) {
				// --------------Stats collection purposes start--------------
				logEvent("closed", null);
				// --------------Stats collection purposes End--------------

				mInterstitialListener.onAdClosed();
			}
		}

		@Override
		public void onInterstitialAdClicked() {
			if (mInterstitialListener != null) {
				// --------------Stats collection purposes start--------------
				logEvent("clicked", null);
				// --------------Stats collection purposes End--------------

				mInterstitialListener.onAdClicked();
			}
		}

		@Override
		public void onFailedToLoadInterstitialAd(int errorCode, String zaprErrorMsg) {
			if (mInterstitialListener != null) {

				// --------------Stats collection purposes start--------------
				NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
				// --------------Stats collection purposes End--------------

				// Map Zapr error codes to AdMob error codes
				switch (errorCode) {
				case 1001:
					logEvent("fail to load", "NETWORK_NO_FILL");
					mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
					break;

				case 1002:
				case 1003:
					logEvent("fail to load", "NETWORK_TIMEOUT");
					mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
					break;

				case 1004:
				case 1009:
					logEvent("fail to load", "NETWORK_INVALID_STATE");
					mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					break;

				case 1005:
				case 1006:
				case 1007:
				case 1011:
					logEvent("fail to load", "INTERNAL_ERROR");
					mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
					break;

				default:
					logEvent("fail to load", "INTERNAL_ERROR");
					mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
					break;
				}
			}
		}
	};


	/**
	 * This method is use for Admob MSDK
	 */
	private void logEvent(String action, String errorMsg) {
		if (eventParams.size() > 0) {
			eventParams.clear();
		}
		eventParams.put("ad_network", "zaprads");
		eventParams.put("ad_type", "interstitial");
		eventParams.put("action", action);
		action_time = null;

		// "requested" is timed from the mediation init time and also resets request_time. Every
		// later action is timed from that request. For example, loaded 2,700 ms after the request
		// gives action_time "2".
		if (action.equalsIgnoreCase("requested")) {
			request_time = System.currentTimeMillis();
			action_time = (request_time - NSDKAdMob.AdMobMediation.admob_init_time) / 1000 + "";
		} else {
			state_action_time = System.currentTimeMillis() - request_time;
			action_time = state_action_time / 1000 + "";
		}

		if (action_time != null && !action_time.isEmpty()) {
			eventParams.put("action_time", action_time);
		}

		// This marks when the ad was shown, so that "closed" can report ad_time. For example,
		// closed 7,900 ms after the show gives "7".
		if (action.equalsIgnoreCase("show_interstitial")) {
			ad_start_time = System.currentTimeMillis();
		}

		if (action.equalsIgnoreCase("closed")) {
			ad_time = (System.currentTimeMillis() - ad_start_time) / 1000;
			eventParams.put("ad_time", ad_time + "");
		}

		if (errorMsg != null && !errorMsg.isEmpty()) {
			eventParams.put("error_msg", errorMsg);
		}

		eventParams.put("admob_priority", NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial + "");

		// Setup-stage actions report the current spot index. Actions after the ad is shown report
		// index minus one together with the spot name.
		if (action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")) {
			eventParams.put("spot_index", NSDKAdMob.AdMobMediation.spot_index_interstitial + "");
			NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: interstitial, action: " + action + ", aTime: " + action_time + ", eMsg: " + errorMsg + ", sIndex: " + NSDKAdMob.AdMobMediation.spot_index_interstitial + ", adTime: " + ad_time);
		} else {
			eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
			eventParams.put("spot_index", (NSDKAdMob.AdMobMediation.spot_index_interstitial - 1) + "");
			NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: interstitial, action: " + action + ", aTime: " + action_time + ", eMsg: " + errorMsg + ", sIndex: " + (NSDKAdMob.AdMobMediation.spot_index_interstitial - 1) + ", adTime: " + ad_time);

			// The spot name is cleared once the ad ends, so it is not carried into the next spot.
			if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
				NSDKAdMob.AdMobMediation.SPOT_NAME = null;
			}
		}

		// The funnel event is sent off the calling thread, which may be a UI or SDK callback
		// thread.
		// A copy, as the next event clears and refills eventParams before this thread may run.
		final HashMap<String, String> event = new HashMap<String, String>(eventParams);
		Thread thread = new Thread() {
			@Override
			public void run() {
				NSDKAdMob.logFunnelEvent(event);
			}
		};
		thread.start();
		// This resets ad_time so that only the "closed" event carries a non-zero ad time in the
		// log line.
		ad_time = 0;
	}
}
