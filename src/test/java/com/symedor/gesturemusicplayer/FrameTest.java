/*
 * Robolectric tests that drive the splash screen, app centre, suspended-status notice, store
 * version check, push messages, daily reminder and paid ad-free state through real activities and
 * services. setUp clears shared static state (the consent constant and ButterKnife's click gate),
 * and tearDown clears the billing flag and stops any StandInServer a test started, so one test's
 * state does not reach the next. Tests that need network answers start a server on PORT and then
 * poll with waitFor, because answers come on background threads and are handed to the main looper.
 * click, settle and waitFor all idle that looper so that posted work runs.
 */
package com.symedor.gesturemusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.symedor.gesturemusicplayer.activities.AdvertisementActivity;
import com.symedor.gesturemusicplayer.activities.DemoActivity;
import com.symedor.gesturemusicplayer.activities.MainActivity;
import com.symedor.gesturemusicplayer.activities.PrivacyPolicyActivity;
import com.symedor.gesturemusicplayer.activities.SettingActivity;
import com.symedor.gesturemusicplayer.activities.SplashActivity;
import com.symedor.gesturemusicplayer.datalayers.storage.AppPref;
import com.symedor.gesturemusicplayer.notification.push.service.FCMInstanceIDListenerService;
import com.symedor.gesturemusicplayer.notification.push.service.FCMIntentService;
import com.symedor.gesturemusicplayer.notification.receiver.ConnectionReceiver;
import com.symedor.gesturemusicplayer.notification.service.NotificationService;
import com.symedor.gesturemusicplayer.utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.StandInBilling;
import host.StandInServer;

/** Start, app centre, suspended notice, update check, push, reminder and ad-free state. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    /**
     * PAGE must use this same port, since the app centre test expects the privacy screen to
     * receive exactly that address.
     */
    static final int PORT = 8089;
    static final String PAGE = "http://localhost:8089/pages/privacy.html";

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so each adsData call
     * writes into its own directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Assigned only by tests that start a server; JUnit builds a new instance per test, so it is
     * null otherwise, which tearDown checks.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppConstants.consent is static and outlives each activity, so it is reset before every
        // test.
        AppConstants.consent = null;
        armClicks();
    }

    @After
    public void tearDown() {
        // paidForTests is static; left true, it would put every later test in the paid state.
        StandInBilling.paidForTests = false;
        if (server != null) {
            server.stop();
        }
    }

    /**
     * ButterKnife ignores a click until a task posted by the previous one has run; a test that
     * ended before it ran leaves clicks off for the next.
     */
    static void armClicks() throws Exception {
        // Reflection reaches the static field (hence the null target below); setting it true
        // reopens clicks without waiting for the pending task.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Clicks the view and lets the main looper run what the click posted. */
    static void click(View view) {
        // performClick returns false when no click listener ran, so the assert catches a view that
        // has no handler.
        assertTrue(view.performClick());
        // Runs what the click posted to the main looper, including the task that re-enables
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the network threads time to answer, idling the main looper meanwhile. */
    static void settle() {
        // A fixed wait of 15 rounds of 20 ms, about 300 ms, with no condition to end early.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until the condition holds (Retrofit and OkHttp answer on their own threads). */
    static void waitFor(BooleanSupplier condition) {
        // At most 250 rounds of 20 ms, about 5 seconds; the condition is checked before each
        // sleep, so one that already holds costs no wait.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop so that a timeout fails the test here instead of later
        // with a less clear error.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** A data folder for the server holding only ads.json with this entry for the app. */
    private File adsData(String entry) throws IOException {
        File dir = folder.newFolder();
        // The entry is spliced in after privacyUrl inside the app object, so callers pass
        // comma-separated JSON fields with no braces, such as a data field with an empty list.
        Files.write(new File(dir, "ads.json").toPath(), ("{\"apps\": [{\"appKey\": \"com.symedor.gesturemusicplayer\", "
                + "\"privacyUrl\": \"pages/privacy.html\", " + entry + "}]}").getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    private MainActivity startMain() {
        TestHost.seed(app);
        // setup() drives the activity through create, start and resume, so whatever seed prepares
        // must already be in place.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent nextStarted(Context context, Class<?> screen) {
        ShadowApplication shadowApp = shadowOf((Application) context.getApplicationContext());
        // Drains the started-activity queue in order and drops intents for other screens; the
        // match and everything before it are consumed, so a second call sees only later starts.
        // Returns null when nothing matches.
        for (Intent intent = shadowApp.getNextStartedActivity(); intent != null; intent = shadowApp.getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void setOnline(boolean online) {
        // Offline is modelled as no active network at all (null); online is a connected Wi-Fi
        // network.
        NetworkInfo network = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @Test
    public void startAsksForStorageThenOpensTheTabTheIntentNames() {
        TestHost.seed(app);
        // The album key travels from the splash into MainActivity's intent and is checked at the
        // end as tab 1 of 6.
        Intent launch = new Intent(app, SplashActivity.class).putExtra(AppConstants.fragKey, AppConstants.albumKey);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash records the screen size itself, before any dialog is answered.
        assertTrue(AppConstants.screenWidth > 0 && AppConstants.screenHeight > 0);

        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // The shadow only records the permission request, so the test grants the permissions and
        // delivers the result by hand.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent main = nextStarted(app, MainActivity.class);
        assertEquals(AppConstants.albumKey, main.getStringExtra(AppConstants.fragKey));
        assertTrue(splash.isFinishing());
        // MainActivity is built from the forwarded intent, so the selected tab comes from its
        // extra.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabCategories);
        assertEquals(6, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlCurrentSong).getVisibility());
    }

    @Test
    public void skippingStorageAccessStillOpensTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Skip must request no permission and still start MainActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvSkip));
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNotNull(nextStarted(app, MainActivity.class));
    }

    @Test
    public void appCentreListsTheServersAppsAndOpensTheirStorePage() throws IOException {
        server = StandInServer.start(PORT);
        AdvertisementActivity activity = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvAdvertise);
        // The server's default data is expected to list three apps, with "Daily Steps" at position
        // 1.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.llEmptyViewMain).getVisibility());
        // The list is measured and laid out at 1080 by 1920 so that view holders exist for its
        // rows before one is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Daily Steps", ((TextView) row.findViewById(R.id.tvAppName)).getText().toString());

        click(row);
        // A row click asks for confirmation first; tvYes then opens a market link built from that
        // app's id.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvYes));
        assertEquals("market://details?id=com.example.dailysteps", shadowOf(activity).getNextStartedActivity().getDataString());

        click(activity.findViewById(R.id.rlAdsbyAdtorque));
        assertEquals(PAGE, nextStarted(app, PrivacyPolicyActivity.class).getStringExtra("url"));
    }

    @Test
    public void appCentreShowsTheErrorViewWhenTheServerIsDown() {
        // No server is started, so the request fails and the empty view is expected to show the
        // error title.
        AdvertisementActivity activity = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tvEmptyTitle);
        waitFor(() -> "Store Error".contentEquals(title.getText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmptyViewMain).getVisibility());
        // Without an answer the privacy page has no address, so "ads by" opens nothing.
        click(activity.findViewById(R.id.rlAdsbyAdtorque));
        assertNull(nextStarted(app, PrivacyPolicyActivity.class));
    }

    @Test
    public void appCentreWithAnEmptyAdListSaysSo() throws IOException {
        // An empty adsOfThisCategory list must give an adapter with zero rows, the no_ads message
        // and a visible empty view.
        server = StandInServer.start(PORT, adsData("\"data\": [{\"adsOfThisCategory\": []}]"));
        AdvertisementActivity activity = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tvEmptyTitle);
        waitFor(() -> app.getString(R.string.no_ads).contentEquals(title.getText()));
        RecyclerView list = activity.findViewById(R.id.rvAdvertise);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmptyViewMain).getVisibility());
    }

    @Test
    public void suspendedStatusHandsTheMainScreenOverToTheNotice() throws IOException {
        // With isStatusChanged true, MainActivity is expected to finish and start DemoActivity.
        // buttonText holds two parts joined by "##", and the first part is expected as the shown
        // name.
        server = StandInServer.start(PORT, adsData("\"data\": [], \"changeStatus\": {\"description\": \"Moved\", "
                + "\"buttonText\": \"New Player##Get it\", \"playStoreUrl\": \"market://details?id=com.example.player\", "
                + "\"appLogo\": \"pages/logo.png\", \"isStatusChanged\": true}"));
        MainActivity main = startMain();
        // The status arrives on a network thread, so the test waits for the activity to finish.
        waitFor(main::isFinishing);
        // The status flag must also be stored in AppPref.
        assertTrue(AppPref.getInstance(app).getValue("isStatusChanged", false));
        Intent notice = nextStarted(app, DemoActivity.class);

        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, notice).setup().get();
        assertEquals("Moved", ((TextView) demo.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("New Player", ((TextView) demo.findViewById(R.id.tvName)).getText().toString());
        click(demo.findViewById(R.id.tvNavigate));
        assertEquals("market://details?id=com.example.player", shadowOf(demo).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNewerStoreVersionIsOfferedAndOpensTheStore() throws IOException {
        server = StandInServer.start(PORT);
        MainActivity main = startMain();
        // Waits until the latest dialog is the update offer itself, not just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvAppVersion) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        // The shown text is the new_version string followed directly by the store version, here
        // 1.1.
        assertEquals(app.getString(R.string.new_version) + "1.1",
                ((TextView) offer.findViewById(R.id.tvAppVersion)).getText().toString());
        click(offer.findViewById(R.id.tvUpdateNow));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // Choosing to update also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aStoreVersionNotNewerOffersNothing() throws Exception {
        // The installed versionName is set to 1.1, equal to the store's, so no offer is expected.
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        installed.versionName = "1.1";
        shadowOf(app.getPackageManager()).installPackage(installed);
        server = StandInServer.start(PORT);
        MainActivity main = startMain();
        // No dialog appears to wait for, so the test waits for the log line the check writes and
        // then checks that no offer appeared.
        waitFor(() -> ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(log -> log.msg.equals("isPublish: false")));
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes with either no dialog or a dialog that is not the update offer.
        assertTrue(latest == null || latest.findViewById(R.id.tvAppVersion) == null);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aPushMessageBecomesANotificationButADataOnlyOneDoesNot() {
        FCMIntentService service = Robolectric.buildService(FCMIntentService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("description", "Three new gestures to try");
        // With a null second argument no notification is posted; with a title, the notification
        // carries that title, the data description as its text, and an intent that opens
        // SplashActivity.
        service.onMessageReceived(new RemoteMessage(data, null));
        assertTrue(notifications().isEmpty());

        service.onMessageReceived(new RemoteMessage(data, "Gesture tips"));
        Notification shown = notifications().get(0);
        assertEquals("Gesture tips", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Three new gestures to try", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aRefreshedPushTokenIsLogged() {
        // The first message under the "FCM Token" tag must equal the current instance token.
        Robolectric.buildService(FCMInstanceIDListenerService.class).create().get().onTokenRefresh();
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("FCM Token").get(0).msg);
    }

    private ShadowAlarmManager.ScheduledAlarm arrangeReminder() {
        // Passes flags 0 and start id 1; the service is expected to schedule one repeating daily
        // alarm.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peek leaves the alarm scheduled, so callers can fire it.
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.interval);
        return reminder;
    }

    @Test
    public void theReminderIsShownWhenTheAppIsReady() {
        ShadowAlarmManager.ScheduledAlarm reminder = arrangeReminder();
        // Fires the alarm, then idles the looper so that any posted work can run before the
        // notification is checked.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(reminder);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications().get(0);
        assertEquals(app.getString(R.string.notification_description), String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void offlineTheReminderWaitsForConnectivityAndIsShownOnce() {
        ShadowAlarmManager.ScheduledAlarm reminder = arrangeReminder();
        // Offline when the alarm fires: nothing may be posted until connectivity returns.
        setOnline(false);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(reminder);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());

        setOnline(true);
        // Two connectivity broadcasts: the first shows the reminder and the second must not show
        // it again. Afterwards no ConnectionReceiver may remain registered.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver instanceof ConnectionReceiver));
    }

    @Test
    public void aPaidPurchaseRemovesBannersPurchaseConsentAndPushAndTurnsTheAppCentreIntoRating() {
        AppPref prefs = AppPref.getInstance(app);
        // Consent values are preset, so the hidden consent row below is checked for a user who has
        // these flags set.
        prefs.setValue("ADS_CONSENT_SET_KEY", true);
        prefs.setValue("EEA_USER", true);
        // Makes the buy flow report a paid purchase.
        StandInBilling.paidForTests = true;
        MainActivity main = startMain();
        click(main.findViewById(R.id.ivInApp));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvBuy));
        assertEquals(View.GONE, main.findViewById(R.id.rlAds).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ivInApp).getVisibility());
        // Once paid, the app-centre icon shows a rating dialog instead of starting
        // AdvertisementActivity.
        click(main.findViewById(R.id.ivAppCenter));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvRateNow));
        assertNull(nextStarted(app, AdvertisementActivity.class));

        // A settings screen built after the purchase must also hide ads, the purchase row and the
        // consent row.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.rlAds).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.llInApp).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.llConsent).getVisibility());

        Map<String, String> data = new HashMap<>();
        data.put("description", "Offer");
        // Push messages must not notify while the app is paid.
        Robolectric.buildService(FCMIntentService.class).create().get().onMessageReceived(new RemoteMessage(data, "Tips"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void withAdsOnTheAppCentreIconOpensTheAppCentre() {
        MainActivity main = startMain();
        // Without a purchase, the same icon starts the app centre.
        click(main.findViewById(R.id.ivAppCenter));
        assertNotNull(nextStarted(app, AdvertisementActivity.class));
    }
}
