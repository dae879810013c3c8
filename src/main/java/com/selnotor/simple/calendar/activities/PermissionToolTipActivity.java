/*
 * Shows a full-screen tooltip made of an animated GIF from the app's assets and an optional
 * permission name passed by the caller. Tapping the background closes it.
 */
package com.selnotor.simple.calendar.activities;

import android.graphics.Point;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnotor.simple.calendar.R;

public class PermissionToolTipActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_tool_tip);

        //Display size settings
        Point size = new Point();
        // The window is resized to the display size reported by getSize, so it fills that area
        // whatever size its theme would give it.
        getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;
        getWindow().setLayout(width, height);

        RelativeLayout relativeLayoutBackground=findViewById(R.id.relativelayout_background_permissiontooltipactivity_content);
        //Gif
        ImageView gifImageView =findViewById(R.id.imageview_permissiontooltipactivity_gif);
        // Glide loads the GIF from the asset path into the image view, and ties the request to
        // this activity's lifecycle.
        Glide.with(PermissionToolTipActivity.this)
                .load("file:///android_asset/gif_per_tint.gif")
                .into(gifImageView);

        TextView textViewPermissionName=findViewById(R.id.textview_permissiontooltipactivity_permissionname);

        //Close on pressing the background
        relativeLayoutBackground.setOnClickListener(view -> {finish();});

        // The text arrives in the "autostart" extra. If it is absent, the text view keeps whatever
        // text the layout gives it.
        String permissionText=getIntent().getStringExtra("autostart");

        if(permissionText!=null){
            textViewPermissionName.setText(permissionText);
        }
    }

}
