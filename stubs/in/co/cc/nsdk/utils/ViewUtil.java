/* Small working replacement for the in.co.cc.nsdk library (no registry serves it): only the members this project calls. */
package in.co.cc.nsdk.utils;

import android.content.Context;

public class ViewUtil {

    /**
     * The id of the named resource of the given type in the app's package, 0 when it has none.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
