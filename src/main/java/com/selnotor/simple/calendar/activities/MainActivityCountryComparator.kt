package com.selnotor.simple.calendar.activities

import com.selnotor.simple.calendar.models.CountryDataModel

/**
 * Sorts countries by name in case-sensitive String order.
 */
internal class MainActivityCountryComparator : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        // Any element that is not a CountryDataModel throws ClassCastException.
        return (o1 as CountryDataModel).countryName.compareTo((o2 as CountryDataModel).countryName)
    }
}
