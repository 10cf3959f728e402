package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.CarListManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.bluetooth.BleScanner;
import app.bluetooth.LocaleSettings;
import app.bridge.firmware.FirmwareUpdater;
import app.scan.CarFlowController;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.VendorServer;

/**
 * Starts the app as its host would (AppDelegate from the manifest, then the launcher MainActivity)
 * with the vendor-server stand-in running and the app's server setting pointing at it, and gives the
 * tests ways to wait for and read the screen. The app keeps singletons in static fields, which
 * outlive one test in Robolectric's class loader, so each test starts from a fresh process state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected VendorServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        LocaleSettings.instance = null;
        CarListManager.instance = null;
        BleScanner.instance = null;
        FirmwareUpdater.instance = null;
        CarFlowController.instance = null;
        server = new VendorServer(0).start();
        System.setProperty("app.server", server.baseUrl());
        // The window manager shows the app's window, as a phone's does (Robolectric's own switch;
        // without it views see a hidden window and, e.g., the splash animation never plays to its end).
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @After
    public void stopServer() {
        System.clearProperty("app.server");
        server.stop();
        // The next test's Application reads these before its @Before runs.
        LocaleSettings.instance = null;
        CarListManager.instance = null;
        BleScanner.instance = null;
        FirmwareUpdater.instance = null;
        CarFlowController.instance = null;
        // LocalBroadcastManager keeps one instance for the process: a new one for the next app, so
        // this test's screens, still registered, get none of its broadcasts.
        try {
            java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates, starts and resumes MainActivity, then runs the start-up work on the main looper. */
    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(3000);
        return activity;
    }

    /**
     * startApp with the location services on, as in the phone's settings (here each
     * context has its own LocationManager, and the app asks the activity's).
     */
    protected void startAppWithLocationOn() {
        controller = Robolectric.buildActivity(MainActivity.class).create();
        ShadowLocationManager location = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        controller.start().postCreate(null).resume().visible();
        activity = controller.get();
        idle(3000);
    }

    /**
     * Starts the app again as a new process would: the activity is destroyed, the singletons go as
     * in {@link #startServer()}, the saved prefs and files stay.
     */
    protected MainActivity restartApp() {
        controller.pause().stop().destroy();
        idle(1000);
        LocaleSettings.instance = null;
        CarListManager.instance = null;
        BleScanner.instance = null;
        FirmwareUpdater.instance = null;
        CarFlowController.instance = null;
        // The new process creates the Application again, which reads the saved settings.
        app().unregisterActivityLifecycleCallbacks(app());
        app().onCreate();
        return startApp();
    }

    /** Runs the main looper for the given time of the app's clock. */
    protected void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, letting background work (HTTP) go on. */
    protected void waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms; screen: " + texts());
            }
            idle(100);
            Thread.sleep(20);
        }
    }

    protected AppDelegate app() {
        return AppDelegate.getInstance();
    }

    /** The screen on top, as the app itself finds it. */
    protected Fragment current() {
        return app().getCurrentFragment();
    }

    /** The first added fragment of the class, searched through every fragment manager. */
    protected <T extends Fragment> T find(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews of the window, in layout order. */
    protected List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out, null);
        return out;
    }

    /** The shown view whose text is the given one, or null. */
    protected View viewWithText(String text) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), null, v -> text.contentEquals(((TextView) v).getText()) && found.add(v));
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Clicks the shown view with that text (or its nearest clickable parent), then idles. */
    protected void click(String text) {
        View view = viewWithText(text);
        if (view == null) {
            throw new AssertionError("no view with text '" + text + "' in " + texts());
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(2000);
    }

    /** Touches the shown view with that text at its centre (down, then up) through the window, as a finger would, then idles. */
    protected void tap(String text) {
        View view = viewWithText(text);
        if (view == null) {
            throw new AssertionError("no view with text '" + text + "' in " + texts());
        }
        tapCentre(view);
    }

    /**
     * Taps the option row with that text in the list of the step wizard on top (brand, model,
     * engine...) once it takes touches: the row is laid out and faded in and no step change runs.
     * Only that list is searched: the same text may stand on the screen behind it.
     */
    protected void tapOption(String text) throws InterruptedException {
        View[] row = new View[1];
        waitUntil(() -> {
            app.header.MainPageFragment wizard = find(app.header.MainPageFragment.class);
            row[0] = null;
            if (wizard != null && !wizard.transitioning) {
                collect(wizard.recyclerView, null, v -> text.contentEquals(((TextView) v).getText()) && (row[0] = v) != null);
            }
            for (View v = row[0]; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getAlpha() < 1f || v.getWidth() == 0) {
                    return false;
                }
            }
            return row[0] != null;
        }, 10000);
        tapCentre(row[0]);
    }

    /** Touches the view at its centre (down, then up) through the window, as a finger would, then idles. */
    private void tapCentre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        idle(100);
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(2000);
    }

    private static void collect(View view, List<String> texts, java.util.function.Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (texts != null && text != null && text.length() > 0) {
                texts.add(text.toString());
            }
            if (match != null) {
                match.test(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, match);
            }
        }
    }

    protected static Duration ms(long millis) {
        return Duration.ofMillis(millis);
    }
}
