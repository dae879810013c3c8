package com.selnotor.simple.calendar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is responsible for managing application preferences.
 * It provides methods to initialize the preferences and save/retrieve data.
 */
public class SecurePreferences {

    /**
     * Stays null until init gets a non-null context; it is shared by every caller.
     */
    public static SharedPreferences sharedPreferences; // Shared preferences instance

    /**
     * Retrieve a string value from the preferences.
     *
     * @param context The context of the application.
     * @param key     The key of the preference.
     * @return The retrieved string value associated with the key.
     */
    public static String getString(Context context, String key) {
        // Check if shared preferences are initialized, otherwise initialize them first.
        if (sharedPreferences == null) {
            init(context);
        }
        return sharedPreferences.getString(key, "");
    }

    /**
     * Initialize the shared preferences using the provided context.
     *
     * @param context The context of the application.
     */
    public static void init(Context context) {
        // Get shared preferences instance.

        if (context != null) {
            // File name "appData" differs in case from the "AppData" used by Preferences.
            sharedPreferences =
                    context.getSharedPreferences("appData", Context.MODE_PRIVATE);
        }
    }

    /**
     * Save a string value into the preferences.
     *
     * @param context The context of the application.
     * @param key     The key under which to store the value.
     * @param value   The string value to be stored.
     */
    public static void putString(Context context, String key, String value) {
        // Check if shared preferences are initialized, otherwise initialize them first.
        if (sharedPreferences == null) {
            init(context);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Save a boolean value into the preferences.
     *
     * @param context The context of the application.
     * @param key     The key under which to store the value.
     * @param value   The boolean value to be stored.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        // Check if shared preferences are initialized, otherwise initialize them first.
        if (sharedPreferences == null) {
            init(context);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
