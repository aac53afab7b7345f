/*
 * Loads the app's ad and dialog settings from string resources at process start and keeps them in
 * public static fields, which the ad managers read, for example bannerId and interstitialId. Each
 * value is looked up by resource name through NSDKGeneralUtil.getResId, and NSDKAdMob.init(this)
 * runs last. attachBaseContext installs MultiDex before onCreate is reached.
 */
package com.nordedex.admobnsdk;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;

public class NSDKApplication extends Application {

    /**
     * These fields are null until onCreate assigns them. If a lookup throws, that field and every
     * field assigned after it stay null.
     */
    public static String toShowPermissionDialog;
    public static String toShowFeaturingPermissionDialog;
    public static String flurryAppKey;
    public static String interstitialId;
    public static String rewardedVideoId;
    public static String bannerId;
    public static String admobAppId;
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mContext = getApplicationContext();
            flurryAppKey = getResources().getString(NSDKGeneralUtil.getResId(mContext, "flurry_app_key",
                    "string"));
            interstitialId = getResources().getString(NSDKGeneralUtil.getResId(mContext, "interstitial_ad_unit_id",
                    "string"));
            rewardedVideoId = getResources().getString(NSDKGeneralUtil.getResId(mContext, "rewarded_video_ad_unit_id",
                    "string"));
            bannerId = getResources().getString(NSDKGeneralUtil.getResId(mContext, "banner_ad_unit_id",
                    "string"));
            admobAppId = getResources().getString(NSDKGeneralUtil.getResId(mContext, "admob_app_id",
                    "string"));
            toShowPermissionDialog = getResources().getString(NSDKGeneralUtil.getResId(mContext, "permission_dialog",
                    "string"));
            toShowFeaturingPermissionDialog = getResources().getString(NSDKGeneralUtil.getResId(mContext,
                    "featuring_permission_dialog", "string"));
            // Runs only after all seven strings were read, because any earlier exception jumps to
            // the catch and skips it.
            NSDKAdMob.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
