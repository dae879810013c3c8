/*
 * Plugs a cleaner into CalldoradoThirdPartyCleaner whose doCleaningWork has an empty body, so it
 * clears nothing and never calls the listener.
 */
package com.selnotor.simple.calendar.callersdk;

import android.content.Context;

import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;
import com.calldorado.util.third_party.ThirdPartyListener;

public class CleanupThirdpartyData extends CalldoradoThirdPartyCleaner {

    @Override
    public final void doCleaningWork(Context applicationContext, ThirdPartyListener thirdPartyListener) {
    }
}
