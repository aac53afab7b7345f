/* Small working replacement for the in.co.cc.nsdk library (no registry serves it): only the members this project calls. */
package in.co.cc.nsdk.modules.house_ads;

/**
 * The house-ads module switch: on unless switched off, and nothing in this project switches it off.
 */
public class HouseAdsManager {

    private static HouseAdsManager sInstance;
    private boolean enable = true;

    public static HouseAdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new HouseAdsManager();
        }
        return sInstance;
    }

    public boolean getEnable() {
        return enable;
    }
}
