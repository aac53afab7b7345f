package com.nordedex.admobnsdk.mediation;

/**
 * Implemented by the host app and handed to AdMobRewardedVideoManager.setVideoCallback.
 */
public interface VideoCallback {

    void onVideoLoaded();

    void onVideoFailToLoad();

    void onVideoStarted();

    void onVideoClicked();

    void onVideoClosed();

    void onVideoCompleted();
}
