/* Stand-in for the Zapr ad SDK (an ad service no registry serves here): only the members this project calls. */
package com.redbricklane.zapr.videosdk;

import com.redbricklane.zapr.videosdk.net.VideoAdResponse;

public interface ZaprRewardedVideoAdEventListener {

    void onResponseReceived(VideoAdResponse videoAdResponse);

    void onAdReady(VideoAdResponse videoAdResponse, String adUnitId);

    void onVideoAdError(int errorCode, String errorMessage);

    void onVideoAdStarted();

    void onVideoAdClicked();

    void onVideoAdFinished();

    void onVideoAdRewardGratified(String rewardName, double rewardAmount);

    void onVideoPlayerClosed();
}
