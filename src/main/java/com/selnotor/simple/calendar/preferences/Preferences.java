/*
 * Reads and writes app data in the private SharedPreferences file "AppData" through one shared
 * instance. saveList stores a list as a Gson JSON string under a key the caller chooses. loadList
 * reads that key back as a List<HolidayDataModel>. The holiday country and dark theme flag are
 * read from fixed keys.
 */
package com.selnotor.simple.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selnotor.simple.calendar.models.HolidayDataModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

/* 1- getInstance
 * 2- save holiday list
 * 3- load holiday list
 * 4- get the last country
 * 5- get the dark theme flag*/
public class Preferences {

    public static Preferences instance;

    //getter
    public static Preferences getInstance() {
        // Created on first call. The other methods are called on this instance but keep no state
        // of their own.
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public List<HolidayDataModel> loadList(Context context, String fileName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppData", Context.MODE_PRIVATE);
        // A missing key yields null, and Gson turns null JSON into a null list, so callers must
        // check for null.
        String json = sharedPreferences.
                getString(fileName, null);
        Type type = new HolidayListTypeToken().getType();
        return (new Gson()).fromJson(json, type);
    }

    public void saveList(
            Context context, List objList, String fileName) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("AppData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The raw List is serialized as it is; loadList later assumes the elements were
        // HolidayDataModel objects.
        editor.putString(fileName, (new Gson()).toJson(objList));
        editor.apply();
    }

    public String getHolidayCountry(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppData", Context.MODE_PRIVATE);
        // Falls back to the device locale's country code when no country has been stored.
        return (sharedPreferences.getString("HolidayCountry", Locale.getDefault().getCountry()));
    }

    public boolean isDarkTheme(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppData", Context.MODE_PRIVATE);
        // Returns false until a value has been stored under "DarkTheme".
        return sharedPreferences.getBoolean("DarkTheme", false);
    }
}
