/*
 * Implements ViewBinding without any views; its getRoot always returns null.
 */
package com.selnotor.simple.calendar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class TranslucentActivityBinding implements ViewBinding
{
    @Override
    public View getRoot() {
        return null;
    }
}
