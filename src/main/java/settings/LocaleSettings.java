/*
 * Reads two values on demand. One is the country of the first locale in the app's resource
 * configuration. The other is the content language id from AdConfig, which falls back to 7.
 */
package settings;

import com.lanvedor.space.animated.main.MainApplication;

import config.AdConfig;

/**
 * The country and content language the app knows for this user: the country of the device's
 * locale, and the content language code the feeds ask for.
 */
public final class LocaleSettings {
    private static LocaleSettings instance;

    public static synchronized LocaleSettings getInstance() {
        if (instance == null) {
            instance = new LocaleSettings();
        }
        return instance;
    }

    /** Empty when the locale names no country. */
    public static String getCountry() {
        // Entry 0 of the configuration's locale list is the preferred locale;
        // Configuration.getLocales needs API 24.
        return MainApplication.instance.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    /** Below 1 it is 7, as in the feeds. */
    public static long getLanguage() {
        long contentLang = AdConfig.getContentLang();
        // Zero or negative ids map to 7. For example, 0 returns 7, while 3 returns 3.
        return contentLang < 1L ? 7L : contentLang;
    }
}
