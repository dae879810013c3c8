// Stand-in for Calldorado's CalldoradoThirdPartyCleaner (caller-ID SDK, not served here): the hook
// an app overrides to clean third-party data.
package com.calldorado.util.third_party;

import android.content.Context;

public abstract class CalldoradoThirdPartyCleaner {
    public abstract void doCleaningWork(Context applicationContext, ThirdPartyListener thirdPartyListener);
}
