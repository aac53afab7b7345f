package com.nordedex.admobnsdk.utils;

import android.content.Context;

public class NSDKGeneralUtil {

    /**
     * The id of the named resource in the app's own package, or 0 when the app does not define it.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
