/*
 * Captures the generic type List<HolidayDataModel> so Gson can deserialize stored lists.
 */
package com.selnotor.simple.calendar.preferences;

import com.google.gson.reflect.TypeToken;
import com.selnotor.simple.calendar.models.HolidayDataModel;

import java.util.List;

class HolidayListTypeToken extends TypeToken<List<HolidayDataModel>> {
}
