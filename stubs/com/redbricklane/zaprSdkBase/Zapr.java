/* Stand-in for the Zapr ad SDK (an ad service no registry serves here): only the members this project calls. */
package com.redbricklane.zaprSdkBase;

import android.content.Context;

/**
 * The adapters keep ZAPR_SDK_ON themselves; the stand-in has nothing to start or kill.
 */
public class Zapr {

    public static void setRequestForPermissionsEnabled(boolean enabled) {
    }

    public static void start(Context context) {
    }

    public static void killSdk(Context context) {
    }
}
