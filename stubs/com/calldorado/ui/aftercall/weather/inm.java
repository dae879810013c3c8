// Stand-in for Calldorado's news owner com.calldorado.ui.aftercall.weather.inm (caller-ID SDK,
// not served here): opens no news item.
package com.calldorado.ui.aftercall.weather;

import android.content.Context;

public class inm {
    public Context b;

    /** Position of the card in the list. */
    public int f;

    public void o(Object newsItem, int position) {
    }
}
