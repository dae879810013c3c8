// Stand-in for Calldorado's USA legislation dialog com.calldorado.ui.settings.fragments.QI_
// (caller-ID SDK, not served here): a plain DialogFragment for the given user.
package com.calldorado.ui.settings.fragments;

import androidx.fragment.app.DialogFragment;

import com.calldorado.util.LegislationUtil;

public class QI_ extends DialogFragment {
    public final LegislationUtil.USALegislationUser user;

    public QI_(LegislationUtil.USALegislationUser user) {
        this.user = user;
    }
}
