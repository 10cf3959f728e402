/*
 * Stops a CameraPreviewLayout's camera when its preview surface is destroyed and logs when the
 * surface is created; size changes are ignored.
 */
package app.player;

import android.view.SurfaceHolder;

import com.privobex.bridge.app.AppDelegate;

public final class PlayerSurfaceCallback implements SurfaceHolder.Callback {
    public final CameraPreviewLayout owner;

    public PlayerSurfaceCallback(CameraPreviewLayout cameraPreviewLayout) {
        this.owner = cameraPreviewLayout;
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        AppDelegate.logDebug("surfaceView created");
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Stopping here leaves the owner's viewState unchanged. If it was true, a later
        // setViewState(true) returns early and does not restart the camera.
        this.owner.cameraSource.stop();
    }
}
