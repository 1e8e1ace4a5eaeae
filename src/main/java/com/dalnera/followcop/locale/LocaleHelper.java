package com.dalnera.followcop.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Applies the app's chosen language to a context.
 */
public class LocaleHelper {

    /**
     * Returns a context whose resources use the language of the given app code. The app codes are
     * ISO language codes except "ide" (Indonesian) and "esu" (Spanish, United States).
     */
    public static Context wrap(Context base, String languageCode) {
        Locale locale = toLocale(languageCode);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            return base.createConfigurationContext(configuration);
        }
        // Before API 17 there is no configuration context, so the base resources are updated.
        configuration.locale = locale;
        base.getResources().updateConfiguration(configuration, base.getResources().getDisplayMetrics());
        return base;
    }

    private static Locale toLocale(String languageCode) {
        switch (languageCode) {
            case "ide":
                // Android names Indonesian "in" (ISO "id").
                return new Locale("in");
            case "esu":
                return new Locale("es", "US");
            default:
                return new Locale(languageCode);
        }
    }
}
