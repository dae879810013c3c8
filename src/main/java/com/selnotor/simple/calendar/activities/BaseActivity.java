/*
 * Base activity for the screens below. Before any resources load, it applies a language saved
 * under "local". After creation, it lays out content inside the system bars.
 */
package com.selnotor.simple.calendar.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.selnotor.simple.calendar.Constant;
import com.selnotor.simple.calendar.utils.SecurePreferences;

public class BaseActivity extends AppCompatActivity {

    @Override
    public final void attachBaseContext(Context newBase) {
        String languageCode= SecurePreferences.getString(newBase,"local");
        // An empty saved code leaves the context's locale as it is. The locale is applied before
        // super.attachBaseContext so that the activity's resources are read with it.
        if (!languageCode.isEmpty()){
            Constant.setLocale(newBase,SecurePreferences.getString(newBase,"local"));
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(),true);
    }

}
