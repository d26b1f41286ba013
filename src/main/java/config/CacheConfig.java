/*
 * Holds process-wide static settings and lazily builds one shared EV instance, named "v_config",
 * through the EV.IlO builder, passing the same 10000 millisecond value to each of the three timed
 * builder calls.
 */
package config;

import android.content.Context;

import com.bytedance.sdk.component.MY.IlO.EV;

import java.util.concurrent.TimeUnit;

public abstract class CacheConfig {
    public static EV client = null;

    public static int AdVersion = 1;

    public static String AdConfig;

    public static Context cacheContext;

    public static boolean initialLib;

    /**
     * Builds the client on the first call only; later calls return that same instance.
     */
    public static EV getClient() {
        if (client == null) {
            EV.IlO builder = new EV.IlO("v_config");
            long timeout = 10000;
            client = builder.IlO(timeout, TimeUnit.MILLISECONDS).MY(timeout, TimeUnit.MILLISECONDS).EO(timeout, TimeUnit.MILLISECONDS).IlO();
        }
        return client;
    }
}
