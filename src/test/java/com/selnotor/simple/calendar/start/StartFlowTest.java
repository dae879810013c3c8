/*
 * Drives the app's first-start screens under Robolectric. Each test builds an activity or service,
 * clicks views or feeds permission and activity results by hand, then reads what the shadows
 * recorded: started intents, dialogs, notifications and view visibilities. setUp clears the app's
 * static singletons and resets the remote-config defaults, so every test begins with the language,
 * app-open and dialog-interstitial flags off and no overlay permission. A test turns a flag on
 * through flag() before it builds the activity that reads it. nextStarted and waitFor pump the
 * main looper and poll for up to five seconds, because some steps arrive from timers or other
 * threads rather than at once.
 */
package com.selnotor.simple.calendar.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selnotor.simple.calendar.LanguageListActivity;
import com.selnotor.simple.calendar.MyApplication;
import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.Util;
import com.selnotor.simple.calendar.activities.MainActivity;
import com.selnotor.simple.calendar.activities.PermissionToolTipActivity;
import com.selnotor.simple.calendar.activities.PolicyInfoActivity;
import com.selnotor.simple.calendar.activities.SearchActivity;
import com.selnotor.simple.calendar.activities.SplashActivity;
import com.selnotor.simple.calendar.ads.AppOpenManagerSplash;
import com.selnotor.simple.calendar.ads.InterstitialUtils;
import com.selnotor.simple.calendar.ads.NativeUtils;
import com.selnotor.simple.calendar.utils.MyFirebaseMessagingService;
import com.selnotor.simple.calendar.utils.SecurePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The start flow: splash with its permission and overlay prompts, consent and ads through the
 * stand-ins, the language list, the policy page, the overlay tooltip and push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Remote-config key that, when true, sends a start with no chosen language to
     * LanguageListActivity, as languageFlagOpensListOnlyWhileNoLanguageIsChosen asserts.
     */
    private static final String OPEN_LANGUAGE = "com_selnotor_simple_calendar_open_language_Main";
    /**
     * Remote-config key under which appOpenAdFailureGoesOn turns the splash's app-open ad attempt
     * on.
     */
    private static final String START_APP_OPEN = "com_selnotor_simple_calendar_StartAppOpen";
    /**
     * Remote-config key that puts interstitials in dialog mode, where Util.loadingDialog shows
     * while the ad loads; tearDown always turns it back off.
     */
    private static final String DIALOG_INTERSTITIAL = "com_selnotor_simple_calendar_Ads_dialog_Interstitial";
    /**
     * Captured when JUnit builds this instance, once per test and before the test body runs, so
     * tearDown can restore the JVM default if a locale switch changed it.
     */
    private final Locale locale = Locale.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static state of earlier tests would point at another run's preferences and ads.
        SecurePreferences.sharedPreferences = null;
        // The ad managers live in static fields. Clearing them makes appOpenAdFailureGoesOn check
        // a listener set during its own run, not one left over from an earlier test.
        AppOpenManagerSplash.instance = null;
        InterstitialUtils.instance = null;
        NativeUtils.instance = null;
        // interstitialFailureLeavesScreen asserts this is null once the dialog closes, so it
        // starts each test cleared as well.
        Util.loadingDialog = null;
        // All three flags start off, so a plain splash start takes none of their paths and each
        // test switches on only the one it checks.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(OPEN_LANGUAGE, false);
        defaults.put(START_APP_OPEN, false);
        defaults.put(DIALOG_INTERSTITIAL, false);
        defaults.put("com_selnotor_simple_calendar_InterstitialAd_interval", 0L);
        // The returned Task is not waited on here.
        MyApplication.remoteConfig.setDefaultsAsync(defaults);
        // No overlay permission by default, so a bare SplashActivity start shows its prompts;
        // grantBoth switches it on.
        ShadowSettings.setCanDrawOverlays(false);
        // Holidays count as just downloaded: nothing leaves this machine.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppData", 0).edit()
                .putLong("LastDownloadedHolidayDate", System.currentTimeMillis()).commit();
    }

    @After
    public void tearDown() {
        // Restores the default captured in the field, so a locale applied by the language test
        // does not leak into later tests.
        Locale.setDefault(locale);
        // Later test classes share the remote config: leave dialog ads off, as the app has them.
        flag(DIALOG_INTERSTITIAL, false);
    }

    // Job 1: a denial shows the settings dialog; its OK opens the app's settings, and coming
    // back from there moves on to the overlay prompt only once the permission is granted.
    @Test
    public void deniedPhonePermissionShowsSettingsDialog() {
        // setup() runs create, start, resume and makes the window visible. The splash has
        // therefore already checked its permissions, and with none granted its permission layout
        // is up.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.permissionLayout.getVisibility());
        // tv_ok asks for READ_PHONE_STATE. Robolectric only records the request, so the test
        // answers it itself, passing the recorded request code back to onRequestPermissionsResult.
        splash.findViewById(R.id.tv_ok).performClick();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // getLatestDialog gives the last dialog shown in the process, here the settings dialog
        // that the denial opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_settings_dialog_ok).performClick();
        // nextStarted drops the framework's permission-request intent, so this is the settings
        // screen that the dialog's OK opened.
        Intent settings = nextStarted(splash);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // A return from settings while the permission is still denied leaves the permission layout
        // up. Only after the grant does the same result move on to the overlay prompt, since setUp
        // left overlays off.
        Shadows.shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, splash.permissionLayout.getVisibility());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, splash.permissionLayout.getVisibility());
        assertEquals(View.VISIBLE, splash.overlayLayout.getVisibility());
    }

    // Jobs 1 and 2: with both permissions granted, consent and ads run at once, no ad is served,
    // and the start goes on to MainActivity with the launch intent's ACTION extra.
    @Test
    public void grantedPermissionsReachMainWithActionExtra() {
        // Both permissions are already granted, so setup goes straight to the ad layout and shows
        // no prompt.
        grantBoth();
        Intent launch = new Intent(app, SplashActivity.class).putExtra("ACTION", "open_notes");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, splash.adLayout.getVisibility());
        assertEquals(View.GONE, splash.permissionLayout.getVisibility());

        // Polls until MainActivity is started, which may come only after the consent and ad
        // callbacks have run on the looper.
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The launch intent's ACTION extra must reach MainActivity unchanged.
        assertEquals("open_notes", main.getStringExtra("ACTION"));
        assertTrue(splash.isFinishing());
    }

    // Job 3: a pick from the list stores the language, and the next screen comes in its locale.
    @Test
    public void languagePickStoresAndAppliesLocale() {
        // Opened the way the splash opens it, with isFromSplash set; in this mode confirming the
        // pick goes on to MainActivity.
        Intent intent = new Intent(app, LanguageListActivity.class).putExtra("isFromSplash", true);
        LanguageListActivity list = Robolectric.buildActivity(LanguageListActivity.class, intent).setup().get();
        // Idled so the RecyclerView lays out its rows; getChildAt(2) needs at least three rows
        // attached.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The third row is the one whose code is "fr", as the asserts below expect for both keys.
        rows.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.right_image).performClick();

        // The pick is stored under two keys, selected_local and local; the splash test presets
        // both in the same way.
        assertEquals("fr", SecurePreferences.getString(list, "selected_local"));
        assertEquals("fr", SecurePreferences.getString(list, "local"));
        Intent main = nextStarted(list);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(list.isFinishing());

        // As after a restart with the system in English: the stored choice brings French back,
        // to the new process's first screen too.
        RuntimeEnvironment.setQualifiers("en");
        // Cleared the way a new process would have it, so nothing cached from the pick carries
        // over.
        SecurePreferences.sharedPreferences = null;
        // PolicyInfoActivity stands for whichever screen comes first after a restart; its
        // resources must already be in French.
        Activity next = Robolectric.buildActivity(PolicyInfoActivity.class).setup().get();
        assertEquals("fr", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    // Job 5: a message with a notification payload posts one that opens the splash; a data-only
    // message posts nothing.
    @Test
    public void pushMessagePostsNotificationDataOnlyNone() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Only a key/value extra, with no notification title or body, so the manager must stay
        // empty.
        Intent dataOnly = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("key", "value");
        Robolectric.buildService(MyFirebaseMessagingService.class, dataOnly).create().startCommand(0, 1);
        assertEquals(0, Shadows.shadowOf(manager).size());

        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("notification_title", "Hello").putExtra("notification_body", "Your event starts soon");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 2);
        // Exactly one notification after the second message; the data-only message added none.
        assertEquals(1, Shadows.shadowOf(manager).size());
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        // The title is the app name, not the message's "Hello", while the body passes through
        // unchanged.
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your event starts soon", notification.extras.getString(Notification.EXTRA_TEXT));
        // From Android 8 on, a notification posted on a channel that does not exist is dropped, so
        // the channel it names must have been created.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // getSavedIntent reads the intent held inside the PendingIntent, which is the one a tap
        // would open.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    // A grant on the first start: the overlay prompt's button opens the overlay settings with the
    // tooltip over them; back from there consent and ads run, and MainActivity follows once the
    // splash is resumed.
    @Test
    public void grantLeadsThroughOverlayPromptAndTooltip() throws Exception {
        // The controller is kept so the test can pause and resume the splash by hand later on.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        splash.findViewById(R.id.tv_ok).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The literal code 1 must be the one the splash checks, or the grant would not switch the
        // layouts as asserted next.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, splash.permissionLayout.getVisibility());
        assertEquals(View.VISIBLE, splash.overlayLayout.getVisibility());

        // Snapshot of the live threads, so the wait below can tell a Timer thread started by the
        // overlay button from any that existed before.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        splash.findViewById(R.id.tv_info_dialog_ok).performClick();
        Intent settings = nextStarted(splash);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Pauses the splash as the settings screen would; the next intent it started is then the
        // tooltip.
        controller.pause();
        Intent tip = nextStarted(splash);
        assertEquals(PermissionToolTipActivity.class.getName(), tip.getComponent().getClassName());
        // The tooltip gets the R.string.autoStart text as its permission name.
        assertEquals(app.getString(R.string.autoStart), tip.getStringExtra("autostart"));
        // The timer that started it is gone with its thread.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")));
        // The layout's own text is that name too: give the tooltip another to see it shown.
        tip.putExtra("autostart", "Phone");
        Activity tooltip = Robolectric.buildActivity(PermissionToolTipActivity.class, tip).setup().get();
        TextView name = tooltip.findViewById(R.id.textview_permissiontooltipactivity_permissionname);
        assertEquals("Phone", name.getText().toString());
        ImageView gif = tooltip.findViewById(R.id.imageview_permissiontooltipactivity_gif);
        // The GIF drawable arrives asynchronously, so the test polls until the ImageView holds
        // one.
        waitFor(() -> gif.getDrawable() != null);
        // A tap on the content background closes the tooltip.
        tooltip.findViewById(R.id.relativelayout_background_permissiontooltipactivity_content).performClick();
        assertTrue(tooltip.isFinishing());

        // Overlays are granted before the result arrives, so the return from settings goes on to
        // consent and ads rather than to the prompt again.
        ShadowSettings.setCanDrawOverlays(true);
        Shadows.shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, splash.adLayout.getVisibility());
        ShadowLooper.idleMainLooper();
        // The splash is still paused, so no MainActivity start may have happened yet; the request
        // is held back.
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        // Resuming delivers the held start, with an empty ACTION extra because this launch intent
        // carried none.
        controller.resume();
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("", main.getStringExtra("ACTION"));
        // That resume used the deferred request: a later one starts nothing again.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }

    // The remote flag sends a start without a chosen language to the list; with a language
    // chosen the start goes to MainActivity.
    @Test
    public void languageFlagOpensListOnlyWhileNoLanguageIsChosen() {
        // With no prompt to show, the flag read during setup sends the start to the language list.
        grantBoth();
        flag(OPEN_LANGUAGE, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent list = nextStarted(splash);
        assertEquals(LanguageListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("isFromSplash", false));

        // Writes both keys as a real pick would; the next splash then skips the list.
        SecurePreferences.putString(app, "selected_local", "de");
        SecurePreferences.putString(app, "local", "de");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    // The app-open ad is tried when the flag is on and nothing was asked this start; it fails
    // to load and the start goes on.
    @Test
    public void appOpenAdFailureGoesOn() {
        // With the flag on and no prompt asked this start, the splash tries the app-open ad. The
        // load fails and the start still reaches MainActivity.
        grantBoth();
        flag(START_APP_OPEN, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A listener on the ad manager shows that the ad was tried at all.
        assertNotNull(AppOpenManagerSplash.instance.listener);
        // The loading text ends INVISIBLE, not GONE, so it still takes its space in the layout.
        assertEquals(View.INVISIBLE, splash.adLoadingText.getVisibility());
    }

    // An interstitial before leaving a screen: in dialog mode the loading dialog shows while the
    // ad loads; the load fails, the dialog closes and the screen is left.
    @Test
    public void interstitialFailureLeavesScreen() {
        // Dialog mode on for this test only; tearDown switches it off again.
        flag(DIALOG_INTERSTITIAL, true);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.getOnBackPressedDispatcher().onBackPressed();
        // Checked with no looper idling, so the loading dialog must show synchronously on the back
        // press.
        assertTrue(Util.loadingDialog.isShowing());
        // Polls until the failed load closes the dialog and finishes the screen, after which the
        // static field is cleared.
        waitFor(search::isFinishing);
        assertNull(Util.loadingDialog);
    }

    // The permission screen's texts: learn-more and allow open their info dialogs, the privacy
    // and terms links open the policy page, whose up button closes it.
    @Test
    public void permissionScreenTextsAndPolicyPage() {
        // No permission is granted, so the permission layout and its texts are showing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_info_learn_more).performClick();
        assertInfoDialog(R.string.title, R.string.reason_phone_permission);
        splash.findViewById(R.id.tv_allow_phone).performClick();
        assertInfoDialog(R.string.allow, R.string.phone);

        TextView links = splash.findViewById(R.id.tv_allow_phone_privacy);
        // The privacy line carries exactly two clickable spans, privacy and terms, and each must
        // start PolicyInfoActivity.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            // onClick is called directly with the TextView, the view a tap on the span would pass.
            span.onClick(links);
            assertEquals(PolicyInfoActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        }

        PolicyInfoActivity policy = Robolectric.buildActivity(PolicyInfoActivity.class).setup().get();
        // The WebView shadow records the last URL it was asked to load, which must be the
        // activity's url field.
        assertEquals(policy.url, Shadows.shadowOf((android.webkit.WebView) policy.findViewById(R.id.web_view_content)).getLastLoadedUrl());
        assertTrue(policy.getSupportActionBar().isShowing());
        // The DISPLAY_HOME_AS_UP bit must be set in the action bar's options, meaning the up arrow
        // is shown.
        assertTrue((policy.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // android.R.id.home is the id the up arrow sends, and it must finish the page.
        Shadows.shadowOf(policy).clickMenuItem(android.R.id.home);
        assertTrue(policy.isFinishing());
    }

    /**
     * Resolves both strings through the dialog's own context, so they match the locale the dialog
     * uses. The info dialogs share the settings dialog's OK id, and clicking it must dismiss them.
     */
    private static void assertInfoDialog(int title, int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context context = dialog.getContext();
        assertEquals(context.getString(title), ((TextView) dialog.findViewById(R.id.tv_info_dialog_title)).getText().toString());
        assertEquals(context.getString(text), ((TextView) dialog.findViewById(R.id.tv_info_dialog_text)).getText().toString());
        dialog.findViewById(R.id.tv_settings_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Phone permission granted and overlays allowed, so SplashActivity shows no prompt and goes
     * straight to consent and ads.
     */
    private static void grantBoth() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Sets a single key as a remote-config default; the returned Task is not waited on.
     */
    private static void flag(String key, boolean value) {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(key, value);
        MyApplication.remoteConfig.setDefaultsAsync(defaults);
    }

    /** The next screen the activity started, skipping the system's permission dialog. */
    private static Intent nextStarted(Activity activity) {
        // A one-element array, so the lambda can hand the found intent out. Each shadow read
        // consumes the intent it returns, so a later call sees only starts made after this one.
        // Intents with no component whose action ends in REQUEST_PERMISSIONS are the framework's
        // permission request and are skipped. Times out after five seconds if no other intent
        // comes.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS"))
                intent = Shadows.shadowOf(activity).getNextStartedActivity();
            found[0] = intent;
            return intent != null;
        });
        return found[0];
    }

    /**
     * Idles the main looper and checks the condition. While it is false, sleeps 20 ms and idles
     * again, so both queued main-thread work and other threads get to run. Example: a condition
     * met after 100 ms of outside work returns after about five rounds. Past 5000 ms it throws
     * AssertionError("timed out"), and an interrupt is rethrown as a RuntimeException.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
