/*
 * Drives SettingActivity under Robolectric by clicking each settings row, then checks the intent
 * it starts, the dialog it opens or the preference it stores. Static and global state is reset
 * around each test. setUp clears AppConstants.consent and saves the default Locale, and tearDown
 * restores the Locale and stops any StandInServer a test started. The consent test and the privacy
 * test reach the server at FrameTest.PORT. The privacy test clicks once before the server runs and
 * expects nothing to open, then keeps clicking until the policy page starts.
 */
package com.symedor.gesturemusicplayer;

import static com.symedor.gesturemusicplayer.FrameTest.PAGE;
import static com.symedor.gesturemusicplayer.FrameTest.PORT;
import static com.symedor.gesturemusicplayer.FrameTest.click;
import static com.symedor.gesturemusicplayer.FrameTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.symedor.gesturemusicplayer.activities.LicenseDetailActivity;
import com.symedor.gesturemusicplayer.activities.PrivacyPolicyActivity;
import com.symedor.gesturemusicplayer.activities.SettingActivity;
import com.symedor.gesturemusicplayer.datalayers.storage.AppPref;
import com.symedor.gesturemusicplayer.utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Locale;

import host.StandInServer;

/** Each settings row, with the server stand-in where a row asks it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    /**
     * Stays null unless a test starts a server; tearDown stops it so the port is free for the next
     * test.
     */
    private StandInServer server;
    /**
     * The consent test changes the JVM-wide default locale, so the value found at setUp is kept
     * here for tearDown to put back.
     */
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // consent is static and outlives a test, so clearing it means the consent test reads only
        // what its own click fetched.
        AppConstants.consent = null;
        locale = Locale.getDefault();
        FrameTest.armClicks();
    }

    @After
    public void tearDown() {
        // Without this, the German locale set by the consent test would stay in force for every
        // later test in the same JVM.
        Locale.setDefault(locale);
        if (server != null) {
            server.stop();
        }
    }

    private SettingActivity start() {
        // setup() takes the activity through create, start and resume, so its rows are laid out
        // and can be clicked.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private Intent next(SettingActivity settings) {
        // getNextStartedActivity removes the intent it returns, so each row's intent is read
        // exactly once, in click order.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rateShareLicencesUpdateAndBackRows() {
        SettingActivity settings = start();
        // The rate row and the update row are both expected to lead to this same store address.
        String storePage = "market://details?id=" + app.getPackageName();

        click(settings.findViewById(R.id.llRateApp));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvRateNow));
        assertEquals(storePage, next(settings).getDataString());

        click(settings.findViewById(R.id.llShareApp));
        // Intent.createChooser wraps the real send intent in EXTRA_INTENT, so the action and text
        // are read from the inner intent.
        Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the start of the shared text is fixed by the test; whatever follows the message is
        // not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_msg)));

        click(settings.findViewById(R.id.llLicenses));
        // Robolectric does not launch started activities itself, so the recorded intent is handed
        // to a new controller to build the licence screen.
        LicenseDetailActivity licences = Robolectric.buildActivity(LicenseDetailActivity.class, next(settings)).setup().get();
        assertTrue(((TextView) licences.findViewById(R.id.tvLicenses)).getText().toString().contains("Apache License"));
        click(licences.findViewById(R.id.icBack));
        assertTrue(licences.isFinishing());

        click(settings.findViewById(R.id.llCheckUpdate));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvUpdateNow));
        assertEquals(storePage, next(settings).getDataString());

        click(settings.findViewById(R.id.icBack));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void consentRowShowsForEeaUsersAndKeepsTheirChoice() throws IOException {
        // Set before any activity is built, so the whole test runs under a German default locale
        // until tearDown restores it.
        Locale.setDefault(Locale.GERMANY);
        server = StandInServer.start(PORT);
        // Nothing is stored under EEA_USER yet, so the consent row starts hidden even with the
        // server running.
        assertEquals(View.GONE, start().findViewById(R.id.llConsent).getVisibility());
        // What the privacy row keeps from a consent answer for a user in the EEA.
        AppPref.getInstance(app).setValue("EEA_USER", true);
        SettingActivity settings = start();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llConsent).getVisibility());
        click(settings.findViewById(R.id.llConsent));
        // The consent dialog only appears after a round trip to the server, so the test waits for
        // an AlertDialog instead of checking at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // At this point the consent data has arrived and marks an EEA user, but no choice has been
        // saved yet.
        assertTrue(AppConstants.consent.getData().isEeaUser());
        assertFalse(AppPref.getInstance(app).getValue("ADS_CONSENT_SET_KEY", false));

        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // The saved-choice flag may be written after the click returns, so the test waits for it
        // rather than asserting it directly.
        waitFor(() -> AppPref.getInstance(app).getValue("ADS_CONSENT_SET_KEY", false));
    }

    @Test
    public void removeAdsRowAsksBillingWhichAnswersUnpaidAndNeedsTheNetwork() {
        SettingActivity settings = start();
        click(settings.findViewById(R.id.llInApp));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvBuy));
        // With StandInBilling.paidForTests left false, billing answers unpaid, so a toast is
        // shown, REMOVE_ADS_KEY stays false and the row stays visible.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(AppPref.getInstance(app).getValue("REMOVE_ADS_KEY", false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llInApp).getVisibility());

        // A null active network makes the device look offline, so the same row then opens a dialog
        // that has a close icon but no buy button.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(settings.findViewById(R.id.llInApp));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ivClose));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvBuy));
    }

    @Test
    public void privacyRowOpensNothingWhileTheServerIsDownThenFetchesTheConsentAndShowsThePolicyPage() throws IOException {
        SettingActivity settings = start();
        click(settings.findViewById(R.id.llPrivacy));
        // Pending work is allowed to finish first, so the check that no activity started is not
        // made too early.
        FrameTest.settle();
        // The policy page is started on the application rather than the activity, so the
        // application's shadow is the one asked.
        assertNull(shadowOf(app).getNextStartedActivity());

        server = StandInServer.start(PORT);
        waitFor(() -> {
            // Each attempt clicks the row again, because a click made while the server was down
            // starts nothing. Peeking does not consume the intent, so the next line still gets it.
            click(settings.findViewById(R.id.llPrivacy));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(PAGE, policy.getStringExtra("url"));

        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        // Robolectric's WebView records the address it was given without fetching it, so this only
        // checks that the page was asked to load PAGE.
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.wvAll)).getLastLoadedUrl());
    }
}
