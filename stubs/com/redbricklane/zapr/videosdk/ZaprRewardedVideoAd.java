/* Stand-in for the Zapr ad SDK (an ad service no registry serves here): only the members this project calls. */
package com.redbricklane.zapr.videosdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.redbricklane.zapr.basesdk.model.UserInfo;
import com.redbricklane.zapr.videosdk.net.VideoAdResponse;

/**
 * A load answers on the main looper: response received and ready with an ad unit id, error 1004
 * (invalid request) without. Ready until shown; a show reports the video started. A click, the end,
 * the reward and the close are the user's part, played on getZaprRewardedVideoAdEventListener().
 */
public class ZaprRewardedVideoAd {

    private String adUnitId;
    private ZaprRewardedVideoAdEventListener listener;
    private boolean ready;

    public ZaprRewardedVideoAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setZaprRewardedVideoAdEventListener(ZaprRewardedVideoAdEventListener listener) {
        this.listener = listener;
    }

    public ZaprRewardedVideoAdEventListener getZaprRewardedVideoAdEventListener() {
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

    public void setPreCachingEnabled(boolean enabled) {
    }

    public void loadAd() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(adUnitId);
                if (listener == null) {
                    return;
                }
                if (ready) {
                    VideoAdResponse response = new VideoAdResponse();
                    listener.onResponseReceived(response);
                    listener.onAdReady(response, adUnitId);
                } else {
                    listener.onVideoAdError(1004, "No ad unit id");
                }
            }
        });
    }

    public void showVideoAd() {
        if (ready) {
            ready = false;
            if (listener != null) {
                listener.onVideoAdStarted();
            }
        }
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
