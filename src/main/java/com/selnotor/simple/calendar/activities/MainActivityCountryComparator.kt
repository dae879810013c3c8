/*
 * Orders countries by String.compareTo on their names, which is case-sensitive, so uppercase names
 * sort first.
 */
package com.selnotor.simple.calendar.activities

import com.selnotor.simple.calendar.models.CountryDataModel

internal class MainActivityCountryComparator : Comparator<CountryDataModel> {
    override fun compare(o1: CountryDataModel, o2: CountryDataModel): Int {
        return o1.countryName.compareTo(o2.countryName)
    }
}
