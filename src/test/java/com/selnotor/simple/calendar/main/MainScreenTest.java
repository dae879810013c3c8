/*
 * Drives MainActivity under Robolectric to check three things: the bottom bar against the view
 * pager, the rate prompt driven by a stored open counter, and the exit sheet that Back shows with
 * its native ad slot. Each test opens the app through open(), which runs the activity setup and
 * then idle(), so the posted open task has finished before anything is checked. setUp and tearDown
 * reset the shared statics and the default locale, so counters, ads and languages do not carry
 * from one test to the next. rateDialog() and securePrefs() read back what the app showed and
 * stored.
 */
package com.selnotor.simple.calendar.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.selnotor.simple.calendar.LanguageListActivity;
import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.activities.MainActivity;
import com.selnotor.simple.calendar.ads.NativeUtils;
import com.selnotor.simple.calendar.fragments.EventsFragment;
import com.selnotor.simple.calendar.fragments.HolidayFragment;
import com.selnotor.simple.calendar.fragments.MonthFragment;
import com.selnotor.simple.calendar.fragments.NoteFragment;
import com.selnotor.simple.calendar.utils.SecurePreferences;
import com.selnotor.simple.calendar.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** The main screen: its pages, the rate prompt on app opens, the exit sheet on Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Saved so tearDown can put back the static URL that setUp redirects to loopback.
     */
    private final String apiUrl = Utils.holidayApiUrl;
    /**
     * Kept so tearDown restores the JVM default locale, whatever a test's language pick leaves
     * behind.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // No holiday download leaves loopback; the open counter starts from a fresh file.
        Utils.holidayApiUrl = "http://127.0.0.1:1";
        SecurePreferences.sharedPreferences = null;
        NativeUtils.instance = null;
    }

    @After
    public void tearDown() {
        Utils.holidayApiUrl = apiUrl;
        SecurePreferences.sharedPreferences = null;
        NativeUtils.instance = null;
        Locale.setDefault(locale);
    }

    /**
     * Runs the main looper six times with 20 ms sleeps in between, which gives work posted from
     * background threads about 120 ms to reach the main thread. It waits on no condition.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** One app open: MainActivity started afresh, with its posted open task run. */
    private static ActivityController<MainActivity> open() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    private static Dialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing and holds a btn_rate view counts as the rate prompt. A
        // dismissed dialog or any other dialog yields null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_rate) != null ? dialog : null;
    }

    private static SharedPreferences securePrefs() {
        // Reads the "appData" file directly, so the check does not go through the
        // SecurePreferences handle that setUp clears.
        return RuntimeEnvironment.getApplication().getSharedPreferences("appData", 0);
    }

    @Test
    public void bottomNavigationAndPagesFollowEachOther() throws Exception {
        // Pager fragments are looked up by the tag "f" plus their position, so the month page is
        // "f0".
        MainActivity activity = open().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f0") instanceof MonthFragment);
        assertEquals(View.VISIBLE, activity.tipView.getVisibility());

        int[] items = {R.id.menu_today, R.id.menu_events, R.id.menu_settings, R.id.menu_quick};
        Class<?>[] pages = {MonthFragment.class, EventsFragment.class, HolidayFragment.class, NoteFragment.class};
        // Walks from the last item down to the first so every click changes the page, including
        // the final one back to position 0. By the end the tip view, visible on the first open,
        // must be hidden.
        for (int page = 3; page >= 0; page--) {
            activity.bottomNav.findViewById(items[page]).performClick();
            idle();
            assertEquals(page, activity.pager.getCurrentItem());
            assertTrue(pages[page].isInstance(activity.getSupportFragmentManager().findFragmentByTag("f" + page)));
        }
        assertEquals(View.GONE, activity.tipView.getVisibility());

        // A swipe to the holidays page checks its item.
        activity.pager.setCurrentItem(2);
        idle();
        // Here the pager moves first and the bar must follow: position 2, the HolidayFragment
        // page, maps to the menu_settings item.
        assertEquals(R.id.menu_settings, activity.bottomNav.getSelectedItemId());
    }

    @Test
    public void rateDialogComesWithTheSecondOpenAndRatingOpensTheStore() throws Exception {
        // The first open leaves no prompt and the second brings it, so the counter reaches its
        // threshold on the second open.
        open();
        assertNull(rateDialog());
        MainActivity second = open().get();
        Dialog dialog = rateDialog();
        dialog.findViewById(R.id.btn_rate).performClick();

        // Rating dismisses the dialog, starts ACTION_VIEW on the Play Store listing for the app's
        // package, and stores IsRate as true.
        assertFalse(dialog.isShowing());
        Intent store = Shadows.shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.selnotor.simple.calendar", store.getDataString());
        assertTrue(securePrefs().getBoolean("IsRate", false));
    }

    @Test
    public void aLanguageChangeFromTheDrawerIsNotAnAppOpen() throws Exception {
        // Path: the month page's language entry starts LanguageListActivity, and its right_image
        // confirm starts MainActivity again. That relaunch must not count, so the counter stays at
        // 1 and no prompt appears.
        MainActivity first = open().get();
        first.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.language_container).performClick();
        Intent pick = Shadows.shadowOf(first).getNextStartedActivity();
        LanguageListActivity list = Robolectric.buildActivity(LanguageListActivity.class, pick).setup().get();
        list.findViewById(R.id.right_image).performClick();
        Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup();
        idle();
        assertNull(rateDialog());
        assertEquals(1, securePrefs().getInt("AppOpenCount", 0));
    }

    @Test
    public void openCounterStartsOverAfterThePromptAndRatingEndsIt() throws Exception {
        // Seeding the counter at 1 makes the next open the second one, which shows the prompt.
        securePrefs().edit().putInt("AppOpenCount", 1).commit();
        open();
        rateDialog().findViewById(R.id.btn_later).performClick();
        // Reset to -2 and this open counted: two more opens pass without a prompt.
        assertEquals(-1, securePrefs().getInt("AppOpenCount", 0));
        // From -1, these two opens take the counter to 0 and then 1 without a prompt.
        for (int i = 0; i < 2; i++) {
            open();
            assertNull(rateDialog());
        }
        // The counter is 1 here, so this open prompts again. Rating sets IsRate.
        open();
        rateDialog().findViewById(R.id.btn_rate).performClick();

        // Once rated, the count passes 1 with no prompt and no reset.
        securePrefs().edit().putInt("AppOpenCount", 1).commit();
        open();
        assertNull(rateDialog());
        // A value of 2 proves the open was still counted even though no prompt showed.
        assertEquals(2, securePrefs().getInt("AppOpenCount", 0));
    }

    @Test
    public void backShowsTheExitSheetWithTheAdAndItsButtonClosesTheApp() throws Exception {
        MainActivity activity = open().get();
        activity.getOnBackPressedDispatcher().onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // With no native ad loaded, the ad placeholder stays empty.
        assertEquals(0, ((FrameLayout) sheet.findViewById(R.id.fl_adplaceholder)).getChildCount());
        sheet.dismiss();

        // Places an anonymous NativeAd that overrides only getHeadline in the singleton, so the
        // next sheet binds it and its headline view shows that text.
        NativeUtils.getInstance().nativeAd = new NativeAd() {
            @Override
            public String getHeadline() {
                return "Ad headline";
            }
        };
        activity.getOnBackPressedDispatcher().onBackPressed();
        sheet = ShadowDialog.getLatestDialog();
        assertEquals("Ad headline", ((TextView) sheet.findViewById(R.id.ad_headline)).getText().toString());
        // The exit button both dismisses the sheet and finishes the activity.
        sheet.findViewById(R.id.btn_exit).performClick();

        assertFalse(sheet.isShowing());
        assertTrue(activity.isFinishing());
    }
}
