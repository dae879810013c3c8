/*
 * Applies a chosen language to an Android context and to the JVM-wide default locale; the language
 * list calls it before it starts the main screen again.
 */
package com.selnotor.simple.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Constant {
    /**
     * Switches the context's resources, and the process default, to the given language code.
     */
    public static void setLocale(Context context, String languageCode) {
        // A bare code such as "en" gives a locale with no country part.
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
