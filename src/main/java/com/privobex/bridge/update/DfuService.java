package com.privobex.bridge.update;

import no.nordicsemi.android.dfu.DfuBaseService;

import app.bridge.firmware.BridgeActivity;

import androidx.core.app.NotificationCompat;

/**
 * Service that performs the firmware upgrade.
 */

public class DfuService extends DfuBaseService {

    /**
     * @return always false, the service never runs in debug mode.
     */
    @Override
    public final boolean isDebug() {
        return false;
    }

    @Override
    public final Class getNotificationTarget() {
        // Tapping the DFU progress notification opens BridgeActivity.
        return BridgeActivity.class;
    }

    /**
     * Empty, so nothing is added to the notification the base service builds.
     */
    @Override
    public final void updateForegroundNotification(final NotificationCompat.Builder builder) {}
}
