/*
 * Plain holder pairing a country's display name with its code.
 */
package com.selnotor.simple.calendar.models;

public class CountryDataModel {
    public String countryName;
    public String countryCode;
}
