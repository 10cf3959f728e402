package app.bridge.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.bridge.ui.VersionInfoFragment;
import app.header.BottomSheetFragment;

import org.junit.Test;

import stubs.BleBridge;
import testing.AppHarness;
import testing.GarageCars;

/** J15: the bridge holds no car data; the car software check asks for it by e-mail or offers the newer version. */
public class CarSoftwareTest extends AppHarness {

    @Test
    public void missingCarSoftwareIsRequestedByEmail() throws Exception {
        // The server has no software for car 102.
        BottomSheetFragment sheet = startWithoutCarData("102", "Request car software");
        assertEquals("Car software", sheet.titleView.getText().toString());

        sheet.headerView.performClick();
        idle(1000);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"software@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Car ID: 102\nMake: Alpha\nModel: Roadster\nEngine: 3.0 V6\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newerCarSoftwareIsOfferedOnTheVersionPage() throws Exception {
        // The server has software 1.3 for car 101.
        startWithoutCarData("101", "Update").headerView.performClick();
        idle(2000);
        assertNotNull(find(VersionInfoFragment.class));
    }

    /** The car from the server's database with its bridge, which holds no car data; the app's car software check shows its sheet. */
    private BottomSheetFragment startWithoutCarData(String carId, String message) throws Exception {
        GarageCars.phoneWithBluetooth();
        startApp();
        Car car = GarageCars.fromCarDatabase(server, carId);
        car.addDevice(GarageCars.bridge("BR123456789"));
        GarageCars.store(car);
        new BleBridge("C0:00:00:00:00:01", new byte[8]).serialNumber("BR123456789").car(carId, 0f).start();
        restartApp();
        waitUntil(() -> current() instanceof BottomSheetFragment && message.equals(((BottomSheetFragment) current()).message), 10000);
        return (BottomSheetFragment) current();
    }
}
