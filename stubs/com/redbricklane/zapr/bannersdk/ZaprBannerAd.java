/* Stand-in for the Zapr ad SDK (an ad service no registry serves here): only the members this project calls. */
package com.redbricklane.zapr.bannersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.redbricklane.zapr.basesdk.model.UserInfo;

/**
 * A load answers on the main looper: loaded with an ad unit id, error 1004 (invalid request)
 * without. A click is the user's part, played on getBannerAdEventListener().
 */
public class ZaprBannerAd extends View {

    private String adUnitId;
    private ZaprBannerAdEventListener listener;

    public ZaprBannerAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdEventListener(ZaprBannerAdEventListener listener) {
        this.listener = listener;
    }

    public ZaprBannerAdEventListener getBannerAdEventListener() {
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

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!TextUtils.isEmpty(adUnitId)) {
                    listener.onBannerAdLoaded();
                } else {
                    listener.onFailedToLoadBannerAd(1004, "No ad unit id");
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
