package app.bridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.CarListManager;

import app.bridge.BridgeDevice;
import app.bridge.firmware.UpdateState;
import app.player.IndicatorState;

import com.privobex.bridge.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.BleBridge;
import testing.GarageCars;

/** J34: a product's diagnosis against the bridge, and restarting the devices. */
public class DiagnosisTest extends MoreTabHarness {
    BleBridge bridge;

    /**
     * A phone with Bluetooth ready; the car's bridge with Active Sound licensed and its sound module
     * (firmware 3.2, speakers 1 and 2 on, as the saved car has them).
     */
    @Before
    public void bluetooth() {
        GarageCars.phoneWithBluetooth();
        bridge = new BleBridge("C0:00:00:00:00:01", RF_UUID).uuid(UUID).serialNumber("BR123456789").car("101", 1.3f)
                .licence(BleBridge.Slot.ACTIVE_SOUND, "AS123456789").soundModule(1, 1.0f, 3.2f, new byte[12])
                .speaker(2, 0x10).speaker(3, 0x18);
    }

    @Test
    public void diagnosisPassesAndTheSpeakersAndSoundModuleRestart() throws Exception {
        // Car software 1.3, bridge 2.1 and sound module 3.2: all as new as the server's.
        saveCar(1.3f);
        DiagnosisFragment diagnosis = openDiagnosis();
        tap("Start");
        waitUntil(() -> diagnosis.state == UpdateState.DONE, 30000);
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.all_diagnostic_tests_passed)));
        assertEquals("Internet OK|App v1.0 OK|Bluetooth OK|Car SW v1.3 OK|Active Sound Connection OK|Active Sound v2.1 OK|CAN-BUS: OK|RPM: OK"
                + "|Sound Module Connection: OK|Sound module v3.2 OK|Speakers: 2 OK|", diagnosis.logBuilder.toString().replace("\n---------------\n", "|"));

        // Restart the speakers: the sound module's check answers, which ends the wait at once.
        tap("Detection and restart");
        RestartDevicesFragment restart = find(RestartDevicesFragment.class);
        List<String> shown = overlayTexts(restart);
        sheetClick(activity.getString(R.string.Restart) + " " + activity.getString(R.string.Speakers));
        assertTrue(restart.dimView.getActivityState() != IndicatorState.WAIT);
        idle(10000);
        assertEquals(IndicatorState.INIT, restart.dimView.getActivityState());

        // Restart the sound module: it comes back 2 s later and the bridge reports it, which ends the wait.
        sheetClick(activity.getString(R.string.Restart) + " " + activity.getString(R.string.sound_module));
        idle(11000);
        // Restart the bridge (0xFB): its link drops, which ends the wait, and the app links it again.
        sheetClick(activity.getString(R.string.Restart) + " " + activity.getString(R.string.Bridge));
        idle(11000);
        assertTrue(shown.toString(), !shown.contains(activity.getString(R.string.there_was_a_problem_with_your_request_please_try_a)));
        assertTrue(bridge.isConnected());
    }

    /** A bridge restart the bridge gives no sign of within 10 s fails. */
    @Test
    public void restartWithoutASignFailsAfterTenSeconds() throws Exception {
        saveCar(1.3f);
        openDiagnosis();
        bridge.answering(false);
        tap("Detection and restart");
        RestartDevicesFragment restart = find(RestartDevicesFragment.class);
        List<String> shown = overlayTexts(restart);
        long clicked = SystemClock.uptimeMillis();
        sheetClick(activity.getString(R.string.Restart) + " " + activity.getString(R.string.Bridge));
        while (restart.dimView.getActivityState() == IndicatorState.WAIT) {
            assertTrue(SystemClock.uptimeMillis() - clicked < 11000);
            idle(100);
        }
        assertTrue(SystemClock.uptimeMillis() - clicked >= 10000);
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.there_was_a_problem_with_your_request_please_try_a)));
    }

    /** A bridge that does not answer the diagnosis request fails the CAN-BUS step after 5 s. */
    @Test
    public void noDiagnosisReplyFailsTheCanBusStep() throws Exception {
        saveCar(1.3f);
        DiagnosisFragment diagnosis = openDiagnosis();
        // The window hidden from here (a shown one redraws the spinning circle every frame, each draw slower than the last).
        ((android.view.ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(false);
        // The steps before CAN-BUS ask the server and the phone, not the bridge.
        bridge.answering(false);
        click("Start");
        waitUntil(() -> diagnosis.state == UpdateState.FAILED, 20000);
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.no_response_received_from_the_bridge_make_sure_you)));
        assertTrue(diagnosis.logBuilder.toString().endsWith("Diagnosis: ERROR: NO RESPONSE\n---------------\n"));
    }

    /** Starts the app with the bridge on and linked, then More, the product, Diagnosis. */
    private DiagnosisFragment openDiagnosis() throws Exception {
        bridge.start();
        startApp();
        BridgeDevice device = (BridgeDevice) CarListManager.getInstance().activeCar.devices.get(0);
        waitUntil(() -> bridge.isConnected() && device.licenseStatus == 0, 10000);
        tap("More");
        tapRow("Active Sound");
        tapRow("Diagnosis");
        return find(DiagnosisFragment.class);
    }

    /** The texts the sheet's wait overlay shows from now on. */
    private static List<String> overlayTexts(RestartDevicesFragment restart) {
        List<String> shown = new ArrayList<>();
        restart.dimView.titleLabel.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence text, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable text) {
                shown.add(text.toString());
            }
        });
        return shown;
    }

    /** Clicks the view with that text in the bottom sheet shown over the app. */
    private void sheetClick(String text) {
        View view = find(sheetRoot(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(1000);
    }

    private View sheetRoot() {
        return find(RestartDevicesFragment.class).requireDialog().getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
