/*
 * Hosts the app's four tab fragments and handles every permission or system-settings request
 * through integer request codes. Results are routed back through the static permissionCallback.
 * attachBaseContext and applyOverrideConfiguration apply the stored language and pin the font
 * scale before any view is inflated. onCreate shows the layout with the tab bar hidden and posts a
 * ViewAction. setupTabs then installs the fragments and fills the parallel fragments and tabIds
 * lists, which AppDelegate's navigation helpers index with currentTabIndex. animateOverlay fades
 * the ExpandablePanel children of the main layout against overlayView.
 */
package com.privobex.bridge.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.WorkSource;
import android.view.View;

import androidx.activity.h0_2;
import androidx.appcompat.widget.CarListManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.location.LocationRequest;
import com.privobex.bridge.R;
import com.privobex.bridge.tabBar.TabBar;


import androidx.appcompat.app.AppCompatActivity;

import app.bluetooth.ActivityResultCallback;
import app.bluetooth.BackPressListener;

import app.bridge.ui.SettingsMenuFragment;

import config.StartupView;

import app.bridge.device.Car;
import app.bridge.device.GarageFragment;

import app.dashboard.DashboardFragment;


import app.switches.SwitchStatusMenuItem;

import app.player.ExpandablePanel;

import app.view.ViewAction;

import app.input.bridge.ContentCallbackHandler;

import app.util.DimensionUtils;

import androidx.core.app.ActivityCompat;

import callback.TaskCallback;




import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;

import com.google.android.gms.tasks.Task;
import androidx.core.content.ContextCompat;


public class MainActivity extends AppCompatActivity {
    /**
     * Only one request can be pending at a time: each requestPermission call replaces the callback
     * of the previous one.
     */
    public static ActivityResultCallback permissionCallback;

    public final h0_2 backCallback = new h0_2(this, true, 2);
    public BackPressListener contentCallback;
    /**
     * Root fragment of each tab, in the same order as tabIds, indexed by currentTabIndex.
     */
    public ArrayList fragments;
    public ConstraintLayout mainLayout;
    public ConstraintLayout topWindowLayout;
    public int currentTabIndex;
    public SwitchStatusMenuItem overlayView;
    /**
     * Container view id of each tab, in the same order as fragments.
     */
    public final ArrayList tabIds = new ArrayList();

    public static boolean isPermissionMissing(int request) {
        MainActivity activity = AppDelegate.getInstance().mainActivity;
        boolean missing = true;
        // 32 asks for the location services
        if (request == 32) {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            return !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        // "NO_NEED" means no runtime permission is needed on this SDK, so nothing is missing. An
        // unknown code (null) or a missing activity is reported as missing. Example: request 2 on
        // API 30 gives "NO_NEED", so it returns false.
        String permission = permissionForRequest(request);
        if (activity != null && permission != null) {
            if (permission.equals("NO_NEED")) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                missing = false;
            }
        }
        return missing;
    }

    public static void requestPermission(final int request, ActivityResultCallback callback) {
        // The callback is stored first, so that onRequestPermissionsResult, onActivityResult and
        // the task listeners can reach it.
        permissionCallback = callback;
        MainActivity activity = AppDelegate.getInstance().mainActivity;
        if (request == 32) {
            // Ask the user to turn on the location services
            // The builder interval is used as both the interval and the fastest interval, with no
            // expiry and no limit on updates.
            LocationRequest locationRequest = new LocationRequest.Builder(10000L).build();
            // setNeedBle also asks for Bluetooth scanning to be available. Failure is handed to
            // ContentCallbackHandler along with the request code and the activity.
            LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true).setNeedBle(true).build();
            Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest);
            TaskCallback successCallback = new TaskCallback(8);
            task.addOnSuccessListener(successCallback);
            ContentCallbackHandler failureCallback = new ContentCallbackHandler(request, activity);
            task.addOnFailureListener(failureCallback);
        } else if (request == 8) {
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            // The request code 8 comes back in onActivityResult, which reports a refusal to the
            // callback instead of asking again.
            activity.startActivityForResult(intent, request);
        } else if (request == 256) {
            // Opens the app's system settings page with startActivity, so no result is delivered
            // back for this code.
            activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName())));
        } else if (request == 128) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
            // Image picker; its code 128 is also excluded from the retry in onActivityResult.
            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), request);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permissionForRequest(request)}, request);
        }
    }

    @Override
    public final void applyOverrideConfiguration(Configuration configuration) {
        if (Build.VERSION.SDK_INT <= 25) {
            String language = AppDelegate.getInstance().settings.language;
            Locale locale = new Locale(language);
            // new Locale("zh_HK") would treat the whole string as a language, so Hong Kong Chinese
            // is built from separate language and region parts. language must be non-null on these
            // SDK levels.
            configuration.setLocale(language.equals("zh_HK") ? new Locale("zh", "HK") : locale);
        }
        super.applyOverrideConfiguration(configuration);
    }

    @Override
    public final void attachBaseContext(Context context) {
        Context localizedContext = AppDelegate.getInstance().settings.getLocalizedContext();
        // Copies the localized configuration and fixes fontScale at 1.0, so the system font-size
        // setting does not scale the app's text.
        Configuration configuration = new Configuration(localizedContext.getResources().getConfiguration());
        configuration.fontScale = 1.0F;
        applyOverrideConfiguration(configuration);
        super.attachBaseContext(localizedContext);
    }

    @Override
    public final void onRequestPermissionsResult(int request, String[] permission, int[] granted) {
        super.onRequestPermissionsResult(request, permission, granted);
        // An empty result array, which happens when the dialog is cancelled, counts as denied and
        // returns without calling the callback.
        boolean hasPermission = granted.length > 0 && granted[0] == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            if (permission.length < 1) {
                return;
            }
            String p = permission[0];
            // The preference is keyed by the permission name. Example: the first denial of
            // ACCESS_FINE_LOCATION finds false, stores true and asks again. A later denial with no
            // rationale to show falls through and reports (16, false).
            if (!AppDelegate.sharedPreferences.getBoolean(p, false)) {
                // Save a preference so we know if it has already been requested by this user or not
                AppDelegate.sharedPreferences.edit().putBoolean(p, true).apply();
                // First time we're requesting this permission; just try requesting
                requestPermission(request, permissionCallback);
                return;
            }

            // Already requested permission; request if should show rationale for another request
            if (shouldShowRequestPermissionRationale(p)) {
                requestPermission(request, permissionCallback);
                return;
            }
        }
        ActivityResultCallback callback = permissionCallback;
        if (callback != null) {
            callback.onActivityResult(request, hasPermission, null);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result asks again for every code except 128 and 8. For those two, false is
        // passed to the callback.
        if (resultCode != RESULT_OK && requestCode != 128 && requestCode != 8) {
            // Try requesting the permission once again
            requestPermission(requestCode, permissionCallback);
            return;
        }

        ActivityResultCallback callback = permissionCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode == RESULT_OK, data);
        }
    }

    public final void setupTabs() {
        // index is stepped back after each removal because the following children shift down by
        // one.
        for (int index = 0; index < mainLayout.getChildCount(); index++) {
            View child = mainLayout.getChildAt(index);
            if (child instanceof StartupView) {
                mainLayout.removeView(child);
                index--;
            }
        }

        TabBar tab = findViewById(R.id.tabBar);
        tab.setBackgroundColor(Color.WHITE);
        // The tab bar stays invisible while the fragments are installed, and is shown again
        // further down.
        tab.setAlpha(0);

        fragments = new ArrayList<>(Arrays.asList(new GarageFragment(), new DashboardFragment(), new app.dashboard2.DashboardFragment(), new SettingsMenuFragment()));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.active_car, (Fragment) fragments.get(0), "0");
        ft.replace(R.id.dashboard, (Fragment) fragments.get(1), "0");
        ft.replace(R.id.discover, (Fragment) fragments.get(2), "0");
        ft.replace(R.id.more, (Fragment) fragments.get(3), "0");
        // Allows state loss, so the commit does not throw if the activity state was already saved.
        ft.commitAllowingStateLoss();

        // Added in the same order as fragments, because getCurrentFragment reads tabIds and
        // popFragment reads fragments with the same currentTabIndex.
        tabIds.add(R.id.active_car);
        tabIds.add(R.id.dashboard);
        tabIds.add(R.id.discover);
        tabIds.add(R.id.more);

        currentTabIndex = 0;

        tab.setAlpha(1);
        tab.setSelectListener(new ContentCallbackHandler(3, this));
        tab.setActiveTabItem(currentTabIndex);

        if (overlayView != null) {
            animateOverlay(true);
        }
    }

    public final void animateOverlay(boolean show) {
        ArrayList overlays = new ArrayList();

        for (int index = 0; index < mainLayout.getChildCount(); index++) {
            View child = mainLayout.getChildAt(index);
            // Only ExpandablePanel children other than overlayView take part. Showing the overlay
            // fades all of them to 0 over 500 ms.
            if (!(child instanceof ExpandablePanel) || child == overlayView) {
                continue;
            }

            overlays.add(child);
            // While the overlay is hidden only the active panel stays visible
            child.animate().alpha(!show && child.equals(CarListManager.getInstance().activeCar.activeProduct.createEditor()) ? 1f : 0f).setDuration(500).start();
        }

        // When hiding, the active product's panel is made visible and every panel's switchFrame is
        // re-enabled before the overlay fades.
        if (!show) {
            for (int e = 0; e < overlays.size(); e++) {
                View child = (View) overlays.get(e);
                if (child.equals(CarListManager.getInstance().activeCar.activeProduct.createEditor())) {
                    child.setVisibility(View.VISIBLE);
                }
                ((ExpandablePanel) child).switchFrame.setEnabled(true);
            }
        }

        // overlayView must be set. The collected panels and the show flag are passed to
        // ViewAction, which runs when the fade ends.
        overlayView.animate().alpha(show ? 1f : 0f).setDuration(500).withEndAction(new ViewAction(overlays, show)).start();
    }


    public static String permissionForRequest(int request) {
        // Bluetooth scan and connect are runtime permissions only from API 31 (S), and background
        // location only from API 29 (Q). Codes not listed here return null.
        if (request == 2) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? "android.permission.BLUETOOTH_SCAN" : "NO_NEED";
        } else if (request == 4) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? "android.permission.BLUETOOTH_CONNECT" : "NO_NEED";
        } else if (request == 16) {
            return "android.permission.ACCESS_FINE_LOCATION";
        } else if (request == 256) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "android.permission.ACCESS_BACKGROUND_LOCATION" : "NO_NEED";
        } else if (request == 64) {
            return "android.permission.CAMERA";
        }
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so it applies when the window is created.
        setTheme(R.style.Theme_VisionAndroid);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainLayout = findViewById(R.id.mainActivity_withBar);
        topWindowLayout = findViewById(R.id.top_window);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        // A second launch that is not the task root is closed, so the existing instance keeps the
        // app state.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        boolean isProduction = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;

        findViewById(R.id.tabBar).setAlpha(0);
        // The setup is posted to the main layout's queue, so it runs after onCreate has returned.
        // isProduction is true for non-debuggable builds.
        mainLayout.post(new ViewAction(this, isProduction, 2));
    }
}
