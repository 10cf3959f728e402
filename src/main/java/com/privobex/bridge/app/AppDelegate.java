/*
 * Holds app-wide state and helpers for the single MainActivity: stored settings, display and bar
 * sizes, fragment back-stack navigation, demo mode, keyboard and vibration, and a connectivity
 * probe. onCreate must run first, because it sets the static instance, appContext and
 * sharedPreferences that the static helpers read. The lifecycle callbacks keep mainActivity
 * pointing at the latest created or resumed activity and count started activities to track
 * inBackground. Pop requests made while in the background are stored in pendingPopRequest and
 * replayed on return. BLE scanning is restarted in each direction, with a different scan timeout
 * mode for foreground and background.
 */
package com.privobex.bridge.app;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.r_2;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.CarListManager;
import androidx.emoji2.text.n_2;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.privobex.bridge.R;
import com.privobex.bridge.libraries.customFragment.CustomFragment;
import com.privobex.bridge.tabBar.TabBar;

import androidx.appcompat.app.AppCompatDelegate;

import app.ui.Downloader;

import app.util.DimensionUtils;

import app.header.BottomSheetFragment;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.bluetooth.BlankView;
import app.bluetooth.BleScanner;
import app.bluetooth.DemoSetupTask;
import app.bluetooth.FragmentDispatchTask;
import app.bluetooth.LocaleSettings;
import app.bluetooth.ResponseHandler;
import app.bluetooth.TransitionType;

import app.bridge.device.Car;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.IndicatorState;
import app.player.LoaderButton;

import app.bridge.config.RfDevice;

public class AppDelegate extends Application implements Application.ActivityLifecycleCallbacks {

    public static SharedPreferences sharedPreferences;
    public static String appName;
    public static String appIdentifier;
    public boolean demoMode;
    public BlankView progressDialog;

    public LocaleSettings settings;
    public MainActivity mainActivity = new MainActivity();
    public int appColor;
    /**
     * Number of activities that are started but not yet stopped; 0 means nothing is on screen.
     */
    public int startedActivityCount = 0;
    /**
     * Taken from the activity being stopped, so the restart that follows a configuration change
     * does not count as a return from the background.
     */
    public boolean changingConfigurations = false;
    public TabBar tabBar;
    public int layoutOffset;
    /** Status bar height in px: the top of the visible frame, stored by ViewAction case 2 at start. */
    public int pendingCounter;

    public static boolean inBackground;
    public static Context appContext;
    public static float appVersion;
    public static AppDelegate instance;

    private static final int POP_MODE_NONE = 1;
    private static final int POP_MODE_ONE = 2;
    private static final int POP_MODE_ROOT = 3;

    /**
     * One of the POP_MODE values; anything other than POP_MODE_NONE is replayed and reset by
     * onActivityStarted.
     */
    public int pendingPopRequest = POP_MODE_NONE;
    /**
     * When set, getAvailableSize copies this instead of querying the display.
     */
    public Point cachedDisplaySize;

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    /**
     * For value > 0, returns the position of the highest set bit, found by shifting right until
     * nothing is left; 0 gives 255. Example: 12 (binary 1100) shifts to 6, 3, 1 and then 0, so it
     * returns 3.
     */
    public static int highestBitIndex(int value) {
        if (value == 0) {
            return 255;
        }

        int index = 0;
        while ((value >>= 1) != 0) {
            index++;
        }

        return index;
    }

    /**
     * Reads the default display through appContext, so it needs onCreate to have run.
     */
    public static Point getDisplaySize() {
        Display display = ((WindowManager) appContext.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(new DisplayMetrics());
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * Returns the object stored by onCreate; before that, it falls back to constructing a new one.
     */
    public static AppDelegate getInstance() {
        if (instance == null) {
            instance = new AppDelegate();
        }

        return instance;
    }

    public final int getTabBarHeight() {
        return (int) getResources().getDimension(R.dimen.tab_bar_height);
    }

    public static void logDebug(Serializable o) {
        // Debug builds are detected through FLAG_DEBUGGABLE, and the app name is used as the log
        // tag.
        boolean isDebugBuild = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!isDebugBuild) {
            return; // Don't log in release build
        }

        if (o != null) {
            Log.i(appContext.getResources().getString(R.string.app_name), o.toString());
        } else {
            Log.i(appContext.getResources().getString(R.string.app_name), "null");
        }
    }


    public final int getActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's actionBarSize attribute and converts it to pixels; returns 0 when
        // the theme does not define it.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    public final int getNavigationBarHeight() {
        boolean hasMenuKey = ViewConfiguration.get(mainActivity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        // A height is reported only when there is no permanent menu key and either no hardware
        // back key or a home key; all other devices report 0.
        if (!hasMenuKey && (!hasBackKey || hasHomeKey)) {
            Resources resources = mainActivity.getResources();
            int orientation = resources.getConfiguration().orientation;
            boolean physicalScreen = (mainActivity.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            String name;
            // Large screens use the landscape height resource in landscape. Smaller screens use
            // the bar width, because the bar is expected to sit at the side there.
            if (physicalScreen) {
                name = orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape";
            } else {
                name = orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width";
            }
            int resourceId = resources.getIdentifier(name, "dimen", "android");

            int result = 0;
            // getIdentifier returns 0 when the system does not define the dimen, and that leaves
            // the result at 0.
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
            return result;
        }


        return 0;
    }


    /**
     * Height of the system status bar, read from the "android" dimen resource; 0 if it is missing.
     */
    public final int getStatusBarHeight() {
        int resourceId = mainActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? mainActivity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public final Point getAvailableSize(boolean isBottom) {
        // The cached size is copied, so subtracting from point does not change cachedDisplaySize.
        Point point = cachedDisplaySize != null ? new Point(cachedDisplaySize) : getDisplaySize();
        if (isBottom) {
            // Example: a 2340 px tall display with a 168 px tab bar and a 126 px navigation bar
            // gives y = 2046.
            int bottomPadding = getTabBarHeight() + getNavigationBarHeight();
            point.y -= bottomPadding;
        }
        return point;
    }

    /**
     * Returns the top visible fragment if it is a {@link TopBarFragment}, else the fragment in the
     * main layout or, without one, the fragment of the active tab.
     */
    public final Fragment getCurrentFragment() {

        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        List fragmentList = fragmentManager.getFragments();
        Fragment topFragment = null;

        // Scans from the end of the list, so the most recently added visible fragment wins.
        if (!fragmentList.isEmpty()) {
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment fragment = (Fragment) fragmentList.get(i);
                if (fragment != null && fragment.isVisible()) {
                    topFragment = fragment;   // 取出当前的Fragment
                    break;
                }
            }
        }
        if (topFragment instanceof BottomSheetFragment) {
            return topFragment;
        }

        // The main-layout fragment takes precedence. The tab fragment is looked up by the
        // container id at currentTabIndex, which needs setupTabs to have filled tabIds.
        Fragment carouselFragment = fragmentManager.findFragmentById(R.id.mainActivity_withBar);
        Fragment tabFragment = fragmentManager.findFragmentById(
                (Integer) mainActivity.tabIds.get(mainActivity.currentTabIndex));

        return carouselFragment == null ? tabFragment : carouselFragment;
    }

    public final void popFragment(String tag, Runnable runnableAfterAnimation) {
        Fragment current = getCurrentFragment();
        // Nothing is popped when the current fragment is already the root of the active tab.
        if (current == (Fragment) mainActivity.fragments.get(mainActivity.currentTabIndex)) {
            return;
        }
        if (inBackground) {
            // Only the mode is stored: the replay in onActivityStarted calls popFragment(null,
            // null), so the tag and the runnable are dropped.
            pendingPopRequest = POP_MODE_ONE;
            return;
        }

        if (tag == null) {
            // Goes through the back dispatcher, so MainActivity's registered back callback decides
            // what is popped.
            mainActivity.getOnBackPressedDispatcher().onBackPressed();
            if (runnableAfterAnimation != null) {
                if (current instanceof CustomFragment) {
                    CustomFragment customCurrent = (CustomFragment) current;
                    // The runnable is delayed by the exit animation length, chosen by the
                    // fragment's transition type, so that it runs after the slide has finished.
                    int duration = customCurrent.layoutDirection == TransitionType.LEFT_RIGHT
                            ? getResources().getInteger(R.integer.slide_left_right)
                            : getResources().getInteger(R.integer.slide_down);

                    new Handler().postDelayed(runnableAfterAnimation, duration);
                } else {
                    runnableAfterAnimation.run();
                }
            } else {
                return;
            }
        } else {
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            // Flag 0 pops everything above the entry named tag and keeps that entry itself; the
            // runnable then runs right away.
            fragmentManager.popBackStack(tag, 0);

            if (runnableAfterAnimation != null) {
                runnableAfterAnimation.run();
            } else {
                return;
            }
        }
    }

    public final void popToRootFragment() {
        if (inBackground) {
            pendingPopRequest = POP_MODE_ROOT; // Store pop request for later
            return;
        }
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        // Inclusive pop removes the entry named "1" and everything above it. The tab's root
        // fragment then gets onResume called by hand, because it stayed in place.
        fragmentManager.popBackStack("1", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((Fragment) mainActivity.fragments.get(mainActivity.currentTabIndex)).onResume();
    }

    public final void removeFragmentsOfClasses(List classes) {
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        if (classes.isEmpty()) {
            return;
        }
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
            Fragment fragment = (Fragment) fragmentManager.getFragments().get(i);
            // Matches the exact runtime class, so subclasses of a listed class are not removed.
            // Each match gets its own committed transaction.
            if (classes.contains(fragment.getClass())) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        }
    }

    public final void setDemoMode(boolean demoMode) {
        // Setting the same value again does nothing, so the progress dialog and DemoSetupTask only
        // run on a real change.
        if (demoMode == this.demoMode) return;
        this.demoMode = demoMode;

        // Leaving demo mode detaches the overlay from its parent and drops the reference. Entering
        // it does not create one here.
        if (!demoMode && demoOverlay != null) {
            ViewGroup parent = (ViewGroup) demoOverlay.getParent();
            parent.removeView(demoOverlay);
            demoOverlay = null;
        }

        // progressDialog must already be set. The wait state shows the entering or exiting text,
        // and DemoSetupTask is passed along with it.
        progressDialog.applyStateWithText(IndicatorState.WAIT, getString(demoMode
                        ? R.string.entering_demo_mode
                        : R.string.exiting_demo_mode),
                true, new DemoSetupTask(this, demoMode, 0));
    }

    public LoaderButton demoOverlay;

    @Override
    public final void onCreate() {
        super.onCreate();
        // instance and appContext are set before anything else, because logDebug and getInstance
        // are used further down.
        instance = this;

        appContext = getApplicationContext();
        sharedPreferences = appContext.getSharedPreferences("AppData", Context.MODE_PRIVATE);

        appName = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        appIdentifier = "sample_app";

        if (LocaleSettings.instance == null) {
            LocaleSettings localeSettings = new LocaleSettings();
            // Required JSON keys are appId, vibration, lastSavedVersion and privacyPolicyState.
            // "unit" defaults to false and "language" defaults to null. A missing required key or
            // malformed JSON throws, which aborts startup.
            String json = sharedPreferences.getString("app_settings", null);
            if (json != null) {
                try {
                    JSONObject object = new JSONObject(json);
                    localeSettings.appId = object.getInt("appId");
                    // The stored "vibration" flag is loaded into vibrationOff, which vibrate()
                    // checks.
                    localeSettings.vibrationOff = object.getBoolean("vibration");
                    localeSettings.unit = object.has("unit") && object.getBoolean("unit");
                    // The last saved app version is kept in scale; further down it is compared
                    // with the installed version.
                    localeSettings.scale = (float) object.getDouble("lastSavedVersion");
                    localeSettings.privacyPolicyState = object.getBoolean("privacyPolicyState");
                    localeSettings.language = object.has("language") ? object.getString("language") : null;
                    logDebug("load settings: " + localeSettings.appId + " language: " + localeSettings.language
                            + " " + localeSettings.privacyPolicyState);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            if (Build.VERSION.SDK_INT <= 25) {
                localeSettings.getLocalizedContext();
            }
            // First start: the app id is taken from the current time in seconds
            if (localeSettings.appId == 0) {
                localeSettings.appId = (int) (System.currentTimeMillis() / 1000L);
                localeSettings.saveSettings();
            }
            LocaleSettings.instance = localeSettings;
        }
        settings = LocaleSettings.instance;

        appColor = getResources().getColor(R.color.appColor, getTheme());

        registerActivityLifecycleCallbacks(this);
        // Apply night mode 1 to every registered delegate
        if (AppCompatDelegate.getDefaultNightMode() != 1) {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        boolean updatedScale = false;
        // A stored version that differs from the parsed installed version counts as an update and
        // triggers saveSettings. An unreadable package name rethrows as a RuntimeException.
        float lastVersionUpdate = settings.scale;
        try {
            appVersion = DimensionUtils.parseVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = 0;
            throw new RuntimeException(e);
        }
        if (lastVersionUpdate != appVersion) {
            updatedScale = true;
            settings.saveSettings();
        }

        if (updatedScale) {
            logDebug("App updated to version: " + appVersion);
        }
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // The activity is cast to MainActivity, which every navigation and keyboard helper reaches
        // through this field.
        mainActivity = (MainActivity) activity;
    }


    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        startedActivityCount++;
        // The first activity started is restored from background
        if (startedActivityCount == 1 && !changingConfigurations) {
            inBackground = false;

            // Replays the pop that was requested while in the background, then clears the request
            // so it runs once.
            if (pendingPopRequest != POP_MODE_NONE) {
                switch (pendingPopRequest) {
                    case POP_MODE_ROOT:
                        popToRootFragment();
                        break;
                    case POP_MODE_ONE:
                        popFragment(null, null);
                        break;
                    default:
                        logDebug("unknown pop request");
                }
                pendingPopRequest = POP_MODE_NONE;
            }
            BleScanner ble = BleScanner.getInstance();
            // If Bluetooth was turned on while the scan dialog was showing, the dialog is
            // dismissed.
            if (ble.scanDialog != null && ble.scanDialog.isVisible()) {
                BluetoothAdapter adapter = ble.bluetoothAdapter;
                if (adapter != null && adapter.isEnabled()) {
                    ble.scanDialog.dismiss();
                }
            }
            // Scanning is stopped and restarted only when a device is waiting to be scanned, and
            // the timeout is switched to foreground mode (false).
            ble.scheduleScanTimeout(false);
            ble.setScanning(false);
            if (ble.hasDeviceToScan()) {
                ble.setScanning(true);
            }
        }
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        mainActivity = (MainActivity) activity;
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        /* No operation required */
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        // Example: with one activity, stopping it brings the count from 1 to 0. The app counts as
        // backgrounded unless the stop is part of a configuration change.
        startedActivityCount--;

        // If there are no active activities, the app is in the background
        if (startedActivityCount == 0 && !changingConfigurations) {
            inBackground = true;
            BleScanner ble = BleScanner.getInstance();
            // The same restart as in onActivityStarted, but with the background timeout mode
            // (true).
            ble.setScanning(false);
            if (ble.hasDeviceToScan()) {
                ble.setScanning(true);
            }
            ble.scheduleScanTimeout(true);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        /* No operation required */
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        /* No operation required */
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();

        Car car = CarListManager.getInstance().activeCar;
        if (car == null) {
            return;
        }
        // Disconnects every device of the active car that has a Bluetooth device attached. Without
        // an active car, the rest of the teardown is skipped.
        for (RfDevice device : (ArrayList<RfDevice>) car.devices) {
            if (device.bluetoothDevice != null) {
                BleScanner.getInstance().disconnectDevice(device);
            }
        }
        // A throwaway EditText built from appContext is used only as a handle for hiding the
        // keyboard. This is why appContext is cleared last.
        hideKeyboard(new EditText(appContext), false);
        BleScanner.getInstance().registerReceivers(false);
        BleScanner.getInstance().setScanning(false);

        appContext = null;
    }

    public final void vibrate(int duration) {
        // Does nothing when the user turned vibration off; the duration is in milliseconds.
        if (!settings.vibrationOff) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            vibrator.vibrate(duration);
        }
    }

    public final void hideKeyboard(EditText editText, boolean forceHide) {
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(INPUT_METHOD_SERVICE);

        // The forced path posts its work 50 ms later on the given EditText, so editText must not
        // be null here.
        if (forceHide) {
            editText.postDelayed(new r_2(editText, 6, imm), 50L);
        } else {
            View currentFocusedView = mainActivity.getCurrentFocus();

            // Only acts when a focused view is attached to a window, because
            // hideSoftInputFromWindow needs its window token.
            if (currentFocusedView != null && currentFocusedView.getWindowToken() != null) {
                // 隐藏前确保有焦点的View有效
                if (mainActivity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(), 0);
                    // 清除焦点
                    if (editText != null) editText.clearFocus();
                }
                // A second step is posted 50 ms later on the focused view, using the same EditText
                // and InputMethodManager.
                currentFocusedView.postDelayed(new n_2(this, editText, imm, 1), 50L);
            }
        }
    }

    public final void runWithTransition(Fragment fragment, TransitionType type, Runnable runnable) {
        // Does nothing until an activity exists. Otherwise the dispatch is posted to the UI
        // thread, so callers may be on any thread.
        if (mainActivity == null) {
            return;
        }
        mainActivity.runOnUiThread(new FragmentDispatchTask(this, fragment, runnable, type, 0));
    }


    public final void checkInternetConnection2(Consumer<Boolean> callback) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the callback gets false at once, and no request is made.
        boolean hasConnection = cm.getActiveNetworkInfo() != null;
        if (hasConnection) {
            try {
                URL url = new URL(Downloader.serverUrl("https://clients3.google.com/generate_204"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "Android");
                conn.setRequestProperty("Connection", "close");
                // The connection is given a 1000 ms connect timeout and handed to Downloader. The
                // result reaches the callback through ResponseHandler, and an IOException while
                // opening reports false.
                conn.setConnectTimeout(1000);

                new Downloader(conn, new ResponseHandler(0, callback));
            } catch (IOException ex) {
                callback.accept(false);
                logDebug("Error checkInternetConnection()");
            }
        } else {
            callback.accept(false);
            logDebug("No network available!");
        }
    }
}
