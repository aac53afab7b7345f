/*
 * Shows a full-screen dialog that promotes one app from a configured list that is not installed on
 * the device, and reports funnel events for it. init reads two semicolon-separated string
 * resources, drawable names and package names paired by position, and keeps only the pairs whose
 * package is missing. isInterstitialReady needs house ads enabled here and in HouseAdsManager plus
 * at least one candidate. showInterstitial picks a random candidate, builds the dialog on the UI
 * thread and tells the InterstitialCallback when it is shown, clicked or dismissed. Every step is
 * recorded through logEvent, which fills one shared parameter map and sends a copy to
 * NSDKAdMob.logFunnelEvent.
 */
package com.nordedex.admobnsdk.managers.houseads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;
import com.nordedex.admobnsdk.utils.NSDKUtils;

import in.co.cc.nsdk.modules.house_ads.HouseAdsManager;
import in.co.cc.nsdk.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class NzAdMobHouseAdsManager
{

	static NzAdMobHouseAdsManager sInstance;
	private Activity mActivity;
	private InterstitialCallback interstitialCallback;
	/**
	 * init sets this to false and back to true only when a resource is non-empty; any exception
	 * while reading the resources leaves it false.
	 */
	private boolean houseAdsEnable = true;
	private boolean showAsVideo = false;
	private HashMap<String, String> hashParams = new HashMap<String, String>();

	/**
	 * Static and filled by init; entry i of each array describes the same app.
	 */
	static String[] houseads_games = null;
	static String[] games_packagename = null;
	/**
	 * Parallel lists rebuilt by getUninstallGames: the same index gives an app's package and its
	 * drawable name.
	 */
	ArrayList<String> not_install_games = new ArrayList<String>();
	ArrayList<String> games_name = new ArrayList<String>();
	private Dialog MyDialog;
	private String house_ads_img_name;
	private String house_ads_package_name;

	HashMap<String, String> eventParams = new HashMap<String, String>();

	/**
	 * Set when a button closes the dialog, so the dismiss listener does not report that close a
	 * second time.
	 */
	private boolean isHouseAdClosed = false;
	private String action_time = null;
	/**
	 * Times are in milliseconds: request_time is set by the "requested" event and is the base for
	 * later action_time values; ad_start_time is set by "show_interstitial".
	 */
	long ad_time = 0;
	long ad_start_time = 0;
	long request_time = 0;
	long state_action_time = 0;

	public static NzAdMobHouseAdsManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new NzAdMobHouseAdsManager();
		}
		return sInstance;
	}

	public void init(Activity mActivity, InterstitialCallback interstitialCallback)
	{
		this.mActivity = mActivity;
		this.interstitialCallback = interstitialCallback;

		isHouseAdClosed = false;

		try
		{
			houseAdsEnable = false;
			house_ads_img_name = this.mActivity.getResources().getString(NSDKGeneralUtil.getResId(this.mActivity, "house_ads_img_name", "string"));
			house_ads_package_name = this.mActivity.getResources().getString(NSDKGeneralUtil.getResId(this.mActivity, "house_ads_package_name", "string"));

			// An array is replaced only when its resource is non-empty, so an empty resource keeps
			// the static array from an earlier init.
			if (house_ads_img_name != null && !house_ads_img_name.isEmpty())
			{
				houseAdsEnable = true;
				houseads_games = getStringtoArray(house_ads_img_name);
			}

			if (house_ads_package_name != null && !house_ads_package_name.isEmpty())
			{
				houseAdsEnable = true;
				games_packagename = getStringtoArray(house_ads_package_name);
			}
		}
		catch (Exception e)
		{
			houseAdsEnable = false;
			e.printStackTrace();
		}
		// Kept in its own try so a failure here does not undo the settings above.
		// getUninstallGames reads houseads_games at each index of games_packagename, so the image
		// list needs at least as many entries.
		try
		{
			sInstance.getUninstallGames();
			logEvent("requested", null);
			NSDKUtils.log("e", "init Successfully");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Splits at every ';' with no trimming: "a;b;c" gives [a, b, c], "a;b;" gives [a, b], "a;;b"
	 * gives [a, "", b], and null or empty gives an empty array.
	 */
	private String[] getStringtoArray(String strings)
	{
		List<String> list = new ArrayList<String>();
		int i = 0;
		while (strings != null && !strings.isEmpty())
		{
			if (strings.indexOf(';') == -1)
			{
				NSDKUtils.log("e", "DfpCustomInterstitial :: strings = " + strings);
				list.add(strings);
				break;
			}
			list.add(strings.substring(0, strings.indexOf(';')));
			NSDKUtils.log("e", "DfpCustomInterstitial :: appPackages == " + list.get(i));
			i++;
			strings = strings.substring(strings.indexOf(';') + 1);
		}
		return list.toArray(new String[0]);
	}

	@SuppressWarnings("unused")
	public boolean isInterstitialEnable()
	{
		return houseAdsEnable;
	}

	public boolean isInterstitialReady()
	{
		return (houseAdsEnable && HouseAdsManager.getInstance().getEnable() && (sInstance.not_install_games != null && sInstance.not_install_games.size() > 0));
	}

	public void showInterstitial(final String eventMsg)
	{
		isHouseAdClosed = false;
		final Random random = new Random();
		// With no candidate nothing is shown and no event is logged.
		if (sInstance.not_install_games.size() <= 0)
			return;
		// With three candidates nextInt(3) returns 0, 1 or 2, and that index picks both the
		// drawable name and the package.
		int rand = random.nextInt(sInstance.not_install_games.size());
		final String game_name = sInstance.games_name.get(rand).trim();
		final String packagename = sInstance.not_install_games.get(rand).trim();
		NSDKUtils.log("e", "showing HOUSE_ADS Interstitial");

		// A dialog already on screen is left alone and this call returns without showing or
		// logging.
		if (sInstance.MyDialog != null && sInstance.MyDialog.isShowing())
		{
			return;
		}
		// The dialog is built and shown on the activity's UI thread, so this method may be called
		// from any thread.
		sInstance.mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				sInstance.MyDialog = new Dialog(sInstance.mActivity);
				sInstance.MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The fullscreen flag plus a layout of the display's full pixel size makes the
				// dialog cover the screen.
				sInstance.MyDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				sInstance.MyDialog.setContentView(ViewUtil.getResId(sInstance.mActivity, "dfp_custom_template_ad", "layout"));

				sInstance.MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
				sInstance.MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				int width = sInstance.mActivity.getResources().getDisplayMetrics().widthPixels;
				int height = sInstance.mActivity.getResources().getDisplayMetrics().heightPixels;

				sInstance.MyDialog.getWindow().setLayout(width, height);

				ImageView mainImage = sInstance.MyDialog.findViewById(ViewUtil.getResId(sInstance.mActivity, "mainImage", "id"));

				NSDKUtils.log("e", this.getClass().getSimpleName() + " " + game_name.trim());
				// The drawable is looked up by the name taken from the house_ads_img_name
				// resource.
				mainImage.setImageDrawable(sInstance.mActivity.getResources().getDrawable(ViewUtil.getResId(sInstance.mActivity, game_name.trim(), "drawable")));

				mainImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						NSDKUtils.log("e", "Clicked");

						// isHouseAdClosed, set below, tells the dismiss listener that this close
						// has already been reported.
						sInstance.MyDialog.cancel();
						sInstance.MyDialog.dismiss();

						String app_name = sInstance.mActivity.getResources().getString(ViewUtil.getResId(sInstance.mActivity, "app_name", "string"));
						if (app_name != null)
						{
							// An app_name of "My Game" becomes "my_game", so the store id gets
							// "&referrer=utm_source%3Dhouse_ads_my_game" appended.
							String replaceString = app_name.trim().toLowerCase().replaceAll(" ", "_");
							NSDKUtils.log("e", "HouseAds package " + replaceString);
							openGameInPlayStore(sInstance.mActivity, packagename + "&referrer=utm_source%3Dhouse_ads_" + replaceString);
						}
						isHouseAdClosed = true;
						logEvent("clicked", packagename);
						if (sInstance.interstitialCallback != null)
						{
							sInstance.interstitialCallback.onAdClicked();
						}
					}
				});

				ImageView button_close = sInstance.MyDialog.findViewById(ViewUtil.getResId(sInstance.mActivity, "button_close", "id"));

				button_close.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						sInstance.MyDialog.cancel();
						sInstance.MyDialog.dismiss();

						NSDKUtils.log("e", "Closed Button");

						isHouseAdClosed = true;
						logEvent("closed", packagename);
						if (sInstance.interstitialCallback != null)
						{
							sInstance.interstitialCallback.onAdDismissed();
						}
					}
				});

				// Outside touches no longer close the dialog, but the back key still cancels it,
				// which reaches the dismiss listener.
				sInstance.MyDialog.setCanceledOnTouchOutside(false);
				sInstance.MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						sInstance.MyDialog.cancel();
						sInstance.MyDialog.dismiss();

						NSDKUtils.log("e", "Closed outside");
						// Reports a close only when neither button did, for example after the back
						// key.
						if (!isHouseAdClosed)
						{
							logEvent("closed", packagename);
							if (sInstance.interstitialCallback != null)
							{
								sInstance.interstitialCallback.onAdDismissed();
							}
						}
						isHouseAdClosed = true;
					}
				});

				// If the activity is finishing, the dialog is built but never shown, and no event
				// or callback goes out.
				if (!sInstance.mActivity.isFinishing())
				{
					NSDKUtils.log("e", "showInterstitial isFinishing");
					// "show_interstitial" sets ad_start_time, which the later "closed" event uses
					// for ad_time; "started" carries eventMsg as its error_msg.
					logEvent("show_interstitial", packagename);
					logEvent("started", eventMsg);
					if (sInstance.interstitialCallback != null)
					{
						sInstance.interstitialCallback.onAdShown();
					}
					sInstance.MyDialog.show();
				}
			}
		});
	}

	/**
	 * Check the uninstall games
	 */

	private boolean getUninstallGames()
	{
		// Rebuilds both candidate lists from scratch, so each init reflects the apps installed at
		// that moment.
		if (not_install_games != null)
		{
			not_install_games.clear();
		}
		if (games_name != null)
		{
			games_name.clear();
		}
		for (int i = 0; i < games_packagename.length; i++)
		{
			if (!isAppInstalled(sInstance.mActivity, games_packagename[i].trim()))
			{
				not_install_games.add(games_packagename[i].trim());
				games_name.add(houseads_games[i].trim());
			}
		}

		return not_install_games.size() > 0;
	}

	private static void openGameInPlayStore(Activity mActivity, String packageName)
	{
		try
		{
			NSDKUtils.log("e", "HouseAds package " + packageName.trim());
			// Opens the store's web page first; only an ActivityNotFoundException leads to the
			// market link below.
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName.trim())));
		}
		catch (ActivityNotFoundException anfe)
		{
			anfe.printStackTrace();
			// Nothing opens the web link, so the store's own link is tried.
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName.trim())));
		}
	}// end of openGameInPlayStore

	/**
	 * If isAppinstalled return true else false
	 * 
	 * @param mContext context used to reach the package manager
	 * @param packageName package name to look up
	 * @return true if the package is installed
	 */
	private static boolean isAppInstalled(Context mContext, String packageName)
	{
		PackageManager pm = mContext.getPackageManager();
		try
		{
			pm.getApplicationInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}// end of isAppInstalled

	/**
	 * action_time is in whole seconds: for "requested" it counts from admob_init_time, otherwise
	 * from request_time, so a request at 10,000 ms and a close at 16,500 ms give "6".
	 */
	private void logEvent(final String eventValue, final String eventMessage)
	{
		// One map is reused for every event and cleared before refilling.
		if (eventParams.size() > 0)
		{
			eventParams.clear();
		}
		eventParams.put("ad_network", "house_ads");
		eventParams.put("ad_type", "interstitial");
		eventParams.put("action", eventValue);
		action_time = null;
		if (eventValue.equalsIgnoreCase("requested"))
		{
			request_time = System.currentTimeMillis();
			action_time = (request_time - NSDKAdMob.AdMobMediation.admob_init_time) / 1000 + "";
		}
		else
		{
			state_action_time = System.currentTimeMillis() - request_time;
			action_time = state_action_time / 1000 + "";
		}
		if ((action_time != null) && (!action_time.isEmpty()))
		{
			eventParams.put("action_time", action_time);
		}

		if (eventValue.equalsIgnoreCase("show_interstitial"))
		{
			ad_start_time = System.currentTimeMillis();
		}
		// ad_time is whole seconds since the last "show_interstitial": a show at 20,000 ms and a
		// close at 27,900 ms give 7.
		if (eventValue.equalsIgnoreCase("closed"))
		{
			ad_time = (System.currentTimeMillis() - ad_start_time) / 1000;
			eventParams.put("ad_time", "" + ad_time);
		}
		// Any non-empty message goes under error_msg, including a package name or the event
		// message passed to showInterstitial.
		if ((eventMessage != null) && (!eventMessage.isEmpty()))
		{
			eventParams.put("error_msg", eventMessage);
		}

		eventParams.put("admob_priority", "" + NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial);
		// Setup and load actions report spot_index as it stands; every other action reports one
		// less and adds spot_name.
		if (eventValue.equalsIgnoreCase("initialize") || eventValue.equalsIgnoreCase("fail to initialize") || eventValue.equalsIgnoreCase("requested") || eventValue.equalsIgnoreCase("loaded") || eventValue.equalsIgnoreCase("fail to load"))
		{
			eventParams.put("spot_index", "" + NSDKAdMob.AdMobMediation.spot_index_interstitial);
			NSDKUtils.log("e", "NETWORK_TAG - house_ads, ad_type: interstitial, action: " + eventValue + ", aTime: " + action_time + ", eMsg: " + eventMessage + ", sIndex: " + NSDKAdMob.AdMobMediation.spot_index_interstitial + ", adTime: " + ad_time);
		}
		else
		{
			eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
			eventParams.put("spot_index", "" + (NSDKAdMob.AdMobMediation.spot_index_interstitial - 1));
			NSDKUtils.log("e", "NETWORK_TAG - house_ads, ad_type: interstitial, action: " + eventValue + ", aTime: " + action_time + ", eMsg: " + eventMessage + ", sIndex: " + (NSDKAdMob.AdMobMediation.spot_index_interstitial - 1) + ", adTime: " + ad_time);
		}

		// A copy, as the next event clears and refills eventParams before this thread may run.
		final HashMap<String, String> event = new HashMap<String, String>(eventParams);
		// Each event is sent from its own new thread, so logEvent returns without waiting for
		// logFunnelEvent.
		new Thread()
		{

			public void run()
			{
				NSDKAdMob.logFunnelEvent(event);
			}

		}.start();

		// Reset so events other than "closed" log an ad_time of 0.
		ad_time = 0;

	}

}
