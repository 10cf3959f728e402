package stubs;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Stand-in for the Nordic DFU library's device side, which Robolectric cannot run (its service
 * drives the DFU protocol over a real Bluetooth link). It takes the service start the app made with
 * DfuServiceInitiator.start and reports as the library's service does, through its local
 * broadcasts (BROADCAST_PROGRESS, as DfuServiceListenerHelper receives them): connecting, starting,
 * progress to 100 %, disconnecting and completed; then the device it updated, a {@link BleBridge},
 * restarts with the package. Use, inside a Robolectric test:
 * <pre>
 * DfuTarget dfu = DfuTarget.next();   // null until the app started the DFU service
 * dfu.address();  dfu.file();  dfu.complete();
 * </pre>
 */
public final class DfuTarget {
    private final Intent start;

    private DfuTarget(Intent start) {
        this.start = start;
    }

    /** The next DFU service start the app made, or null if there is none. */
    public static DfuTarget next() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return intent == null || !intent.hasExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS) ? null : new DfuTarget(intent);
    }

    /** The Bluetooth address of the device to update. */
    public String address() {
        return start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS);
    }

    /** The bytes of the firmware file (the zip) the app handed to the library. */
    public byte[] file() {
        Uri uri = start.getParcelableExtra(DfuBaseService.EXTRA_FILE_URI);
        try {
            return Files.readAllBytes(Paths.get(uri.getPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the update to its end, one broadcast a step, posted to the main looper; then the device restarts. */
    public void complete() {
        byte[] zip = file();
        int[] steps = {DfuBaseService.PROGRESS_CONNECTING, DfuBaseService.PROGRESS_STARTING, 0, 50, 100,
                DfuBaseService.PROGRESS_DISCONNECTING, DfuBaseService.PROGRESS_COMPLETED};
        Handler handler = new Handler(Looper.getMainLooper());
        for (int step : steps) {
            handler.post(() -> LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                    new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA, step)
                            .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address())
                            .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1).putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1)));
        }
        handler.post(() -> BleBridge.dfuDone(address(), zip));
    }
}
