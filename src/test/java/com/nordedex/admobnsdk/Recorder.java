package com.nordedex.admobnsdk;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.mediation.MediationAdRequest;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's callbacks and AdMob's listeners in the tests (records each call with its arguments), and
 * holds what the tests and the example share.
 */
public class Recorder implements InvocationHandler {

    public final List<String> calls = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();

    public <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] methodArgs) {
        calls.add(method.getName());
        args.add(methodArgs);
        return null;
    }

    public int count(String call) {
        int n = 0;
        for (String c : calls) {
            n += c.equals(call) ? 1 : 0;
        }
        return n;
    }

    /** The given argument of the last such call. */
    public Object arg(String call, int index) {
        return args.get(calls.lastIndexOf(call))[index];
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the main looper run, so the ad SDKs' answers arrive. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitAndIdle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
    }

    public static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    public static long adsShown(Activity activity) {
        return activity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Activity.MODE_PRIVATE).getLong("NO_OF_ADS_RETENTION", 0);
    }

    /** A request as AdMob mediation hands it in: not testing, no birthday, no gender. */
    public static MediationAdRequest adRequest() {
        return new MediationAdRequest() {
            @Override
            public boolean isTesting() {
                return false;
            }

            @Override
            public Date getBirthday() {
                return null;
            }

            @Override
            public int getGender() {
                return 0;
            }
        };
    }
}
