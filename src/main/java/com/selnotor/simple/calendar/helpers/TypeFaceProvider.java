/*
 * Holds a private, synchronized Hashtable mapping strings to Typeface objects, initially sized for
 * four.
 */
package com.selnotor.simple.calendar.helpers;

import android.graphics.Typeface;

import java.util.Hashtable;

public class TypeFaceProvider {
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>(4);
}
