package com.renveno.bookmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README, "Start the app"): the replacement server, then the app from its launcher
 * (App, then the launcher activity), with this class doing only the host's part: starting what the
 * app asks for and answering its permission request. Saves the screen that shows as a PNG and
 * prints its activity. Not a test (surefire skips the name): run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The replacement server around each test, with the app pointed at it. */
    public static class Server extends ExternalResource {
        public TestServer server;

        @Override
        protected void before() throws Exception {
            server = TestServer.start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    @Rule
    public final Server server = new Server();

    /** Creates and shows the activity that the intent names, as the host does. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets time pass and answers arrive until the activity starts another one, and returns that
     * intent, or null after 5 s. A permission request is the system's dialog: the user allows.
     */
    public static Intent host(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                String[] names = next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(activity.getApplication()).grantPermissions(names);
                activity.onRequestPermissionsResult(next.requestCode, names, new int[names.length]);
            } else {
                return next.intent;
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        for (int i = 0; intent != null && i < 10; i++) {
            screen = open(intent);
            intent = host(screen);
        }
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app shows " + screen.getClass().getName() + " (screen: " + png.getAbsolutePath() + ")");
    }
}
