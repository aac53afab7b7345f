/*
 * Tests the house ads manager, which shows one not-yet-installed game in a dialog, opens its store
 * page on a tap and records funnel event parameters in eventParams. init runs before each test. It
 * runs again after the installed packages or the timing statics change, since it rebuilds the game
 * lists and the request event. The helpers show the dialog and click views found by resource name
 * in the activity's package.
 */
package com.nordedex.admobnsdk.managers.houseads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.Recorder;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

import static com.nordedex.admobnsdk.Recorder.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NzAdMobHouseAdsManagerTest {

    private final Recorder callback = new Recorder();
    private final Activity activity = Recorder.activity();
    private final NzAdMobHouseAdsManager houseAds = NzAdMobHouseAdsManager.getInstance();

    @Before
    public void setUp() {
        houseAds.init(activity, callback.as(InterstitialCallback.class));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * showInterstitial takes a placement name; the latest dialog is fetched only after idling, so
     * that the show has finished.
     */
    private Dialog show() {
        houseAds.showInterstitial("test");
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, String id) {
        // Views are looked up by name because their ids are resolved from the package's resources
        // at run time.
        dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
        idle();
    }

    @Test
    public void showsAGameAndATapOpensItsStorePage() {
        assertTrue(houseAds.isInterstitialReady());
        Dialog dialog = show();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(activity.getResources().getIdentifier("mainImage", "id", activity.getPackageName()));
        assertNotNull(image.getDrawable());
        assertEquals(Arrays.asList("onAdShown"), callback.calls);

        click(dialog, "mainImage");
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Either listed game may be chosen, so the pattern accepts both; the referrer must name
        // the host game.
        assertTrue(store.getDataString(), store.getDataString().matches("https://play.google.com/store/apps/details\\?id="
                + "com\\.example\\.(red|blue)game&referrer=utm_source%3Dhouse_ads_example_host_game"));
        // The dialog closes on a tap, yet only onAdClicked is reported, not onAdDismissed.
        assertEquals("a tap is no dismissal", Arrays.asList("onAdShown", "onAdClicked"), callback.calls);
    }

    @Test
    public void withNothingForTheWebLinkATapOpensTheStoresOwnLink() throws Exception {
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        // With activity checking on, a start needs a matching activity, and only the market scheme
        // has one here, so the tap must open the market link.
        shadowOf(activity.getApplication()).checkActivities(true);

        click(show(), "mainImage");
        String link = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(link, link.startsWith("market://details?id=com.example."));
    }

    @Test
    public void theCloseButtonReportsDismissedOnceAndItsFunnelEvent() {
        // An init 5000 ms ago is expected to appear as action_time "5", counted in whole seconds.
        NSDKAdMob.AdMobMediation.admob_init_time = System.currentTimeMillis() - 5000;
        NSDKAdMob.AdMobMediation.spot_index_interstitial = 3;
        houseAds.init(activity, callback.as(InterstitialCallback.class));
        assertEquals("requested", houseAds.eventParams.get("action"));
        assertEquals("5", houseAds.eventParams.get("action_time"));
        assertEquals("3", houseAds.eventParams.get("spot_index"));

        click(show(), "button_close");
        assertEquals(Arrays.asList("onAdShown", "onAdDismissed"), callback.calls);
        assertEquals("closed", houseAds.eventParams.get("action"));
        // The spot index set to 3 before init is expected as "2" once the close event is recorded,
        // and ad_time as "0" for a close right after the show.
        assertEquals("2", houseAds.eventParams.get("spot_index"));
        assertEquals("0", houseAds.eventParams.get("ad_time"));
    }

    @Test
    public void theListsPairByIndexAndInstalledGamesAreLeftOut() throws Exception {
        Method split = NzAdMobHouseAdsManager.class.getDeclaredMethod("getStringtoArray", String.class);
        split.setAccessible(true);
        // The expected array keeps the empty piece between two separators and drops the trailing
        // one.
        assertArrayEquals(new String[] {"a", "", "b"}, (String[]) split.invoke(houseAds, "a;;b;"));

        install("com.example.redgame");
        houseAds.init(activity, null);
        // Installing the red game leaves only the blue one, and its name is the only one left in
        // games_name, so the two lists are filtered together by index.
        assertEquals(Arrays.asList("com.example.bluegame"), houseAds.not_install_games);
        assertEquals(Arrays.asList("house_game_blue"), houseAds.games_name);

        install("com.example.bluegame");
        houseAds.init(activity, null);
        // With every listed game installed nothing remains to show, so the manager must report not
        // ready.
        assertFalse(houseAds.isInterstitialReady());
    }
}
