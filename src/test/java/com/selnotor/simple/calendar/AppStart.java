/*
 * Drives the real activities through Robolectric in one long method. It moves from screen to
 * screen by clicking views, granting permissions on shadows and handing results back by hand.
 * Three helpers carry the flow: next takes the next activity intent a shadow recorded, idle runs
 * the main looper for a while, and screen draws the decor view into a numbered PNG and prints
 * which panels and pager page are showing. The order of steps matters because each one reads the
 * intent, activity or view state that the step before it left.
 */
package com.selnotor.simple.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.selnotor.simple.calendar.activities.MainActivity;
import com.selnotor.simple.calendar.activities.SplashActivity;
import com.selnotor.simple.calendar.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import standins.CalendarProvider;
import standins.HolidayApiServer;

/**
 * The app's start as a first-time user walks it: launcher, phone permission, overlay prompt,
 * consent and ads, the main screen and its pages. Prints each screen and saves a PNG of it under
 * target/screens/. Not a test (no "Test" suffix); run it with
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * A relative path, so it resolves against the working directory the run starts in.
     */
    private final File dir = new File("target/screens");
    /**
     * Incremented before use, so the first file is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // mkdirs also creates target/ when it is missing and changes nothing when the folder
        // already exists.
        dir.mkdirs();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The holiday API and the device's calendar provider are stand-ins here; the device is in
        // the US.
        HolidayApiServer server = HolidayApiServer.start();
        // This static URL must be set before the splash is built so that any holiday download from
        // the start uses it.
        Utils.holidayApiUrl = server.url();
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("us");
        // The launch intent for this package, so the splash starts the way a tap on the launcher
        // icon starts it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate, resume and visible, so the splash is on screen
        // when it returns.
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = splashController.get();
        idle(0);
        screen(splash, "splash-permission");

        // The phone-permission screen: OK asks for READ_PHONE_STATE, the user grants it.
        splash.findViewById(R.id.tv_ok).performClick();
        // Robolectric shows no system permission dialog; it only records the request, so the
        // answer is delivered by hand below.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
        System.out.println("asked for " + String.join(",", request.requestedPermissions) + " (code " + request.requestCode + ")");
        // The grant goes on the application shadow, so the app's later permission checks succeed,
        // which the callback alone would not change.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Uses the request's own code and permission list, as the system would after the user
        // allowed the permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        screen(splash, "splash-overlay");

        // The overlay prompt: its button opens the overlay settings with the tooltip over them.
        splash.findViewById(R.id.tv_info_dialog_ok).performClick();
        // With waitMs 0 the loop still looks once, so an activity the click started right away is
        // found; the intent is kept to hand its result back later.
        Intent settings = next(splash, 0);
        System.out.println("opened " + settings.getAction() + " " + settings.getData());
        // Pausing here matches the splash going behind the settings screen; it resumes only after
        // the result below.
        splashController.pause();
        // The tooltip may start later than the settings screen, so up to 2 s is allowed for it.
        Intent tip = next(splash, 2000);
        // load turns the intent's component into a class so that exactly that activity is built
        // with the intent as sent.
        ActivityController<Activity> tipController = Robolectric.buildActivity(load(tip), tip).setup();
        // Lets the tooltip's posted work run for about 1.5 s before its views are read.
        idle(1500);
        // Prints null when no drawable has been set on the image view.
        System.out.println("gif: " + ((android.widget.ImageView) tipController.get().findViewById(R.id.imageview_permissiontooltipactivity_gif)).getDrawable());
        screen(tipController.get(), "tooltip");
        tipController.get().findViewById(R.id.relativelayout_background_permissiontooltipactivity_content).performClick();
        // isFinishing returns true here only if the background tap closed the tooltip.
        System.out.println("tooltip closed on background tap: " + tipController.get().isFinishing());
        // Nothing else finishes the tooltip in this run, so it is taken down by hand.
        tipController.pause().stop().destroy();

        // The user grants the overlay permission and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        // Delivered before resume, in the same order Android uses, where onActivityResult comes
        // before onResume.
        Shadows.shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        splashController.resume();
        idle(0);
        screen(splash, "splash-consent-ads");

        // Consent and ads run through the stand-ins; no ad is served, the start goes on.
        Intent mainIntent = next(splash, 5000);
        // The quotes tell an empty ACTION extra ("") apart from a missing one, which prints as
        // "null".
        System.out.println("splash finishing: " + splash.isFinishing() + ", ACTION extra: \"" + mainIntent.getStringExtra("ACTION") + "\"");
        ActivityController<Activity> mainController = Robolectric.buildActivity(load(mainIntent), mainIntent).setup();
        idle(1500);
        Activity main = mainController.get();
        // If the splash started some other activity, it is captured once as "next" instead of the
        // page loop running.
        if (main instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) main;
            // The bottom menu items in the order they are visited; each selection should move the
            // pager.
            int[] items = {R.id.menu_today, R.id.menu_events, R.id.menu_settings, R.id.menu_quick};
            for (int i = 0; i < items.length; i++) {
                mainActivity.bottomNav.setSelectedItemId(items[i]);
                idle(1500);
                // The file name takes the pager's current item after idling, so a selection that
                // did not move the pager shows up as a repeated page number.
                screen(main, "main-page" + mainActivity.pager.getCurrentItem());
            }
        } else {
            screen(main, "next");
        }
        // Taken down in reverse order of creation, with the server shut last.
        mainController.pause().stop().destroy();
        splashController.stop().destroy();
        server.shutdown();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> load(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component: getComponent is null for an implicit intent, and this line
        // then throws NullPointerException.
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** The next activity the given one started, waiting up to the given time for it. */
    private static Intent next(Activity activity, long waitMs) throws InterruptedException {
        // The deadline is in real time, but each pass also moves the looper clock on by 200 ms, so
        // 2000 ms of waiting can run about 40 passes and let delayed posts of up to about 8 s fall
        // due.
        long end = System.currentTimeMillis() + waitMs;
        while (true) {
            // Runs everything already due before looking, so an activity a click just started is
            // recorded.
            ShadowLooper.idleMainLooper();
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            // The permission dialog the system shows is not a screen of the app.
            if (intent != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) return intent;
            // A skipped permission intent loops again at once without sleeping, because another
            // started intent may be queued behind it.
            if (intent != null) continue;
            // Checked only after the queue is empty, so an intent already recorded still wins over
            // the deadline; with waitMs 0 the first empty look fails.
            if (System.currentTimeMillis() > end) throw new AssertionError(activity + " started nothing");
            // The timed form advances the looper clock, so postDelayed work such as a delayed
            // screen change can fire.
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Gives background threads real time to post their results to the main looper.
            Thread.sleep(50);
        }
    }

    /** Lets the main looper and background work run for about the given time. */
    private static void idle(long ms) throws InterruptedException {
        // ms 0 gives one pass with no sleep; 1500 gives about 30 passes of 50 ms, each running
        // what the main looper has due.
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            if (ms > 0) Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private void screen(Activity activity, String name) throws Exception {
        StringBuilder what = new StringBuilder();
        // Names each of the three splash panels that is present and visible; an activity without
        // these ids adds nothing.
        for (int id : new int[]{R.id.permission_layout, R.id.overlay_layout, R.id.ad_layout}) {
            View panel = activity.findViewById(id);
            if (panel != null && panel.getVisibility() == View.VISIBLE)
                what.append(activity.getResources().getResourceEntryName(id));
        }
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            // Pages are looked up by the tag "f" plus the pager position, the same tag the other
            // tests use.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("f" + main.pager.getCurrentItem());
            what.append("page ").append(main.pager.getCurrentItem()).append(" ")
                    .append(page == null ? "none" : page.getClass().getSimpleName());
        }
        View decor = activity.getWindow().getDecorView();
        // A decor that is not laid out yet has a width or height of 0, which createBitmap rejects,
        // so Math.max makes such a shot a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        // Needs the NATIVE graphics mode set on the class; in the legacy mode the canvas draws no
        // real pixels.
        decor.draw(new Canvas(bitmap));
        // shot counts across the whole run, so the third shot, named tooltip, becomes
        // 03-tooltip.png.
        File file = new File(dir, String.format(Locale.ROOT, "%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " [" + what + "] -> " + file);
    }
}
