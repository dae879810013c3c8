/*
 * Turns the holiday API's JSON body into a list of holidays with org.json, and is also the shape
 * Gson stores. Each entry needs a name and a date. Its public flag is optional and fills both type
 * and highlighted, so a freshly parsed holiday is highlighted exactly when it is public.
 */
package com.selnotor.simple.calendar.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One holiday as the holiday API lists it and as Preferences stores it (Gson). date is
 * "yyyy-MM-dd"; type marks a public holiday, and public holidays are also the highlighted ones in
 * the holiday lists.
 */
public class HolidayDataModel {
    public String name;
    public String date;
    public boolean type;
    public boolean highlighted;

    /**
     * Reads the API's {"holidays":[{"name":..,"date":..,"public":..}, ...]}. A body that is not
     * such a list throws IOException, so callers keep what they stored before.
     */
    public static ArrayList<HolidayDataModel> parseHolidays(String json) throws IOException {
        ArrayList<HolidayDataModel> holidays = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("holidays");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                HolidayDataModel holiday = new HolidayDataModel();
                // getString throws JSONException when name or date is missing, which aborts the
                // whole list instead of skipping that one entry.
                holiday.name = item.getString("name");
                holiday.date = item.getString("date");
                // optBoolean gives false when "public" is absent, so such an entry is parsed as an
                // ordinary holiday.
                holiday.type = item.optBoolean("public");
                holiday.highlighted = holiday.type;
                holidays.add(holiday);
            }
        } catch (JSONException e) {
            // The JSONException is kept as the cause, and its message is added to the text, so the
            // log shows which key or value failed.
            throw new IOException("Not a holiday list: " + e.getMessage(), e);
        }
        return holidays;
    }
}
