package com.selnotor.simple.calendar.utils;

// This class holds basic details about a language: its language code, language name, and index.

public class LanguageModel {
    /**
     * Public fields are set directly; index is 0 until assigned.
     */
    public String languageCode;
    public String languageName;
    public int index;
}
