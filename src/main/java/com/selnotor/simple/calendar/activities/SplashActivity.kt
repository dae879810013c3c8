/*
 * Runs the app's launch gate: an optional phone-state permission screen, then a
 * draw-over-other-apps screen, then consent and ad setup, and finally the move to the next
 * activity. Three layouts (permission, overlay, ad) are switched so that one stage is visible at a
 * time. The stages pick up again through onRequestPermissionsResult and through two
 * activity-result launchers whose results go to ActivityResultHandler with codes 0 and 1.
 * initAdsAndConsent asks the UMP SDK for a consent update and leads to loadAds, which starts the
 * interstitial and native loaders and then showAppOpenAd, whose close or absence calls
 * startNextScreen. The isPaused and resumeNeeded flags hold back an app-open request made while
 * the activity is paused until onResume.
 */
package com.selnotor.simple.calendar.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.calldorado.Calldorado
import com.calldorado.CalldoradoApplication
import com.calldorado.ui.settings.fragments.QI_
import com.calldorado.util.LegislationUtil
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.selnotor.simple.calendar.Constant
import com.selnotor.simple.calendar.LanguageListActivity
import com.selnotor.simple.calendar.MyApplication
import com.selnotor.simple.calendar.R
import com.selnotor.simple.calendar.ads.AppOpenManagerSplash
import com.selnotor.simple.calendar.ads.InterstitialUtils
import com.selnotor.simple.calendar.ads.NativeUtils
import com.selnotor.simple.calendar.utils.SecurePreferences
import com.selnotor.simple.calendar.utils.TextJoiner

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class SplashActivity : BaseActivity() {
    /**
     * Set in onPause and cleared in onResume; showAppOpenAd reads it to decide whether to defer.
     */
    var isPaused: Boolean = false
    /**
     * Set only by showAppOpenAd when it is called while paused, and consumed once by onResume.
     */
    var resumeNeeded: Boolean = false
    /**
     * Created in initAdsAndConsent; loadAds dereferences it with !!, so loadAds must not run
     * before initAdsAndConsent.
     */
    var delayHandler: Handler? = null
    /**
     * Guards the race between the 3000 ms fallback and the MobileAds init callback: whichever runs
     * first sets it and starts the ads, and the other then does nothing.
     */
    var adHandled = false
    /**
     * Assigned in initAdsAndConsent just before the consent update request that later reads it.
     */
    lateinit var consentInformation: ConsentInformation

    lateinit var permissionLayout: RelativeLayout
    lateinit var overlayLayout: RelativeLayout
    lateinit var adLayout: RelativeLayout
    lateinit var overlaySettingsLauncher: ActivityResultLauncher<Intent>
    lateinit var appSettingsLauncher: ActivityResultLauncher<Intent>
    lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * Copied from the incoming ACTION extra when present, otherwise left as an empty string, and
     * forwarded to MainActivity.
     */
    var actionExtra: String? = ""
    /**
     * Holds the pending fallback so that the MobileAds init callback can remove it from
     * delayHandler.
     */
    var timeoutRunnable: Runnable? = null
    /**
     * Incremented each time requestOverlayPermission opens the system overlay settings screen.
     */
    var overlayRequestCount = 0
    lateinit var topImage: ImageView
    lateinit var bottomImage: ImageView
    lateinit var adLoadingText: TextView
    /**
     * Cleared in onCreate when the phone-state permission is missing, so on that launch
     * showAppOpenAd goes straight to startNextScreen.
     */
    var canShowAppOpen = true
    /**
     * In loadAds, getAndSet(true) returns false on the first call, which takes the initialize
     * path, and true on any later call, which starts the ads at once.
     */
    val initStarted = AtomicBoolean(false)

    companion object {
        const val NONE = 0

        // Starts the ad loaders and the app-open flow. When consent allows ads and an earlier call
        // has already marked initStarted, the loaders start at once. Otherwise a 3000 ms fallback
        // and MobileAds.initialize race, and adHandled lets only the first of them run. For
        // example, the first call with canRequestAds true finds initStarted false and takes the
        // race path, leaving initStarted true. Exceptions are printed and swallowed.
        @JvmStatic
        fun loadAds(activity: SplashActivity, info: ConsentInformation?) {
            try {
                if (info?.canRequestAds() == true) {
                    if (activity.initStarted.getAndSet(true)) {
                        // The interstitial load is skipped while
                        // InterstitialUtils.dialogAdsEnabled is true; the native ad loader is
                        // created in either case.
                        InterstitialUtils.getInstance().run { if (!InterstitialUtils.dialogAdsEnabled) loadAd(activity) }
                        NativeUtils.getInstance().createAdLoader(activity)
                        activity.showAppOpenAd()
                    } else {
                        // Fallback in case MobileAds initialization takes longer than 3 seconds
                        activity.timeoutRunnable = Runnable {
                            if (!activity.adHandled) {
                                activity.adHandled = true
                                InterstitialUtils.getInstance().run { if (!InterstitialUtils.dialogAdsEnabled) loadAd(activity) }
                                NativeUtils.getInstance().createAdLoader(activity)
                                activity.showAppOpenAd()
                            }
                        }
                        // The !! operators require that initAdsAndConsent has created delayHandler
                        // and that timeoutRunnable was just assigned.
                        activity.delayHandler!!.postDelayed(activity.timeoutRunnable!!, 3000)

                        MobileAds.initialize(activity.applicationContext) {
                            if (!activity.adHandled) {
                                // Removes the pending fallback so that it is not left queued once
                                // initialization has won the race.
                                activity.delayHandler?.let { h -> activity.timeoutRunnable?.let { h.removeCallbacks(it) } }
                                activity.adHandled = true
                                InterstitialUtils.getInstance().run { if (!InterstitialUtils.dialogAdsEnabled) loadAd(activity) }
                                NativeUtils.getInstance().createAdLoader(activity)
                                activity.showAppOpenAd()
                            }
                        }
                    }
                } else {
                    // Reached when info is null or canRequestAds() is false; the same
                    // timeout-versus-initialize race runs, but initStarted is neither read nor
                    // changed here.
                    activity.timeoutRunnable = Runnable {
                        if (!activity.adHandled) {
                            activity.adHandled = true
                            InterstitialUtils.getInstance().run { if (!InterstitialUtils.dialogAdsEnabled) loadAd(activity) }
                            NativeUtils.getInstance().createAdLoader(activity)
                            activity.showAppOpenAd()
                        }
                    }
                    activity.delayHandler!!.postDelayed(activity.timeoutRunnable!!, 3000)

                    MobileAds.initialize(activity.applicationContext) {
                        if (!activity.adHandled) {
                            activity.delayHandler?.let { h -> activity.timeoutRunnable?.let { h.removeCallbacks(it) } }
                            activity.adHandled = true
                            InterstitialUtils.getInstance().run { if (!InterstitialUtils.dialogAdsEnabled) loadAd(activity) }
                            NativeUtils.getInstance().createAdLoader(activity)
                            activity.showAppOpenAd()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // If the app may not draw overlays yet, opens the system overlay settings for this package
        // through overlaySettingsLauncher, whose result goes to ActivityResultHandler(this, 0). If
        // the permission is already held, it moves straight to the ad stage.
        fun requestOverlayPermission(activity: SplashActivity) {
            if (!Settings.canDrawOverlays(activity)) {
                activity.overlayRequestCount++
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${activity.packageName}")
                )
                activity.overlaySettingsLauncher.launch(intent)
                // The tooltip activity starts 200 ms after the overlay settings screen is
                // launched, from the Timer's own thread, so that it appears over that screen. The
                // Timer is cancelled then, which ends its thread.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        activity.startActivity(
                            Intent(activity, PermissionToolTipActivity::class.java)
                                .putExtra("autostart", activity.resources.getString(R.string.autoStart))
                        )
                    }
                }, 200)
            } else {
                // Already granted: hide the overlay prompt, show the ad layout and begin consent
                // and ad setup.
                activity.overlayLayout.visibility = View.GONE
                activity.adLayout.visibility = View.VISIBLE
                activity.initAdsAndConsent()
            }
        }
    }

    /**
     * Shows the app-open ad when the remote flag com_selnotor_simple_calendar_StartAppOpen is on
     * and canShowAppOpen is true, and calls startNextScreen directly otherwise. A call made while
     * paused only records resumeNeeded. Within this method, only onAdClosed leads to
     * startNextScreen; onAdFailed just hides the loading text.
     */
    fun showAppOpenAd() {
        if (isPaused) {
            resumeNeeded = true
            return
        }
        if (MyApplication.remoteConfig.getBoolean("com_selnotor_simple_calendar_StartAppOpen") && canShowAppOpen) {
            // The ad unit id is read from remote config again on every call, even when the shared
            // instance already exists.
            AppOpenManagerSplash.adUnitId =
                MyApplication.remoteConfig.getString("com_selnotor_simple_calendar_openAds")
            // The AppOpenManagerSplash instance lives in a static field, so it is created only on
            // the first call and reused after that.
            if (AppOpenManagerSplash.instance == null) {
                val splash = AppOpenManagerSplash()
                splash.appOpenAd = null
                AppOpenManagerSplash.instance = splash
            }
            AppOpenManagerSplash.instance!!.show(this, object : AppOpenManagerSplash.OpenAdsAdListener {
                override fun onAdLoading() {
                    adLoadingText.visibility = View.VISIBLE
                }

                override fun onAdFailed() {
                    adLoadingText.visibility = View.INVISIBLE
                }

                override fun onAdClosed() {
                    adLoadingText.visibility = View.INVISIBLE
                    startNextScreen()
                }
            })
        } else {
            startNextScreen()
        }
    }

    /**
     * Fills the overlay stage images, wires its button to requestOverlayPermission and shows the
     * overlay layout. Each caller hides the permission layout first.
     */
    fun showOverlayPrompt() {
        val overlayTop = findViewById<ImageView>(R.id.image_overlay)
        val overlayBottom = findViewById<ImageView>(R.id.overlay_btn_img)
        val overlayButton = findViewById<TextView>(R.id.tv_info_dialog_ok)
        overlayTop.setImageResource(R.drawable.img_overlay)
        overlayBottom.setImageResource(R.drawable.img_overlay_bottom)
        overlayButton.setOnClickListener { requestOverlayPermission(this@SplashActivity) }
        overlayLayout.visibility = View.VISIBLE
    }

    /**
     * Opens LanguageListActivity, flagged as coming from the splash, when the remote flag
     * com_selnotor_simple_calendar_open_language_Main is on and no "selected_local" value is
     * stored. Otherwise it applies the stored "local" locale and opens MainActivity with the
     * ACTION extra. Both paths finish this activity, so Back does not return to the splash.
     */
    fun startNextScreen() {
        if (MyApplication.remoteConfig.getBoolean("com_selnotor_simple_calendar_open_language_Main") &&
            SecurePreferences.getString(
                applicationContext,
                "selected_local"
            ).isEmpty()
        ) {
            val languageIntent = Intent(this, LanguageListActivity::class.java)
            languageIntent.putExtra("isFromSplash", true)
            startActivity(languageIntent)
            finish()
        } else {
            // The locale is applied only when a value is stored; an empty string leaves the
            // current locale as it is.
            if (SecurePreferences.getString(applicationContext, "local").isNotEmpty()) {
                Constant.setLocale(
                    this,
                    SecurePreferences.getString(applicationContext, "local")
                )
            }
            val mainIntent = Intent(this, MainActivity::class.java)
            mainIntent.putExtra("ACTION", actionExtra)
            startActivity(mainIntent)
            finish()
        }
    }

    /**
     * Shown after the phone-state permission is denied. OK opens this app's details page in system
     * settings through appSettingsLauncher, whose result goes to ActivityResultHandler(this, 1).
     * Tapping the underlined title only closes the dialog.
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_open_settings, null)
        builder.setView(view)
        val dialog = builder.create()
        val ok = view.findViewById<TextView>(R.id.tv_settings_dialog_ok)
        val title = view.findViewById<TextView>(R.id.tv_settings_dialog_title)
        val text = resources.getString(R.string.goSettings)
        val spannableString = SpannableString(text)
        // One underline span covers the whole title string, from 0 to its length.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        title.text = spannableString
        // dialog.window is non-null once create() has run; a transparent background lets the
        // inflated layout draw its own shape.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        ok.setOnClickListener {
            dialog.dismiss()
            val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            i.data = Uri.fromParts("package", packageName, null)
            appSettingsLauncher.launch(i)
        }
        title.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * A generic dialog with a title and a message. When showOverlayAfter is true, OK goes on to
     * requestOverlayPermission; both callers in this class pass false, so OK only closes it.
     */
    fun showInfoDialog(title: String, text: String, showOverlayAfter: Boolean) {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_info, null)
        builder.setView(view)
        val dialog = builder.create()
        val titleView = view.findViewById<TextView>(R.id.tv_info_dialog_title)
        val infoText = view.findViewById<TextView>(R.id.tv_info_dialog_text)
        val ok = view.findViewById<TextView>(R.id.tv_settings_dialog_ok)
        titleView.text = title
        infoText.text = text
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        ok.setOnClickListener {
            dialog.dismiss()
            if (showOverlayAfter) {
                requestOverlayPermission(this@SplashActivity)
            }
        }
        dialog.show()
    }

    /**
     * Sets the privacy images and passes a map with EULA and PRIVACY_POLICY both true to
     * Calldorado.a. It then initialises AppLovin under the same remote flag that onCreate checks,
     * creates delayHandler and requests the consent update that leads to loadAds.
     */
    fun initAdsAndConsent() {
        topImage.setImageResource(R.drawable.img_privacy1)
        bottomImage.setImageResource(R.drawable.img_privacy2)
        val consentMap: MutableMap<Calldorado.Condition, Boolean> = HashMap()
        consentMap[Calldorado.Condition.EULA] = true
        consentMap[Calldorado.Condition.PRIVACY_POLICY] = true
        Calldorado.a(this, consentMap)

        try {
            if (MyApplication.remoteConfig.getBoolean("com_selnotor_simple_calendar_IsApplovinStart")) {
                AppLovinPrivacySettings.setDoNotSell(true, this)
                val cfg = AppLovinSdkInitializationConfiguration.builder(
                    MyApplication.remoteConfig.getString("sdkkey"),
                    this
                ).setMediationProvider(com.applovin.sdk.AppLovinMediationProvider.MAX).build()
                AppLovinSdk.getInstance(this).initialize(
                    cfg
                ) { }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The no-argument Handler binds to the calling thread's looper; it must exist before
        // loadAds posts the 3000 ms fallback.
        delayHandler = Handler()
        // The request marks the user as not under the age of consent.
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // On success, the consent form is loaded and shown only if one is required, and its
        // dismissal goes to ConsentDismissListener. On failure, loadAds runs directly with the
        // consent information as it stands.
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this,
                    ConsentDismissListener(this)
                )
            },
            { loadAds(this, consentInformation) }
        )
    }

    /**
     * Picks the starting stage. Without the phone-state permission it shows the permission screen;
     * with it but without overlay permission it shows the overlay prompt; with both it goes
     * straight to ad setup. It also registers the back handlers and the two activity-result
     * launchers.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Finishes at once when launched from the app icon with onAppIconClick while this is not
        // the root of its task, so a second splash does not run on top of the existing task.
        if (!isTaskRoot && intent != null && intent.getBooleanExtra("onAppIconClick", false)) {
            finish()
            return
        }
        permissionLayout = findViewById(R.id.permission_layout)
        adLoadingText = findViewById(R.id.ad_loading_txt)
        topImage = findViewById(R.id.imageView3)
        bottomImage = findViewById(R.id.imageView1)
        overlayLayout = findViewById(R.id.overlay_layout)
        adLayout = findViewById(R.id.ad_layout)
        // Only a non-null extra replaces the empty default.
        if (intent.getStringExtra("ACTION") != null) {
            actionExtra = intent.getStringExtra("ACTION")
        }

        try {
            if (MyApplication.remoteConfig.getBoolean("com_selnotor_simple_calendar_IsApplovinStart")) {
                AppLovinPrivacySettings.setDoNotSell(true, this)
                val cfg = AppLovinSdkInitializationConfiguration.builder(
                    MyApplication.remoteConfig.getString("sdkkey"),
                    this
                ).setMediationProvider(com.applovin.sdk.AppLovinMediationProvider.MAX).build()
                AppLovinSdk.getInstance(this).initialize(
                    cfg
                ) { }
            }
            // Stores the network country code in upper case as HolidayCountry in the AppData
            // preferences. TelephonyManager returns an empty string when the country is unknown,
            // and that empty value is still stored. Any failure in this block is printed and
            // skipped.
            val telManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val isoCode = telManager.networkCountryIso
            if (isoCode != null) {
                val editor = applicationContext.getSharedPreferences("AppData", Context.MODE_PRIVATE).edit()
                editor.putString("HolidayCountry", isoCode.uppercase(Locale.getDefault()))
                editor.apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MyApplication.remoteConfig.getBoolean("com_selnotor_simple_calendar_ccpa")

        // Checked once here; the OK button checks again, because the permission state may change
        // while this screen is shown.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without this permission on this launch, the later flow skips the app-open ad.
            canShowAppOpen = false
            permissionLayout.visibility = View.VISIBLE
            overlayLayout.visibility = View.GONE
            adLayout.visibility = View.GONE

            val infoLearnMore = findViewById<TextView>(R.id.tv_info_learn_more)
            val image1 = findViewById<ImageView>(R.id.image1)
            val image2 = findViewById<ImageView>(R.id.image2)
            image1.setImageResource(R.drawable.img_premission1)
            image2.setImageResource(R.drawable.img_premission2)
            val allowPhone = findViewById<TextView>(R.id.tv_allow_phone)
            val okButton = findViewById<TextView>(R.id.tv_ok)

            val privacy = resources.getString(R.string.access_to_this_data)
            val terms = resources.getString(R.string.access_to_this_data12)
            // The span offsets below assume that the joined text is privacy, then a
            // three-character separator, then terms. For example, with a privacy string of 14
            // characters the terms link covers 17 up to 17 plus the length of terms.
            val allText = TextJoiner.join(privacy, " | ", terms)
            val spannableString = SpannableString(allText)

            // Both links open PolicyInfoActivity and are drawn underlined in purple_700.
            val privacyClick = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(Intent(this@SplashActivity, PolicyInfoActivity::class.java))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(applicationContext, R.color.purple_700)
                    ds.isUnderlineText = true
                }
            }
            val termsClick = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(Intent(this@SplashActivity, PolicyInfoActivity::class.java))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(applicationContext, R.color.purple_700)
                    ds.isUnderlineText = true
                }
            }
            spannableString.setSpan(
                privacyClick,
                0,
                privacy.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Skip the " | " separator between the two links
            spannableString.setSpan(
                termsClick,
                privacy.length + 3,
                privacy.length + 3 + terms.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The same spannable is used for the permission view and the overlay view.
            // LinkMovementMethod is what passes taps to the ClickableSpans.
            val allowPhonePrivacy = findViewById<TextView>(R.id.tv_allow_phone_privacy)
            allowPhonePrivacy.text = spannableString
            allowPhonePrivacy.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight colour leaves no highlight box when a link is tapped.
            allowPhonePrivacy.highlightColor = Color.TRANSPARENT

            val overlayPrivacy = findViewById<TextView>(R.id.overlay_privacy)
            overlayPrivacy.text = spannableString
            overlayPrivacy.movementMethod = LinkMovementMethod.getInstance()
            overlayPrivacy.highlightColor = Color.TRANSPARENT

            val gdprText = resources.getString(R.string.gdprPrivacy)
            val gdprSpannable = SpannableString(gdprText)
            // The click does nothing when LegislationUtil.a returns OUTSIDE_USA. Otherwise it
            // assigns a LegislationResultListener and shows QI_ with the tag "QI_".
            val gdprClick = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val context = applicationContext
                    if (LegislationUtil.a(context) != LegislationUtil.USALegislationUser.OUTSIDE_USA) {
                        CalldoradoApplication.s(context.applicationContext).r = LegislationResultListener()
                        QI_(LegislationUtil.a(context)).show(
                            supportFragmentManager,
                            "QI_"
                        )
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(applicationContext, R.color.purple_700)
                    ds.isUnderlineText = true
                }
            }
            gdprSpannable.setSpan(gdprClick, 0, gdprText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val gdprView = findViewById<TextView>(R.id.gdprPrivacy)
            gdprView.text = gdprSpannable
            gdprView.movementMethod = LinkMovementMethod.getInstance()
            gdprView.highlightColor = Color.TRANSPARENT

            // INVISIBLE rather than GONE keeps the link's space in the layout when it is hidden.
            if (LegislationUtil.a(this) != LegislationUtil.USALegislationUser.OUTSIDE_USA) {
                gdprView.visibility = View.VISIBLE
            } else {
                gdprView.visibility = View.INVISIBLE
            }

            infoLearnMore.setOnClickListener {
                showInfoDialog(
                    resources.getString(R.string.title),
                    resources.getString(R.string.reason_phone_permission),
                    false
                )
            }
            allowPhone.setOnClickListener {
                showInfoDialog(
                    resources.getString(R.string.allow),
                    resources.getString(R.string.phone),
                    false
                )
            }
            // Request code 1 must match the check in onRequestPermissionsResult. If the permission
            // is already granted, it moves straight to the overlay prompt.
            okButton.setOnClickListener {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_PHONE_STATE),
                        1
                    )
                } else {
                    permissionLayout.visibility = View.GONE
                    showOverlayPrompt()
                }
            }
        } else {
            // Phone-state permission is held, so only the overlay permission decides the stage.
            if (!Settings.canDrawOverlays(this)) {
                permissionLayout.visibility = View.GONE
                showOverlayPrompt()
            } else {
                permissionLayout.visibility = View.GONE
                overlayLayout.visibility = View.GONE
                adLayout.visibility = View.VISIBLE
                initAdsAndConsent()
            }
        }

        // Pops a fragment from main_container if one is present, otherwise exits the process.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (supportFragmentManager.findFragmentById(R.id.main_container) != null) {
                    supportFragmentManager.popBackStack()
                } else {
                    System.exit(0)
                    finishAffinity()
                }
            }
        })
        // Launchers must be registered during onCreate. They are only launched from click
        // handlers, which run after onCreate has returned.
        overlaySettingsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultHandler(this, 0)
        )
        appSettingsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultHandler(this, 1)
        )
        // Added after the callback above, so the dispatcher, which asks the most recently added
        // enabled callback first, sends Back here. It pops a fragment from main_container if
        // present, and finishes this activity otherwise.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (supportFragmentManager.findFragmentById(R.id.main_container) != null) {
                    supportFragmentManager.popBackStack()
                } else {
                    finish()
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Marks the activity as paused, so that a showAppOpenAd call arriving now is deferred until
     * onResume.
     */
    override fun onPause() {
        isPaused = true
        super.onPause()
    }

    /**
     * Handles only request code 1. A grant moves on to the overlay prompt; a denial, or an empty
     * result from a cancelled request, shows the dialog that leads to app settings.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionLayout.visibility = View.GONE
                showOverlayPrompt()
            } else {
                showSettingsDialog()
            }
        }
    }

    override fun onResume() {
        // isPaused must be cleared before the deferred call below, or showAppOpenAd would only
        // defer itself again.
        isPaused = false
        // Resumes an app-open ad that was requested while the activity was paused, once.
        if (resumeNeeded) {
            resumeNeeded = false
            showAppOpenAd()
        }
        super.onResume()
    }
}
