// Stand-in for Calldorado's CdoSearchView (caller-ID SDK, not served here): the number field and
// context its callers use.
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.widget.EditText;

public class CdoSearchView {
    public Context b;
    public EditText f;
}
