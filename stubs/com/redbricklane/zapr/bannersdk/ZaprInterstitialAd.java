/* Stand-in for the Zapr ad SDK (an ad service no registry serves here): only the members this project calls. */
package com.redbricklane.zapr.bannersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.redbricklane.zapr.basesdk.model.UserInfo;

/**
 * A load answers on the main looper: loaded with an ad unit id, error 1004 (invalid request)
 * without. Loaded until shown; a show reports shown. A click or a close is the user's part, played
 * on getInterstitialAdEventListener().
 */
public class ZaprInterstitialAd {

    private String adUnitId;
    private ZaprInterstitialAdEventListener listener;
    private boolean loaded;

    public ZaprInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdEventListener(ZaprInterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public ZaprInterstitialAdEventListener getInterstitialAdEventListener() {
        return listener;
    }

    public void setLocationDetectionEnabled(boolean enabled) {
    }

    public void setTestModeEnabled(boolean enabled) {
    }

    public void setAdServerUrl(String adServerUrl) {
    }

    public void setUserInfo(UserInfo userInfo) {
    }

    public void setRequestForPermissionsEnabled(boolean enabled) {
    }

    public void setUseInAppBrowser(boolean enabled) {
    }

    public void loadInterstitialAd() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(adUnitId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onInterstitialAdLoaded();
                } else {
                    listener.onFailedToLoadInterstitialAd(1004, "No ad unit id");
                }
            }
        });
    }

    public void showInterstitialAd() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onInterstitialAdShown();
            }
        }
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
