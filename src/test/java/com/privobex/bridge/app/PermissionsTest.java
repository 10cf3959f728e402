/*
 * Drives MainActivity.requestPermission under the request codes 2, 8, 16, 32, 64, 128 and 256 and
 * checks which system prompt each opens and what the app reports back. Every report reaches the
 * shared callback, which appends it to heard, so each test ends by comparing heard with the
 * expected sequence, order and count included. The answer helper plays the user: it takes the
 * latest permission prompt from the activity's shadow and feeds a grant or denial into
 * onRequestPermissionsResult. Activity-result prompts are answered instead through the shadow's
 * receiveResult.
 */
package com.privobex.bridge.app;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.bluetooth.ActivityResultCallback;
import app.bluetooth.BleScanner;
import app.input.bridge.ContentCallbackHandler;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import testing.AppHarness;

/** J4: the permission and system prompts of MainActivity.requestPermission and their answers. */
public class PermissionsTest extends AppHarness {
    private static final String CAMERA = "android.permission.CAMERA";
    private final List<String> heard = new ArrayList<>();
    private final ActivityResultCallback callback = (code, ok, data) -> heard.add(code + (ok ? " yes" : " no") + (data != null ? " " + data.getData() : ""));

    @Test
    public void bluetoothSheetAsksForThePermissionsAgainOnceAfterADenial() {
        // The BLE feature is declared before startApp, so the app created afterwards finds it on
        // this host.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        startApp();
        BleScanner scanner = BleScanner.getInstance();
        // A one-element array, so the lambda can store the state it is handed.
        int[] state = {-1};
        scanner.queryState(true, s -> state[0] = (Integer) s);
        idle(1000);
        assertEquals(2, state[0]);
        assertEquals("Grant now", scanner.scanDialog.message);

        // Tapping the sheet's header starts the scan permission prompt under request code 2.
        scanner.scanDialog.headerView.performClick();
        idle(1000);
        PermissionsRequest asked = system().getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[]{"android.permission.BLUETOOTH_SCAN"}, asked.requestedPermissions);
        // After the first denial a new request object appears under the same code, so the app asks
        // once more instead of giving up.
        answer(false);
        assertNotSame(asked, system().getLastRequestedPermission());
        assertEquals(2, system().getLastRequestedPermission().requestCode);
        answer(true);
        // Scanning goes on to ask for connecting.
        assertArrayEquals(new String[]{"android.permission.BLUETOOTH_CONNECT"}, system().getLastRequestedPermission().requestedPermissions);
        answer(true);

        // With both granted, what is missing now is Bluetooth itself.
        scanner.queryState(false, s -> state[0] = (Integer) s);
        assertEquals(8, state[0]);
    }

    @Test
    public void eachRequestCodeOpensItsPromptAndReportsBack() {
        startApp();
        MainActivity.requestPermission(16, callback);
        // Each prompt here asks for one permission, which matches the single result that answer
        // supplies.
        assertArrayEquals(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, system().getLastRequestedPermission().requestedPermissions);
        answer(true);
        MainActivity.requestPermission(64, callback);
        assertArrayEquals(new String[]{CAMERA}, system().getLastRequestedPermission().requestedPermissions);
        answer(true);

        MainActivity.requestPermission(8, callback);
        IntentForResult enable = system().getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(8, enable.requestCode);
        system().receiveResult(enable.intent, Activity.RESULT_CANCELED, null); // declined: reported as refused

        MainActivity.requestPermission(128, callback);
        IntentForResult picker = system().getNextStartedActivityForResult();
        // The started intent is a chooser, and the gallery intent travels inside it as
        // EXTRA_INTENT, so action and type are read from that inner intent.
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        system().receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));

        // 256 opens the app's page of the system settings and hears nothing back.
        MainActivity.requestPermission(256, callback);
        // No result is fed back for this prompt, which is why the final list has no entry for 256.
        IntentForResult settings = system().getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());

        assertEquals(Arrays.asList("16 yes", "64 yes", "8 no", "128 yes content://media/1"), heard);
    }

    @Test
    public void laterDenialsAreAskedAgainOnlyWhileARationaleIsDue() {
        startApp();
        MainActivity.requestPermission(64, callback);
        answer(false); // the first denial is asked again
        answer(false);
        // Two denials produce one report, because the first denial only re-asks.
        assertEquals(Arrays.asList("64 no"), heard);

        // While a rationale is due, a denial opens a new prompt and reports nothing; once the flag
        // is cleared, the next denial reaches the callback as the second "64 no".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        MainActivity.requestPermission(64, callback);
        PermissionsRequest asked = system().getLastRequestedPermission();
        answer(false);
        assertNotSame(asked, system().getLastRequestedPermission());
        assertEquals(1, heard.size());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        answer(false);
        assertEquals(Arrays.asList("64 no", "64 no"), heard);
    }

    @Test
    public void locationServicesAreTurnedOnThroughPlayServicesUnderRequest32() {
        startApp();
        MainActivity.requestPermission(32, callback);
        // This host has no Play services, so the settings check fails without a way to resolve
        // it. Where location is off, Play services fail it with a resolution, which the failure
        // listener of the request starts under request 32.
        PendingIntent turnOn = PendingIntent.getActivity(activity, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        // The failure listener is called directly with a resolvable status whose PendingIntent
        // opens the location settings, in place of the check that Play services would fail.
        new ContentCallbackHandler(32, activity).onFailure(new ResolvableApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED, null, turnOn)));
        IntentForResult prompt = system().getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());
        assertEquals(32, prompt.requestCode);
        // The callback stays silent until the settings prompt's result comes back.
        assertTrue(heard.isEmpty());

        system().receiveResult(prompt.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("32 yes"), heard);
    }

    private ShadowActivity system() {
        return shadowOf(activity);
    }

    /** The user answers the last permission prompt. */
    private void answer(boolean grant) {
        // Always the most recent prompt is answered, so a re-ask must already have been posted
        // before the next call.
        PermissionsRequest request = system().getLastRequestedPermission();
        if (grant) {
            // Grants go to the application's shadow before the result is delivered, so any check
            // the app makes while handling it finds them granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant ? PERMISSION_GRANTED : PERMISSION_DENIED});
        // Idling lets a re-ask or callback posted to the main looper run before the caller
        // asserts.
        idle(100);
    }
}
