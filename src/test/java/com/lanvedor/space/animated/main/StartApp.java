/*
 * Brings the app up under Robolectric the way a launcher tap would, and the other test classes
 * reuse it through launch(). launch() starts the local StubServer and puts its search URL in a
 * system property. It then registers a launchable package under the messenger's name, creates the
 * manifest's content providers, builds SplashActivity and builds MainActivity from the intent the
 * splash starts. These steps run in that order so that the property, the package and the providers
 * already exist when the activities start. The start test then draws the main screen at 1080 by
 * 1920 into target/screen.png and writes the text of every shown TextView, one per line, to
 * target/screen.txt.
 */
package com.lanvedor.space.animated.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The host's part of starting the app as the launcher does: the stand-in backend on its seed, a
 * stand-in messenger, then SplashActivity and the MainActivity it opens. Leaves target/screen.png
 * and target/screen.txt (the visible text). Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Registers a launchable package under the messenger's name that accepts the app's enable-pack
     * intent.
     */
    public static void installMessenger() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.lanvedor";
        info.versionName = "2.24.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package is installed before its activities are added, so that the component names
        // below belong to a package that package manager queries can find.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName messenger = new ComponentName(info.packageName, info.packageName + ".AddStickerPackActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messenger);
        // With this filter, an intent that carries only this action resolves to the
        // AddStickerPackActivity component of the registered package.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messenger,
                new IntentFilter("com.lanvedor.intent.action.ENABLE_STICKER_PACK"));
        // A second activity with a MAIN/LAUNCHER filter makes the package look launchable to any
        // code that asks for its launch intent.
        ComponentName home = new ComponentName(info.packageName, info.packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, launcher);
    }

    /**
     * Creates the content providers of the manifest, as the system does when the app's process
     * starts; Robolectric makes one only when it is first asked for.
     */
    private static void installProviders() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Asking for a provider's client makes Robolectric create that provider and run its
            // onCreate. Closing the client right away releases only the client, and the created
            // provider stays registered.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped so that launch() only has to declare IOException.
            throw new IOException(e);
        }
    }

    /**
     * Each Robolectric sandbox (one for each set of config, e.g. @GraphicsMode) loads its own
     * StubServer class, so a later sandbox finds the port taken by the first one's server, which
     * serves the same seed: it is used.
     */
    private static int startServer() throws IOException {
        try {
            return StubServer.start();
        } catch (BindException taken) {
            // The port falls back to the stub.port system property, or to DEFAULT_PORT when that
            // is unset, which is where the first sandbox's server is expected to listen.
            return Integer.getInteger("stub.port", StubServer.DEFAULT_PORT);
        }
    }

    /** Starts the launcher activity and follows it to the activity it opens, with the looper run. */
    public static Activity launch() throws IOException {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * As {@link #launch()}, with the launcher intent given (extras a link brings). A returning user
     * goes on only when the splash's timer ends, a real-time Timer, so its time is waited for.
     */
    public static Activity launch(Intent launcher) throws IOException {
        // The property is set before any activity is built, so it is in place while the splash and
        // main screens start.
        System.setProperty("search.api.url", "http://127.0.0.1:" + startServer() + "/v4/sticker/searchV2");
        installMessenger();
        installProviders();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // idleFor advances only the looper's clock, running the main-thread tasks due within 10
        // seconds. A java.util.Timer thread runs on wall-clock time, so its task may not have
        // fired yet, and the polling loop below waits for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Polls every 50 ms of real time until twice SPLASH_TIME has passed. For example, a
        // SPLASH_TIME of 3000 gives a 6000 ms deadline. Each pass idles the main looper so that
        // work posted from the Timer thread runs and can start the next activity.
        for (long end = System.currentTimeMillis() + 2 * SplashActivity.SPLASH_TIME; next == null && System.currentTimeMillis() < end; ) {
            LockSupport.parkNanos(50_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // MainActivity is built from the very intent the splash started, so any extras the splash
        // passed along reach it.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return main;
    }

    @Test
    public void start() throws IOException {
        View root = launch().getWindow().getDecorView();
        // The decor view is measured and laid out by hand at a fixed phone size, so that draw has
        // real bounds to paint into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs returns false when the folder already exists, and the test ignores that result.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        dump(root, text);
        Files.write(new File("target/screen.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Walks the views depth-first in child order and appends each TextView's non-empty text on its
     * own line. isShown is false when the view or any ancestor is hidden, so a hidden group is
     * skipped together with all its children.
     */
    static void dump(View view, StringBuilder text) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
