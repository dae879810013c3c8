// Stand-in for Calldorado's SettingsActivity (caller-ID SDK, not served here): a plain screen
// with its title and no settings.
package com.calldorado.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Caller ID settings");
        setContentView(title);
    }
}
