package app.player;

/**
 * Told when a LoadingOverlayView in DONE or FAIL is tapped.
 */
public interface PageDelegate {

    void indicatorTapped();
}
