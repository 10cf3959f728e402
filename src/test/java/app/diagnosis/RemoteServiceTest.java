package app.diagnosis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.CarListManager;

import app.bridge.BridgeDevice;
import app.bridge.device.Car;
import app.bridge.ui.MoreTabHarness;
import app.bridge.ui.SettingsMenuFragment;
import app.player.ListItemView;
import app.util.DimensionUtils;

import com.privobex.bridge.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.BleBridge;
import stubs.RemoteServiceServer;
import testing.GarageCars;

/** J35: a remote-service session between the technician's server and the car's bridge. */
public class RemoteServiceTest extends MoreTabHarness {
    static final byte[] RF_UUID = {1, 2, 3, 4, 5, 6, 7, 8};
    static final byte[] UUID = {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};
    /** An OBD request on the car's bus: id 0x7DF (big-endian), XOR 0xD8, 02 01 0C (engine speed). */
    static final String CAN_FRAME = "000007DFD802010C0000000000";

    RemoteServiceServer remote;
    BleBridge bridge;

    /** The server stand-in the app's setting points at; Bluetooth on and allowed; the car's bridge. */
    @Before
    public void remoteServer() throws Exception {
        remote = new RemoteServiceServer().start();
        System.setProperty("app.socket", remote.url());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION");
        bridge = new BleBridge("C0:00:00:00:00:01", RF_UUID).uuid(UUID).serialNumber("BR123456789").car("101", 1.2f);
    }

    /** The app goes as the phone ends it (its screens drop their receivers, which outlive the test otherwise); then the server. */
    @After
    public void stopRemoteServer() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("app.socket");
        remote.stop();
    }

    @Test
    public void sessionRelaysACanFrameBetweenTechnicianAndBridge() throws Exception {
        openRemoteService();
        tap("Start");
        waitUntil(() -> find(DiagnosisFragment.class) != null && remote.received().size() >= 2, 10000);
        DiagnosisFragment session = find(DiagnosisFragment.class);
        List<String> received = remote.received();
        assertEquals("CustomerID=alpha roadster 2.0 tfsi", received.get(0));
        assertTrue(received.get(1), received.get(1).startsWith("function_receive=connect=1&bridge=BR123456789&bridge_sw=2.1&bridge_hw=1.0&ble_sw=1.9"
                + "&active_sound=inactive&custom_sounds=inactive&valve_control=inactive&air_suspension=inactive&car_id=101&car_sw=1.2&app_os=Android_"));
        // A second later the app asks for the filters and tells the bridge the service runs. The rows show connected;
        // data transfer turns red after 2 s without data.
        waitUntil(() -> remote.received().contains("filters") && lastRemoteFrame() != null && lastRemoteFrame().command == BleBridge.WRITE, 5000);
        assertArrayEquals(new byte[]{0, 1}, lastRemoteFrame().payload);
        idle(2000);
        assertEquals("[green, green, red, green]", colours(session));

        // The technician sends a CAN frame, one frame to a batch: it reaches the bridge, and the frame the bus shows comes back.
        remote.send("IDPAKET=1");
        remote.send("function_send=" + CAN_FRAME);
        waitUntil(() -> remote.received().contains(CAN_FRAME), 5000);
        idle(500);
        assertEquals("[green, green, green, green]", colours(session));
        assertEquals(BleBridge.READ, lastRemoteFrame().command);
        assertEquals(CAN_FRAME, DimensionUtils.bytesToHex(lastRemoteFrame().payload).toUpperCase());

        // The user leaves with the header's back button: the session closes, the bridge is told, the More tab shows.
        tapView(session.firstCard);
        waitUntil(() -> !remote.isOpen() || remote.sessions() > 1, 15000);
        idle(2000);
        assertEquals(remote.received().toString(), 1, remote.sessions());
        assertArrayEquals(new byte[]{0, 0}, lastRemoteFrame().payload);
        assertTrue(current() instanceof SettingsMenuFragment);
    }

    /** The technician starts the updates (function_send=250): the pending car software (the bridge's Bluetooth is up to date) is installed, its progress relayed. */
    @Test
    public void technicianFollowsTheUpdatesHeStarts() throws Exception {
        bridge.bleVersion("V2.1");
        openRemoteService();
        tap("Start");
        waitUntil(() -> remote.received().contains("filters"), 10000);
        remote.send("function_send=250");
        waitUntil(() -> remote.received().contains("function_receive=Update car software 100.0%"), 20000);
    }

    /** A server that rejects the customer: no session, the button is back and the screen says the server does not respond. */
    @Test
    public void rejectedSessionSaysTheServerIsNotResponding() throws Exception {
        remote.customerReply("Rejected");
        BridgeConnectionFragment start = openRemoteService();
        tap("Start");
        waitUntil(() -> remote.received().size() == 1 && !remote.isOpen(), 10000);
        idle(2000);
        assertTrue(current() instanceof BridgeConnectionFragment);
        assertEquals(activity.getString(R.string.server_is_not_responding_please_contact_our_suppor), start.statusText.getText().toString());
        assertTrue(texts().contains("Start"));
    }

    /**
     * Car 101 saved with its bridge (hardware 1.0, software 2.1, Bluetooth 1.9), the app started with the bridge
     * on and linked, then More and Remote service.
     */
    private BridgeConnectionFragment openRemoteService() throws Exception {
        Car car = new Car("101");
        car.version = 1.2f;
        car.make = "Alpha";
        car.model = "Roadster";
        car.engine = "2.0 TFSI";
        car.addDevice(GarageCars.bridge("BR123456789", RF_UUID, UUID));
        GarageCars.saveOnly(car);
        bridge.start();
        startAppWithLocationOn();
        BridgeDevice linked = (BridgeDevice) CarListManager.getInstance().activeCar.devices.get(0);
        waitUntil(() -> bridge.isConnected() && linked.licenseStatus == 0, 10000);
        tap("More");
        tapRow("Remote service");
        BridgeConnectionFragment start = find(BridgeConnectionFragment.class);
        waitUntil(() -> start.connectButton.getAlpha() == 1f, 5000);
        return start;
    }

    /** The colour of each status row's label (device, server, data transfer, internet). */
    private String colours(DiagnosisFragment session) {
        List<String> out = new ArrayList<>();
        for (ListItemView row : new ListItemView[]{session.deviceStatus, session.serverStatus, session.dataTransferStatus, session.internetStatus}) {
            int colour = row.getTextLabel().getCurrentTextColor();
            out.add(colour == activity.getColor(R.color.customGreen) ? "green" : colour == Color.RED ? "red" : Integer.toHexString(colour));
        }
        return out.toString();
    }

    /** The last REMOTE_SERVICE frame the app sent the bridge. */
    private BleBridge.Frame lastRemoteFrame() {
        List<BleBridge.Frame> frames = bridge.frames();
        for (int i = frames.size() - 1; i >= 0; i--) {
            if (frames.get(i).feature == BleBridge.REMOTE_SERVICE) {
                return frames.get(i);
            }
        }
        return null;
    }
}
