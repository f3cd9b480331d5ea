package com.alnolia.magreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.standin.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part, as Android does it, and nothing more: the stand-ins up, the manifest's launcher
 * activity started, activities and services that the app starts are run, the main looper turns
 * and time passes. Screens are saved under target/screens/.
 */
public final class Host {

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's bound services, one instance each, as Android keeps them. */
    private static final java.util.Map<String, Service> services = new java.util.HashMap<>();

    /** Starts the stand-ins and the launcher activity that the manifest names. */
    public static Activity launch() throws Exception {
        StandIns.start();
        services.clear();
        for (android.content.pm.ServiceInfo info : app().getPackageManager()
                .getPackageInfo(app().getPackageName(), android.content.pm.PackageManager.GET_SERVICES).services) {
            Class<?> type = Class.forName(info.name);
            if (!IntentService.class.isAssignableFrom(type)) {
                Service service = service(type);
                shadowOf(app()).setComponentNameAndServiceForBindService(
                        new android.content.ComponentName(app(), info.name), service.onBind(new Intent(app(), type)));
            }
        }
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Lets the app's work finish: runs the services it started, waits for its other threads and
     * turns the main looper, with time passing, until nothing is left to do.
     */
    public static void settle() throws Exception {
        ShadowApplication shadow = shadowOf(app());
        for (int quiet = 0, round = 0; quiet < 3 && round < 200; round++) {
            boolean busy = false;
            Intent service;
            while ((service = shadow.getNextStartedService()) != null) {
                runService(service);
                busy = true;
            }
            Thread.sleep(30);
            if (!shadowOf(Looper.getMainLooper()).isIdle() || working()) {
                busy = true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /**
     * Some other thread runs the app's or a stand-in's code (a load, an image fetch, the store's
     * answer), not waiting in a pool: its result is still to come to the main looper.
     */
    private static boolean working() {
        // the stand-ins' own server threads ("standin") wait on their sockets all the time
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(thread -> thread.getKey() != Thread.currentThread()
                && !thread.getKey().getName().equals("standin")
                && (thread.getKey().getState() == Thread.State.RUNNABLE || thread.getKey().getState() == Thread.State.BLOCKED)
                && java.util.Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().matches("(com\\.(alnolia|dorvavo|a|b)|a\\.a)\\..*")));
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        if (IntentService.class.isAssignableFrom(type)) {
            Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
        } else {
            service(type).onStartCommand(intent, 0, 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static Service service(Class<?> type) {
        return services.computeIfAbsent(type.getName(),
                name -> Robolectric.buildService((Class<? extends Service>) type).create().get());
    }

    /** Turns the main looper with time passing (delayed work runs too) until done holds, at most 20 s. */
    public static boolean waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int round = 0; round < 1000 && !done.getAsBoolean(); round++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /** The activity leaves the screen (another comes on top, or the user goes home): paused, then stopped. */
    public static void leave(Activity activity) {
        android.app.Instrumentation host = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
    }

    /** The activity comes back on screen: restarted, started and resumed. */
    public static void back(Activity activity) throws Exception {
        android.app.Instrumentation host = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        host.callActivityOnRestart(activity);
        host.callActivityOnStart(activity);
        host.callActivityOnResume(activity);
        // as Android's resume ends, which is where the fragments resume
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onPostResume");
        settle();
    }

    /**
     * The app's own statics as a new process has them: the tests share one JVM and Robolectric
     * resets only Android's classes (call before and after a test that signs in).
     */
    public static void newProcess() {
        com.alnolia.magreader.helpers.PersonManager.clearPersonSession(app());
        com.alnolia.magreader.helpers.PersonManager.clearPerson(app());
        com.alnolia.magreader.helpers.LibraryCache.clear();
        com.alnolia.magreader.helpers.FeatureFlags.loginRunning = false;
        com.alnolia.magreader.helpers.PrefManager.clearCache();
        // the download client, the event bus (its main-thread poster can be left waiting on a message
        // of the last test), the pages reached this session and the notifier
        org.robolectric.util.ReflectionHelpers.setStaticField(MagReaderApplication.class, "downloadManager", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(MagReaderApplication.class, "eventBus", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(MagReaderApplication.class, "sessionData", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.dorvavo.magclonerreader.downloaders.notifications.DownloadNotifier.class, "instance", null);
    }

    /** The activity that the app asked Android to start last, started; null when it asked for none. */
    public static Activity next() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** What shows: the activity and, in the shop, its fragment. */
    public static String describe(Activity activity) {
        String shown = activity.getClass().getSimpleName();
        if (activity instanceof MasterFragmentActivity) {
            MasterFragmentActivity master = (MasterFragmentActivity) activity;
            shown += " " + master.f().a(master.getCurrentRequest().getTag()).getClass().getSimpleName();
        }
        return shown;
    }

    /** The texts that the views under root show, in layout order. */
    public static java.util.List<String> texts(View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (root instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) root).getText().toString());
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Saves a PNG of the activity's window under target/screens/. */
    public static File screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
