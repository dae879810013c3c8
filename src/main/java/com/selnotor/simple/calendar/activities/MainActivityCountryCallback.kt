/*
 * Handles the OkHttp reply for the supported-country list. It parses the JSON into
 * CountryDataModel objects, sorts them by name, and posts MainActivityCountryDialogTask to the UI
 * thread. Network failures and non-2xx replies both post MainActivityLoadFailedTask instead.
 */
package com.selnotor.simple.calendar.activities

import android.util.Log
import com.selnotor.simple.calendar.Util
import com.selnotor.simple.calendar.models.CountryDataModel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.ArrayList
import java.util.Collections

internal class MainActivityCountryCallback(val activity: MainActivity) : Callback {
    /**
     * OkHttp calls this off the main thread, so the UI work is posted with runOnUiThread.
     */
    override fun onFailure(call: Call, e: IOException) {
        activity.runOnUiThread(MainActivityLoadFailedTask(this))
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // A non-2xx response fails as an unreached server does. Either way the body is closed.
        if (!response.isSuccessful) {
            response.close()
            return onFailure(call, IOException("Unexpected code $response"))
        }
        // If the activity is closing, the body is closed and no dialog is posted.
        if (activity.isFinishing) return response.close()

        // string() reads the whole body into memory and closes it.
        val responseBody = response.body!!.string()
        var countries: ArrayList<CountryDataModel>? = null
        try {
            // Expects {"countries":[{"name":...,"code":...}]}. Any missing key or wrong type
            // throws JSONException. That discards the whole list, and no dialog task is posted.
            val jsonArray = JSONObject(responseBody).getJSONArray("countries")
            countries = ArrayList()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)

                val country = CountryDataModel()
                country.countryName = jsonObject.getString("name")
                country.countryCode = jsonObject.getString("code")
                countries.add(country)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            countries = null
        }

        if (countries != null) {
            // Sort by name
            Collections.sort(countries, MainActivityCountryComparator())

            Util.dismissLoadingDialog()
            // Entry i holds the name of countries[i]. The click listener uses the tapped index to
            // read the code from the same list, so the two must keep the same order.
            val countryItems = Array<String?>(
                countries.size
            ) { "" }
            for (i in countries.indices) {
                countryItems[i] = countries[i].countryName
                Log.d(
                    "MainActivity",
                    "showSupportedCountryDialog: " + countries[i].countryCode
                )
            }
            activity.runOnUiThread(
                MainActivityCountryDialogTask(
                    activity,
                    countryItems,
                    countries
                )
            )
        }
    }
}
