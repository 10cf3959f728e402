package app.player;

/**
 * Owner of a CameraPreviewLayout: the licence scan screen, which gets the key read from a scanned
 * code.
 */
public interface CameraPreviewHost {
}
