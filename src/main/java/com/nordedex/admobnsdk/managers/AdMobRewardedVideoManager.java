/*
 * Loads, tracks and shows one rewarded video ad through the Mobile Ads SDK and relays its events
 * to a VideoCallback. loadAdMobRV must run before showRVAd: it stores the activity, clears the
 * ready flag, installs a fresh listener and requests an ad for the unit id held in
 * NSDKApplication. The listener sets the ready flag when the ad loads and clears it on close,
 * reward, completion or failure. After a close or a failed load it schedules another load 3
 * seconds later. The members read and write fields through sInstance, so getInstance must be
 * called before any of them.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.mediation.VideoCallback;
import com.nordedex.admobnsdk.utils.NSDKUtils;

public class AdMobRewardedVideoManager
{
	private static AdMobRewardedVideoManager sInstance;
	private RewardedVideoAd mRewardedVideoAd;
	private Activity mRVideoActivity;
	private VideoCallback videoCallback;
	/**
	 * True only between onRewardedVideoAdLoaded and the next close, reward, completion, failure or
	 * new load; showRVAd and isVideoAvailable rely on it.
	 */
	private boolean isAdMobRVLoaded=false;
	// Set once onVideoCompleted went out for the current show.
	private boolean isRVCompletedReported=false;
	private String strAdUnitId;

	/**
	 * Creates the shared instance on first call and returns the same one afterwards.
	 */
	public static AdMobRewardedVideoManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new AdMobRewardedVideoManager();
		}
		return sInstance;
	}
	
	/**
	 * Every listener event checks for a null callback before calling it, so null silences events;
	 * set it before loadAdMobRV to receive onVideoLoaded for that load.
	 */
	public void setVideoCallback(VideoCallback vCallback)
	{
		sInstance.videoCallback=vCallback;
	}

	public void loadAdMobRV(Activity mActivity)
	{
		// The activity is kept for the delayed reloads and the preference counter in showRVAd, and
		// the flag is cleared so isVideoAvailable reports false until this load finishes.
		sInstance.mRVideoActivity = mActivity;
		sInstance.isAdMobRVLoaded=false;

		strAdUnitId = NSDKApplication.rewardedVideoId;
		NSDKUtils.log("e", "^^^^^^^^^^^^ AdMobRewardedVideoManager :: Loading AdMobRewardVideo... adUnitId :" + strAdUnitId);
		
		// The ad object is created once and reused; later loads only replace its listener and
		// request again.
		if (sInstance.mRewardedVideoAd == null)
		{
			mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
		}

		// Each load installs a new listener in place of the previous one; it reads videoCallback
		// when an event fires, so a callback set after loading still receives events.
		mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
		{
			@Override
			public void onRewardedVideoAdLeftApplication()
			{
				NSDKUtils.log("e", "^^^^^^^^^^^^^^ onRewardedVideoAdLeftApplication called :: Interstitial clicked or opens another app.");
				if (videoCallback != null)
				{
					videoCallback.onVideoClicked();
				}
			}

			@Override
			public void onRewardedVideoAdLoaded()
			{
				NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video loaded ^^^^^^^^^^^^^^^^^^");
				sInstance.isAdMobRVLoaded=true;
				if (videoCallback != null)
				{
					videoCallback.onVideoLoaded();
				}
			}

			@Override
			public void onRewardedVideoAdOpened()
			{
				// Opening is relayed with the same onVideoClicked call used when the ad leaves the
				// application.
				NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video clicked.");
				if (videoCallback != null)
				{
					videoCallback.onVideoClicked();
				}
			}

			@Override
			public void onRewardedVideoStarted()
			{
				NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video started : adUnitId = [" + strAdUnitId + "]");
				if (videoCallback != null)
				{
					videoCallback.onVideoStarted();
				}
			}

			@Override
			public void onRewardedVideoAdClosed()
			{
				NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video closed : adUnitId = [" + strAdUnitId + "]");
				// The background thread sleeps 3000 ms off the UI thread, then posts loadAdMobRV
				// to the stored activity. onVideoClosed below is sent at once, before that reload
				// starts.
				sInstance.isAdMobRVLoaded = false;
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Thread.sleep(3000);
							sInstance.mRVideoActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									sInstance.loadAdMobRV(sInstance.mRVideoActivity);
								}
							});
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}).start();
				if (videoCallback != null)
				{
					videoCallback.onVideoClosed();
				}
			}

			@Override
			public void onRewarded(RewardItem reward)
			{
				// A failure while reading or logging the reward is caught here so the completion
				// report below still runs.
				try
				{
					NSDKUtils.log("e", "^^^^^^^^^^^^^^ onRewarded called :: Reward Type - " + reward.getType() + " & Reward Amount - " + reward.getAmount());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Both this and onRewardedVideoCompleted report onVideoCompleted, whichever comes
				// first, once for one show.
				sInstance.isAdMobRVLoaded = false;
				if (videoCallback != null && !sInstance.isRVCompletedReported)
				{
					sInstance.isRVCompletedReported = true;
					videoCallback.onVideoCompleted();
				}
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode)
			{
				NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video fail to load: adUnitId = [" + strAdUnitId + "], errorCode = [" + errorCode + "]");
				sInstance.isAdMobRVLoaded = false;
				// Same delayed retry as on close, so repeated failures keep trying again about
				// every 3 seconds until one load succeeds.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Thread.sleep(3000);
							sInstance.mRVideoActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									sInstance.loadAdMobRV(sInstance.mRVideoActivity);
								}
							});
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}).start();
				if (videoCallback != null)
				{
					videoCallback.onVideoFailToLoad();
				}
			}

			@Override
			public void onRewardedVideoCompleted()
			{
				NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video completed : adUnitIds = [" + strAdUnitId + "]");
				sInstance.isAdMobRVLoaded = false;
				if (videoCallback != null && !sInstance.isRVCompletedReported)
				{
					sInstance.isRVCompletedReported = true;
					videoCallback.onVideoCompleted();
				}
			}
		});
		// The outcome arrives through the listener above, as onRewardedVideoAdLoaded or
		// onRewardedVideoAdFailedToLoad.
		mRewardedVideoAd.loadAd(strAdUnitId, new AdRequest.Builder().build());
	}
	
	public boolean isVideoAvailable()
	{
		// Reports the listener's own flag, not the SDK's isLoaded.
		return sInstance.isAdMobRVLoaded;
	}

	public void showRVAd()
	{
		// Does nothing unless an ad was created and its loaded event has arrived.
		if(sInstance.mRewardedVideoAd == null || !sInstance.isAdMobRVLoaded)
		{
			NSDKUtils.log("e", "AdMobRewardedVideoManager :: showRVAd() :: sInstance.mRewardedVideoAd is null or isAdMobRVLoaded ::"+sInstance.isAdMobRVLoaded);
			return;
		}
		// The SDK's own isLoaded must also agree before the ad is shown.
		if (sInstance.mRewardedVideoAd != null && mRewardedVideoAd.isLoaded())
		{
			NSDKUtils.log("e", "AdMobRewardedVideoManager :: showing Video Ad - AdUnit- " + strAdUnitId);
			// Counts shows in private preferences: a stored 4 becomes 5. apply writes the value
			// without waiting for the disk.
			long total_ads_retention = sInstance.mRVideoActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).getLong("NO_OF_ADS_RETENTION", 0);
			total_ads_retention += 1;
			SharedPreferences.Editor editor = sInstance.mRVideoActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).edit();
			editor.putLong("NO_OF_ADS_RETENTION", total_ads_retention);
			editor.apply();
			// Cleared before each show so the first completion or reward event of this show is
			// reported once.
			sInstance.isRVCompletedReported = false;
			sInstance.mRewardedVideoAd.show();
		}
	}

	/**
	 * These lifecycle calls are passed to the ad object only after a load has created it; before
	 * that they do nothing.
	 */
	public void onPause(Activity mActivity)
	{
		if (sInstance.mRewardedVideoAd != null)
		{
			mRewardedVideoAd.pause(mActivity);
		}
	}

	public void onResume(Activity mActivity)
	{
		if (sInstance.mRewardedVideoAd != null)
		{
			mRewardedVideoAd.resume(mActivity);
		}
	}

	public void onDestroy(Activity mActivity)
	{
		if (sInstance.mRewardedVideoAd != null)
		{
			mRewardedVideoAd.destroy(mActivity);
		}
	}
}
