/*
 * Starts the app as a device would, under Robolectric: the host registers the media store stand-in
 * with three tracks whose files it creates, tells Robolectric's MediaPlayer their durations and starts
 * the server stand-in; then SplashActivity is launched, storage access allowed, the main screen
 * followed to and drawn into target/main-screen.png. Run: mvn -B test -Pexample
 */
package com.symedor.gesturemusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.symedor.gesturemusicplayer.activities.MainActivity;
import com.symedor.gesturemusicplayer.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import host.StandInServer;

/**
 * NATIVE graphics mode makes View.draw render real pixels into the bitmap below, so the saved PNG
 * shows the screen as drawn rather than a blank image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeding runs before any activity is built, so the tracks and their files already exist
        // when the screens first read them.
        TestHost.seed(app);
        // The server is stopped in the finally block, so port 8089 is released even when a later
        // step throws.
        StandInServer server = StandInServer.start(8089);
        try {
            // setup() runs create, start and resume; storage access is not granted yet, so
            // SplashActivity shows its permission dialog instead of opening the main screen.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            // Tapping tvAllow in that dialog makes the activity request the storage permissions,
            // and the shadow records the request read back on the next line.
            ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            // No system dialog answers under Robolectric, so the test grants the requested
            // permissions on the application and then delivers the result itself; hasPermissions
            // then passes and openMainScreen runs.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // One PERMISSION_GRANTED per requested permission, e.g. two entries for the read and
            // write storage permissions SplashActivity asks for.
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            shadowOf(Looper.getMainLooper()).idle();

            // A started activity is only recorded under Robolectric, so the recorded intent, with
            // any fragKey extra, is built here by hand.
            Intent next = shadowOf(app).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Idling again runs work posted during the main screen's setup before anything is
            // drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = main.getWindow().getDecorView();
            // Exact 1080 by 1920 specs and the layout call below give every view a real size;
            // without them the decor view could draw at zero size.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect; the relative path
                // resolves against the working directory.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/main-screen.png");
        } finally {
            server.stop();
        }
    }
}
